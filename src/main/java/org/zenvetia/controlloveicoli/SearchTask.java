/*
 * AsyncTask that runs one search off the main thread. onPreExecute shows the fragment's progress
 * dialog, and doInBackground runs the search for the first request. onPostExecute hides the
 * progress and routes the result by mode to the fragment's show method. A null result and a rubato
 * of -11 both lead to the network error dialog.
 */
package org.zenvetia.controlloveicoli;

import android.os.AsyncTask;

import org.zenvetia.controlloveicoli.insurance.AppUtils;
import org.zenvetia.controlloveicoli.insurance.VehicleInsuranceSearch;
import org.zenvetia.controlloveicoli.model.SearchResult;

final class SearchTask extends AsyncTask<SearchRequest, Void, SearchResult> {

	final SearchFragment fragment;

	SearchTask(SearchFragment fragment) {
		this.fragment = fragment;
	}

	private SearchResult runSearch(SearchRequest... requests) {
		try {
			// Only the first request is read; onClick passes exactly one.
			SearchRequest request = requests[0];
			if (request == null) {
				return null;
			} else if (!AppUtils.isConnectedToNetwork(fragment.getActivity())) {
				// -11 marks a missing network connection
				SearchResult result = new SearchResult();
				result.setRubato(-11);
				return result;
			} else {
				// The action label matches the mode: cycle wins over mode, mode 1 is the plate and
				// anything else the chassis.
				fragment.trackSearch(request.cycle ? "Ciclomotori" : 1 == request.mode ? "Targa" : "Telaio");
				SearchResult result;
				// Cycle searches always use mode 3 and send numeroCic where the others send
				// telaio.
				if (request.cycle) {
					result = VehicleInsuranceSearch.searchInsurance(fragment.getActivity(), 3, request.targa,
							request.numeroCic, fragment);
					// Note and description carry the searched values, which the show methods
					// display and store.
					result.setNote(request.targa);
					result.setDescription(request.numeroCic);
					result.setMode(3);
				} else {
					// A null targa or telaio becomes an empty string for the call, while the note
					// and description keep the raw values.
					result = VehicleInsuranceSearch.searchInsurance(fragment.getActivity(), request.mode, request.targa != null ? request
							.targa : "", request.telaio != null ? request.telaio : "", fragment);
					result.setNote(request.targa);
					result.setDescription(request.telaio);
					result.setMode(request.mode);
				}
				return result;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// The fragment may have been detached while the search ran.
			if (fragment.getActivity() != null) {
				((MainActivity) fragment.getActivity()).reportError("SearchTask", t, this.getClass().getSimpleName(), "doInBackground");
			}
			return null;
		}
	}
	
	@Override
	protected final SearchResult doInBackground(SearchRequest... searchRequests) {
		return runSearch(searchRequests);
	}

	@Override
	protected final void onPostExecute(SearchResult result) {
		fragment.hideProgress();
		if (fragment.isAdded()) {
			if (result == null || (result != null && result.getRubato() != null && result.getRubato().intValue() == -11)) {
				fragment.showNetworkError();
			} else {
				// A mode other than 1, 2 or 3 shows nothing but still reaches onResultReady.
				if (result.getMode() == 3) {
					fragment.showMopedResult(result);
				} else if (result.getMode() == 1) {
					fragment.showVehicleResult(result);
				} else if (result.getMode() == 2) {
					fragment.showChassisResult(result);
				}
				fragment.onResultReady();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		fragment.showProgress();
	}

}
