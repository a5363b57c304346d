// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.internal;

public final class hm {

	/** Returns the object, or throws with the message when it is null. */
	public static <T> T b(T object, Object message) {
		if (object == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return object;
	}
}
