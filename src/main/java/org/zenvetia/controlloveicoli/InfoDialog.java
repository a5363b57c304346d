/*
 * Shows an untitled info dialog with a transparent window, whose title gets the app's version name
 * appended. It stays open on touches outside it and closes through its own button.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class InfoDialog extends Dialog {
	Context context;

	public InfoDialog(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_info_layout);

		// A transparent window, so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);

		TextView title = (TextView) findViewById(R.id.title_id);
		// If the package lookup fails or gives no version name, the title keeps its layout text;
		// with version 2.1 it would read "<title> (v. 2.1)".
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (version != null) {
				title.setText(title.getText() + " (v. " + version + ")");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		Button buttonClose = (Button) findViewById(R.id.info_button_close_id);

		buttonClose.setOnClickListener(new DismissClickListener(this));
	}

}
