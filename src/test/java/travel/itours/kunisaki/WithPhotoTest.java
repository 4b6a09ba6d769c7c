/*
 * Checks the commemorative photo screen at three places. At its photo spot, a mascot is overlaid,
 * and a shot is saved to a file and to the gallery and can be mailed or shared. At a spot where no
 * mascot shows, nothing is saved and no alert shows. Elsewhere, the server's refusal message shows
 * and the negative button closes the screen. The helpers reach the screen's static camera view and
 * root layout directly.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WithPhotoTest extends AppTest {

	/** The screen after its camera surface is up and a fix at the place. */
	static WithPhotoActivity at(double lat, double lon) {
		WithPhotoActivity screen = start(WithPhotoActivity.class, new Intent());
		// Only surfaceCreated is fired on each callback, and it comes before the fix picks the
		// place.
		SurfaceHolder holder = WithPhotoActivity.cv.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(WithPhotoActivity.cv).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		StampTest.fix(screen, lat, lon);
		return screen;
	}

	static boolean showsMascot(WithPhotoActivity screen) {
		ViewGroup root = WithPhotoActivity.rl;
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			// A child counts as the mascot when it has a background made from that one drawable.
			// The null check skips children with no background.
			if (child.getBackground() != null && MapScreensTest.art(child) == R.drawable.withphoto_1) return true;
		}
		return false;
	}

	/** Presses the shutter once the camera has focused; the camera. */
	static Camera shoot(WithPhotoActivity screen) {
		// The click on view 103 only starts focusing. The shot follows the focus callback, and
		// idling lets the save finish.
		screen.findViewById(103).performClick();
		Camera camera = WithPhotoActivity.cv.camera;
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		idle();
		return camera;
	}

	@Test
	public void atThePhotoSpotTheShotIsComposedSavedAndMailed() {
		WithPhotoActivity screen = at(33.6004, 131.7171);
		assertTrue(showsMascot(screen));

		Camera camera = shoot(screen);
		// The saved file's path comes from the static file_name, and the gallery's first entry
		// must point at the same file.
		File saved = new File(ImageManager.file_name);
		assertTrue(saved.length() > 0);
		assertEquals(saved.getPath(), gallery.images.get(0).getAsString(MediaStore.Images.Media.DATA));
		assertEquals("写真をスマートフォン内に保存しました。", StampTest.alert());
		// The preview must be running again after the shot.
		assertTrue(shadowOf(camera).isPreviewing());

		// Choice 2 mails the photo as a stream attachment. Choice 0 opens a page in the web
		// screen, and choice 1 starts the photo screen again.
		screen.sendConfirm(2);
		Intent mail = nextStarted(screen);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "photo@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("くにさき記念写真", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("記念写真を送ります。", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		screen.sendConfirm(0);
		assertEquals("http://tour-guide.example/p.html", nextStarted(screen).getStringExtra("url"));
		screen.sendConfirm(1);
		assertEquals(WithPhotoActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void aSpotWhoseMascotTheAppLacksSavesNothingAndSaysNothing() {
		WithPhotoActivity screen = at(33.5836, 131.6015);
		assertFalse(showsMascot(screen));
		Camera camera = shoot(screen);
		assertTrue(gallery.images.isEmpty());
		// No save alert is showing, and the preview has resumed.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void elsewhereTheServersMessageShowsAndOkCloses() {
		WithPhotoActivity screen = at(33.5653, 131.7317);
		assertEquals("この場所では撮影できません。道の駅くにさきの撮影スポットで起動してください。", StampTest.alert());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the alert's negative button must finish the screen.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertTrue(!showsMascot(screen));
	}
}
