/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
