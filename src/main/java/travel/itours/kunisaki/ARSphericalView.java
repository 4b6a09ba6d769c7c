/*
 * Turns a destination into a clickable tag for an AR view. The constructors work out the bearing,
 * the ground distance and a signed elevation angle from the device to the destination, and choose
 * an icon from a genre id. onDraw then draws the icon, the name and the distance in kilometres.
 * reCalcDistance refreshes the distance as the device moves, and updateLocation asks for a redraw.
 * The position fields are volatile, so values written on one thread are seen by the thread that
 * draws.
 */
package travel.itours.kunisaki;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.widget.Button;

import java.math.BigDecimal;

@SuppressLint("DrawAllocation")
public class ARSphericalView extends Button {
	// My current location
	public static Location deviceLocation;
	public static float currentAltitude = 0.0f;
	public volatile float azimuth;
	public volatile float distance;
	/**
	 * Stays at -1 unless both locations carry altitude and the device fix has an accuracy;
	 * otherwise it holds an angle in radians.
	 */
	public volatile float inclination = -1f;
	public volatile boolean visible = false;
	public volatile Location location;
	public int posX;
	public int posY;
	public int posX2;
	public int posY2;
	public int objectType;
	public int open;
	public int objectId;
	public String name;

	public volatile int x;
	public volatile int y;

	private Paint mPaint;
	Bitmap img0;
	protected Paint p = new Paint();

	Bitmap icon = null;
	static Bitmap icon100 = null;
	static Bitmap icon110 = null;
	static Bitmap icon120 = null;
	static Bitmap icon130 = null;
	static Bitmap icon140 = null;
	static Bitmap icon150 = null;
	static Bitmap icon160 = null;
	static Bitmap icon170 = null;
	static Bitmap icon180 = null;
	static Bitmap icon190 = null;
	static Bitmap icon200 = null;

	public ARSphericalView(Context context) {
		super(context);
		setFocusable(true);
		Resources r = this.getContext().getResources();
		icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_200);
	}

	public ARSphericalView(Context context, Location currentLocation, Location dest) {
		super(context);
		this.setFocusable(true);
		this.setClickable(true);
		this.setLongClickable(true);
		Resources r = this.getContext().getResources();
		icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_200);
		location = dest;
		setBackgroundResource(R.drawable.infotag);
		if (currentLocation != null) {
			// bearingTo gives degrees east of true north, from -180 to 180, and distanceTo gives
			// metres.
			azimuth = currentLocation.bearingTo(dest);
			distance = currentLocation.distanceTo(dest);
			if (currentLocation.hasAccuracy() && currentLocation.hasAltitude() && dest.hasAltitude()) {
				this.location = dest;
				double length = 0f;
				boolean sub = false;
				if (dest.getAltitude() > currentLocation.getAltitude()) {
					// 高い場合
					length = dest.getAltitude() - currentLocation.getAltitude();
				} else {
					length = currentLocation.getAltitude() - dest.getAltitude();
					sub = true;
				}
				// Height difference over ground distance, in radians; a destination 100 m higher
				// at 1000 m gives atan(0.1), about 0.0997. A distance of zero with a nonzero
				// height gives atan(Infinity), which is π/2.
				inclination = (float) Math.atan(length / distance);
				// The angle is made negative when the destination is lower than the device or at
				// the same height.
				if (sub) {
					inclination *= -1.0f;
				}
			}
		}
	}

	public ARSphericalView(Context context, Location currentLocation, Location dest, int genreid) {
		super(context);
		this.setFocusable(true);
		this.setClickable(true);
		this.setLongClickable(true);
		Resources r = this.getContext().getResources();

		// Genre ids 110 to 200, in steps of 10, pick the matching icon; any other id falls back to
		// the 200 icon.
		if (genreid == 110) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_110);
		} else if (genreid == 120) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_120);
		} else if (genreid == 130) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_130);
		} else if (genreid == 140) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_140);
		} else if (genreid == 150) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_150);
		} else if (genreid == 160) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_160);
		} else if (genreid == 170) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_170);
		} else if (genreid == 180) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_180);
		} else if (genreid == 190) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_190);
		} else if (genreid == 200) {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_200);
		}
		else {
			icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_200);
		}

		location = dest;
		setBackgroundResource(R.drawable.infotag);

		if (currentLocation != null) {
			azimuth = currentLocation.bearingTo(dest);
			distance = currentLocation.distanceTo(dest);
			if (currentLocation.hasAccuracy() && currentLocation.hasAltitude() && dest.hasAltitude()) {
				this.location = dest;
				double length = 0f;

				boolean sub = false;
				if (dest.getAltitude() > currentLocation.getAltitude()) {
					// 高い場合
					length = dest.getAltitude() - currentLocation.getAltitude();
				} else {
					length = currentLocation.getAltitude() - dest.getAltitude();
					sub = true;
				}

				inclination = (float) Math.atan(length / distance);
				if (sub) {
					inclination *= -1.0f;
				}
			}
		}
	}

	public void onDestroy() {
	}

	public void reCalcDistance(Location currentLocation) {

		// Uses the stored destination, so location must have been set; azimuth and inclination are
		// left unchanged.
		distance = currentLocation.distanceTo(location);
	}

	@Override
	public void onDraw(Canvas canvas) {
		p.setColor(Color.WHITE);
		// Until name is set, nothing is drawn, not even the icon.
		if (name != null) {
			p.setTextSize(20);

			String displayName = name;
			// A 12-character name is shown as its first 10 characters followed by "...".
			if (name.length() > 10) {
				displayName = name.substring(0, 10) + "...";
			}
			canvas.drawText(displayName, 60, 35, p);
			// Converts metres to kilometres and rounds half up to one decimal by way of the
			// float's string form: 1249 m gives 1.249, shown as 1.2, and 1250 m gives 1.25, shown
			// as 1.3.
			BigDecimal bigDecimal = new BigDecimal(String.valueOf(distance / 1000.0f)).setScale(1, BigDecimal.ROUND_HALF_UP);
			double getDistance = bigDecimal.doubleValue();
			canvas.drawText(getDistance + "km", 70, 60, p);

			canvas.drawBitmap(icon, 8, 8, p);
		}
	}

	public void updateLocation() {
		// postInvalidate can be called from outside the UI thread; it schedules a redraw through
		// onDraw.
		postInvalidate();
	}
}
