/*
 * Drives the stamp rally screen against the server. It covers the points line, stamp buttons told
 * apart by their background art, and the help, quiz, spot and completion pages. It also covers
 * camera stamps that need a nearby fix, SNS stamps granted after a share, a location timeout,
 * recreating the screen and an unreachable server. Before each test, the cached device id, the
 * stored preferences and the static make counter are reset, so each test starts as a new device.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

public class StampTest extends AppTest {

	@Before
	public void newDevice() {
		// Clearing the cached uuid keeps an earlier test's device id from being reused.
		ReflectionHelpers.setStaticField(YoshizouUtil.class, "uuid", null);
		// Preferences under this name are cleared, and commit writes the change at once, before
		// the screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("travel.itours.kyotango", Context.MODE_PRIVATE).edit().clear().commit();
		StampActivity.make = 0;
	}

	static ViewGroup list(Activity stamps) {
		return (ViewGroup) stamps.findViewById(R.id.sagemon_scrollview);
	}

	/** The buttons of the stamp list that show the art, in order. */
	static List<MyImageButton> buttons(Activity stamps, int art) {
		List<MyImageButton> found = new ArrayList<MyImageButton>();
		ViewGroup list = list(stamps);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Buttons are matched by background resource id and kept in list order.
			if (child instanceof MyImageButton && MapScreensTest.art(child) == art) found.add((MyImageButton) child);
		}
		return found;
	}

	static void fix(Activity activity, double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setAccuracy(20);
		// The fix has 20 m accuracy. Idling afterwards lets the screen handle the fix before the
		// caller asserts.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
	}

	static String alert() {
		// Reads the message text of the latest alert dialog.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void stampsShowThisDevicesPointsAndOpenHelpQuizAndSpot() {
		StampActivity stamps = start(StampActivity.class, new Intent());
		List<String> texts = strings(list(stamps));
		// The list opens with the points line and a caption, then each stamp's texts follow. Index
		// 4 holds the first stamp's goal points.
		assertEquals("現在のポイント:0", texts.get(0));
		assertEquals("スタンプを集めて記念品をもらおう", texts.get(1));
		assertEquals("両子寺", texts.get(2));
		assertEquals("達成ポイント:10", texts.get(4));
		// A new device sees two camera stamps, one SNS stamp and no completion button.
		assertEquals(2, buttons(stamps, R.drawable.stamp_btn2a).size());
		assertEquals(1, buttons(stamps, R.drawable.stamp_btn2b).size());
		assertEquals(0, buttons(stamps, R.drawable.stamp_btn3).size());

		buttons(stamps, R.drawable.stamp_btn_help).get(0).performClick();
		assertEquals("http://app.pointrally.example/stamp_help.php", nextStarted(stamps).getStringExtra("url"));

		buttons(stamps, R.drawable.stamp_btn2c).get(0).performClick();
		// The quiz URL carries this device's id and the stamp id.
		assertEquals("https://app.pointrally.example/quiz.php?did=" + YoshizouUtil.getUUID(stamps) + "&stamp_id=14",
				nextStarted(stamps).getStringExtra("url"));

		// The second button with spot art opens spot 7.
		buttons(stamps, R.drawable.stamp_btn1).get(1).performClick();
		MapScreensTest.assertOpensSpot(stamps, "7");
	}

	@Test
	public void aCameraStampNeedsTheSpotNearbyAndIsGrantedForThePhoto() {
		StampActivity stamps = start(StampActivity.class, new Intent());
		buttons(stamps, R.drawable.stamp_btn2a).get(0).performClick();
		// Pressing a camera stamp shows the locating dialog until a fix arrives.
		assertTrue(StampActivity.mDialog.isShowing());
		fix(stamps, 33.5653, 131.7317);
		assertFalse(StampActivity.mDialog.isShowing());
		// A fix away from the spot closes the dialog, alerts the user and starts no camera.
		assertEquals("両子寺の近くにいないので参加できません。", alert());
		assertEquals(null, nextStarted(stamps));

		buttons(stamps, R.drawable.stamp_btn2a).get(0).performClick();
		// A fix near the spot starts the camera for a result with request code 1000.
		fix(stamps, 33.5840, 131.6020);
		ShadowActivity.IntentForResult camera = shadowOf(stamps).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1000, camera.requestCode);

		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// A 64x48 bitmap under data is saved as stamp_1_1.jpg and earns 10 points. That stamp's
		// button then shows the granted art.
		shadowOf(stamps).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		idle();
		assertTrue(new File(stamps.getFilesDir(), "images/stamp_1_1.jpg").length() > 0);
		assertEquals("現在のポイント:10", strings(list(stamps)).get(0));
		assertEquals(1, buttons(stamps, R.drawable.stamp_btn2).size());

		// a camera app that answers OK with no intent
		buttons(stamps, R.drawable.stamp_btn2a).get(0).performClick();
		camera = shadowOf(stamps).getNextStartedActivityForResult();
		shadowOf(stamps).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		// The other camera stamp, answered OK with no intent, still adds 10 points, which takes
		// the total to 20.
		assertEquals("現在のポイント:20", strings(list(stamps)).get(0));
	}

	@Test
	public void withoutAFixTheSearchTimesOut() {
		StampActivity stamps = start(StampActivity.class, new Intent());
		buttons(stamps, R.drawable.stamp_btn2a).get(0).performClick();
		// With no fix, 16 seconds of main-looper time pass, which must close the dialog and show
		// the failure alert.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertFalse(StampActivity.mDialog.isShowing());
		assertTrue(alert().startsWith("位置情報の取得に失敗しました。"));
	}

	@Test
	public void anSnsStampIsGrantedForATweetAndForAFacebookShare() {
		StampActivity stamps = start(StampActivity.class, new Intent());
		buttons(stamps, R.drawable.stamp_btn2b).get(0).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button leads to a send intent with the rally text. An OK result grants 10
		// points and removes the SNS button.
		choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		ShadowActivity.IntentForResult tweet = shadowOf(stamps).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, tweet.intent.getAction());
		assertEquals("#世界農業遺産 国東市", tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(stamps).receiveResult(tweet.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals("現在のポイント:10", strings(list(stamps)).get(0));
		assertEquals(0, buttons(stamps, R.drawable.stamp_btn2b).size());

		// On a fresh device, the positive button grants the stamp without any result being
		// returned.
		newDevice();
		stamps = start(StampActivity.class, new Intent());
		buttons(stamps, R.drawable.stamp_btn2b).get(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("現在のポイント:10", strings(list(stamps)).get(0));
	}

	@Test
	public void aRecreatedScreenLoadsTheRallyAgain() {
		ActivityController<StampActivity> controller = Robolectric.buildActivity(StampActivity.class, new Intent()).setup();
		// recreate rebuilds the activity, and the new instance must load the rally and show the
		// points line again.
		controller.recreate();
		assertEquals("現在のポイント:0", strings(list(controller.get())).get(0));
	}

	@Test
	public void aRallyThatCannotLoadShowsNoCompletionButton() {
		// the server can't be reached
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Just before each task runs, its host is set to one that cannot resolve, so the rally
			// load fails.
			ReflectionHelpers.setField(StampActivity.downloadTask.shopData, "authority", "offline.invalid");
			task.run();
		});
		StampActivity stamps = start(StampActivity.class, new Intent());
		// With nothing loaded, neither spot buttons nor the completion button appear.
		assertEquals(0, buttons(stamps, R.drawable.stamp_btn1).size());
		assertEquals(0, buttons(stamps, R.drawable.stamp_btn3).size());
	}

	@Test
	public void enoughPointsOpenTheCompletionPage() throws Exception {
		StampActivity stamps = start(StampActivity.class, new Intent());
		String device = YoshizouUtil.getUUID(stamps);
		// Stamps 11, 12 and 13 are recorded for this device straight on the server. The static
		// loadData call then reloads them, which brings enough points for the completion button.
		for (String stamp : new String[] { "11", "12", "13" }) {
			try (InputStream in = new URL("http://api.tourguide.example/stampSearch.php?did=" + device + "&p_id=" + stamp).openStream()) {
				in.readAllBytes();
			}
		}
		StampActivity.loadData();
		idle();
		buttons(stamps, R.drawable.stamp_btn3).get(0).performClick();
		// The completion page URL carries the device id.
		assertEquals("https://app.pointrally.example/quiz_complete.php?did=" + device, nextStarted(stamps).getStringExtra("url"));
	}
}
