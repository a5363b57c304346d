/*
 * Base fragment for three kinds of search. A click asks the subclass for a SearchRequest and a
 * dialog; if a dialog comes back it is shown instead of searching, otherwise the address lookup is
 * refreshed and a SearchTask runs. The task passes its SearchResult to showVehicleResult,
 * showChassisResult or showMopedResult. These read the rubato and assicurato codes, save a Record
 * (plus a RecordDetail when rubato is 1), then either open DetailActivity or show a ResultDialog.
 * The fragment also switches between a normal and a large-text layout and sends analytics events.
 */
package org.zenvetia.controlloveicoli;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.zenvetia.controlloveicoli.analytics.AnalyticsListener;
import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;
import org.zenvetia.controlloveicoli.database.model.RecordDetail;
import org.zenvetia.controlloveicoli.model.SearchResult;

public abstract class SearchFragment extends SherlockFragment implements View.OnClickListener,
		AnalyticsListener, ResultDialogListener {
	
	/**
	 * Task from the latest onClick; each click creates a new one because an AsyncTask instance can
	 * run only once.
	 */
	protected SearchTask searchTask = null;
	/**
	 * Id read from the last saved Record and passed to DetailActivity as SEARCH_ID.
	 */
	protected Integer searchId;
	/**
	 * 1 shows largeTextLayout, any other value shows normalLayout; read from the
	 * "preferred_layout" preference, default "2".
	 */
	protected int layoutMode = 2;
	protected Button searchButton;
	protected ImageButton largeTextSearchButton;
	protected ProgressDialog progressDialog = null;
	protected SharedPreferences preferences;
	/**
	 * True while a dialog opened here is up; onDismissed sets it back to false.
	 */
	protected boolean dialogShown = false;
	protected DialogContent dialogContent;
	/**
	 * Saved by onSaveInstanceState under isProgressShow.
	 */
	protected boolean progressShown = false;
	/**
	 * Alternative input layouts and their fields; updateLayout keeps exactly one of the two
	 * layouts visible.
	 */
	protected LinearLayout normalLayout;
	protected LinearLayout largeTextLayout;
	protected EditText normalField;
	protected EditText largeTextField;
	protected Dialog resultDialog;

	/**
	 * Returning non-null makes onClick show that dialog and skip the search; returning null lets
	 * the search run.
	 */
	protected abstract Dialog createDialog();

	/**
	 * Casts the host to MainActivity, so the fragment must be attached to one; onClick calls this
	 * just before starting the SearchTask.
	 */
	protected final void refreshLocation() {
		((MainActivity) getActivity()).lookupAddress();
	}

	/**
	 * FLAG_ACTIVITY_NO_HISTORY keeps DetailActivity off the back stack once the user leaves it;
	 * the Record extra is added only when non-null.
	 */
	protected final void openDetailActivity(SearchResult searchResult, int mode, String value, Integer searchId, Record search) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("SEARCH", searchResult);
		intent.putExtra("MODE", mode);
		intent.putExtra("VALUE", value);
		intent.putExtra("SEARCH_ID", searchId);
		if (search != null) {
			intent.putExtra("search", search);
		}
		startActivity(intent);
	}

	/**
	 * Called by onClick before createDialog, so a request is built even when a dialog stops the
	 * search.
	 */
	protected abstract SearchRequest createSearchRequest();

	/**
	 * Used for a null result or a rubato of -11; only subtitle and text are set, so ResultDialog
	 * hides the title and every detail row.
	 */
	protected final void showNetworkError() {
		dialogContent = new DialogContent();
		dialogContent.subtitle = getString(R.string.activity_network_error_title);
		dialogContent.subtitleColor = "#fed929";
		dialogContent.text = getString(R.string.activity_network_error_message);
		resultDialog = new ResultDialog(getActivity(), this, dialogContent);
		resultDialog.show();
		dialogShown = true;
	}

	protected abstract void onDetailShown();
	
	protected final void showVehicleResult(SearchResult result) {
		dialogContent = new DialogContent();
		// The text starts as the not-stolen message and is replaced by the branches below.
		dialogContent.title = this.getString(R.string.veicolo_activity_title);
		dialogContent.text = getString(R.string.targa_no_veicolo_rubato);
		boolean stolen = false;
		Record search = new Record();
		search.setTheft(null);
		search.setMode(1);
		search.setValue(result.getNote());
		// With a non-null result the test reduces to: rubato null, or rubato not 0 with assicurato
		// null or -10. Rubato 1 with assicurato null is stolen here and records no insurance;
		// rubato 2 with assicurato -10 shows servizio_non_disponibile and leaves theft null;
		// rubato 2 with assicurato 1 goes to the else branch with theft 2.
		if (result == null
				|| ((result == null || result.getRubato() == null || result.getRubato().intValue() != 0) && (result == null || result
						.getAssicurato() == null || result.getAssicurato().intValue() == -10 || result == null || result.getRubato() == null))) {
			if (result != null && result.getRubato() != null && result.getRubato().intValue() == 1) {
				stolen = true;
				search.setTheft(1);
			} else {
				dialogContent.text = getString(R.string.servizio_non_disponibile);
			}
		} else {
			if (result != null && result.getRubato() != null && result.getRubato().intValue() == 2) {
				dialogContent.text = getString(R.string.servizio_rubati_non_disponibile);
				search.setTheft(2);
			} else if (result != null && result.getRubato() != null && result.getRubato().intValue() == 1) {
				stolen = true;
				search.setTheft(1);
			} else {
				dialogContent.text = getString(R.string.targa_no_veicolo_rubato);
				search.setTheft(0);
			}
			// Also reached with rubato 0 and a null assicurato, which the switch reads as -1; codes
			// other than 0, 1, 2 leave subtext empty.
			search.setInsurance(result.getAssicurato());
			search.setVehicleType(result.getTipoVeicolo());
			// Codes 1 and 2 give a plain subtext; code 0 also sets a colour, which makes
			// ResultDialog resize the subtext.
			switch (result.getAssicurato() == null ? -1 : result.getAssicurato()) {
			case 1:
				dialogContent.subtext = getString(R.string.veicolo_assicurato);
				break;
			case 2:
				dialogContent.subtext = getString(R.string.veicolo_non_trovato);
				break;
			case 0:
				dialogContent.subtext = getString(R.string.veicolo_non_assicurato);
				dialogContent.subtextColor = "#fed929";
				break;
			}
		}
		if (result != null) {
			dialogContent.alimentazione = result.getAlimentazione();
			dialogContent.immatricolazione = result.getImmatricolazione();
			dialogContent.modello = result.getModello();
			dialogContent.marca = result.getFabbrica();
			dialogContent.cilindrata = result.getCilindrata();
		}
		search = attachLocation(search);
		RecordDetail detail = null;
		// Only a rubato 1 result gets a RecordDetail; every other search is saved with a null
		// detail.
		if (stolen) {
			detail = toDetail(result);
			detail.searchId = searchId;
		}
		// Saving runs on the main thread, since the show methods are called from
		// SearchTask.onPostExecute; searchId is read from the record afterwards.
		submitSearch(search, detail);
		searchId = search.getId();
		// A rubato 1 result skips the dialog and opens DetailActivity with the searched targa,
		// carried in the note, as VALUE.
		if (stolen) {
			openDetailActivity(result, 1, result.getNote(), searchId, search);
			this.onDetailShown();
			// For a stolen vehicle, onResultReady runs here and again in SearchTask.onPostExecute.
			onResultReady();
		} else {
			dialogContent.subtitle = result.getNote();
			resultDialog = new ResultDialog(getActivity(), this, dialogContent);
			resultDialog.show();
			dialogShown = true;
		}
	}
	

	protected abstract void onResultReady();
	
	final void showProgress() {
		// Any failure while building or showing the dialog is printed and swallowed, so the search
		// still starts.
		try {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("Ricerca...");
			progressDialog.setMessage("Attendere ...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			// Set before show, so it stays true even if show then throws into the catch below.
			progressShown = true;
			progressDialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	final void hideProgress() {
		try {
			// Does nothing when no dialog was created or it is already hidden;
			// SearchTask.onPostExecute and onDestroy both call it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onDismissed() {
		// ResultDialog calls this on its close button and on Back, just before it goes away.
		this.dialogShown = false;
	}

	@Override
	public void onAttach(Activity activity) {
		// The stored value is a string; Integer.valueOf throws NumberFormatException if it is not
		// a number.
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		}
		// This value is the baseline onResume compares with, so a preference unchanged since
		// attach does not trigger updateLayout there.
		layoutMode = Integer.valueOf(preferences.getString("preferred_layout", "2"));
		super.onAttach(activity);
	}

	protected final void showChassisResult(SearchResult result) {
		dialogContent = new DialogContent();
		dialogContent.title = this.getString(R.string.telaio_activity_title);
		dialogContent.text = null;
		boolean stolen = false;
		Record search = new Record();
		search.setTheft(null);
		search.setMode(2);
		search.setValue(result.getDescription());
		// Any rubato other than 0, including null, takes this branch. A rubato of 1 is stolen with
		// theft 1. A rubato of 2 shows servizio_rubati_non_disponibile and leaves theft null, and
		// any other value shows servizio_non_disponibile. No insurance code or vehicle rows are
		// read, so the dialog shows only title, subtitle and text.
		if (result == null || result.getRubato() == null || result.getRubato().intValue() != 0) {
			if (result != null && result.getRubato() != null && result.getRubato().intValue() == 1) {
				stolen = true;
				search.setTheft(1);
			} else if (result != null && result.getRubato() != null && result.getRubato().intValue() == 2) {
				dialogContent.text = getString(R.string.servizio_rubati_non_disponibile);
			} else {
				dialogContent.text = getString(R.string.servizio_non_disponibile);
			}
		} else {
			dialogContent.text = getString(R.string.telaio_no_veicolo_rubato);
			search.setTheft(0);
		}
		search = attachLocation(search);
		RecordDetail detail = null;
		if (stolen) {
			detail = toDetail(result);
			detail.searchId = searchId;
		}
		submitSearch(search, detail);
		searchId = search.getId();
		if (stolen) {
			openDetailActivity(result, 2, result.getDescription(), searchId, search);
			this.onDetailShown();
			onResultReady();
		} else {
			dialogContent.title = this.getString(R.string.telaio_activity_title);
			dialogContent.subtitle = result.getDescription();
			resultDialog = new ResultDialog(getActivity(), this, dialogContent);
			resultDialog.show();
			dialogShown = true;
		}
	}

	// Copies the stolen-vehicle details of a result into the record stored with the search.
	private static RecordDetail toDetail(SearchResult searchResult) {
		RecordDetail detail = new RecordDetail();
		detail.plate = searchResult.getTarga();
		detail.chassis = searchResult.getTelaio();
		detail.model = searchResult.getModello();
		detail.manufacturer = searchResult.getFabbrica();
		detail.vehicleType = searchResult.getTipoVeicolo();
		detail.extra = searchResult.getExtra();
		detail.description1 = searchResult.getDescr1();
		detail.reportType = searchResult.getTipoDenuncia();
		detail.description2 = searchResult.getDescr2();
		detail.reportDate = searchResult.getDataDenuncia();
		detail.description3 = searchResult.getDescr3();
		detail.office = searchResult.getPresso();
		detail.data = searchResult.getDati();
		detail.dataValidity = searchResult.getDataValidity();
		return detail;
	}

	protected final void showMopedResult(SearchResult result) {
		dialogContent = new DialogContent();
		dialogContent.title = this.getString(R.string.ciclo_activity_title);
		dialogContent.text = getString(R.string.targa_no_veicolo_rubato);
		boolean stolen = false;
		Record search = new Record();
		search.setTheft(null);
		// Mode 3 follows the same rules as showVehicleResult; the record also keeps numeroCic,
		// carried in the description, in other.
		search.setMode(3);
		search.setValue(result.getNote());
		search.setOther(result.getDescription());
		if (result == null
				|| ((result == null || result.getRubato() == null || result.getRubato().intValue() != 0) && (result == null || result
						.getAssicurato() == null || result.getAssicurato().intValue() == -10 || result == null || result.getRubato() == null))) {
			if (result != null && result.getRubato() != null && result.getRubato().intValue() == 1) {
				stolen = true;
				search.setTheft(1);
			} else {
				dialogContent.text = getString(R.string.servizio_non_disponibile);
			}
		} else {
			if (result != null && result.getRubato() != null && result.getRubato().intValue() == 2) {
				dialogContent.text = getString(R.string.servizio_rubati_non_disponibile);
				search.setTheft(2);
			} else if (result != null && result.getRubato() != null && result.getRubato().intValue() == 1) {
				stolen = true;
				search.setTheft(1);
			} else {
				dialogContent.text = getString(R.string.targa_no_veicolo_rubato);
				search.setTheft(0);
			}
			search.setInsurance(result.getAssicurato());
			search.setVehicleType(result.getTipoVeicolo());
			switch (result.getAssicurato() == null ? -1 : result.getAssicurato()) {
			case 1:
				dialogContent.subtext = getString(R.string.veicolo_assicurato);
				break;
			case 2:
				dialogContent.subtext = getString(R.string.veicolo_non_trovato);
				break;
			case 0:
				dialogContent.subtext = getString(R.string.veicolo_non_assicurato);
				dialogContent.subtextColor = "#fed929";
				break;
			}
		}
		if (result != null) {
			dialogContent.alimentazione = result.getAlimentazione();
			dialogContent.immatricolazione = result.getImmatricolazione();
			dialogContent.modello = result.getModello();
			dialogContent.marca = result.getFabbrica();
			dialogContent.cilindrata = result.getCilindrata();
		}
		search = attachLocation(search);
		RecordDetail detail = null;
		if (stolen) {
			detail = toDetail(result);
			detail.searchId = searchId;
		}
		submitSearch(search, detail);
		searchId = search.getId();
		if (stolen) {
			// As with the vehicle search, DetailActivity gets the targa as VALUE, here with mode
			// 3.
			openDetailActivity(result, 3, result.getNote(), searchId, search);
			this.onDetailShown();
			onResultReady();
		} else {
			dialogContent.subtitle = result.getNote();
			resultDialog = new ResultDialog(getActivity(), this, dialogContent);
			resultDialog.show();
			dialogShown = true;
		}
	}

	// Adds the current address and, when known, the last position to the record.
	private Record attachLocation(Record search) {
		// Coordinates are stored only together with an address; a known location without an
		// address adds nothing.
		if (((MainActivity) getActivity()).getAddress() != null) {
			search.setAddress(((MainActivity) getActivity()).getAddress());
			Location lastLocation = ((MainActivity) getActivity()).getLastLocation();
			if (lastLocation != null) {
				search.setLatitude(lastLocation.getLatitude());
				search.setLongitude(lastLocation.getLongitude());
			}
		}
		return search;
	}

	private static void submitSearch(Record search, RecordDetail detail) {
		DatabaseHelper.saveSearch(DatabaseManager.getInstance().openDatabase(), search, detail);
		DatabaseManager.getInstance().closeDatabase();
	}

	@Override
	public void onClick(View v) {
		SearchRequest request = createSearchRequest();
		resultDialog = createDialog();
		if (resultDialog != null) {
			resultDialog.show();
			dialogShown = true;
		} else {			
			refreshLocation();
			searchTask = new SearchTask(this);
			searchTask.execute(request);
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses a progress dialog still showing when the fragment goes away;
		// SearchTask.onPostExecute also checks isAdded before showing anything.
		hideProgress();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}
		// Example: "2" read in onAttach and "1" now gives layoutModeTmp 2 and layoutMode 1, so the
		// large-text layout is shown; equal values leave the views as they are.
		int layoutModeTmp = layoutMode;
		layoutMode = Integer.valueOf(preferences.getString("preferred_layout", "2"));	
		super.onResume();
		if (layoutModeTmp != layoutMode) {
			updateLayout();
		}
	}

	protected abstract void applyLayout(int mode);

	protected void updateLayout() {
		// normalLayout and largeTextLayout must already be assigned, or this throws
		// NullPointerException.
		if (layoutMode == 1) {
			largeTextLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
			applyLayout(layoutMode);
		} else {
			largeTextLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
			applyLayout(layoutMode);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isProgressShow", progressShown);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected abstract String getScreenName();

	@Override
	public final void trackEvent(String category, String action, String label, long value) {
		Tracker t = ((ControlloVeicoli) getActivity().getApplication()).getTracker();
		try {
			if (t != null) {
				// The screen name is set for this one hit and cleared after it; a null category
				// falls back to Search, and any failure is printed and swallowed.
				t.setScreenName(getScreenName());
				t.send(new HitBuilders.EventBuilder().setCategory(category == null ? "Search" : category).setAction(action).setLabel(label)
						.setValue(value).build());
				t.setScreenName(null);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	public final void trackSearch(String action) {
		// Runs from SearchTask.doInBackground on a worker thread; a null tracker skips tracking,
		// and failures in sending are printed and swallowed.
		Tracker t = ((ControlloVeicoli) getActivity().getApplication()).getTracker();
		if (t != null) {
			try {
				t.setScreenName(getScreenName());
				t.send(new HitBuilders.EventBuilder().setCategory("Search").setAction(action).build());
				t.setScreenName(null);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}
}
