// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.internal;

public abstract class hb {

	/** Delivers a call back to its listener. */
	public final void a(hb$b callback) {
		callback.d(callback.listener);
	}
}
