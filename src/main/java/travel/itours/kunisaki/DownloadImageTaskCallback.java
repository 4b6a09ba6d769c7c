/*
 * Receives DownloadImageTask outcomes, tagged with the caller-chosen returnId.
 */
package travel.itours.kunisaki;

import android.graphics.Bitmap;

public interface DownloadImageTaskCallback {
	void onFailedDownloadImage(int returnId);
    void onSuccessDownloadImage(Bitmap result, int returnId);
}
