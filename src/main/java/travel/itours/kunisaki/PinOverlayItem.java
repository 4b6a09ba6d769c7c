/*
 * Map overlay item placed at a GeoPoint, with empty title and snippet.
 */
package travel.itours.kunisaki;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class PinOverlayItem extends OverlayItem {
	
	public PinOverlayItem(GeoPoint _gp) {
		super(_gp, "","");
	}
}
