package org.zenvetia.controlloveicoli.analytics;

/**
 * Receives the events the insurance search reports, such as a failed service call.
 */
public interface AnalyticsListener {

	/**
	 * Category, action and label name the event; value is a number sent with it.
	 */
	void trackEvent(String category, String action, String label, long value);

}
