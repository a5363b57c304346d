/*
 * A borderless dialog that renders the intro_text string resource as HTML and closes through its
 * close button, which is wired to FirstRunDismissListener.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

public final class FirstRunDialog extends Dialog {
    Context context;

    public FirstRunDialog(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which is the order Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.first_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the close button or back is needed to leave.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_text)).setText(Html.fromHtml(this.context.getString(R.string.intro_text)));
        findViewById(R.id.dialog_close_id).setOnClickListener(new FirstRunDismissListener(this));
    }
}
