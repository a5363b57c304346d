/*
 * A search screen for two keys, a plate and a CIC number, with a normal layout and a large-text
 * layout chosen by layoutMode. createSearchRequest reads and normalises the keys from the layout
 * in use into plate and cicNumber. createDialog needs those fields set first; it checks them and
 * returns a warning ResultDialog when they fail, or null when they pass. onResultReady empties the
 * inputs and onDetailShown drops the stored keys. onSaveInstanceState and onCreateView carry the
 * keys, dialog content, dialog flag and searchId across recreation, and reopen the result dialog
 * if it was showing.
 */
package org.zenvetia.controlloveicoli;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.zenvetia.controlloveicoli.insurance.AppUtils;

public final class CycleFragment extends SearchFragment implements ResultDialogListener {
    /**
     * The search button beside the large-text CIC field, handled by this fragment's click listener
     * like the other two.
     */
    protected ImageButton largeTextCicSearchButton;
    private EditText cicField;
    private EditText largeTextCicField;
    /**
     * Holds the normalised plate from the last createSearchRequest, or the restored one. It is
     * null after invalid input or once a detail is shown.
     */
    private String plate = null;
    /**
     * Holds the normalised CIC number, set and cleared together with plate.
     */
    private String cicNumber = null;
    /**
     * Font-size watchers for the two large-text fields. They are created once and kept across view
     * rebuilds, so later remove calls find the same objects.
     */
    private TextWatcher plateWatcher;
    private TextWatcher cicWatcher;

    /**
     * Runs the plate format check, then the CIC format check, then the both-empty check, and stops
     * at the first failure. plate and cicNumber must be non-null. On failure it clears both keys
     * and returns a ResultDialog with a yellow warning title; on success it returns null.
     */
    @Override
    protected final Dialog createDialog() {
        boolean invalid;
        Dialog resultDialog = null;
        this.dialogContent = new DialogContent();
        // An empty plate passes. Otherwise it needs 5 or 6 characters from the listed set, which
        // lacks E, I, O, Q, U, 0 and 1: "X4B7K" passes, and "AB12C" fails on the 1.
        if (this.plate.length() <= 0 || this.plate.matches("[ABCDFGHJKLMNPRSTVWXYZ23456789]{5,6}")) {
            invalid = false;
        } else {
            this.dialogContent.title = getString(R.string.ciclo_activity_wrong_data_title);
            this.dialogContent.titleColor = "#fed929";
            this.dialogContent.text = getString(R.string.ciclo_activity_wrong_targa_message);
            invalid = true;
        }
        // An empty CIC passes. Otherwise it must be 5 to 18 uppercase letters or digits, so
        // "AB12345" passes and "AB-123" fails on the dash.
        if (!invalid && this.cicNumber.length() > 0 && !this.cicNumber.matches("[A-Z0-9]{5,18}")) {
            this.dialogContent.title = getString(R.string.ciclo_activity_wrong_data_title);
            this.dialogContent.titleColor = "#fed929";
            this.dialogContent.text = getString(R.string.ciclo_activity_wrong_cic_message);
            invalid = true;
        }
        // Both keys empty is rejected here, because each format check above accepts empty input.
        if (!invalid && this.plate.length() == 0 && this.cicNumber.length() == 0) {
            this.dialogContent.title = getString(R.string.ciclo_activity_wrong_data_title);
            this.dialogContent.titleColor = "#fed929";
            this.dialogContent.text = getString(R.string.ciclo_activity_wrong_data_message);
            invalid = true;
        }
        // Clearing the keys keeps rejected input out of what onSaveInstanceState stores.
        if (invalid) {
            this.plate = null;
            this.cicNumber = null;
            resultDialog = new ResultDialog(getActivity(), this, this.dialogContent);
        }
        return resultDialog;
    }

    /**
     * Only mode 1 changes anything, with the same rule as the mode-1 branch of onCreateView. When
     * AppUtils.isPhoneLayout is true, both large-text fields get their watcher. Otherwise only the
     * CIC field keeps one.
     */
    @Override
    protected final void applyLayout(int mode) {
        if (mode == 1) {
            if (AppUtils.isPhoneLayout(getActivity(), mode)) {
                this.largeTextField.removeTextChangedListener(this.plateWatcher);
                this.largeTextField.addTextChangedListener(this.plateWatcher);
                this.largeTextCicField.removeTextChangedListener(this.cicWatcher);
                this.largeTextCicField.addTextChangedListener(this.cicWatcher);
            } else {
                this.largeTextField.removeTextChangedListener(this.plateWatcher);
                this.largeTextCicField.removeTextChangedListener(this.cicWatcher);
                this.largeTextCicField.addTextChangedListener(this.cicWatcher);
            }
        }
    }

