package org.zenvetia.controlloveicoli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here: starts it as the device's launcher does, with the stand-in servers running,
 * prints the texts of the visible screen and saves it as a PNG. Asserts nothing; kept out of the
 * normal test run (README). With -Dtab=N -Dinput=A[,B] it types the values into the visible fields
 * of tab N and clicks its search button first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServices();
		// The position is set before start, so any location read at start-up finds it.
		TestSupport.placeDevice(41.8958, 12.4826);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets start-up work posted to the main looper run before any screen is read.
		TestSupport.idle();
		Activity shown = main;
		String input = System.getProperty("input");
		if (input != null && !input.isEmpty()) {
			// Open dialogs, such as the first-run intro, are closed so they don't cover the
			// fields.
			TestSupport.dismissDialogs();
			SearchFragment tab = TestSupport.tab(main, Integer.parseInt(System.getProperty("tab", "0")));
			// Limit -1 keeps trailing empty values: "AB123CD," gives two values, the second one
			// empty.
			TestSupport.search(tab, input.split(",", -1));
			// Runs work the search posted up to one second ahead on the main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Activity started = TestSupport.startedActivity(main);
			if (started != null) {
				shown = started;
			}
		}
		View screen = shown.getWindow().getDecorView();
		System.out.println("== " + shown.getClass().getSimpleName() + " - " + shown.getTitle());
		if (shown == main) {
			for (int i = 0; i < main.getSupportActionBar().getTabCount(); i++) {
				System.out.println("tab " + i + ": " + main.pagerAdapter.getPageTitle(i)
						+ (i == main.getSupportActionBar().getSelectedNavigationIndex() ? " (selected)" : ""));
			}
		}
		MenuBuilder menu = new MenuBuilder(shown);
		if (shown instanceof SherlockFragmentActivity) {
			((SherlockFragmentActivity) shown).onCreateOptionsMenu(menu);
		}
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		// createBitmap throws if the decor view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			System.out.println("== dialog");
			printTexts(window);
			// Alpha 0x99 is 153 of 255, about 60% black laid over the screen.
			canvas.drawColor(0x99000000);
			// Centres the dialog: a 280-wide dialog on a 480-wide screen is shifted right by 100.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		String file = System.getProperty("screenshot.file", "screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}

	/** Prints the texts, or the hints of empty fields, of the views that show on screen. */
	private static void printTexts(View root) {
		for (TextView text : TestSupport.visible(root, TextView.class)) {
			// getGlobalVisibleRect is false for views clipped away or scrolled off screen.
			if (text.getGlobalVisibleRect(new Rect()) && (text.getText().length() > 0 || text.getHint() != null)) {
				System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
			}
		}
	}
}
