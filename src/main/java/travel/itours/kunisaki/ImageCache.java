/*
 * Keeps bitmaps in one static map keyed by URL and shared by every caller. Entries are never
 * removed.
 */
package travel.itours.kunisaki;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * ダウンロードした画像をURLごとにメモリに保持する
 */
public class ImageCache {

	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * Access is synchronized so tasks on other threads can store images while the UI reads them.
	 */
	public static synchronized Bitmap getImage(String url) {
		return cache.get(url);
	}

	public static synchronized void setImage(String url, Bitmap image) {
		cache.put(url, image);
	}
}
