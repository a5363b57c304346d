/*
 * A borderless dialog that sums up one saved search Record. Its title and key line depend on the
 * search mode, and its result lines come from the theft and insurance codes. Buttons offer
 * details, location, repeating the search, deleting and closing. A stolen record has its
 * RecordDetail looked up in the database, and the detail button appears only when one is found.
 * Back clears the owning HistoryFragment's isInfoDialogShown flag so the fragment won't rebuild
 * the dialog.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;
import org.zenvetia.controlloveicoli.database.model.RecordDetail;

final class HistoryResultDialog extends Dialog {
    final HistoryFragment historyFragment;
    /**
     * The Record on show; the button listeners read it through this field.
     */
    Record search = null;

    public HistoryResultDialog(final HistoryFragment historyFragment, Context context, Record search) {
        super(context);
        this.historyFragment = historyFragment;
        this.search = search;
    }

    @Override
    public final void onBackPressed() {
        this.historyFragment.isInfoDialogShown = false;
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature runs first because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_history);
        setCanceledOnTouchOutside(false);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView type = (TextView) findViewById(R.id.search_type);
        TextView result = (TextView) findViewById(R.id.search_result);
        TextView assicurazione = (TextView) findViewById(R.id.search_result_ass);
        // Mode 1 shows the plate, mode 2 the Telaio value, and mode 3 the CIC number or plate. Any
        // other mode leaves the title and key line as the layout has them.
        if (1 == this.search.getMode()) {
            title.setText("Ricerca veicoli");
            type.setText("Targa:  " + this.search.getValue());
        } else if (3 == this.search.getMode()) {
            title.setText("Ricerca ciclomotori");
            if (this.search.getOther() != null) {
                type.setText("Numero Cic:  " + this.search.getOther());
            }
            // In mode 3 a non-empty plate overwrites the CIC line, so a record with both shows
            // only the plate.
            if (!(this.search.getValue() == null || "".equals(this.search.getValue()))) {
                type.setText("Targa:  " + this.search.getValue());
            }
        } else if (2 == this.search.getMode()) {
            title.setText("Ricerca telaio");
            type.setText("Telaio:  " + this.search.getValue());
        }
        // Hidden by default; only the stolen branch can show it.
        Button dettaglio = (Button) findViewById(R.id.detail_id);
        dettaglio.setVisibility(View.GONE);
        // This branch covers records not marked stolen, where theft is null or anything other than
        // 1. Insurance codes 0, 1 and 2 are checked before the theft code. Only theft 0 with no
        // matching insurance code picks a not-stolen message: insurance 2 with theft 0 shows
        // veicolo_non_trovato.
        if (this.search.getTheft() == null || 1 != this.search.getTheft().intValue()) {
            if (this.search.getInsurance() != null && this.search.getInsurance().intValue() == 0) {
                result.setText(R.string.veicolo_non_assicurato);
                result.setTextColor(Color.parseColor("#fed929"));
                // getDimension returns pixels; dividing by density gives dp, e.g. 36px / 2.0 = 18.
                result.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.historyFragment.getResources().getDimension(R.dimen.dialog_history_result_warning_text_size) / this.historyFragment.getResources().getDisplayMetrics().density);
            } else if (this.search.getInsurance() != null && 1 == this.search.getInsurance().intValue()) {
                result.setText(R.string.veicolo_assicurato);
            } else if (this.search.getInsurance() != null && 2 == this.search.getInsurance().intValue()) {
                result.setText(R.string.veicolo_non_trovato);
            } else if (this.search.getTheft() != null && this.search.getTheft().intValue() == 0) {
                if (2 == this.search.getMode()) {
                    result.setText(R.string.telaio_no_veicolo_rubato);
                } else if (1 == this.search.getMode()) {
                    result.setText(R.string.targa_no_veicolo_rubato);
                } else if (this.search.getOther() != null) {
                    result.setText(R.string.telaio_no_veicolo_rubato);
                } else if (this.search.getValue() != null) {
                    result.setText(R.string.targa_no_veicolo_rubato);
                }
            } else {
                // No recognised code, so the result line is hidden.
                result.setVisibility(View.GONE);
            }
        } else {
            // Stolen branch: the detail row is loaded, and the database closed, before the result
            // lines are set.
            RecordDetail detail = DatabaseHelper.loadDetail(DatabaseManager.getInstance().openDatabase(), this.search);
            DatabaseManager.getInstance().closeDatabase();
            result.setText(R.string.veicolo_rubato);
            result.setTextColor(Color.RED);
            result.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.historyFragment.getResources().getDimension(R.dimen.dialog_history_result_warning_text_size) / this.historyFragment.getResources().getDisplayMetrics().density);
            // Insurance moves to the second line here with the same codes 0, 1 and 2; any other
            // value hides that line.
            if (this.search.getInsurance() != null && this.search.getInsurance().intValue() == 0) {
                assicurazione.setText(R.string.veicolo_non_assicurato);
                assicurazione.setTextColor(Color.parseColor("#fed929"));
                assicurazione.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.historyFragment.getResources().getDimension(R.dimen.dialog_history_result_text_size_ass) / this.historyFragment.getResources().getDisplayMetrics().density);
            } else if (this.search.getInsurance() != null && 1 == this.search.getInsurance().intValue()) {
                assicurazione.setText(R.string.veicolo_assicurato);
            } else if (this.search.getInsurance() != null && 2 == this.search.getInsurance().intValue()) {
                assicurazione.setText(R.string.veicolo_non_trovato);
            } else {
                assicurazione.setVisibility(View.GONE);
            }
            // The detail button needs a RecordDetail, since DetailClickListener copies its fields
            // from it.
            if (detail != null) {
                dettaglio.setVisibility(View.VISIBLE);
                dettaglio.setOnClickListener(new DetailClickListener(this, detail));
            }
        }
        Button visualizza = (Button) findViewById(R.id.show_id);
        // The location button appears when either coordinate is positive, so a record at 0,0 or
        // with both values negative gets none.
        if (this.search.getLatitude() > 0.0d || this.search.getLongitude() > 0.0d) {
            visualizza.setVisibility(View.VISIBLE);
            visualizza.setOnClickListener(new LocationClickListener(this));
        } else {
            visualizza.setVisibility(View.GONE);
        }
        // The repeat, delete and close buttons are wired whatever the record's state.
        findViewById(R.id.search_id).setOnClickListener(new SendSearchClickListener(this));
        findViewById(R.id.delete_id).setOnClickListener(new DeleteClickListener(this));
        findViewById(R.id.close_id).setOnClickListener(new CancelClickListener(this));
    }
}
