/*
 * Opens the camera when the surface is created, shows its preview in that surface turned 90
 * degrees, and releases it when the surface is destroyed or the preview setup throws.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * サーフェイスの生成時にカメラを開いてプレビューを表示する
 */
public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback {

	public Camera camera;

	public CustomCameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		// Camera.open() returns null on a device without a back camera, and the view then stays
		// empty.
		if (camera == null) return;
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("itours", e.toString(), e);
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	/**
	 * Clearing the field makes repeated calls do nothing.
	 */
	public void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
