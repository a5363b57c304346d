/*
 * Turns a saved stolen-vehicle search from a HistoryResultDialog into a SearchResult. It opens the
 * detail screen through HistoryFragment.openDetailActivity and then closes the dialog.
 */
package org.zenvetia.controlloveicoli;

import android.view.View;

import org.zenvetia.controlloveicoli.database.model.RecordDetail;
import org.zenvetia.controlloveicoli.model.SearchResult;

final class DetailClickListener implements View.OnClickListener {
    final HistoryResultDialog dialog;
    final RecordDetail detail;

    DetailClickListener(HistoryResultDialog resultDialog, RecordDetail detail) {
        this.dialog = resultDialog;
        this.detail = detail;
    }

    @Override
    public final void onClick(View v) {
        // Rubato is fixed at 1 because HistoryResultDialog attaches this listener only on its
        // stolen branch, where a detail was found. The Record's insurance, date and vehicle type
        // are set as defaults. A non-null detail then replaces the date and vehicle type and
        // supplies every other field.
        SearchResult result = new SearchResult();
        result.setRubato(Integer.valueOf(1));
        result.setAssicurato(this.dialog.search.getInsurance());
        result.setDataDenuncia(this.dialog.search.getDate());
        result.setTipoVeicolo(this.dialog.search.getVehicleType());
        result.setAssicurato(this.dialog.search.getInsurance());
        if (this.detail != null) {
            result.setDataDenuncia(this.detail.reportDate);
            result.setDataValidity(this.detail.dataValidity);
            result.setDati(this.detail.data);
            result.setDescr1(this.detail.description1);
            result.setDescr2(this.detail.description2);
            result.setDescr3(this.detail.description3);
            result.setExtra(this.detail.extra);
            result.setFabbrica(this.detail.manufacturer);
            result.setModello(this.detail.model);
            result.setPresso(this.detail.office);
            result.setTarga(this.detail.plate);
            result.setTelaio(this.detail.chassis);
            result.setTipoDenuncia(this.detail.reportType);
            result.setTipoVeicolo(this.detail.vehicleType);
        }
        // The search's mode and value, the fragment's searchId and the Record itself go along with
        // the built result.
        this.dialog.historyFragment.openDetailActivity(result, this.dialog.search.getMode(), this.dialog.search.getValue(), this.dialog.historyFragment.searchId, this.dialog.search);
        // Clearing the flag stops a rebuilt HistoryFragment from reopening this dialog.
        this.dialog.historyFragment.isInfoDialogShown = false;
        this.dialog.dismiss();
    }
}