    /**
     * Reads the normal fields only when they are visible and the mode isn't 1; otherwise it reads
     * the large-text fields. Spaces are removed before uppercasing and trimming, so " ab 12 c "
     * becomes "AB12C". toUpperCase uses the default locale, hence the suppression.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected final SearchRequest createSearchRequest() {
        if (this.normalField.isShown() && this.layoutMode != 1) {
            this.plate = this.normalField.getText().toString().replaceAll("\\ ", "").toUpperCase().trim();
            this.cicNumber = this.cicField.getText().toString().replaceAll("\\ ", "").toUpperCase().trim();
        } else {
            this.plate = this.largeTextField.getText().toString().replaceAll("\\ ", "").toUpperCase().trim();
            this.cicNumber = this.largeTextCicField.getText().toString().replaceAll("\\ ", "").toUpperCase().trim();
        }
        return new SearchRequest(this.plate, this.cicNumber);
    }

    /**
     * Empties all four inputs in both layouts once a result is ready.
     */
    @Override
    public final void onResultReady() {
        this.normalField.setText(null);
        this.cicField.setText(null);
        this.largeTextField.setText(null);
        this.largeTextCicField.setText(null);
    }

    /**
     * Drops the keys and dialog content so that nothing from this search is saved or restored
     * after the detail screen.
     */
    @Override
    protected final void onDetailShown() {
        this.plate = null;
        this.cicNumber = null;
        this.dialogContent = null;
    }

    @Override
    protected final String getScreenName() {
        return "Ciclomotori";
    }

