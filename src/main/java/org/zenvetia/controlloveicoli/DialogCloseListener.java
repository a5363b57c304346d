/*
 * Close-button listener for a ResultDialog: it notifies the dialog's listener, if any, then
 * dismisses the dialog.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {

	final ResultDialog dialog;
	
	DialogCloseListener(ResultDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onDismissed();
		}
		dialog.dismiss();
	}

}
