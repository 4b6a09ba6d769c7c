// Stand-in for the Facebook SDK: no profile ever changes here, as nobody signs in.
package com.facebook;

public abstract class ProfileTracker {
	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
