/*
 * Robolectric tests of the main screen and of the app-wide setup around it. They cover tab and
 * pager sync, the first-run intro and preference defaults, the about, FAQ and settings screens,
 * the ads crash guard in CrashReportHandler, and the analytics tracker with ExceptionDescriber.
 * Most tests start through TestSupport.launch and read dialog texts through dialogText. The
 * settings test drives the PreferenceFragment's list the way a touch does, through tap, and reads
 * the results back from the default shared preferences.
 */
package org.zenvetia.controlloveicoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zenvetia.controlloveicoli.TestSupport.dialogText;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.ExceptionReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;

/** Start, tabs, first run, about, FAQ, settings, the ads crash guard and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Reads the app's default shared preferences, the store that both the written defaults and the
	 * settings screen's choices are checked against.
	 */
	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static int iconOf(ActionBar.Tab tab) {
		// Tells a tab's icon by the drawable resource it was created from, so that selected and
		// unselected icons can be told apart.
		return shadowOf(tab.getIcon()).getCreatedFromResId();
	}

	@Test
	public void appStartsOnThePlateTabAndTabsAndPagerStayInStep() throws Exception {
		MainActivity main = TestSupport.launch();
		assertTrue(main.getApplication() instanceof ControlloVeicoli);
		ActionBar bar = main.getSupportActionBar();
		// Four tabs, with page 0, the plate search, selected at start.
		assertEquals(4, bar.getTabCount());
		assertEquals(0, main.getCurrentPage());
		assertEquals(R.drawable.ic_action_auto_selected, iconOf(bar.getTabAt(0)));

		// Selecting a tab moves the pager and swaps icons: the newly selected tab gets its
		// _selected drawable and the one left behind its _unselected drawable.
		bar.setSelectedNavigationItem(2);
		assertEquals(2, main.getCurrentPage());
		assertEquals(R.drawable.ic_action_telaio_selected, iconOf(bar.getTabAt(2)));
		assertEquals(R.drawable.ic_action_auto_unselected, iconOf(bar.getTabAt(0)));

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// The reverse direction: moving the pager selects the matching tab and swaps the icons the
		// same way.
		assertEquals(3, bar.getSelectedNavigationIndex());
		assertEquals(R.drawable.ic_action_crono_selected, iconOf(bar.getTabAt(3)));
		assertEquals(R.drawable.ic_action_telaio_unselected, iconOf(bar.getTabAt(2)));
	}

	@Test
	public void firstRunShowsTheIntroAndWritesTheDefaults() throws Exception {
		// Starts from a fresh database before the first launch, which then shows the intro dialog.
		TestSupport.startServices();
		TestSupport.freshDatabase();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(dialogText(R.id.dialog_text).startsWith("Benvenuto!"));
		// The defaults: 113 as the number to call, layout "1", and position retrieval on.
		assertEquals("113", preferences().getString("preferred_number_to_call", null));
		assertEquals("1", preferences().getString("preferred_layout", null));
		assertTrue(preferences().getBoolean("enable_position_retrieve", false));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close_id).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The second launch, after the layout was changed to "2", shows no intro, and the value
		// already set is kept rather than reset to the default.
		ShadowDialog.reset();
		preferences().edit().putString("preferred_layout", "2").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("2", preferences().getString("preferred_layout", null));
	}

	@Test
	public void aboutDialogShowsTheVersion() throws Exception {
		MainActivity main = TestSupport.launch();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		// The title joins the app name and the version name.
		assertEquals("Controllo Veicoli (v. 1.0)", dialogText(R.id.title_id));
		ShadowDialog.getLatestDialog().findViewById(R.id.info_button_close_id).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void faqShowsTheQuestionsWithTheirAnswers() throws Exception {
		MainActivity main = TestSupport.launch();
		shadowOf(main).clickMenuItem(R.id.menu_faq);
		FaqActivity faq = (FaqActivity) TestSupport.startedActivity(main);

		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.list);
		// Four questions, the second of which has two answer lines.
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Quali ricerche posso fare?", list.getExpandableListAdapter().getGroup(0).toString());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
		// expandGroup returns true when the group was collapsed; the fourth group's first line is
		// the layout answer.
		assertTrue(list.expandGroup(3));
		assertEquals("Nelle impostazioni scegli tra caratteri grandi e caratteri normali.",
				list.getExpandableListAdapter().getChild(3, 0));
	}

	/** Taps the preference in the settings list as the user does. */
	private static void tap(PreferenceFragment fragment, String key) {
		// Finds the preference's row in the fragment's ListView by identity and clicks it, which
		// opens a list preference's dialog or toggles a checkbox; idling lets the click's work run
		// before the caller asserts.
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (fragment.findPreference(key) == list.getAdapter().getItem(i)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		TestSupport.idle();
	}

	@Test
	public void settingsSummariesFollowTheValuesAndTheTabsSwitchLayout() throws Exception {
		MainActivity main = TestSupport.launch();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		MyPreferencesActivity settings = (MyPreferencesActivity) TestSupport.startedActivity(main);
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference number = (ListPreference) fragment.findPreference("preferred_number_to_call");
		ListPreference layout = (ListPreference) fragment.findPreference("preferred_layout");
		CheckBoxPreference position = (CheckBoxPreference) fragment.findPreference("enable_position_retrieve");
		// Summaries show the current entry for the lists and the on or off text for the checkbox.
		assertEquals("Polizia (113)", number.getSummary());
		assertEquals("Caratteri grandi (ideali in macchina)", layout.getSummary());
		assertEquals("Recupero automatico della posizione abilitato", position.getSummary());

		tap(fragment, "preferred_number_to_call");
		ListView choices = (ListView) ((AlertDialog) number.getDialog()).findViewById(android.R.id.list);
		// Picks the second entry, Carabinieri, which stores "112" and updates the summary.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		TestSupport.idle();
		assertEquals("112", preferences().getString("preferred_number_to_call", null));
		assertEquals("Carabinieri (112)", number.getSummary());
		List<Object> offered = new ArrayList<Object>();
		// Replaces the screen's listener with one that records the values offered; choosing 112
		// again, already the current value, still passes "112" to it once.
		number.setOnPreferenceChangeListener((preference, value) -> offered.add(value));
		tap(fragment, "preferred_number_to_call");
		choices = (ListView) ((AlertDialog) number.getDialog()).findViewById(android.R.id.list);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		TestSupport.idle();
		assertEquals(Arrays.asList("112"), offered);

		tap(fragment, "preferred_layout");
		((AlertDialog) layout.getDialog()).findViewById(R.id.cancel_button).performClick();
		TestSupport.idle();
		// Cancel leaves the layout at "1".
		assertEquals("1", preferences().getString("preferred_layout", null));
		tap(fragment, "preferred_layout");
		choices = (ListView) ((AlertDialog) layout.getDialog()).findViewById(android.R.id.list);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		TestSupport.idle();
		// Picking the second entry switches the summary to normal text.
		assertEquals("Caratteri normali", layout.getSummary());

		// Tapping the checkbox preference turns it off, and its summary follows.
		tap(fragment, "enable_position_retrieve");
		assertFalse(preferences().getBoolean("enable_position_retrieve", true));
		assertEquals("Recupero automatico della posizione disabilitato", position.getSummary());

		SearchFragment plate = (SearchFragment) ((SectionsPagerAdapter) main.pagerAdapter).getItem(0);
		// The plate tab keeps the large layout until the activity is paused and resumed; only then
		// does it show the normal layout.
		assertTrue(plate.largeTextLayout.isShown());
		TestSupport.controller.pause().resume();
		assertTrue(plate.normalLayout.isShown());
		assertFalse(plate.largeTextLayout.isShown());
	}

	/**
	 * True when the layout holds an AdView as a direct child, which is how a banner is found.
	 */
	private static boolean hasBanner(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}

	private static Throwable thrownAt(String className) {
		Throwable t = new IllegalStateException("boom");
		// A throwable whose only frame is in the given class, used as the cause of another
		// exception.
		t.setStackTrace(new StackTraceElement[] { new StackTraceElement(className, "loadAd", "X.java", 12) });
		return t;
	}

	@Test
	public void adsCrashKeepsTheBannersOffForThreeDays() throws Exception {
		MainActivity main = TestSupport.launch();
		// Launch installs CrashReportHandler as the default handler, and with no crash recorded
		// the banner is shown.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler);
		assertTrue(hasBanner((RelativeLayout) main.findViewById(R.id.main_layout)));
		final Throwable[] passedOn = new Throwable[1];
		// A separate handler whose next handler records what it receives.
		CrashReportHandler handler = new CrashReportHandler((ControlloVeicoli) main.getApplication(), (thread, e) -> passedOn[0] = e);

		// A crash whose cause has no ads frame is passed on and stores no crash time.
		Throwable other = new RuntimeException("other", thrownAt("org.zenvetia.controlloveicoli.SearchTask"));
		handler.uncaughtException(Thread.currentThread(), other);
		assertSame(other, passedOn[0]);
		assertFalse(preferences().contains("admob_crash_time"));

		// A cause thrown inside the ads package is passed on too, and its time is stored under
		// admob_crash_time.
		Throwable ads = new RuntimeException("wrapped", thrownAt("com.google.android.gms.ads.AdView"));
		handler.uncaughtException(Thread.currentThread(), ads);
		assertSame(ads, passedOn[0]);
		assertTrue(System.currentTimeMillis() - preferences().getLong("admob_crash_time", 0) < 60000);

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A launch right after the crash shows no banner.
		assertFalse(hasBanner((RelativeLayout) again.findViewById(R.id.main_layout)));
		// With the crash time set three days plus one second back (3 × 24 × 3600 × 1000 =
		// 259200000 ms, plus 1000), the banner returns, so the pause runs three days from the
		// stored time.
		preferences().edit().putLong("admob_crash_time", System.currentTimeMillis() - 3L * 24 * 3600 * 1000 - 1000).commit();
		assertTrue(hasBanner((RelativeLayout) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_layout)));
	}

	@Test
	public void analyticsTrackerAndExceptionDescription() throws Exception {
		MainActivity main = TestSupport.launch();
		ControlloVeicoli app = (ControlloVeicoli) main.getApplication();
		assertNotNull(app.getTracker());
		// The tracker is created once and then reused.
		assertSame(app.getTracker(), app.getTracker());
		// The crash handler wraps the analytics ExceptionReporter as its next handler.
		assertTrue(((CrashReportHandler) Thread.getDefaultUncaughtExceptionHandler()).defaultHandler instanceof ExceptionReporter);

		// The first frame in a given package wins over the earlier Integer.parseInt frame; with a
		// package that matches no frame, the second check falls back to the first frame.
		ExceptionDescriber describer = new ExceptionDescriber(main, Arrays.asList("org.zenvetia.controlloveicoli"));
		Throwable t = new IllegalArgumentException("bad plate");
		t.setStackTrace(new StackTraceElement[] {
				new StackTraceElement("java.lang.Integer", "parseInt", "Integer.java", 600),
				new StackTraceElement("org.zenvetia.controlloveicoli.SearchTask", "runSearch", "SearchTask.java", 42) });
		assertEquals("SearchTask: java.lang.IllegalArgumentException (bad plate) at org.zenvetia.controlloveicoli.SearchTask.runSearch:42",
				describer.getDescription("SearchTask", t));
		assertEquals("Network: java.lang.IllegalArgumentException (bad plate) at java.lang.Integer.parseInt:600",
				new ExceptionDescriber(main, Arrays.asList("com.example")).getDescription("Network", t));
	}
}
