/*
 * Checks how MainActivity gets the device's last position and turns it into a street address, and
 * that a search stores neither when the position setting is off. Each test places the device
 * through TestSupport before launching, and that step also turns the device geocoder off.
 */
package org.zenvetia.controlloveicoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.zenvetia.controlloveicoli.database.model.Record;

/** Position and address of the searches. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private static Location location(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void lastLocationIsResolvedToAnAddressWithoutADeviceGeocoder() throws Exception {
		TestSupport.placeDevice(45.4640, 9.1895);
		MainActivity main = TestSupport.launch();

		main.lookupAddress();
		// The lookup finishes in the background, so the looper runs until an address appears or a
		// minute passes.
		TestSupport.idleUntil(() -> main.getAddress() != null);

		assertEquals(45.4640, main.getLastLocation().getLatitude(), 1e-9);
		assertEquals("Piazza del Duomo, 20122 Milano MI", main.getAddress());
	}

	@Test
	public void addressLookupRules() throws Exception {
		TestSupport.placeDevice(45.4640, 9.1895);
		MainActivity main = TestSupport.launch();

		// doInBackground runs here on the test thread, so each answer is checked at once: a null
		// position gives the no-position message, and the point 0.5, 0.5 finds no address.
		assertEquals("Posizione non disponibile", new AddressLookupTask(main, main).doInBackground((Location) null));
		assertEquals("Nessun indirizzo trovato", new AddressLookupTask(main, main).doInBackground(location(0.5, 0.5)));
		assertEquals("Piazza Unità d'Italia, 34121 Trieste TS", new AddressLookupTask(main, main).doInBackground(location(45.6503, 13.7671)));
		// With a device geocoder present, the Milan point that the first test resolves now gives
		// no address.
		ShadowGeocoder.setIsPresent(true);
		assertEquals("Nessun indirizzo trovato", new AddressLookupTask(main, main).doInBackground(location(45.4640, 9.1895)));
	}

	@Test
	public void positionIsLeftOutWhenTheSettingIsOff() throws Exception {
		TestSupport.placeDevice(41.8958, 12.4826);
		// commit writes the setting before launch, so the activity starts with position retrieval
		// off.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enable_position_retrieve", false).commit();
		MainActivity main = TestSupport.launch();

		TestSupport.search(TestSupport.tab(main, 0), "AB123CD");

		assertNull(main.getLastLocation());
		Record saved = TestSupport.savedSearches().get(0);
		assertNull(saved.getAddress());
		// A latitude of 0 marks a search saved without a position.
		assertEquals(0, saved.getLatitude(), 0);
	}
}
