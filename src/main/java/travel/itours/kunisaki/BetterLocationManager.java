/*
 * Asks every enabled provider, GPS and network, for updates, then runs a main-looper tick that
 * reports the elapsed time about once a second until timeout, when it stops the updates and
 * reports the timeout. Subclasses supply the four callbacks. start() may be called again at any
 * time because it calls stop() first. The first fix cancels the tick, so no timeout follows it,
 * but updates keep arriving and each gets the next count, starting at zero.
 */
package travel.itours.kunisaki;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 有効なプロバイダ(GPS、ネットワーク)から現在地を取得する。
 * 取得中は経過を、timeout(ミリ秒)までに取得できなければタイムアウトを通知する
 */
public abstract class BetterLocationManager implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private static final long PROGRESS_INTERVAL = 1000L;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	public Location currentLocation;
	public long timeout = 15000L;
	private long startTime;
	private int updateCount;

	private final Runnable progress = new Runnable() {
		public void run() {
			long elapsed = SystemClock.elapsedRealtime() - startTime;
			if (elapsed >= timeout) {
				stop();
				onLocationTimeout();
			} else {
				onLocationProgress(elapsed);
				// The delay is clipped so the last tick lands on the timeout: with timeout 15000
				// and elapsed 14500, the next run comes after 500 ms rather than 1000.
				handler.postDelayed(this, Math.min(PROGRESS_INTERVAL, timeout - elapsed));
			}
		}
	};

	public BetterLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void start() {
		stop();
		boolean available = false;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// A minimum time and distance of 0 ask for every update, and delivery on the main
				// looper keeps these callbacks on the same thread as the handler's tick.
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				available = true;
			}
		}
		// With no provider enabled, no tick is started and only the not-available callback runs.
		if (!available) {
			onLocationProviderNotAvailable();
			return;
		}
		updateCount = 0;
		startTime = SystemClock.elapsedRealtime();
		onLocationProgress(0);
		// With a timeout of 0 the delay is 0, so the first run sees elapsed >= 0 and reports the
		// timeout at once.
		handler.postDelayed(progress, Math.min(PROGRESS_INTERVAL, timeout));
	}

	public void stop() {
		handler.removeCallbacks(progress);
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the tick is cancelled here; the listener stays registered until stop().
		handler.removeCallbacks(progress);
		currentLocation = location;
		// The count is read before it is incremented, so the first fix after start() reports 0.
		onUpdateLocation(location, updateCount++);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	protected abstract void onLocationProviderNotAvailable();

	protected abstract void onLocationProgress(long elapsed);

	protected abstract void onLocationTimeout();

	protected abstract void onUpdateLocation(Location location, int updateCount);
}
