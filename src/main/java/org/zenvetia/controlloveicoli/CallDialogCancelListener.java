/*
 * Cancel-button handler that clears the activity's callDialogShown flag first and then dismisses
 * the dialog, as a back press does.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class CallDialogCancelListener implements View.OnClickListener {
    final CallDialog dialog;

    CallDialogCancelListener(CallDialog callDialog) {
        this.dialog = callDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.detailActivity.callDialogShown = false;
        this.dialog.dismiss();
    }
}
