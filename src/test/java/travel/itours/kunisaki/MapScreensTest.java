/*
 * Drives the map screen in map mode and in list mode, and the genre list screen. It checks which
 * spots each one marks or lists, and that tapping a marker or a row starts the detail screen for
 * that spot id. The helpers read the screen's static overlay list, map view and list view, so each
 * assertion sees whatever the last started screen left there. markedSpots, markerArt and tapMarker
 * find a spot by the snippet of the first item of its overlay. The other screen tests reuse
 * assertOpensSpot and art.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MapScreensTest extends AppTest {

	/**
	 * Collects the first-item snippet of each custom overlay whose type field equals type, in
	 * overlay order. Every other overlay is skipped. Callers compare the result with spot ids.
	 */
	static List<String> markedSpots(List<Overlay> overlays, int type) {
		List<String> ids = new ArrayList<String>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof MyItemizedOverlay && ((MyItemizedOverlay) overlay).type == type) {
				ids.add(((MyItemizedOverlay) overlay).getItem(0).getSnippet());
			}
		}
		return ids;
	}

	/** Centres the map on the spot's marker and taps it. */
	static void tapMarker(MapView map, List<Overlay> overlays, String spotId) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof MyItemizedOverlay && ((MyItemizedOverlay) overlay).getItem(0).getSnippet().equals(spotId)) {
				GeoPoint point = ((MyItemizedOverlay) overlay).getItem(0).getPoint();
				// Centring on the point first keeps the marker inside the visible map, so its
				// projected pixel lands on the view.
				map.getController().setCenter(point);
				Point at = map.getProjection().toPixels(point, null);
				// Only an ACTION_UP at the marker's pixel is sent. The loop does not stop at a
				// match, so every overlay whose first snippet matches gets a tap.
				map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
			}
		}
	}

	/** The art of the spot's marker. */
	static int markerArt(List<Overlay> overlays, int type, String spotId) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof MyItemizedOverlay && ((MyItemizedOverlay) overlay).type == type
					&& ((MyItemizedOverlay) overlay).getItem(0).getSnippet().equals(spotId)) {
				// The marker drawable is read from the overlay's private defaultMarker field. Its
				// shadow reports the resource id the drawable was created from.
				return shadowOf((Drawable) ReflectionHelpers.getField(overlay, "defaultMarker")).getCreatedFromResId();
			}
		}
		// A spot with no overlay of that type yields 0, which equals no drawable id.
		return 0;
	}

	static void assertOpensSpot(Activity from, String spotId) {
		// The intent the activity started next must name the detail screen and carry the spot id
		// under the ShopId extra.
		Intent opened = nextStarted(from);
		assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(spotId, opened.getStringExtra("ShopId"));
	}

	static int art(View view) {
		// Tells button and marker states apart by the resource id their background drawable was
		// created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void mapMarksTheSpotsOfItsGenresAndAMarkerOpensItsSpot() {
		// Mode 0 opens the map. The toast says the screen is still finding the current position.
		MyMapActivity map = start(MyMapActivity.class, new Intent().putExtra("mode", 0).putExtra("genre", 3));
		assertEquals("現在地を特定しています。", ShadowToast.getTextOfLatestToast());
		// Eight spots are marked, in overlay order, and spot 8 is not among them.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "9"), markedSpots(MyMapActivity.overlays, 0));
		assertEquals(R.drawable.map_icon_110, markerArt(MyMapActivity.overlays, 0, "1"));
		assertEquals(R.drawable.map_icon_1, markerArt(MyMapActivity.overlays, 0, "3"));
		assertEquals(R.drawable.map_icon_130, markerArt(MyMapActivity.overlays, 0, "4"));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(33.5653);
		here.setLongitude(131.7317);
		here.setAccuracy(20);
		// Simulating a fix on the location manager's shadow and then idling the main looper
		// delivers the fix to the screen.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		ItemizedOverlay<?> current = MyMapActivity.currentLocationOverlay;
		// The current-location overlay must be the last overlay in the list.
		assertSame(current, MyMapActivity.overlays.get(MyMapActivity.overlays.size() - 1));
		// 33.5653 degrees in microdegrees is 33565300, so the overlay sits at the simulated fix.
		assertEquals(33565300, current.getItem(0).getPoint().getLatitudeE6());

		tapMarker(MyMapActivity.mapView, MyMapActivity.overlays, "1");
		assertOpensSpot(map, "1");
	}

	@Test
	public void listShowsTheSpotsAndARowOpensItsSpot() {
		// Mode 1 opens the same screen as a list of the same eight spots.
		MyMapActivity list = start(MyMapActivity.class, new Intent().putExtra("mode", 1).putExtra("genre", 3));
		ListView rows = MyMapActivity.listView;
		assertEquals(8, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// getView builds the first row, and idling lets that row's photo load before its widgets
		// are read.
		idle();
		assertEquals("両子寺", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("国東半島の中央、両子山の中腹に建つ六郷満山の総持院。", ((TextView) row.findViewById(R.id.pr)).getText().toString());
		ImageView photo = (ImageView) row.findViewById(R.id.shop_img);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertNotNull(photo.getDrawable());
		// The wait bar is gone once the photo shows.
		assertEquals(View.GONE, row.findViewById(R.id.WaitBar).getVisibility());

		// Position 1 is the second row, which holds spot 2.
		rows.performItemClick(row, 1, 1);
		assertOpensSpot(list, "2");
	}

	@Test
	public void barSwapsMapAndListAndSearchesTheChosenGenres() {
		MyMapActivity screen = start(MyMapActivity.class, new Intent().putExtra("mode", 1).putExtra("genre", 3));
		ViewGroup bar = screen.barLayout;
		View modeButton = screen.findViewById(2001);
		// The mode button's art differs in list mode and map mode. A click in list mode switches
		// to map mode, which puts the map view into the main layout and detaches the list view.
		assertEquals(R.drawable.search_header_btn_3a_1, art(modeButton));
		modeButton.performClick();
		assertEquals(R.drawable.search_header_btn_3, art(modeButton));
		assertSame(screen.mainLayout, MyMapActivity.mapView.getParent());
		assertNull(MyMapActivity.listView.getParent());
		assertEquals(8, markedSpots(MyMapActivity.overlays, 0).size());

		// The bar's third child shows the genre buttons. Each button's id is 10000 plus its genre,
		// so genre 300 is id 10300.
		bar.getChildAt(2).performClick();
		View sights = bar.findViewById(10100);
		View stay = bar.findViewById(10300);
		assertEquals("観る", ((TextView) sights).getText().toString());
		RelativeLayout.LayoutParams last = (RelativeLayout.LayoutParams) bar.findViewById(10600).getLayoutParams();
		// The last genre button must end within the display width.
		assertTrue(last.leftMargin + last.width <= screen.getWindowManager().getDefaultDisplay().getWidth());
		assertEquals(R.drawable.border_button_on, art(stay));
		// Each click toggles one genre from 200 to 600. Stay starts on, so it turns off, while
		// sights is never clicked and stays on.
		for (int genre = 200; genre <= 600; genre += 100) {
			bar.findViewById(10000 + genre).performClick();
		}
		assertEquals(R.drawable.border_button_off, art(stay));
		assertEquals(R.drawable.border_button_on, art(sights));

		// The fourth child runs the search. With only sights chosen, four spots are marked.
		bar.getChildAt(3).performClick();
		idle();
		assertEquals(Arrays.asList("1", "2", "3", "4"), markedSpots(MyMapActivity.overlays, 0));

		// Turning stay back on and searching again adds spot 9.
		stay.performClick();
		assertEquals(R.drawable.border_button_on, art(stay));
		bar.getChildAt(3).performClick();
		idle();
		assertEquals(Arrays.asList("1", "2", "3", "4", "9"), markedSpots(MyMapActivity.overlays, 0));
	}

	@Test
	public void categoryListShowsItsGenreAndBackCloses() {
		// Genre 1 lists two spots, and position 1 is spot 11.
		OnjectListActivity list = start(OnjectListActivity.class, new Intent().putExtra("genre", 1));
		ListView rows = OnjectListActivity.listView;
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("黒津崎海岸", ((ItemBean) rows.getAdapter().getItem(0)).shop_name);
		assertEquals("岩戸寺", ((ItemBean) rows.getAdapter().getItem(1)).shop_name);

		rows.performItemClick(null, 1, 1);
		assertOpensSpot(list, "11");

		// The header back button finishes the list screen.
		list.findViewById(R.id.header_btn_back).performClick();
		assertTrue(list.isFinishing());
	}
}
