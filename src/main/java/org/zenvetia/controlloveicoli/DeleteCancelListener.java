/*
 * Cancel-button handler that dismisses the delete-history dialog without touching the database or
 * the list.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class DeleteCancelListener implements View.OnClickListener {
    final DeleteHistoryDialog dialog;

    DeleteCancelListener(DeleteHistoryDialog deleteHistoryDialog) {
        dialog = deleteHistoryDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
