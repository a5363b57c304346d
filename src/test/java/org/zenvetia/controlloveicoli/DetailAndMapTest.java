/*
 * Robolectric tests of DetailActivity, its call dialog and MyLocationActivity's map. detail builds
 * a stolen, uninsured SearchResult and a Record that carries only a position, then starts
 * DetailActivity with them under the extras "SEARCH" and "search". The map test saves searches
 * through HistoryTest.save and checks one coloured marker for each search that has a position,
 * with the camera on the search passed in.
 */
package org.zenvetia.controlloveicoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zenvetia.controlloveicoli.TestSupport.dialogText;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.zenvetia.controlloveicoli.database.model.Record;
import org.zenvetia.controlloveicoli.model.SearchResult;

/** The detail screen, its call dialog and the map screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailAndMapTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from an empty database, so the map shows only the rows saved here.
		TestSupport.freshDatabase();
	}

	private static DetailActivity detail(double latitude, double longitude) {
		SearchResult result = new SearchResult();
		result.setRubato(1);
		result.setAssicurato(0);
		result.setTarga("IL789MN");
		result.setFabbrica("RENAULT");
		result.setDataValidity("Dati aggiornati al 12/12/2026");
		result.setDescr1("Denuncia di furto");
		result.setTipoDenuncia("n. 1234/2026");
		result.setDescr2("presentata il");
		result.setDataDenuncia("10/11/2026");
		result.setDescr3("presso");
		result.setPresso("Questura di Roma");
		Record search = new Record();
		search.setLatitude(latitude);
		search.setLongitude(longitude);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("SEARCH", result);
		intent.putExtra("search", search);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheReportAndClosesOrOpensTheMap() {
		DetailActivity activity = detail(41.9, 12.5);

		assertEquals("IL789MN", text(activity, R.id.targa_id));
		assertEquals("RENAULT", text(activity, R.id.fabbrica_id));
		assertEquals("Veicolo non assicurato", text(activity, R.id.assicuratione_id));
		// The extra text pairs descr1 with tipoDenuncia, descr2 with dataDenuncia and descr3 with
		// presso, one pair per line.
		assertEquals("Denuncia di furto n. 1234/2026\npresentata il 10/11/2026\npresso Questura di Roma", text(activity, R.id.extra_id));
		activity.findViewById(R.id.button_maps_id).performClick();
		assertEquals(MyLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.button_close_id).performClick();
		assertTrue(activity.isFinishing());

		// A search at 0,0 counts as having no position, so the map button is hidden.
		assertFalse(detail(0, 0).findViewById(R.id.button_maps_id).isShown());
	}

	@Test
	public void callDialogCallsThePreferredNumberOrCancels() {
		// The call dialog names the default number, 113; Annulla clears callDialogShown and starts
		// nothing.
		DetailActivity activity = detail(0, 0);
		activity.findViewById(R.id.button_call_id).performClick();
		assertTrue(activity.callDialogShown);
		assertEquals("Chiamata al 113", dialogText(R.id.dialog_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_annulla_id).performClick();
		assertFalse(activity.callDialogShown);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Chiama clears the flag, dismisses the dialog and starts ACTION_CALL with "tel:113".
		activity.showCallDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_chiama_id).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:113", call.getDataString());
		assertFalse(activity.callDialogShown);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Marker marker(GoogleMap map, String title) {
		// Finds a marker by its title and fails the test when no marker has it.
		for (Marker marker : map.markers) {
			if (title.equals(marker.title)) {
				return marker;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void mapShowsOneColouredMarkerPerLocatedSearchCentredOnItsSearch() {
		// Seven searches: three share 41.9,12.5, one sits at 45.46,9.19, one is a chassis search,
		// one has neither result, and the moped search sits at 0,0.
		HistoryTest.save(1, "IL789MN", 1, 1, 41.9, 12.5, "2026-12-01 10:00", null);
		HistoryTest.save(1, "EF456GH", 0, 0, 41.9, 12.5, "2026-12-01 10:01", null);
		HistoryTest.save(1, "AB123CD", 0, 1, 41.9, 12.5, "2026-12-01 10:02", null);
		HistoryTest.save(1, "ZZ999ZZ", 0, 2, 45.46, 9.19, "2026-12-01 10:03", null);
		HistoryTest.save(2, "ZFA16900001234567", 0, null, 40.8, 14.2, "2026-12-01 10:04", null);
		Record other = HistoryTest.save(1, "QQ111QQ", null, null, 40.9, 14.3, "2026-12-01 10:05", null);
		HistoryTest.save(3, "X2B4K", 0, 1, 0, 0, "2026-12-01 10:06", null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLocationActivity.class);
		intent.putExtra("search", other);

		MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class, intent).setup().get();
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		// Six markers, because the search at 0,0 has no position and is left out.
		assertEquals(6, map.markers.size());
		// Theft 1 gives red even with insurance 1; insurance 0 gives yellow, 1 green and 2 azure;
		// the chassis search not stolen is green; no result at all gives rose.
		assertEquals(BitmapDescriptorFactory.HUE_RED, marker(map, "IL789MN").hue, 0);
		assertTrue(marker(map, "IL789MN").infoWindowShown);
		assertEquals(BitmapDescriptorFactory.HUE_YELLOW, marker(map, "EF456GH").hue, 0);
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, marker(map, "AB123CD").hue, 0);
		assertEquals(BitmapDescriptorFactory.HUE_AZURE, marker(map, "ZZ999ZZ").hue, 0);
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, marker(map, "ZFA16900001234567").hue, 0);
		assertEquals("Telaio", marker(map, "ZFA16900001234567").snippet);
		assertEquals(BitmapDescriptorFactory.HUE_ROSE, marker(map, "QQ111QQ").hue, 0);
		// The three searches at 41.9,12.5 are spread east by 0.005 each: the first keeps 12.5, the
		// next two get 12.505 and 12.51 with the latitude kept, so their markers do not overlap.
		assertEquals(new LatLng(41.9, 12.5), marker(map, "IL789MN").position);
		assertEquals(12.505, marker(map, "EF456GH").position.longitude, 1e-9);
		assertEquals(12.51, marker(map, "AB123CD").position.longitude, 1e-9);
		assertEquals(41.9, marker(map, "AB123CD").position.latitude, 0);
		// The camera centres on the search passed in the intent, at 40.9,14.3.
		assertEquals(new LatLng(40.9, 14.3), map.cameraTarget);
	}
}
