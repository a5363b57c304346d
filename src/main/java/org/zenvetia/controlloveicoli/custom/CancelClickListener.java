/*
 * Dismisses the dialog of the ThemedListPreference passed in whenever the view it is set on is
 * clicked.
 */
package org.zenvetia.controlloveicoli.custom;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ThemedListPreference owner;

    CancelClickListener(ThemedListPreference listpreference) {
        owner = listpreference;
    }

    public final void onClick(View view) {
        owner.getDialog().dismiss();
    }
}
