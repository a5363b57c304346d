/*
 * Click handler that dismisses its FirstRunDialog; the dialog wires it to its close button in
 * onCreate.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class FirstRunDismissListener implements View.OnClickListener {
    final FirstRunDialog dialog;

    FirstRunDismissListener(FirstRunDialog firstRunDialog) {
        this.dialog = firstRunDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
