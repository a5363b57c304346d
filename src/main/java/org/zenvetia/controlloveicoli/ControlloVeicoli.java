/*
 * Application subclass that, at process start, initializes the shared database manager and then
 * builds the analytics tracker. The first creation of the tracker also installs a crash handler
 * chain for uncaught exceptions. Activities reach the tracker through getTracker on this object.
 */
package org.zenvetia.controlloveicoli;

import android.app.Application;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;

import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;
import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;

public class ControlloVeicoli extends Application
{

	private Tracker								tracker;
	/**
	 * Assigned only inside the first tracker setup, and stays null if that setup throws before
	 * reaching it.
	 */
	static UncaughtExceptionHandler				uncaughtExceptionHandler	= null;

	/** Acquires a tracker, creating one the first time this is called. */
	public final synchronized Tracker getTracker()
	{
		try
		{
			if (tracker == null)
			{
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

				// Enable Activity auto
				analytics.enableAutoActivityReports(this);

				tracker = analytics.newTracker(R.xml.app_tracker);

				ArrayList<String> packages = new ArrayList<String>();
				packages.add(getPackageName());

				// The current default is read before the new one is installed, so the reporter
				// forwards to the handler that was in place before; reversing these steps would
				// hand it the new handler instead.
				UncaughtExceptionHandler proxyExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				ExceptionReporter exceptionReporter = new ExceptionReporter(tracker, proxyExceptionHandler, this);
				exceptionReporter.setExceptionParser(new ExceptionDescriber(this, packages));
				uncaughtExceptionHandler = new CrashReportHandler(this, exceptionReporter);

				Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
			}
		}
		catch (Throwable t)
		{
			// Setup failures are only logged. If tracker was assigned before the failure, later
			// calls return it without retrying the handler setup; if not, they return null and try
			// again.
			t.printStackTrace();
		}
		return tracker;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The database manager is initialized before the tracker, and both happen before any
		// activity is created.
		DatabaseManager.initializeInstance(new DatabaseHelper(this.getApplicationContext()));
		getTracker();
	}

}
