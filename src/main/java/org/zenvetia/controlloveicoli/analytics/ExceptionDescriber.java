package org.zenvetia.controlloveicoli.analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionParser;

import java.util.Collection;

/**
 * Describes an exception in one line for analytics: the label, the exception's class and message,
 * and the first stack frame in one of the given packages, else the first frame.
 */
public final class ExceptionDescriber implements ExceptionParser {

	final Context context;
	final Collection<String> packages;

	public ExceptionDescriber(Context context, Collection<String> packages) {
		this.context = context;
		this.packages = packages;
	}

	/**
	 * Example: "SearchTask: java.lang.IllegalArgumentException (bad plate) at
	 * org.zenvetia.controlloveicoli.SearchTask.runSearch:42"; a null message drops the brackets.
	 */
	@Override
	public String getDescription(String label, Throwable throwable) {
		StringBuilder description = new StringBuilder();
		description.append(label).append(": ").append(throwable.getClass().getName());
		if (throwable.getMessage() != null) {
			description.append(" (").append(throwable.getMessage()).append(")");
		}
		StackTraceElement frame = findFrame(throwable.getStackTrace());
		if (frame != null) {
			description.append(" at ").append(frame.getClassName()).append('.').append(frame.getMethodName())
					.append(':').append(frame.getLineNumber());
		}
		return description.toString();
	}

	private StackTraceElement findFrame(StackTraceElement[] stackTrace) {
		// Frames go innermost first, so the deepest frame whose class starts with a package wins;
		// matching is by plain prefix.
		for (StackTraceElement element : stackTrace) {
			for (String packageName : packages) {
				if (element.getClassName().startsWith(packageName)) {
					return element;
				}
			}
		}
		// An empty trace gives no " at" part.
		return stackTrace.length > 0 ? stackTrace[0] : null;
	}
}
