/*
 * Saves a bitmap or raw JPEG bytes as a file in a fixed folder on external storage and registers
 * it with the media store. It returns the new content Uri, or null on a write error. The short
 * overload names the file from the current time, stores its full path in the shared static
 * file_name and then delegates to the full overload.
 */
package travel.itours.kunisaki;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageManager {
	private static final String TAG = "tourapp";
	private static final String APPLICATION_NAME = "楽都郡山ナビ";
	private static final Uri IMAGE_URI =
		MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private static final String PATH =
		Environment.getExternalStorageDirectory().toString()
		+ "/" + APPLICATION_NAME;
	/**
	 * Every call of the short overload overwrites this, so readers see only the most recent save.
	 */
	public static String file_name;

	public static Uri addImageAsApplication(
			final ContentResolver cr, final Bitmap bitmap) {
		long dateTaken = System.currentTimeMillis();
		String name = createName(dateTaken) + ".jpg";
		file_name = PATH + "/" + name;
		return addImageAsApplication(
				cr, name, dateTaken, PATH, name, bitmap, null);
	}

	public static Uri addImageAsApplication(
			final ContentResolver cr,final String name,final long dateTaken,
			final String directory, final String filename,
			final Bitmap source, final byte[] jpegData) {
		OutputStream outputStream = null;
		String filePath = directory + "/" + filename;
		try {
			File dir = new File(directory);
			// mkdirs also creates missing parent folders. Its result is not checked, so a failure
			// shows up later as an IOException from createNewFile.
			if (!dir.exists()) {
				dir.mkdirs();
				Log.d(TAG, dir.toString() + " create");
			}
			File file = new File(directory, filename);
			// createNewFile returns false when the file already exists. In that case nothing is
			// written, but the media store entry is still inserted below.
			if (file.createNewFile()) {
				outputStream = new FileOutputStream(file);
				if (source != null) {
					// The bitmap takes priority; jpegData is written only when source is null.
					source.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
				} else {
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException ex) {
			Log.w(TAG, ex);
			return null;
		} catch (IOException ex) {
			Log.w(TAG, ex);
			return null;
		} finally {
			if (outputStream != null) {
				try {outputStream.close();} catch (Throwable t) {}
			}
		}
		ContentValues values = new ContentValues(7);
		values.put(Images.Media.TITLE, name);
		values.put(Images.Media.DISPLAY_NAME, filename);
		values.put(Images.Media.DATE_TAKEN, Long.valueOf(dateTaken));
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.DATA, filePath);
		return cr.insert(IMAGE_URI, values);
	}

	private static String createName(long dateTaken) {
		return DateFormat.format(
				"yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
	}
}
