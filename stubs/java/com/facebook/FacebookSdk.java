// Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
	}
}
