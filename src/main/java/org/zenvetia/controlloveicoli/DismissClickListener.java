/*
 * Closes the InfoDialog passed to the constructor when the attached view is clicked.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final InfoDialog dialog;
	
	DismissClickListener(InfoDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
	}
}
