/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The signed-in member's grant: the permissions asked at sign-in. */
public final class AccessToken {
	private static AccessToken current;
	private final Set<String> permissions;

	public AccessToken(Collection<String> permissions) {
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
