package travel.itours.kunisaki;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
