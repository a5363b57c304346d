/*
 * Drives the plate, moped and chassis tabs of MainActivity as a user would, typing into the
 * visible fields and clicking search through TestSupport, then reads the result dialog and the
 * saved searches. setUp places the device in Rome and launches a new activity and database before
 * every test, so each test starts with no saved searches. Some tests skip the input path and call
 * the fragments' show methods, SearchTask.onPostExecute or VehicleInsuranceSearch directly, to pin
 * the meaning of each result code. The last test stops the local services to see the answer for an
 * unreachable service.
 */
package org.zenvetia.controlloveicoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.zenvetia.controlloveicoli.TestSupport.dialogText;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zenvetia.controlloveicoli.database.model.Record;
import org.zenvetia.controlloveicoli.insurance.VehicleInsuranceSearch;
import org.zenvetia.controlloveicoli.model.SearchResult;

import stubserver.ServiceStandIns;

/** The three search tabs, their input checks and result rules, and the services' answers. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Recreated by setUp for every test.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Every search in this class is saved at this point; the plate test expects this latitude
		// and its address.
		TestSupport.placeDevice(41.8958, 12.4826);
		main = TestSupport.launch();
	}

	/** The saved search of this plate, chassis or CIC number. */
	private static Record saved(String value) {
		// Call only after a search was saved: savedSearches gives null when there are none.
		for (Record row : TestSupport.savedSearches()) {
			// Matching the other column as well finds a moped searched by CIC only, such as
			// DEF67890 below.
			if (value.equals(row.getValue()) || value.equals(row.getOther())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void plateSearchShowsResultAndSavesItWithPositionAndAddress() throws Exception {
		// Spaces and case are normalised before the search, so " ab 123 cd" is shown and saved as
		// AB123CD.
		TestSupport.search(TestSupport.tab(main, 0), " ab 123 cd");

		assertEquals("AB123CD", dialogText(R.id.dialog_subtitle));
		assertEquals("Il veicolo non risulta rubato", dialogText(R.id.dialog_text));
		assertEquals("Veicolo assicurato", dialogText(R.id.dialog_subtext));
		Record saved = saved("AB123CD");
		assertEquals(Integer.valueOf(1), saved.getInsurance());
		assertEquals(41.8958, saved.getLatitude(), 1e-9);
		assertEquals("Piazza Venezia, 00186 Roma RM", saved.getAddress());
	}

	@Test
	public void stolenPlateOpensTheDetailScreen() throws Exception {
		TestSupport.search(TestSupport.tab(main, 0), "IL789MN");

		// A stolen vehicle opens DetailActivity with its SearchResult in the SEARCH extra.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		SearchResult result = (SearchResult) detail.getSerializableExtra("SEARCH");
		assertEquals("VF1AAAAA123456789", result.getTelaio());
		assertEquals("Stazione Carabinieri Roma Centro", result.getPresso());
		assertEquals(Integer.valueOf(1), saved("IL789MN").getTheft());
	}

	@Test
	public void mopedSearchByPlateOrByCicOnly() throws Exception {
		SearchFragment moped = TestSupport.tab(main, 1);
		// The moped tab shows two fields, plate then CIC, and a search may fill either one.
		TestSupport.search(moped, "X2B4K", "");
		assertEquals("Veicolo assicurato", dialogText(R.id.dialog_subtext));
		TestSupport.dismissDialogs();

		TestSupport.search(moped, "", "DEF67890");
		assertEquals("Veicolo non assicurato", dialogText(R.id.dialog_subtext));
		assertEquals(Integer.valueOf(0), saved("DEF67890").getInsurance());
	}

	@Test
	public void chassisSearchAsksTheRegisterOnly() throws Exception {
		TestSupport.search(TestSupport.tab(main, 2), "ZFA16900001234567");

		assertEquals("Il telaio non risulta rubato", dialogText(R.id.dialog_text));
		assertEquals("", dialogText(R.id.dialog_subtext));
		// Theft 0 is saved for a chassis found not stolen.
		assertEquals(Integer.valueOf(0), saved("ZFA16900001234567").getTheft());
	}

	@Test
	public void noNetworkShowsTheNetworkError() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app is offline, so the search stops at the network error and
		// saves nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		TestSupport.search(TestSupport.tab(main, 0), "AB123CD");

		assertEquals("Nessuna connessione", dialogText(R.id.dialog_subtitle));
		assertNull(TestSupport.savedSearches());
	}

	@Test
	public void inputChecksShowTheirWarning() throws Exception {
		SearchFragment plate = TestSupport.tab(main, 0);
		// AB12 has 4 characters and AB123CD45678 has 12, below and above the 5 to 10 allowed.
		TestSupport.search(plate, "AB12");
		assertEquals("Targa non valida", dialogText(R.id.dialog_title));
		assertEquals("La targa deve avere da 5 a 10 caratteri.", dialogText(R.id.dialog_text));
		// Warnings show their title in this yellow.
		assertEquals(Color.parseColor("#fed929"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getCurrentTextColor());
		TestSupport.search(plate, "AB123CD45678");
		assertEquals("Targa non valida", dialogText(R.id.dialog_title));

		SearchFragment moped = TestSupport.tab(main, 1);
		// AB1CD is rejected although it has five characters like the accepted X2B4K, so the moped
		// plate check tests more than length.
		TestSupport.search(moped, "AB1CD", "");
		assertEquals(main.getString(R.string.ciclo_activity_wrong_targa_message), dialogText(R.id.dialog_text));
		TestSupport.search(moped, "", "ABC");
		assertEquals(main.getString(R.string.ciclo_activity_wrong_cic_message), dialogText(R.id.dialog_text));
		TestSupport.search(moped, "", "");
		assertEquals(main.getString(R.string.ciclo_activity_wrong_data_message), dialogText(R.id.dialog_text));

		SearchFragment chassis = TestSupport.tab(main, 2);
		// ZFA169000012345 has 15 characters and ZFA1690000123456789 has 19, on either side of the
		// 16 or 17 allowed.
		TestSupport.search(chassis, "ZFA169000012345");
		assertEquals("Telaio non valido", dialogText(R.id.dialog_title));
		TestSupport.search(chassis, "ZFA1690000123456789");
		assertEquals("Il numero di telaio deve avere 16 o 17 caratteri.", dialogText(R.id.dialog_text));
		// Rejected input is never saved.
		assertNull(TestSupport.savedSearches());
	}

	/**
	 * The searched value goes into both note and description, and the show methods save the result
	 * under it, as saved() later finds.
	 */
	private static SearchResult result(Integer rubato, Integer assicurato, String note) {
		SearchResult result = new SearchResult();
		result.setRubato(rubato);
		result.setAssicurato(assicurato);
		result.setNote(note);
		result.setDescription(note);
		return result;
	}

	@Test
	public void resultRules() throws Exception {
		SearchFragment plate = TestSupport.tab(main, 0);
		// Insurance codes: 0 not insured, 1 insured, 2 vehicle not found, and null hides the line.
		// Theft codes: 0 not stolen, 1 stolen, 2 archive unavailable, and null with insurance -10
		// gives the service-unavailable message.
		plate.showVehicleResult(result(0, 0, "EF456GH"));
		assertEquals("Veicolo non assicurato", dialogText(R.id.dialog_subtext));
		plate.showVehicleResult(result(0, 2, "ZZ999ZZ"));
		assertEquals("Veicolo non trovato", dialogText(R.id.dialog_subtext));
		plate.showVehicleResult(result(2, 1, "AB123CD"));
		assertEquals("Archivio dei veicoli rubati non disponibile", dialogText(R.id.dialog_text));
		assertEquals("Veicolo assicurato", dialogText(R.id.dialog_subtext));
		plate.showVehicleResult(result(null, -10, "AB123CD"));
		assertEquals("Servizio non disponibile, riprovare più tardi", dialogText(R.id.dialog_text));
		plate.showVehicleResult(result(0, null, "AB123CD"));
		assertEquals("Il veicolo non risulta rubato", dialogText(R.id.dialog_text));
		assertEquals("", dialogText(R.id.dialog_subtext));

		SearchFragment moped = TestSupport.tab(main, 1);
		moped.showMopedResult(result(1, 1, "Z4D6M"));
		assertEquals(DetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		moped.showMopedResult(result(0, null, "X2B4K"));
		assertEquals("Il veicolo non risulta rubato", dialogText(R.id.dialog_text));

		SearchFragment chassis = TestSupport.tab(main, 2);
		// Theft 2 on the chassis tab is saved as a null theft, not as 2.
		chassis.showChassisResult(result(2, null, "VF1AAAAA123456789"));
		assertEquals("Archivio dei veicoli rubati non disponibile", dialogText(R.id.dialog_text));
		assertNull(saved("VF1AAAAA123456789").getTheft());

		// onPostExecute is called directly on the main thread, and theft -11 and a null result
		// both give the network error.
		new SearchTask(chassis).onPostExecute(result(-11, null, null));
		assertEquals("Nessuna connessione", dialogText(R.id.dialog_subtitle));
		TestSupport.dismissDialogs();
		new SearchTask(chassis).onPostExecute(null);
		assertEquals("Nessuna connessione", dialogText(R.id.dialog_subtitle));
	}

	@Test
	public void servicesAnswersThroughVehicleInsuranceSearch() throws Exception {
		SearchFragment listener = TestSupport.tab(main, 0);
		// searchInsurance asks the services synchronously on the test thread, with type 2 for a
		// chassis and type 1 for a plate, as the calls below show.
		SearchResult stolen = VehicleInsuranceSearch.searchInsurance(main, 2, "", "VF1AAAAA123456789", listener);
		assertEquals(Integer.valueOf(1), stolen.getRubato());
		assertEquals("IL789MN", stolen.getTarga());
		assertEquals("RENAULT", stolen.getFabbrica());
		assertEquals("Dati aggiornati al 12/12/2026", stolen.getDataValidity());
		assertEquals("n. 1234/2026", stolen.getTipoDenuncia());
		assertEquals("10/11/2026", stolen.getDataDenuncia());
		assertEquals("Stazione Carabinieri Roma Centro", stolen.getPresso());

		SearchResult motorbike = VehicleInsuranceSearch.searchInsurance(main, 1, "AB12345", "", listener);
		assertEquals(Integer.valueOf(0), motorbike.getRubato());
		assertEquals(Integer.valueOf(1), motorbike.getAssicurato());
		assertEquals("MOTOVEICOLO", motorbike.getTipoVeicolo());

		SearchResult unknown = VehicleInsuranceSearch.searchInsurance(main, 1, "ZZ999ZZ", "", listener);
		assertEquals(Integer.valueOf(0), unknown.getRubato());
		assertEquals(Integer.valueOf(2), unknown.getAssicurato());

		// An empty chassis gives theft 2, the archive-unavailable code.
		SearchResult badRequest = VehicleInsuranceSearch.searchInsurance(main, 2, "", "", listener);
		assertEquals(Integer.valueOf(2), badRequest.getRubato());

		// With the services stopped, the unreachable service answers theft 2 and insurance -10.
		ServiceStandIns.stop();
		try {
			SearchResult unreachable = VehicleInsuranceSearch.searchInsurance(main, 1, "AB123CD", "", listener);
			assertEquals(Integer.valueOf(2), unreachable.getRubato());
			assertEquals(Integer.valueOf(-10), unreachable.getAssicurato());
		} finally {
			// Restarted in finally so the services are up again whether or not the assertions
			// pass.
			ServiceStandIns.start();
		}
	}
}
