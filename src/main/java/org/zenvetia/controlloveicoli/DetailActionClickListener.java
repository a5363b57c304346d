/*
 * Click handler that asks its DetailActivity to open the call dialog through showCallDialog; it
 * keeps no state of its own.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class DetailActionClickListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailActionClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showCallDialog();
    }
}
