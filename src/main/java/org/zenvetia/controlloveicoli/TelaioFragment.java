/*
 * Search screen for a telaio number. createSearchRequest normalizes the text of the visible field
 * into telaio and wraps it in a SearchRequest whose second argument is empty. createDialog then
 * returns a warning dialog for entries that are not 16 or 17 characters long. A normal field and a
 * large-text field sit in two layouts chosen by layoutMode, and the FontSizeWatcher stays on the
 * large field only when AppUtils reports a phone layout. telaio, the dialog content, searchId and
 * the dialog flag go through the Bundle, so a recreated view can refill its fields and reopen the
 * dialog.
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

public final class TelaioFragment extends SearchFragment implements ResultDialogListener {
	/**
	 * Holds the last normalized entry. createSearchRequest sets it; a rejected length and
	 * onDetailShown clear it. It is saved under "telaio".
	 */
	private String telaio = null;
	/**
	 * Created once per fragment instance and reused when the view is rebuilt, so every remove and
	 * add call acts on the same object.
	 */
	private TextWatcher textWatcher;
	
	@Override
	protected Dialog createDialog() {
		Dialog resultDialog = null;
		// telaio must already be set by createSearchRequest, because a null value throws here.
		// Example: after stripping, 15 characters builds the warning, while 16 or 17 returns null,
		// meaning this check shows no dialog.
		if (telaio.length() < 16 || telaio.length() > 17) {
			dialogContent = new DialogContent();
			dialogContent.title = getString(R.string.telaio_activity_wrong_data_title);
			dialogContent.titleColor = "#fed929";
			dialogContent.text = getString(R.string.telaio_activity_wrong_data_message);
			// Clearing telaio keeps the rejected text out of the next saved state, so a recreated
			// view does not refill the fields with it.
			this.telaio = null;
			resultDialog = new ResultDialog(getActivity(), this, dialogContent);
		}
		return resultDialog;
	}
	@Override
	protected void applyLayout(int layout) {
		// Only layout 1 touches the watcher. On a phone it is removed and then added, which leaves
		// exactly one registration; otherwise it is detached from the large field.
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
		// isShown picks whichever field is in the layout currently on screen.
		if (normalField.isShown()) {
			// replaceAll takes a regex: the escaped space removes every space, and trim then drops
			// other outer whitespace, so " ab 12\n" becomes "AB12". Upper-casing uses the default
			// locale, which the lint suppression acknowledges.
			telaio = normalField.getText().toString().replaceAll("\\ ","").toUpperCase().trim();
		} else {
			telaio = largeTextField.getText().toString().replaceAll("\\ ","").toUpperCase().trim();
		}

		return new SearchRequest(2, "", telaio);
	}

	@Override
	public void onResultReady() {
		// Both fields are cleared because the entry may have come from either layout.
		normalField.setText(null);
		largeTextField.setText(null);
	}
	
	@Override
	protected void onDetailShown() {
		// Dropping dialogContent and telaio keeps a finished result out of the next saved state.
		dialogContent = null;
		telaio = null;
	} 
	
	@Override
    protected String getScreenName(){
    	return "Telaio";
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_telaio, container, false);
		searchButton = ((Button) rootView.findViewById(R.id.button1));
		// Both search buttons use this fragment as their click listener, so the normal and
		// large-text layouts share one handler.
		searchButton.setOnClickListener(this);
		largeTextSearchButton = ((ImageButton) rootView.findViewById(R.id.button2));
		largeTextSearchButton.setOnClickListener(this);
		normalField = (EditText) rootView.findViewById(R.id.edit_telaio);
		largeTextField = (EditText) rootView.findViewById(R.id.edit_telaio_auto);
		// Before Honeycomb, both fields get default gravity and a small fixed padding in pixels.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			normalField.setGravity(Gravity.NO_GRAVITY);
			normalField.setPadding(7, 3, 0, 3);
			largeTextField.setGravity(Gravity.NO_GRAVITY);
			largeTextField.setPadding(7, 3, 0, 3);
		}
		normalField.setHint("N. Telaio*");
		largeTextField.setHint("N. Telaio*");
		// Lazy creation keeps one watcher across view rebuilds. It is attached to the large field
		// first, and the block below decides whether it stays.
		if (textWatcher == null) textWatcher = new FontSizeWatcher(this, largeTextField);
		largeTextField.addTextChangedListener(textWatcher);
		normalLayout = (LinearLayout) rootView.findViewById(R.id.linear_normal);
		largeTextLayout = (LinearLayout) rootView.findViewById(R.id.linear_auto);
		// layoutMode 1 shows the large-text layout and hides the normal one; any other value does
		// the reverse.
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
			progressShown = savedInstanceState.getBoolean("isProgressShow", false);
			dialogShown = savedInstanceState.getBoolean("isDialogShow", false);
			telaio = savedInstanceState.getString("telaio");
			dialogContent = (DialogContent)savedInstanceState.getSerializable("data");
			// A missing key reads as 0, and any id not above 0 becomes null. This matches
			// onSaveInstanceState, which writes the key only for a non-null id.
			searchId = savedInstanceState.getInt("searchId", 0) > 0 ? savedInstanceState.getInt("searchId") : null;
			if (telaio != null) {
				normalField.setText(telaio);
				largeTextField.setText(telaio);
			}
			// dialogContent must have been saved whenever dialogShown is true, because its title
			// is replaced with the restored telaio before the dialog is rebuilt.
			if (dialogShown) {
				dialogContent.title = telaio;
				resultDialog = new ResultDialog(getActivity(), this, dialogContent);
				resultDialog.show();
			}
			// The progress indicator returns only while searchTask is still pending or running, so
			// a finished or absent task leaves none.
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
		// An open dialog is closed here, but dialogShown is still saved so onCreateView can reopen
		// it from the saved content.
		if (resultDialog != null) {
			if (resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
		}
		outState.putBoolean("isDialogShow", dialogShown);
		if (telaio != null) {
			outState.putString("telaio", telaio);
		}
		if (searchId != null) {
			outState.putInt("searchId", searchId);
		}
		// Content that is absent is not written, so getSerializable returns null on restore.
		if (dialogContent != null) {
			outState.putSerializable("data", dialogContent);
		}
	}
}
