// Stand-in for Play Services analytics: turns a crash into the description sent with an exception hit.
package com.google.android.gms.analytics;

public interface ExceptionParser {
	String getDescription(String threadName, Throwable throwable);
}
