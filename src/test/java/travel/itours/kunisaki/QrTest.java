/*
 * Runs the QR scanner screen on a fake back camera. The surface callbacks are fired by hand to
 * bring up the preview, and then synthetic preview frames are fed through the camera's preview
 * callback. A frame with no code must start nothing, keep the screen open and request focus again.
 * A frame that encodes a spot link must open that spot and finish the scanner, both with autofocus
 * and without it.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class QrTest extends AppTest {

	/** A preview frame (luminance, then chroma) of the camera's preview size showing the text as a QR code, or blank. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The buffer holds width*height luminance bytes plus half as many chroma bytes. For
		// example, 640x480 needs 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Filling with 0xFF makes the luminance plane white. Only that plane is drawn on later,
		// and the chroma bytes stay constant.
		Arrays.fill(frame, (byte) 0xFF);
		if (text != null) {
			// The code is encoded at the full preview size, so each dark module becomes a 0 at
			// index y*width+x. For example, (2, 1) at width 640 is index 642.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					if (code.get(x, y)) frame[y * size.width + x] = 0;
				}
			}
		}
		return frame;
	}

	/** The scanner once its camera surface is up and previewing. */
	static QrActivity scanner(boolean autofocus) {
		// Autofocus availability is set as a package-manager feature before the screen starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, autofocus);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A single back-facing camera is registered at index 0.
		ShadowCamera.addCameraInfo(0, back);
		QrActivity qr = start(QrActivity.class, new Intent());
		SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = surface.getHolder();
		// Each registered surface callback is told that the surface was created and is 480x800.
		// After that, the camera must be previewing.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 480, 800);
		}
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(qr, "camera")).isPreviewing());
		return qr;
	}

	@Test
	public void aFrameWithASpotCodeOpensTheSpotAndAFrameWithoutKeepsScanning() throws Exception {
		QrActivity qr = scanner(true);
		Camera camera = ReflectionHelpers.getField(qr, "camera");
		ShadowCamera shadow = shadowOf(camera);
		// The first focus result arrives before any frame.
		shadow.invokeAutoFocusCallback(true, camera);

		shadow.invokePreviewCallback(frame(camera, null));
		// A blank frame starts no activity, leaves the screen open and leads to a new focus
		// request.
		assertNull(nextStarted(qr));
		assertFalse(qr.isFinishing());
		assertTrue(shadow.hasRequestedAutoFocus());
		shadow.invokeAutoFocusCallback(true, camera);

		shadow.invokePreviewCallback(frame(camera, "object://9"));
		MapScreensTest.assertOpensSpot(qr, "9");
		assertTrue(qr.isFinishing());
	}

	@Test
	public void withoutAutofocusTheFramesAreScannedToo() throws Exception {
		QrActivity qr = scanner(false);
		Camera camera = ReflectionHelpers.getField(qr, "camera");
		// With autofocus off, no focus callback is fired, and the frame is still decoded.
		shadowOf(camera).invokePreviewCallback(frame(camera, "object://9"));
		MapScreensTest.assertOpensSpot(qr, "9");
	}
}
