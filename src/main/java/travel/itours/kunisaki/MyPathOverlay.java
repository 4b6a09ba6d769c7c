/*
 * Draws a connected line on a Google Maps MapView through the GeoPoints given to the constructor.
 * On every draw, each point is converted to screen pixels with the map's current Projection and
 * appended to one Path, which is then stroked in opaque blue, 4 pixels wide, with rounded caps and
 * joins.
 */
package travel.itours.kunisaki;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class MyPathOverlay extends Overlay {
	List<GeoPoint> listGeoPoint = new ArrayList<GeoPoint>();

	// コンストラクタ
	public MyPathOverlay(List _listGeoPoint) {
		// GeoPointのリストを引数とする
		listGeoPoint = _listGeoPoint;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// 地図データを取得
		Projection projection = mapView.getProjection();

		Path path = new Path();

		// 各GeoPointを地図座標に変換
		int size = listGeoPoint.size();
		// The path is rebuilt on each draw because pixel positions change with panning and
		// zooming; an empty list gives an empty path and nothing is drawn.
		for (int i = 0; i < size; i++) {
			Point pt = new Point();
			GeoPoint geoPoint = listGeoPoint.get(i);

			projection.toPixels(geoPoint, pt);

			// The first point uses moveTo so no line is drawn from the canvas origin.
			if (i == 0) {
				path.moveTo(pt.x, pt.y);
			} else {
				path.lineTo(pt.x, pt.y);
			}
		}

		// 線の色や太さを決定
		Paint contourPaint = new Paint();
		contourPaint.setStrokeCap(Paint.Cap.ROUND);
		contourPaint.setStrokeJoin(Paint.Join.ROUND);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setColor(Color.BLUE);
		contourPaint.setStrokeWidth(4);
		contourPaint.setAlpha(255);
		contourPaint.setAntiAlias(true);

		// canvasに描画
		canvas.drawPath(path, contourPaint);
	}
}
