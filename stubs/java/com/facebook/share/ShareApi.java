// Stand-in for the Facebook SDK: sharing without the dialog needs a signed-in user, and nobody is.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
	private ShareApi() {
	}

	public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
		callback.onError(new FacebookException("nobody is signed in"));
	}
}
