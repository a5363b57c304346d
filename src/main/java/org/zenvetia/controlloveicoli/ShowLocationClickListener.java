/*
 * Opens MyLocationActivity from a DetailActivity, passing the activity's search as the "search"
 * extra. FLAG_ACTIVITY_NO_HISTORY keeps the opened screen out of the back stack.
 */
package org.zenvetia.controlloveicoli;

import android.content.Intent;
import android.view.View;

final class ShowLocationClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ShowLocationClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, MyLocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("search", this.activity.search);
        this.activity.startActivity(intent);
    }
}
