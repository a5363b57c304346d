/*
 * Callback run when a ResultDialog is closed by its close button or by Back.
 */
package org.zenvetia.controlloveicoli;

public interface ResultDialogListener {

	void onDismissed();
	
}
