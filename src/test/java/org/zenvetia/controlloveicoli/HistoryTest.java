/*
 * Robolectric tests of the history tab, HistoryFragment at index 3 of the main pager, and of the
 * DatabaseHelper rules beneath it. Rows are written through save, which calls
 * DatabaseHelper.saveSearch and then sets creation_date to the given text, so the newest-first
 * order can be checked. The tab reloads after the activity is paused and resumed. Row dialogs are
 * opened with openRow and driven with click, each followed by TestSupport.idle so the click's work
 * has finished before the asserts run.
 */
package org.zenvetia.controlloveicoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zenvetia.controlloveicoli.TestSupport.dialogText;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;
import org.zenvetia.controlloveicoli.database.model.RecordDetail;

/** The history tab and the database rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Gives the device a position before the app starts.
		TestSupport.placeDevice(41.8958, 12.4826);
		main = TestSupport.launch();
	}

	/** Saves a search as SearchFragment does, with its creation time set. */
	static Record save(int mode, String value, Integer theft, Integer insurance, double lat, double lon, String created, RecordDetail detail) {
		Record record = new Record();
		record.setMode(mode);
		record.setValue(value);
		record.setTheft(theft);
		record.setInsurance(insurance);
		record.setLatitude(lat);
		record.setLongitude(lon);
		// saveSearch gives the record its id, and the update below finds the row by that id.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		DatabaseHelper.saveSearch(db, record, detail);
		ContentValues values = new ContentValues();
		values.put("creation_date", created);
		db.update("search", values, "_id=?", new String[] { String.valueOf(record.getId()) });
		// Each openDatabase is paired with a closeDatabase.
		DatabaseManager.getInstance().closeDatabase();
		return record;
	}

	private static int rows() {
		List<Record> rows = TestSupport.savedSearches();
		// The database gives null when there are no rows; it is counted here as 0.
		return rows == null ? 0 : rows.size();
	}

	private HistoryFragment history() {
		return (HistoryFragment) TestSupport.tab(main, 3);
	}

	private static void openRow(HistoryFragment history, int position) {
		ListView list = history.historyList;
		// Passes the adapter's item id, the record id, as a real click does.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		TestSupport.idle();
	}

	private static void click(int id) throws InterruptedException {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		TestSupport.idle();
	}

	@Test
	public void listShowsTheSearchesNewestFirstOrTheEmptyText() throws Exception {
		HistoryFragment history = history();
		// With no rows, the empty text shows in place of the list.
		assertTrue(history.emptyView.isShown());
		assertFalse(history.historyList.isShown());

		save(1, "AB123CD", 0, 1, 0, 0, "2026-12-01 10:00", null);
		save(2, "VF1AAAAA123456789", 1, null, 0, 0, "2026-12-03 10:00", null);
		// Pause and resume reload the list from the database.
		TestSupport.controller.pause().resume();

		assertTrue(history.historyList.isShown());
		assertFalse(history.emptyView.isShown());
		// The row with the later creation_date comes first.
		assertEquals("VF1AAAAA123456789", ((Record) history.adapter.getItem(0)).getValue());
		assertEquals("AB123CD", ((Record) history.adapter.getItem(1)).getValue());
	}

	@Test
	public void rowDialogShowsTheResultAndItsActions() throws Exception {
		RecordDetail detail = new RecordDetail();
		detail.plate = "IL789MN";
		detail.office = "Stazione Carabinieri Roma Centro";
		save(1, "IL789MN", 1, 1, 41.9, 12.5, "2026-12-03 10:00", detail);
		save(1, "EF456GH", 0, 0, 0, 0, "2026-12-01 10:00", null);
		HistoryFragment history = history();

		// Row 1 is EF456GH, the older row: theft 0 with insurance 0 shows not insured, and with no
		// detail saved the detail button is hidden.
		openRow(history, 1);
		assertTrue(history.isInfoDialogShown);
		assertEquals("Targa:  EF456GH", dialogText(R.id.search_type));
		assertEquals("Veicolo non assicurato", dialogText(R.id.search_result));
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.detail_id).isShown());
		click(R.id.close_id);
		assertFalse(history.isInfoDialogShown);

		// Row 0 is stolen and insured, so both result lines show; the detail button opens
		// DetailActivity with the saved detail turned into a SearchResult.
		openRow(history, 0);
		assertEquals("Veicolo rubato", dialogText(R.id.search_result));
		assertEquals("Veicolo assicurato", dialogText(R.id.search_result_ass));
		click(R.id.detail_id);
		Intent detailIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		assertEquals("IL789MN", ((org.zenvetia.controlloveicoli.model.SearchResult) detailIntent.getSerializableExtra("SEARCH")).getTarga());

		openRow(history, 0);
		// The map button starts MyLocationActivity with the row's record, position included.
		click(R.id.show_id);
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(MyLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(41.9, ((Record) map.getSerializableExtra("search")).getLatitude(), 1e-9);

		openRow(history, 0);
		// Delete removes the row from both the adapter and the database, and closes the dialog.
		click(R.id.delete_id);
		assertEquals(1, history.adapter.getCount());
		assertEquals(1, rows());
		assertFalse(history.isInfoDialogShown);
	}

	@Test
	public void searchAgainFromTheHistoryGivesANewResult() throws Exception {
		Record old = save(1, "EF456GH", 0, 1, 0, 0, "2026-12-01 10:00", null);
		HistoryFragment history = history();

		openRow(history, 0);
		// Searching again runs a new search for the row; the result dialog then reads not insured.
		click(R.id.search_id);
		TestSupport.awaitResultDialog();

		assertFalse(history.isInfoDialogShown);
		assertEquals("Veicolo non assicurato", dialogText(R.id.dialog_subtext));
		click(R.id.dialog_close_id);
		// The same row is updated with the new insurance rather than a row being added: the id is
		// kept and the table holds one row.
		Record again = (Record) history.adapter.getItem(0);
		assertEquals(old.getId(), again.getId());
		assertEquals(Integer.valueOf(0), again.getInsurance());
		assertEquals(1, rows());
	}

	@Test
	public void menuDeleteRemovesTheTickedRowsAfterConfirmation() throws Exception {
		save(1, "AB123CD", 0, 1, 0, 0, "2026-12-01 10:00", null);
		save(1, "EF456GH", 0, 0, 0, 0, "2026-12-02 10:00", null);
		save(2, "ZFA16900001234567", 0, null, 0, 0, "2026-12-03 10:00", null);
		HistoryFragment history = history();
		ListView list = history.historyList;
		// In newest-first order, positions 0 and 2 are the chassis search and AB123CD, so EF456GH
		// is the only row left afterwards.
		for (int position : new int[] { 0, 2 }) {
			list.getAdapter().getView(position, null, list).findViewById(R.id.row_flag).performClick();
		}

		shadowOf(main).clickMenuItem(R.id.menu_delete);
		TestSupport.idle();
		// The confirmation counts the ticked rows.
		assertEquals("Sono state selezionate 2 ricerche precedenti.", dialogText(R.id.dialog_count));
		click(R.id.dialog_save_id);

		assertEquals(1, history.adapter.getCount());
		assertEquals("EF456GH", ((Record) history.adapter.getItem(0)).getValue());
		assertEquals(1, rows());
	}

	@Test
	public void databaseRules() throws Exception {
		RecordDetail detail = new RecordDetail();
		detail.plate = "IL789MN";
		// Saving the same mode and value again, in either case, updates the first row rather than
		// adding one.
		Record first = save(1, "il789mn", 1, 1, 41.9, 12.5, "2026-12-01 10:00", detail);
		Record again = save(1, "IL789MN", 1, 0, 41.9, 12.5, "2026-12-02 10:00", null);
		assertEquals(first.getId(), again.getId());
		assertEquals(1, rows());

		Record stolen = save(2, "VF1AAAAA123456789", 1, null, 0, 0, "2026-12-03 10:00", detail);
		Record located = save(3, "X2B4K", 0, 1, 0, 9.19, "2026-12-04 10:00", null);
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// The second save passed no detail, and the detail from the first save is gone afterwards.
		assertNull(DatabaseHelper.loadDetail(db, first));
		assertEquals(stolen.getId(), DatabaseHelper.loadDetail(db, stolen).searchId);
		// Two located rows: the first one at 41.9,12.5 and the one with only a longitude set; the
		// stolen search at 0,0 does not count.
		List<?> locatedRows = DatabaseHelper.loadLocatedSearches(db);
		assertEquals(2, locatedRows.size());

		// Deleting a search also removes its detail.
		assertEquals(1, DatabaseHelper.deleteById(db, stolen.getId()));
		assertNull(DatabaseHelper.loadDetail(db, stolen));
		// deleteByIds returns the number of rows deleted, and with no rows left loadAllSearches
		// gives null.
		assertEquals(2, DatabaseHelper.deleteByIds(db, Arrays.asList(first.getId(), located.getId())));
		assertEquals(null, DatabaseHelper.loadAllSearches(db));
		DatabaseManager.getInstance().closeDatabase();
	}

	@Test
	public void upgradeFromVersionOneKeepsTheSearchesAndOtherVersionsRebuildTheTables() throws Exception {
		// Builds a version-1 search table by hand in a file of its own.
		String path = main.getDatabasePath("controlloveicoli-v1.db").getPath();
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
		v1.execSQL("CREATE TABLE search (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER, furto INTEGER, ass INTEGER,"
				+ " value VARCHAR, tipoveicolo VARCHAR, other VARCHAR, date VARCHAR, creation_date VARCHAR, lat DOUBLE,"
				+ " lon DOUBLE, address VARCHAR)");
		v1.execSQL("INSERT INTO search (mode, value, creation_date) VALUES (1, 'AB123CD', '2026-01-01 10:00')");

		// Upgrading from 1 to 2 keeps the row and makes details storable.
		new DatabaseHelper(main).onUpgrade(v1, 1, 2);

		assertEquals(1, DatabaseHelper.loadAllSearches(v1).size());
		Record record = (Record) DatabaseHelper.loadAllSearches(v1).get(0);
		RecordDetail detail = new RecordDetail();
		detail.plate = "AB123CD";
		DatabaseHelper.saveSearch(v1, record, detail);
		assertEquals("AB123CD", DatabaseHelper.loadDetail(v1, record).plate);

		// Upgrading from 2 to 3 drops the saved searches and rebuilds the tables, which still take
		// a search and its detail.
		new DatabaseHelper(main).onUpgrade(v1, 2, 3);
		assertNull(DatabaseHelper.loadAllSearches(v1));
		DatabaseHelper.saveSearch(v1, record, detail);
		assertEquals(1, DatabaseHelper.loadAllSearches(v1).size());
		assertEquals("AB123CD", DatabaseHelper.loadDetail(v1, record).plate);
		v1.close();
	}

	@Test
	public void emptyRowsAreNotDeletedWithoutTicks() throws Exception {
		save(1, "AB123CD", 0, 1, 0, 0, "2026-12-01 10:00", null);
		HistoryFragment history = history();
		// With rows present but none ticked, menu delete shows no confirmation dialog and the list
		// stays visible.
		shadowOf(main).clickMenuItem(R.id.menu_delete);
		TestSupport.idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteHistoryDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, history.historyList.getVisibility());
	}
}
