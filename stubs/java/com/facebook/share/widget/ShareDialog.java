// Stand-in for the Facebook SDK's share dialog: it can always show, and each share goes through,
// reported to the registered callback with the id of the post it made.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private static int posts;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		if (callback != null) {
			callback.onSuccess(new Sharer.Result("post-" + (++posts)));
		}
	}
}
