package org.zenvetia.controlloveicoli;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final HistoryResultDialog parent;

	CancelClickListener(HistoryResultDialog arg) {
		super();
		parent = arg;
	}

	@Override
	public final void onClick(final View arg0) {
		// Only closes the dialog; nothing is changed.
		parent.historyFragment.onDismissed();
		parent.dismiss();
	}
}
