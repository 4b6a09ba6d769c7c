// Stand-in for Twitter's tweet composer (a social service that is not rebuilt here): the tweet
// becomes a plain ACTION_SEND text intent.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

public class TweetComposer {
	public static class Builder {
		private String text = "";

		public Builder(Context context) {
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Intent createIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return intent;
		}
	}
}
