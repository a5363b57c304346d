/*
 * Uncaught-exception handler that looks through up to ten levels of the throwable's cause chain.
 * Whenever a level has a stack frame whose class name contains com.google.android.gms.ads, it
 * stores the current time as admob_crash_time in the default shared preferences. It then passes
 * the original throwable to the handler it wraps.
 */
package org.zenvetia.controlloveicoli;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	final Thread.UncaughtExceptionHandler defaultHandler;
	final ControlloVeicoli app;
	CrashReportHandler(ControlloVeicoli app, Thread.UncaughtExceptionHandler defaultHandler) {
		this.app = app;
		this.defaultHandler = defaultHandler;
	}
	
	// Remembers when a crash comes from the ads library, then hands the crash on.
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		Throwable t = throwable;
		for (int i = 0; i < 10 && t != null; i++, t = t.getCause()) {
			StackTraceElement[] stackTrace = t.getStackTrace();
			for (StackTraceElement el : stackTrace) {
				if (el.getClassName().contains("com.google.android.gms.ads")) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app
							.getApplicationContext());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("admob_crash_time", System.currentTimeMillis());
					// commit writes synchronously, so the time is saved before control passes to
					// the wrapped handler.
					editor.commit();
					break;
				}
			}
		}

		if (defaultHandler != null) {			
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
