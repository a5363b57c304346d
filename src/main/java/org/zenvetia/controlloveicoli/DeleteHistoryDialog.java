/*
 * A borderless confirmation dialog for deleting saved searches. It shows how many were selected
 * and wires its cancel and confirm buttons to DeleteCancelListener and DeleteConfirmListener.
 * Those listeners reach the owning HistoryFragment through the historyFragment field.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

final class DeleteHistoryDialog extends Dialog {
    final HistoryFragment historyFragment;
    /**
     * The constructor overwrites the -1 initializer. HistoryFragment creates this dialog only with
     * a count above zero.
     */
    int selectedCount = -1;

    DeleteHistoryDialog(final HistoryFragment historyFragment, Context context, int selected) {
        super(context);
        this.historyFragment = historyFragment;
        this.selectedCount = selected;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_count)).setText("Sono state selezionate " + this.selectedCount + " ricerche precedenti.");
        findViewById(R.id.dialog_cancel_id).setOnClickListener(new DeleteCancelListener(this));
        findViewById(R.id.dialog_save_id).setOnClickListener(new DeleteConfirmListener(this));
    }
}
