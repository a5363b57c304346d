/*
 * Confirms deletion of the history rows selected in the HistoryFragment's adapter. It deletes them
 * from the database by id and drops them from the adapter. It then closes the dialog and either
 * redraws the list or switches to the empty view.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;

final class DeleteConfirmListener implements View.OnClickListener {
    final DeleteHistoryDialog dialog;

    DeleteConfirmListener(DeleteHistoryDialog deleteHistoryDialog) {
        dialog = deleteHistoryDialog;
    }

    @Override
    public final void onClick(View v) {
        List<Record> records = this.dialog.historyFragment.adapter.getSelectedItems();
        List<Integer> ids = new ArrayList<Integer>();
        for (Record record : records) {
            ids.add(record.getId());
        }
        // The database opened for the delete is closed straight after it.
        int delete = DatabaseHelper.deleteByIds(DatabaseManager.getInstance().openDatabase(), ids);
        DatabaseManager.getInstance().closeDatabase();
        // Rows leave the adapter only when the database reports at least one deleted row.
        if (delete > 0) {
            this.dialog.historyFragment.adapter.removeItems(records);
        }
        this.dialog.dismiss();
        // If rows remain, the list is redrawn; if none remain, the empty text replaces the list.
        if (this.dialog.historyFragment.adapter.getCount() > 0) {
            this.dialog.historyFragment.historyList.invalidateViews();
            return;
        }
        this.dialog.historyFragment.emptyView.setVisibility(View.VISIBLE);
        this.dialog.historyFragment.historyList.setVisibility(View.GONE);
    }
}
