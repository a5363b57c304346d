package org.zenvetia.controlloveicoli;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Call button: clears the shown flag, dismisses the dialog and calls the preferred number.
 */
final class CallDialogCallListener implements View.OnClickListener {
    final CallDialog dialog;

    CallDialogCallListener(CallDialog callDialog) {
        this.dialog = callDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.detailActivity.callDialogShown = false;
        this.dialog.dismiss();
        // With the default preference the URI is "tel:113"; ACTION_CALL dials at once, with no
        // dialer step to confirm.
        this.dialog.detailActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.dialog.detailActivity.phoneNumber)));
    }
}
