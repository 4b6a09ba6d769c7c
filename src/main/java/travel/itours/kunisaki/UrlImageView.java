/*
 * ImageView that loads an image from a URL through DownloadImageTask. An optional listener hears
 * onStart before the download and onComplete once it succeeds or fails. A number is kept for each
 * load so that only the newest one counts.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * URLの画像を別スレッドで読み込んで表示するImageView
 */
public class UrlImageView extends ImageView implements DownloadImageTaskCallback {

	public interface OnImageLoadListener {
		void onStart(String url);
		void onComplete(String url);
	}

	private String url;
	private OnImageLoadListener listener;
	// 読み込みの通し番号。古い読み込みの結果は捨てる
	private int loadCount = 0;

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		// Calling this form clears any earlier listener.
		setImageUrl(url, null);
	}

	public void setImageUrl(String url, OnImageLoadListener listener) {
		this.url = url;
		this.listener = listener;
		if (listener != null) listener.onStart(url);
		DownloadImageTask task = new DownloadImageTask(getContext(), this);
		// Each call takes the next number: loading a and then b gives 1 and 2.
		task.returnId = ++loadCount;
		task.execute(url);
	}

	@Override
	public void onSuccessDownloadImage(Bitmap result, int returnId) {
		// If a finishes after b was requested, its 1 does not match 2 and its bitmap is dropped.
		if (returnId != loadCount) return;
		setImageBitmap(result);
		if (listener != null) listener.onComplete(url);
	}

	@Override
	public void onFailedDownloadImage(int returnId) {
		// A failure leaves the current image in place and still reports completion to the
		// listener.
		if (returnId != loadCount) return;
		if (listener != null) listener.onComplete(url);
	}
}
