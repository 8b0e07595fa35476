/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook;

import android.content.Intent;

/** Hands the SDK's screens' results to the callbacks; the stand-in answers at once, so none comes back here. */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
