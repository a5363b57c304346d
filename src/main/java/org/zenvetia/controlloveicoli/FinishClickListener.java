/*
 * Closes its DetailActivity by calling finish when the attached view is clicked.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final DetailActivity activity;

    FinishClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