    /**
     * Inflates the view, binds the three buttons to this fragment's click handling and the four
     * inputs to fields, attaches the watchers, shows the layout for layoutMode, and then restores
     * any saved state.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_cycle, container, false);
        this.searchButton = (Button) inflate.findViewById(R.id.button1);
        this.searchButton.setOnClickListener(this);
        this.largeTextSearchButton = (ImageButton) inflate.findViewById(R.id.button2);
        this.largeTextSearchButton.setOnClickListener(this);
        this.largeTextCicSearchButton = (ImageButton) inflate.findViewById(R.id.button3);
        this.largeTextCicSearchButton.setOnClickListener(this);
        this.normalField = (EditText) inflate.findViewById(R.id.edit_targa);
        this.largeTextField = (EditText) inflate.findViewById(R.id.edit_targa_auto);
        this.cicField = (EditText) inflate.findViewById(R.id.edit_cic);
        this.largeTextCicField = (EditText) inflate.findViewById(R.id.edit_cic_auto);
        // Below Honeycomb each input gets default gravity and fixed pixel padding of 7 on the left
        // and 3 at the top and bottom.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.normalField.setGravity(Gravity.NO_GRAVITY);
            this.normalField.setPadding(7, 3, 0, 3);
            this.cicField.setGravity(Gravity.NO_GRAVITY);
            this.cicField.setPadding(7, 3, 0, 3);
            this.largeTextField.setGravity(Gravity.NO_GRAVITY);
            this.largeTextField.setPadding(7, 3, 0, 3);
            this.largeTextCicField.setGravity(Gravity.NO_GRAVITY);
            this.largeTextCicField.setPadding(7, 3, 0, 3);
        }
        // The hints are set in code, so they override any hint in the layout.
        this.normalField.setHint("Targa*");
        this.cicField.setHint("Num. CIC*");
        this.largeTextField.setHint("Targa*");
        this.largeTextCicField.setHint("Num. CIC*");
        // Watchers are built only on the first view creation and reused afterwards, so that
        // removeTextChangedListener in applyLayout matches them.
        if (this.plateWatcher == null) {
            this.plateWatcher = new FontSizeWatcher(this, this.largeTextField);
        }
        if (this.cicWatcher == null) {
            this.cicWatcher = new FontSizeWatcher(this, this.largeTextCicField);
        }
        this.largeTextField.addTextChangedListener(this.plateWatcher);
        this.largeTextCicField.addTextChangedListener(this.cicWatcher);
        this.normalLayout = (LinearLayout) inflate.findViewById(R.id.linear_normal);
        this.largeTextLayout = (LinearLayout) inflate.findViewById(R.id.linear_auto);
        // Mode 1 shows the large-text layout; any other mode shows the normal one.
        if (this.layoutMode == 1) {
            this.largeTextLayout.setVisibility(View.VISIBLE);
            this.normalLayout.setVisibility(View.GONE);
        } else {
            this.largeTextLayout.setVisibility(View.GONE);
            this.normalLayout.setVisibility(View.VISIBLE);
        }
        // Watchers are added unconditionally above and then removed here where the mode doesn't
        // use them; addTextChangedListener does not check for duplicates, so a watcher is removed
        // before it is added again.
        if (this.layoutMode == 1) {
            if (AppUtils.isPhoneLayout(getActivity(), this.layoutMode)) {
                this.largeTextField.removeTextChangedListener(this.plateWatcher);
                this.largeTextField.addTextChangedListener(this.plateWatcher);
                this.largeTextCicField.removeTextChangedListener(this.cicWatcher);
                this.largeTextCicField.addTextChangedListener(this.cicWatcher);
            } else {
                this.largeTextField.removeTextChangedListener(this.plateWatcher);
                this.largeTextCicField.removeTextChangedListener(this.cicWatcher);
                this.largeTextCicField.addTextChangedListener(this.cicWatcher);
            }
        } else {
            this.largeTextField.removeTextChangedListener(this.plateWatcher);
            this.largeTextCicField.removeTextChangedListener(this.cicWatcher);
        }
        // Restores what onSaveInstanceState wrote. An absent key leaves plate, cicNumber or
        // dialogContent null.
        if (savedInstanceState != null) {
            this.progressShown = savedInstanceState.getBoolean("isProgressShow", false);
            this.dialogShown = savedInstanceState.getBoolean("isDialogShow", false);
            this.plate = savedInstanceState.getString("targa");
            this.cicNumber = savedInstanceState.getString("numeroCic");
            this.dialogContent = (DialogContent) savedInstanceState.getSerializable("data");
            // A saved searchId of 0 or less, or none at all, becomes null: 0 gives null, and 42
            // gives 42.
            this.searchId = savedInstanceState.getInt("searchId", 0) > 0 ? savedInstanceState.getInt("searchId") : null;
            if (this.plate != null) {
                this.normalField.setText(this.plate);
                this.largeTextField.setText(this.plate);
            }
            if (this.cicNumber != null) {
                this.cicField.setText(this.cicNumber);
                this.largeTextCicField.setText(this.cicNumber);
            }
            // The restored dialog's title is replaced with the plate, or with the CIC number when
            // the plate is empty, or with null when neither exists.
            if (this.dialogShown) {
                if (!TextUtils.isEmpty(this.plate)) {
                    this.dialogContent.title = this.plate;
                } else if (this.cicNumber != null) {
                    this.dialogContent.title = this.cicNumber;
                } else {
                    this.dialogContent.title = null;
                }
                this.resultDialog = new ResultDialog(getActivity(), this, this.dialogContent);
                this.resultDialog.show();
            }
            // Progress is shown again only while a searchTask exists and is pending or running.
            if (this.progressShown && this.searchTask != null && (AsyncTask.Status.RUNNING == this.searchTask.getStatus() || AsyncTask.Status.PENDING == this.searchTask.getStatus())) {
                showProgress();
            }
        }
        return inflate;
    }

    /**
     * The result dialog is dismissed here, and onCreateView rebuilds it from the saved dialogShown
     * flag. Null keys, a null searchId or null content are not written, and onCreateView reads
     * those as null.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.resultDialog != null) {
            this.resultDialog.dismiss();
        }
        outState.putBoolean("isDialogShow", this.dialogShown);
        if (this.plate != null) {
            outState.putString("targa", this.plate);
        }
        if (this.cicNumber != null) {
            outState.putString("numeroCic", this.cicNumber);
        }
        if (this.searchId != null) {
            outState.putInt("searchId", this.searchId);
        }
        if (this.dialogContent != null) {
            outState.putSerializable("data", this.dialogContent);
        }
    }
}
