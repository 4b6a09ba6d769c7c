// Stand-in for Google's maps add-on: the Activity that hosts a map view.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
