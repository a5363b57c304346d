// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.internal;

/** A call back to a listener, run through the client that made it. */
public abstract class hb$b {
	protected final hb client;
	protected final Object listener;

	protected hb$b(hb client, Object listener) {
		this.client = client;
		this.listener = listener;
	}

	protected abstract void d(Object listener);

	protected abstract void fu();
}
