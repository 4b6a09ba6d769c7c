/*
 * Exercises the spot detail screen with the server's data for spots 1, 2, 4 and 6. It covers
 * texts, photos, each contents row's button and the share buttons. It also covers the state after
 * returning from a related spot, rows whose intent no activity handles, the enlarged photo dialog
 * and a like counted by the server. Rows are found by the text they show and clicked through the
 * first image button beside that text.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopDetailTest extends AppTest {

	static ShopDetailActivity open(String spotId) {
		// Passes the spot id under ShopId, the same extra that assertOpensSpot checks.
		return start(ShopDetailActivity.class, new Intent().putExtra("ShopId", spotId));
	}

	static String text(ShopDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Clicks the button of the contents row that shows the text. */
	static void clickRow(ShopDetailActivity detail, String text) {
		for (TextView view : texts(detail.findViewById(R.id.contents))) {
			if (view.getText().toString().equals(text)) {
				// The row is the parent of the matching text. Only the row's first image button is
				// clicked.
				ViewGroup row = (ViewGroup) view.getParent();
				for (int i = 0; i < row.getChildCount(); i++) {
					if (row.getChildAt(i) instanceof ImageButton) {
						row.getChildAt(i).performClick();
						return;
					}
				}
			}
		}
		// A matching text whose row has no image button is skipped. The error is thrown only when
		// no matching row had a button.
		throw new AssertionError("no row shows " + text);
	}

	static boolean shows(View view) {
		android.graphics.drawable.Drawable image = ((android.widget.ImageView) view).getDrawable();
		// True only for a visible image view whose drawable is a bitmap drawable holding a bitmap.
		// Any other drawable type counts as not shown.
		return view.getVisibility() == View.VISIBLE && image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null;
	}

	@Test
	public void detailShowsTheSpotAndItsRowsOpenWhatTheyName() {
		ShopDetailActivity detail = open("1");
		assertEquals("両子寺", text(detail, R.id.shopdetail_shop_name));
		assertEquals("六郷満山の総持院", text(detail, R.id.shopdetail_catchcopy));
		assertEquals("石段の上の仁王像が参拝者を迎えます。秋は境内一面の紅葉が見事です。", text(detail, R.id.shopdetail_pr));
		assertTrue(shows(detail.findViewById(R.id.shopdetail_img1)));
		assertTrue(shows(detail.findViewById(R.id.shopdetail_img2)));
		assertTrue(shows(detail.findViewById(R.id.shopdetail_img3)));
		// containsAll ignores order and any extra texts.
		assertTrue(strings(detail.findViewById(R.id.contents)).containsAll(java.util.Arrays.asList(
				"駐車場あり(50台)", "大分県国東市安岐町両子1548", "お問い合わせはメールでも受け付けています", "境内の案内図を掲載しています",
				"拝観時間", "8:00〜17:00", "拝観料", "大人300円", "関連施設", "文殊仙寺", "岩戸寺")));

		clickRow(detail, "0978-00-0001");
		Intent intent = nextStarted(detail);
		// The phone row dials the number as a tel URI.
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:0978-00-0001", intent.getDataString());

		clickRow(detail, "大分県国東市安岐町両子1548");
		// The address row opens a geo URI built from the spot's coordinates, with zoom 15.
		assertEquals("geo:33.5836,131.6015?q=33.5836,131.6015&z=15", nextStarted(detail).getDataString());

		clickRow(detail, "futagoji@example.com");
		intent = nextStarted(detail);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// The mail row sends to the address given in EXTRA_EMAIL.
		assertArrayEquals(new String[] { "futagoji@example.com" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

		clickRow(detail, "https://example.com/futagoji");
		assertEquals("https://example.com/futagoji", nextStarted(detail).getDataString());

		clickRow(detail, "岩戸寺");
		MapScreensTest.assertOpensSpot(detail, "11");

		detail.findViewById(R.id.object_detail_btn1).performClick();
		// The two share buttons open app URIs with an empty message.
		assertEquals("twitter://post?message=", nextStarted(detail).getDataString());
		detail.findViewById(R.id.object_detail_btn3).performClick();
		assertEquals("fb://", nextStarted(detail).getDataString());
	}

	@Test
	public void backFromARelatedSpotTheRowsOpenTheFirstSpotsOwn() {
		// The first screen runs through its controller so it can be stopped, and then restarted
		// after the related spot's screen has fully run and been destroyed.
		ActivityController<ShopDetailActivity> first = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra("ShopId", "1")).setup();
		clickRow(first.get(), "岩戸寺");
		Intent related = nextStarted(first.get());
		first.pause().stop();
		Robolectric.buildActivity(ShopDetailActivity.class, related).setup().pause().stop().destroy();
		first.restart().resume();
		idle();
		// After returning, the screen must still show spot 1, and its rows must dial spot 1's
		// number.
		assertEquals("両子寺", text(first.get(), R.id.shopdetail_shop_name));
		clickRow(first.get(), "0978-00-0001");
		assertEquals("tel:0978-00-0001", nextStarted(first.get()).getDataString());
	}

	@Test
	public void rowsThatNoAppOpensLeaveTheScreenUp() {
		ShopDetailActivity detail = open("1");
		// checkActivities makes starting an intent that no activity resolves throw. The screen
		// must stay up through both clicks.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickRow(detail, "https://example.com/futagoji");
		clickRow(detail, "futagoji@example.com");
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aTappedPhotoShowsLargeInTheDialog() {
		ShopDetailActivity detail = open("1");
		detail.findViewById(R.id.shopdetail_img2).performClick();
		// Idling lets the dialog open and its large image load.
		idle();
		ImgDialog dialog = (ImgDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog.findViewById(R.id.mainImg)));
		dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aPhotoThatFailsHidesItsBarAndASpotWithoutRowsShowsNone() {
		ShopDetailActivity detail = open("2");
		assertTrue(shows(detail.findViewById(R.id.shopdetail_img1)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img1_bar).getVisibility());
		// Spot 2's first photo shows with its bar, while the second photo's bar is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.img2_bar).getVisibility());

		detail = open("4");
		assertEquals(View.GONE, detail.findViewById(R.id.img1_bar).getVisibility());
		// Spot 4 hides the first photo's bar and shows no related-spots heading.
		assertFalse(strings(detail.findViewById(R.id.contents)).contains("関連施設"));
	}

	@Test
	public void aLikeIsCountedAndClosesTheDialog() throws Exception {
		open("6");
		// The like count is read by spot id from the static shopData before the like is sent.
		int likes = ((JSONObject) shopDataObject.shopData.get("6")).getInt("yokane");
		ShopDetailActivity.mDialog.show();

		DataDownloadTask like = new DataDownloadTask();
		like.returnId = 21;
		like.shopId = "6";
		like.appId = "1";
		// A download task set up for spot 6 is run. Once it finishes, the screen's static dialog
		// must be closed.
		like.execute();
		idle();
		assertFalse(ShopDetailActivity.mDialog.isShowing());

		open("6");
		// Opening spot 6 again reloads it, so the count must have risen by exactly one.
		assertEquals(likes + 1, ((JSONObject) shopDataObject.shopData.get("6")).getInt("yokane"));
	}
}
