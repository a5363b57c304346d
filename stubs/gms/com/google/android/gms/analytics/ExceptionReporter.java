// Stand-in for Play Services analytics' crash reporter: describes the crash with its parser, sends it
// to its tracker as a fatal exception hit, then hands the crash to the handler it wraps.
package com.google.android.gms.analytics;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

public class ExceptionReporter implements UncaughtExceptionHandler {
	private final Tracker tracker;
	private final UncaughtExceptionHandler original;
	private ExceptionParser parser;

	public ExceptionReporter(Tracker tracker, UncaughtExceptionHandler original, Context context) {
		this.tracker = tracker;
		this.original = original;
	}

	public void setExceptionParser(ExceptionParser parser) {
		this.parser = parser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String description = parser != null ? parser.getDescription(thread.getName(), throwable) : String.valueOf(throwable);
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(true).build());
		if (original != null) {
			original.uncaughtException(thread, throwable);
		}
	}
}
