// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.common.api;

public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
