/*
 * A borderless dialog, shown over a DetailActivity, that puts the activity's phoneNumber into its
 * title and text through two format strings. It wires one button to CallDialogCallListener and one
 * to CallDialogCancelListener. Both the back key and the cancel listener clear the activity's
 * callDialogShown flag before the dialog closes.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

final class CallDialog extends Dialog {
    final DetailActivity detailActivity;

    public CallDialog(final DetailActivity activity, Context context) {
        super(context);
        this.detailActivity = activity;
    }

    /**
     * The flag is cleared before the base handler closes the dialog, the same as the cancel button
     * does.
     */
    @Override
    public final void onBackPressed() {
        this.detailActivity.callDialogShown = false;
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside doesn't close the dialog, so it ends only through a button or back.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_title)).setText(String.format(this.detailActivity.getString(R.string.call_dialog_title), this.detailActivity.phoneNumber));
        ((TextView) findViewById(R.id.dialog_text)).setText(String.format(this.detailActivity.getString(R.string.call_dialog_label_text), this.detailActivity.phoneNumber));
        findViewById(R.id.call_dialog_chiama_id).setOnClickListener(new CallDialogCallListener(this));
        findViewById(R.id.call_dialog_annulla_id).setOnClickListener(new CallDialogCancelListener(this));
    }
}
