/*
 * Tests the course screens in the order a user meets them. First the list of three courses, where
 * a row opens its detail. Then the detail of course 2, with its spots in order, its art, a spot
 * button, the navigation button, and a pause and resume. Last the navigation map of course 1, with
 * its route, course markers, genre markers and a marker tap. The data comes from the download
 * tasks, which AppTest makes run in place.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CoursesTest extends AppTest {

	@Test
	public void courseListShowsTheCoursesAndARowOpensItsDetail() {
		MyNaviActivity list = start(MyNaviActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.navilist);
		assertEquals(3, rows.getAdapter().getCount());
		// getView builds row 0 directly, and idle() runs the main looper so work queued while
		// building it finishes before the checks.
		View row = rows.getAdapter().getView(0, null, rows);
		idle();
		assertEquals("六郷満山めぐり", ((TextView) row.findViewById(R.id.cource_name)).getText().toString());
		assertEquals("両子寺から文殊仙寺、岩戸寺へ。半島の古刹をめぐる車のコース。", ((TextView) row.findViewById(R.id.pr)).getText().toString());
		assertTrue(ShopDetailTest.shows(row.findViewById(R.id.cource_img)));

		// Position 1 is the second course, whose id is "2".
		rows.performItemClick(row, 1, 1);
		Intent opened = nextStarted(list);
		assertEquals(CourceDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("CourceId"));
	}

	@Test
	public void courseDetailListsItsSpotsInOrderAndStartsTheNavigation() {
		ActivityController<CourceDetailActivity> controller = Robolectric.buildActivity(CourceDetailActivity.class,
				new Intent().putExtra("CourceId", "2")).setup();
		CourceDetailActivity detail = controller.get();
		assertEquals("国東港まち歩き", ((TextView) detail.findViewById(R.id.courcedetail_cource_name)).getText().toString());
		assertEquals("港の公園から案内所、遺跡公園をめぐって宿へ。", ((TextView) detail.findViewById(R.id.courcedetail_description)).getText().toString());
		assertTrue(ShopDetailTest.shows(detail.findViewById(R.id.shopdetail_img1)));

		ViewGroup line = (ViewGroup) detail.findViewById(R.id.courcedetail_line);
		List<Integer> spotButtons = new ArrayList<Integer>();
		List<Integer> art = new ArrayList<Integer>();
		for (int i = 0; i < line.getChildCount(); i++) {
			View child = line.getChildAt(i);
			// Spot buttons on the line have ids above 2000 and the spot id is the id minus 2000,
			// so 2003 is spot 3; they must come in the order 5, 3, 4, 9.
			if (child.getId() > 2000) spotButtons.add(child.getId() - 2000);
			// The drawables of image views are collected by resource id to count the background
			// art.
			if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
				art.add(shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId());
			}
		}
		assertEquals(Arrays.asList(5, 3, 4, 9), spotButtons);
		List<String> names = new ArrayList<String>();
		// Only the spot names are kept, so other labels on the line do not affect the order check.
		for (String text : strings(line)) {
			if (Arrays.asList("国東港みなと公園", "国東市観光案内所", "安国寺集落遺跡", "国東の宿 みなと").contains(text)) names.add(text);
		}
		assertEquals(Arrays.asList("国東港みなと公園", "国東市観光案内所", "安国寺集落遺跡", "国東の宿 みなと"), names);
		// Each of the two background art resources appears exactly once.
		assertEquals(1, art.stream().filter(a -> a == R.drawable.navidetail_bg4_1).count());
		assertEquals(1, art.stream().filter(a -> a == R.drawable.navidetail_bg5_1).count());

		line.findViewById(2003).performClick();
		MapScreensTest.assertOpensSpot(detail, "3");

		// The navigation button is the line's last child, and it starts the navigation for the
		// same course id.
		ImageButton navi = (ImageButton) line.getChildAt(line.getChildCount() - 1);
		assertEquals(R.drawable.course_detail_navi_btn_1, shadowOf(navi.getDrawable()).getCreatedFromResId());
		navi.performClick();
		Intent opened = nextStarted(detail);
		assertEquals(MyNaviDoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("CourceId"));

		// A pause and resume must not add a second copy of the line's views.
		int views = line.getChildCount();
		controller.pause().resume();
		idle();
		assertEquals(views, line.getChildCount());
	}

	@Test
	public void navigationMapDrawsTheCourseAndAddsTheChosenGenres() {
		MyNaviDoActivity navi = start(MyNaviDoActivity.class, new Intent().putExtra("CourceId", "1"));
		List<Overlay> overlays = MyNaviDoActivity.overlays;
		// Index 0 is the route with 5 points for course 1, and index 1 starts with spot 4.
		assertEquals(5, ((MyPathOverlay) overlays.get(0)).listGeoPoint.size());
		assertEquals("4", ((MyItemizedOverlay) overlays.get(1)).getItem(0).getSnippet());
		// Exactly two pin overlays are present.
		assertEquals(2, overlays.stream().filter(o -> o instanceof PinItemizedOverlay).count());
		// The course markers list spots 4, 1, 2 and 11, with the stop, start and goal art on 4, 1
		// and 11.
		assertEquals(Arrays.asList("4", "1", "2", "11"), MapScreensTest.markedSpots(overlays, 2));
		assertEquals(R.drawable.map_icon_stop, MapScreensTest.markerArt(overlays, 2, "4"));
		assertEquals(R.drawable.map_icon_start, MapScreensTest.markerArt(overlays, 2, "1"));
		assertEquals(R.drawable.map_icon_goal, MapScreensTest.markerArt(overlays, 2, "11"));
		// The current location overlay must be the last in the list.
		assertSame(MyNaviDoActivity.currentLocationOverlay, overlays.get(overlays.size() - 1));

		// These three bar clicks add genre markers for spots 1 to 4 at index 1, while the course
		// markers at index 2 stay as they were.
		navi.barLayout.getChildAt(1).performClick();
		navi.barLayout.findViewById(10100).performClick();
		navi.barLayout.getChildAt(2).performClick();
		idle();
		assertEquals(Arrays.asList("1", "2", "3", "4"), MapScreensTest.markedSpots(MyNaviDoActivity.overlays, 1));
		assertEquals(R.drawable.map_icon_1, MapScreensTest.markerArt(MyNaviDoActivity.overlays, 1, "3"));
		assertEquals(R.drawable.map_icon_110, MapScreensTest.markerArt(MyNaviDoActivity.overlays, 1, "1"));
		assertEquals(Arrays.asList("4", "1", "2", "11"), MapScreensTest.markedSpots(MyNaviDoActivity.overlays, 2));

		MyNaviDoActivity.m.getController().setZoom(16);
		// Tapping spot 3's marker must open its detail, just as the course detail's button did.
		MapScreensTest.tapMarker(MyNaviDoActivity.m, MyNaviDoActivity.overlays, "3");
		MapScreensTest.assertOpensSpot(navi, "3");
	}
}
