/*
 * Deletes the record shown in a history result dialog from the database and from the history
 * list's adapter, then closes the dialog and redraws the list.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;

final class DeleteClickListener implements View.OnClickListener {
	final HistoryResultDialog parent;

	DeleteClickListener(HistoryResultDialog dialog) {
		super();
		parent = dialog;
	}

	@Override
	public final void onClick(final View v) {
		DatabaseHelper
				.deleteById(
						DatabaseManager.getInstance().openDatabase(),
						parent.search.getId().intValue());
		// Each openDatabase call here is matched by a closeDatabase call right after the delete.
		DatabaseManager.getInstance().closeDatabase();
		this.parent.historyFragment.adapter
				.removeSearch(parent.search.getId());
		parent.historyFragment.onDismissed();
		parent.dismiss();
		// The list is redrawn after the adapter change so the removed row leaves the screen.
		parent.historyFragment.historyList.invalidateViews();
	}
}
