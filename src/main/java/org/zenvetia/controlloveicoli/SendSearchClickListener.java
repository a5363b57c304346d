/*
 * Reruns the search shown in a history result dialog. It builds a SearchRequest from the record,
 * marks that record's id on the history fragment, refreshes location, closes the dialog and starts
 * a SearchTask.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class SendSearchClickListener implements View.OnClickListener {
	final HistoryResultDialog parent;

	SendSearchClickListener(HistoryResultDialog dialog) {
		super();
		parent = dialog;
	}

	@Override
	public final void onClick(final View v) {
		SearchRequest request = null;
		// Mode 1 sends the value as targa, mode 2 as telaio, and mode 3 uses the cycle constructor
		// with value and other. Any other mode leaves the request null.
		if (1 == parent.search.getMode()) {
			request = new SearchRequest(1, parent.search.getValue(), "");
		} else if (3 == parent.search.getMode()) {
			request = new SearchRequest(parent.search.getValue(),
					parent.search.getOther());
		} else if (2 == parent.search.getMode()) {
			request = new SearchRequest(2, "", parent.search.getValue());
		}
		parent.historyFragment.searchId = parent.search.getId();
		parent.historyFragment.refreshLocation();
		parent.dismiss();
		new SearchTask(parent.historyFragment).execute(request);
		parent.historyFragment.onDismissed();
	}
}
