package org.zenvetia.controlloveicoli;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;

import stubserver.ServiceStandIns;

/** What the app's host does for the tests: servers, device position, waiting, finding views. */
final class TestSupport {

	static void startServices() throws Exception {
		ServiceStandIns.start();
	}

	/**
	 * Ties the app's database singleton to this test's application, as a new process would: the
	 * singleton outlives the application objects that Robolectric makes for each test.
	 */
	static void freshDatabase() throws Exception {
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DatabaseManager.initializeInstance(new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	/** The last app started by launch(), to pause and resume it. */
	static ActivityController<MainActivity> controller;

	/** Starts the app as the launcher does and closes the first-run dialog. */
	static MainActivity launch() throws Exception {
		// Services and a fresh database are readied before the activity is built.
		startServices();
		freshDatabase();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work posted during setup, so the first-run dialog is there to dismiss.
		idle();
		dismissDialogs();
		return controller.get();
	}

	/** Selects the tab as the user does and returns its page. */
	static SearchFragment tab(MainActivity main, int index) {
		main.getSupportActionBar().setSelectedNavigationItem(index);
		// Lets the page of the selected tab be created before it is returned.
		idle();
		return (SearchFragment) ((SectionsPagerAdapter) main.pagerAdapter).getItem(index);
	}

	/** Types the values into the tab's visible fields, in order, and clicks its search button. */
	static void search(SearchFragment tab, String... values) throws InterruptedException {
		List<EditText> fields = visible(tab.getView(), EditText.class);
		for (int i = 0; i < fields.size(); i++) {
			// Fields beyond the given values are cleared, so text from an earlier search never
			// carries over.
			fields.get(i).setText(i < values.length ? values[i] : "");
		}
		search(tab);
	}

	/** The text of the view with this id in the dialog shown last, "" when it is hidden. */
	static String dialogText(int id) {
		TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
		// A hidden view counts as empty, so a test can check that a line is hidden by comparing
		// with an empty string.
		return view.isShown() ? view.getText().toString() : "";
	}

	/** Gives the device a GPS position, location permission granted, and no geocoder. */
	static void placeDevice(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// With no geocoder the app has to find the address another way; a test may turn it back
		// on.
		ShadowGeocoder.setIsPresent(false);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, while background work goes on, until the condition holds or a minute has passed. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// After a minute this returns without failing; the assertions that follow report the
		// failed wait.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			// Sleeping gives the background threads time to run between passes of the looper.
			Thread.sleep(20);
		}
		// A last pass runs what was posted just as the condition became true.
		idle();
	}

	/** Runs the main looper until the task has finished, background work included. */
	static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
		// A null task counts as finished, so only one pass of the looper is made.
		idleUntil(() -> task == null || task.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** Runs the main looper until a result dialog shows, for a search started without a handle. */
	static void awaitResultDialog() throws InterruptedException {
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
	}

	/** The searches saved in the app's database, newest first; null when there are none. */
	static List<Record> savedSearches() {
		List<Record> rows = DatabaseHelper.loadAllSearches(DatabaseManager.getInstance().openDatabase());
		DatabaseManager.getInstance().closeDatabase();
		return rows;
	}

	/** Clicks the tab's visible search button and waits for the search it starts. */
	static void search(SearchFragment tab) throws InterruptedException {
		// Invalid input shows its warning without a new task, and then there is nothing to wait
		// for.
		AsyncTask<?, ?, ?> before = tab.searchTask;
		(tab.searchButton.isShown() ? (View) tab.searchButton : tab.largeTextSearchButton).performClick();
		if (tab.searchTask != before) {
			await(tab.searchTask);
		}
	}

	static void dismissDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs already dismissed, hence the check.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		idle();
	}

	/** The activity that the given one started last, created as the system would, or null. */
	static Activity startedActivity(Activity from) {
		// The intent is taken off the queue, so each one is seen only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The shown views of the given type under root, in layout order. */
	static <T extends View> List<T> visible(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// A view that is not VISIBLE hides its whole subtree, whatever its children's own
		// settings.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
