/*
 * Closes a history result dialog without acting on its record, after first telling the owning
 * history fragment that the dialog was dismissed.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final HistoryResultDialog parent;

	CancelClickListener(HistoryResultDialog dialog) {
		super();
		parent = dialog;
	}

	@Override
	public final void onClick(final View v) {
		parent.historyFragment.onDismissed();
		parent.dismiss();
	}
}
