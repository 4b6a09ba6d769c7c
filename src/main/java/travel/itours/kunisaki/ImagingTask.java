/*
 * Background task that decodes an image file at reduced size and then shows it in the given
 * ImageView on the UI thread.
 */
package travel.itours.kunisaki;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 画像のリサイズとセットを非同期に行います。
 */
public class ImagingTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private ProgressBar progressBar;

	public ImagingTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... filepath) {
		BitmapFactory.Options bmOp = new BitmapFactory.Options();
		// Decodes at 1/16 of each dimension, so a 3200x2400 file becomes 200x150.
		bmOp.inSampleSize = 16;
		return BitmapFactory.decodeFile(filepath[0], bmOp);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
		imageView.setVisibility(View.VISIBLE);
	}
}
