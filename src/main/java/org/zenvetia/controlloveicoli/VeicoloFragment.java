/*
 * Plate search screen. createSearchRequest normalizes the text of the visible field into targa and
 * wraps it in a SearchRequest with 1 as its first argument and an empty third argument.
 * createDialog returns a warning dialog when targa falls outside 5 to 10 characters, and null
 * otherwise. A normal field and a large-text field sit in two layouts chosen by layoutMode, and
 * the FontSizeWatcher stays on the large field only when AppUtils reports a phone layout. targa,
 * the dialog content, searchId and the dialog flag are kept in the Bundle, so a rebuilt view
 * refills its fields and reopens the dialog.
 */
package org.zenvetia.controlloveicoli;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

/**
 * Fragment for searching a vehicle by its plate.
 */
public final class VeicoloFragment extends SearchFragment 
implements ResultDialogListener {
    /**
     * Holds the last normalized plate from createSearchRequest. Only onDetailShown clears it, so a
     * rejected entry is still saved and restored into both fields.
     */
    private String targa = null;
	/**
	 * Built once per fragment instance and reused across view rebuilds, so every remove and add
	 * call targets the same watcher.
	 */
	private TextWatcher textWatcher;
   
  

    @Override
	protected Dialog createDialog() {
    	Dialog resultDialog = null;
		// targa must already be set by createSearchRequest, or length() throws. Example: "AB12" (4
		// characters) or an 11-character entry builds the warning, while "AB123CD" (7) returns
		// null.
		if (!(targa.length() >= 5 && targa.length() <= 10)) {
			dialogContent = new DialogContent();
			dialogContent.title = getString(R.string.veicolo_activity_wrong_data_title);
			dialogContent.titleColor = "#fed929";
			dialogContent.text = getString(R.string.veicolo_activity_wrong_data_message);
			resultDialog = new ResultDialog(getActivity(), this, dialogContent);
		}
		return resultDialog;
	}
    @Override
	protected void applyLayout(int layout) {
		// Only layout 1 changes the watcher. Remove-then-add keeps a single registration on a
		// phone; on other devices the watcher is detached.
		if (layout == 1) {
			if (AppUtils.isPhoneLayout(getActivity(), layout)) {
				largeTextField.removeTextChangedListener(textWatcher);
				largeTextField.addTextChangedListener(textWatcher);
			} else {
				largeTextField.removeTextChangedListener(textWatcher);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
    protected SearchRequest createSearchRequest() {
      // isShown selects the field in the layout currently on screen.
      if (normalField.isShown()) {
      	// The escaped-space regex strips every space and trim removes other outer whitespace, so
      	// "ab 123 cd" becomes "AB123CD". Upper-casing uses the default locale.
      	targa = normalField.getText().toString().replaceAll("\\ ","").toUpperCase().trim();
      } else {
      	targa = largeTextField.getText().toString().replaceAll("\\ ","").toUpperCase().trim();
      }
      return new SearchRequest(1, targa, "");
    }

    @Override
    public void onResultReady() {
        // Both fields are cleared because either layout may have supplied the entry.
        normalField.setText(null);
        largeTextField.setText(null);
    }
    
    @Override
    protected void onDetailShown() {
    	// Clearing these keeps a shown result out of the next saved state.
    	dialogContent = null;
    	targa = null;
    }
    @Override
    protected String getScreenName(){
    	return "Autoveicoli";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.fragment_veichle, container, false);
        searchButton = ((Button) rootView.findViewById(R.id.button_normal));
        // Both search buttons use this fragment as their click listener, so both layouts share one
        // handler.
        searchButton.setOnClickListener(this);
        largeTextSearchButton = ((ImageButton) rootView.findViewById(R.id.button_auto));
        largeTextSearchButton.setOnClickListener(this);
        normalField = (EditText) rootView.findViewById(R.id.edit_targa);
        largeTextField = (EditText) rootView.findViewById(R.id.edit_targa_auto);
        // Before Honeycomb, the fields get default gravity and fixed pixel padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	normalField.setGravity(Gravity.NO_GRAVITY);
        	normalField.setPadding(7, 3, 0, 3);
			largeTextField.setGravity(Gravity.NO_GRAVITY);
			largeTextField.setPadding(7, 3, 0, 3);
		}
        normalField.setHint("Targa*");
        largeTextField.setHint("Targa*");
        // The watcher is attached to the large field here, and the layoutMode block below decides
        // whether it stays.
        if (textWatcher == null) textWatcher = new FontSizeWatcher(this, largeTextField);
		largeTextField.addTextChangedListener(textWatcher);
        normalLayout = (LinearLayout) rootView.findViewById(R.id.linear_normal);
        largeTextLayout = (LinearLayout) rootView.findViewById(R.id.linear_auto);
        // layoutMode 1 shows only the large-text layout; any other value shows only the normal
        // one.
        if (layoutMode == 1) {
			largeTextLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
		} else {
			largeTextLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
		}
       if (layoutMode == 1) {
    	   // The watcher added above is removed before it is added again, so it is registered
    	   // once.
    	   if (AppUtils.isPhoneLayout(getActivity(), layoutMode)) {
				largeTextField.removeTextChangedListener(textWatcher);
				largeTextField.addTextChangedListener(textWatcher);
    	   } else {
				largeTextField.removeTextChangedListener(textWatcher);
    	   }
		} else {
			normalField.removeTextChangedListener(textWatcher);
		}
        if (savedInstanceState != null) {
        	dialogShown = savedInstanceState.getBoolean("isDialogShow", false);
        	progressShown = savedInstanceState.getBoolean("isProgressShow", false);
        	targa = savedInstanceState.getString("targa");
        	dialogContent = (DialogContent)savedInstanceState.getSerializable("data");
        	// A missing key reads as 0, and any id not above 0 is restored as null.
        	// onSaveInstanceState writes the key only for a non-null id.
        	searchId = savedInstanceState.getInt("searchId", 0) > 0 ? savedInstanceState.getInt("searchId") : null;
			if (targa != null) {
				normalField.setText(targa);
				largeTextField.setText(targa);
			}
			// The saved content is shown with its own saved title. dialogContent must be non-null
			// whenever dialogShown was saved as true, or building the dialog from it fails.
			if (dialogShown) {
				resultDialog = new ResultDialog(getActivity(), this, dialogContent);
				resultDialog.show();
			}
			// Progress is shown again only while searchTask is still pending or running.
			if (progressShown) {
				if (searchTask != null && (searchTask.getStatus() == AsyncTask.Status.RUNNING || 
						searchTask.getStatus() == AsyncTask.Status.PENDING)) {
					showProgress();
				}
			}
        }
        return rootView;
    }
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// An open dialog is dismissed, but its flag and content are still saved so onCreateView
    	// can rebuild it.
    	if (resultDialog != null) {
			if (resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
    	}
    	outState.putBoolean("isDialogShow", dialogShown);
    	if (targa != null) {
        	outState.putString("targa", targa);
    	}
    	if (searchId != null) {
        	outState.putInt("searchId", searchId);
    	}
    	// Null content is not written, so the restore reads null for "data".
    	if (dialogContent != null) {
        	outState.putSerializable("data", dialogContent);
    	}
    }
}
