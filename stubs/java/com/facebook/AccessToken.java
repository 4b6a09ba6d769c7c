// Stand-in for the Facebook SDK: nobody is signed in, so there is no current token.
package com.facebook;

import java.util.Set;

public final class AccessToken {
	private final Set<String> permissions;

	private AccessToken(Set<String> permissions) {
		this.permissions = permissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return null;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
