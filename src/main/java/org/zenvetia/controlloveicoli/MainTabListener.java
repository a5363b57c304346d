/*
 * Keeps the action bar's navigation tabs in step with the pager: when a page is selected, the tab
 * at the same position is selected.
 */
package org.zenvetia.controlloveicoli;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

final class MainTabListener extends ViewPager.SimpleOnPageChangeListener {
final ActionBar actionBar;
final MainActivity activity;

	MainTabListener(final MainActivity activity, final ActionBar bar) {
		super();
		this.activity = activity;
		actionBar = bar;
	}

	@Override
	public final void onPageSelected(final int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
