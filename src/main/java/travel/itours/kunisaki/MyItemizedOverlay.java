/*
 * Markers for spots, each identified by the number in its snippet. A tap sends that number to the
 * navigation screen's or the map screen's static handler, chosen by parentActivity.
 */
package travel.itours.kunisaki;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * スポットのマーカー。タップでそのスポット(snippetのID)を開く
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	public int prevView;
	public int parentActivity;
	public int type;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenter(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate() must run after each change so the base overlay reads size() and createItem
		// again.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// The snippet must hold an integer, or parseInt throws NumberFormatException.
		int objectId = Integer.parseInt(mOverlays.get(index).getSnippet());
		// A parentActivity of 13 routes the tap to MyNaviDoActivity; any other value routes it to
		// MyMapActivity.
		if (parentActivity == 13) {
			MyNaviDoActivity.onObjectTap(objectId);
		} else {
			MyMapActivity.onObjectTap(objectId);
		}
		// Returning true marks the tap as handled.
		return true;
	}
}
