/*
 * Opens MyLocationActivity for the search shown in a HistoryResultDialog, passing the Record as
 * the "search" extra.
 */
package org.zenvetia.controlloveicoli;

import android.content.Intent;
import android.view.View;

final class LocationClickListener implements View.OnClickListener {
    final HistoryResultDialog resultDialog;

    LocationClickListener(HistoryResultDialog resultDialog) {
        this.resultDialog = resultDialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.resultDialog.historyFragment.getActivity(), MyLocationActivity.class);
        // Keeps the map activity out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("search", this.resultDialog.search);
        // The dialog is dismissed and isInfoDialogShown cleared before the new screen starts, so
        // the fragment won't rebuild the dialog from its saved flag.
        this.resultDialog.dismiss();
        this.resultDialog.historyFragment.isInfoDialogShown = false;
        this.resultDialog.historyFragment.startActivity(intent);
    }
}
