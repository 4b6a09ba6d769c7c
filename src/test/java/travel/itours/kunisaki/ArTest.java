/*
 * Tests the AR screen under Robolectric with fake magnetic and accelerometer sensors. Tags appear
 * for spots inside the chosen radius, the range buttons change the radius, sensor changes move a
 * tag, a tapped tag opens its spot, and destroying the screen clears its thread. A second test
 * presses a range button before any location fix. Both set the static range first, since static
 * state carries over between tests.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ArTest extends AppTest {

	/**
	 * Reads the names of the current tags in order.
	 */
	static List<String> tags() {
		List<String> names = new ArrayList<String>();
		for (Object view : ArActivity.arViews) {
			names.add(((ARSphericalView) view).name);
		}
		return names;
	}

	static SensorEvent event(Sensor sensor, float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).build();
	}

	@Test
	public void nearbySpotsGetTagsWithinTheRangeThatSensorsMoveAndThatOpenTheSpot() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(magnetic);
		shadowOf(sensors).addSensor(accelerometer);
		// The range is static, so it is set before the screen is built; with 3, both spots near
		// the fix get tags.
		ArActivity.range = 3;
		ActivityController<ArActivity> controller = Robolectric.buildActivity(ArActivity.class, new Intent()).setup();
		ArActivity ar = controller.get();
		// Before any fix, the only tag is "Loading".
		assertEquals(List.of("Loading"), tags());

		StampTest.fix(ar, 33.5653, 131.7317);
		// After StampTest.fix at these coordinates, the tourist office and the port park are
		// tagged, in that order.
		assertEquals(List.of("国東市観光案内所", "国東港みなと公園"), tags());

		// One press of 104 from range 3 shows the 100 m label and leaves only the port park; a
		// second press leaves no tags.
		View minus = ar.findViewById(104);
		minus.performClick();
		assertEquals("情報表示\n(半径100m)", ar.lengthView.getText().toString());
		assertEquals(List.of("国東港みなと公園"), tags());
		minus.performClick();
		assertEquals(List.of(), tags());
		// Three presses of 105 after the two of 104 reach the 300 m label, and both tags come
		// back.
		ar.findViewById(105).performClick();
		ar.findViewById(105).performClick();
		ar.findViewById(105).performClick();
		assertEquals("情報表示\n(半径300m)", ar.lengthView.getText().toString());
		assertEquals(List.of("国東市観光案内所", "国東港みなと公園"), tags());

		ARSphericalView port = (ARSphericalView) ArActivity.arViews.get(1);
		// Each tag's icon is built from its own drawable, which the shadow reports by resource id.
		assertEquals(R.drawable.map_icon_120, shadowOf(((ARSphericalView) ArActivity.arViews.get(0)).icon).getCreatedFromResId());
		assertEquals(R.drawable.map_icon_200, shadowOf(port.icon).getCreatedFromResId());
		// After an accelerometer reading and a magnetic reading, a second magnetic reading with x
		// and y swapped must change the port tag's posX.
		shadowOf(sensors).sendSensorEventToListeners(event(accelerometer, 0f, 9.8f, 0.5f));
		shadowOf(sensors).sendSensorEventToListeners(event(magnetic, 0f, 20f, -40f));
		int before = port.posX;
		shadowOf(sensors).sendSensorEventToListeners(event(magnetic, 20f, 0f, -40f));
		assertNotEquals(before, port.posX);
		// the view's own thread asks for the repaint five times a second
		for (int wait = 0; wait < 40 && port.getLeft() != port.posX; wait++) {
			Thread.sleep(50);
			idle();
		}
		// The loop waits at most 40 × 50 ms = 2 s, idling the main looper each time, until the
		// laid-out left edge catches up with posX.
		assertEquals(View.VISIBLE, port.getVisibility());
		assertEquals(port.posX, port.getLeft());

		port.performClick();
		// The started intent is read from the application's shadow; it must name the shop detail
		// with ShopId "5".
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("5", opened.getStringExtra("ShopId"));
		controller.pause().stop().destroy();
		// Destroying the screen must leave the static thread field null.
		assertTrue(ArActivity.thread == null);
	}

	@Test
	public void theRangeButtonsBeforeTheFirstFixShowNoTags() {
		// Clearing the static task keeps data from an earlier test out of this one.
		ArActivity.downloadTask = null;
		ArActivity.range = 3;
		ArActivity ar = start(ArActivity.class, new Intent());
		ar.findViewById(104).performClick();
		assertEquals("情報表示\n(半径100m)", ar.lengthView.getText().toString());
		// With no fix, pressing a range button still updates the label but creates no tags.
		assertEquals(List.of(), tags());
	}
}
