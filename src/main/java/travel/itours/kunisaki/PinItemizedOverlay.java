/*
 * Plain pins that mark points on the map. Each addPoint wraps the point in an item, and populate()
 * makes the overlay read the new size and items. Tapping a pin opens nothing.
 */
package travel.itours.kunisaki;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;

/**
 * トイレなど、地点を示すだけのピン
 */
public class PinItemizedOverlay extends ItemizedOverlay<PinOverlayItem> {

	private ArrayList<PinOverlayItem> mOverlays = new ArrayList<PinOverlayItem>();

	public PinItemizedOverlay(Drawable defaultMarker) {
		// boundCenter centres the marker image on its point.
		super(boundCenter(defaultMarker));
	}

	public void addPoint(GeoPoint point) {
		mOverlays.add(new PinOverlayItem(point));
		populate();
	}

	@Override
	protected PinOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
