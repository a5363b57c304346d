/*
 * Supplies the main pager's four pages, each built on first request and cached in an array whose
 * size comes from getCount(). Page titles are read from the activity's string resources.
 */
package org.zenvetia.controlloveicoli;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
 */
public final class SectionsPagerAdapter extends FragmentStatePagerAdapter {

	final MainActivity activity;
	Fragment[] fragments;
	
	public SectionsPagerAdapter(final MainActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// Sizing the cache with getCount() gives it exactly one slot per page, so the page count
		// is defined in one place.
		fragments = new Fragment[getCount()];
	}
	@Override
	public final Fragment getItem(final int position) {
		// A cached fragment is returned as is, so a position always yields the same instance. A
		// position outside 0–3 throws ArrayIndexOutOfBoundsException here, before the switch runs.
		if (fragments[position] == null) {
		// getItem is called to instantiate the fragment for the given page.
		switch (position) {
			case 0:
				fragments[0] = new VeicoloFragment();
				break;
			case 1:
				fragments[1] = new CycleFragment();
				break;
			case 2:
				fragments[2] = new TelaioFragment();
				break;
			case 3:
				fragments[3] = new HistoryFragment();
				break;
			default : break;
		}
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		switch (position) {
			case 0:
				return activity.getString(R.string.title_section_veichle);
			case 1:
				return activity.getString(R.string.title_section_motorcycle);
			case 2:
				return activity.getString(R.string.title_section_telaio);
			case 3:
				return activity.getString(R.string.title_section_history);
			default:
				break;
		}
		// Positions without a title case give null.
		return null;
	}
}
