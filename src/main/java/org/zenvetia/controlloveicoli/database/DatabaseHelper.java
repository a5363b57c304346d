/*
 * Keeps saved vehicle searches in a SQLite database with a "search" table and a "detail" table
 * whose rows point to a search through search_id. The static methods all take an open database:
 * saveSearch inserts or updates a search row and then hands the same id to saveDetail, which
 * inserts, updates or deletes the linked detail row. loadAllSearches and loadLocatedSearches map
 * search rows to Record objects, loadDetail reads one linked detail row, and deleteById and
 * deleteByIds remove searches with their details. Each of these methods catches any exception,
 * prints it and returns its default of -1 or null. Times are written as "yyyy-MM-dd HH:mm" text
 * and cut to "yyyy-MM-dd" on loading.
 */
package org.zenvetia.controlloveicoli.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.zenvetia.controlloveicoli.database.model.Record;
import org.zenvetia.controlloveicoli.database.model.RecordDetail;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public static String lockName = "dblock";

	/**
	 * dateFormat gives the short day form returned by the loaders; dateTimeFormat both writes
	 * creation_date and parses stored values before they are shortened.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.getDefault());

	public DatabaseHelper(Context ctx) {
		// Schema version 2; opening a database stored at another version makes SQLiteOpenHelper
		// call onUpgrade.
		super(ctx, "controlloveicoli.db", null, 2);
	}

	/**
	 * An id of -1 clears the whole search table; any other id removes that search row and its
	 * detail rows. Returns the number of search rows deleted, or -1 if an exception was caught.
	 */
	public static int deleteById(SQLiteDatabase db, int id) {
		int ret = -1;
		try {
			if (id != -1) {
				ret = db.delete("search", "_id = ?", new String[] { String.valueOf(id) });
				// The count of deleted detail rows is not part of the result.
				db.delete("detail", "search_id = ?", new String[] { String.valueOf(id) });
			} else {
				ret = db.delete("search", null, null);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		return ret;
	}

	/**
	 * Joins the elements with commas into an IN list, so [3, 7, 12] gives "_id in (3,7,12)"; each
	 * element is written with its toString. Returns the number of search rows deleted, or -1 on an
	 * exception.
	 */
	public static int deleteByIds(SQLiteDatabase db, List list) {
		int ret = -1;
		try {
			StringBuffer ids = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i > 0)
					ids.append(",");
				ids.append(list.get(i));
			}
			ret = db.delete("search", "_id in (" + ids.toString() + ")", null);
			db.delete("detail", "search_id in (" + ids.toString() + ")", null);
		} catch (Exception er) {
			er.printStackTrace();
		}
		return ret;
	}

	@SuppressLint("DefaultLocale")
	public static int saveSearch(SQLiteDatabase db, Record search, RecordDetail detail) {
		int ret = -1;
		try {
			// id non fornito
			if (search.getId() == null) {
				// verifica se c'è già uno lo stesso record
				Cursor chk = db.query("search", null, "value=? and mode=?", new String[] {
						search.getValue().toUpperCase(), String.valueOf(search.getMode()) }, null, null, null);
				// A match is adopted by copying its id onto the search, so the update and
				// saveDetail both target the existing row.
				if (chk.moveToFirst()) {
					// esiste
					search.setId(chk.getInt(chk.getColumnIndex(BaseColumns._ID)));
					chk.close();
					ContentValues vals = new ContentValues();
					vals.put("furto", search.getTheft());
					vals.put("ass", search.getInsurance());
					vals.put("lat", search.getLatitude());
					vals.put("lon", search.getLongitude());
					vals.put("address", search.getAddress());
					vals.put("other", search.getOther());
					vals.put("tipoveicolo", search.getVehicleType());
					// Refreshing creation_date on every update moves the search to the top of
					// loadAllSearches, whose descending text sort follows time order in this
					// format.
					vals.put("creation_date", dateTimeFormat.format(new Date()));
					ret = db.update("search", vals, BaseColumns._ID + "=" + search.getId(), null);
					saveDetail(db, search, detail);
					return ret;
				} else {
					// non esiste
					chk.close();
					ContentValues vals = new ContentValues();
					vals.put("mode", search.getMode());
					vals.put("furto", search.getTheft());
					vals.put("ass", search.getInsurance());
					// Stored upper case so that later lookups, which upper-case the key, find this
					// row.
					vals.put("value", search.getValue().toUpperCase());
					vals.put("date", search.getDate());
					vals.put("lat", search.getLatitude());
					vals.put("lon", search.getLongitude());
					vals.put("address", search.getAddress());
					vals.put("other", search.getOther());
					vals.put("tipoveicolo", search.getVehicleType());
					vals.put("creation_date", dateTimeFormat.format(new Date()));
					long rid = db.insert("search", null, vals);
					// The new row id is written back onto the caller's Record.
					search.setId((int) rid);
					ret = (int) rid;
					saveDetail(db, search, detail);
					return ret;
				}
			} else {
				// c'è già un id inserito
				ContentValues vals = new ContentValues();
				Cursor chk = db.query("search", null, BaseColumns._ID + "=?",
						new String[] { String.valueOf(search.getId()) }, null, null, null);
				if (!chk.moveToFirst()) {
					// non esiste
					chk.close();
					// No _id is put in vals, so the database picks a new id and it replaces the
					// one the caller gave.
					vals.put("mode", search.getMode());
					vals.put("furto", search.getTheft());
					vals.put("ass", search.getInsurance());
					vals.put("value", search.getValue().toUpperCase());
					vals.put("date", search.getDate());
					vals.put("lat", search.getLatitude());
					vals.put("lon", search.getLongitude());
					vals.put("address", search.getAddress());
					vals.put("other", search.getOther());
					vals.put("tipoveicolo", search.getVehicleType());
					vals.put("creation_date", dateTimeFormat.format(new Date()));
					long rid = db.insert("search", null, vals);
					search.setId((int) rid);
					ret = (int) rid;
					saveDetail(db, search, detail);
					return ret;
				} else {
					// esiste
					chk.close();
					// For an existing id only latitude, longitude and address change; mode, value,
					// flags and dates are kept.
					vals.put("lat", search.getLatitude());
					vals.put("lon", search.getLongitude());
					vals.put("address", search.getAddress());
					ret = db.update("search", vals, BaseColumns._ID + "=" + search.getId(), null);
					saveDetail(db, search, detail);
					return ret;
				}
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns searches where lat or lon is nonzero, mapped as in loadAllSearches, or null rather
	 * than an empty list when no row matches.
	 */
	public static List loadLocatedSearches(SQLiteDatabase db) {
		List searches = null;
		try {
			Cursor c = db.query("search", null, "lat<>0 or lon<>0", null, null, null, null);
			while (c.moveToNext()) {
				if (searches == null)
					searches = new ArrayList();
				Record search = new Record();
				search.setId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
				search.setMode(c.getInt(c.getColumnIndex("mode")));
				search.setValue(c.getString(c.getColumnIndex("value")));
				// Null columns leave the Record's theft and insurance unset, since they are read
				// as text and converted only when present.
				if (c.getString(c.getColumnIndex("furto")) != null)
					search.setTheft(Integer.valueOf(c.getString(c.getColumnIndex("furto"))));
				if (c.getString(c.getColumnIndex("ass")) != null)
					search.setInsurance(Integer.valueOf(c.getString(c.getColumnIndex("ass"))));
				String d = c.getString(c.getColumnIndex("date"));
				// Only text longer than 11 characters, such as the 16-character "yyyy-MM-dd HH:mm"
				// form, is parsed and cut to the 10-character day form; shorter values pass
				// through unchanged.
				if (d != null && d.length() > 11) {
					d = dateFormat.format(dateTimeFormat.parse(d));
				}
				search.setDate(d);
				search.setLatitude(c.getDouble(c.getColumnIndex("lat")));
				search.setLongitude(c.getDouble(c.getColumnIndex("lon")));
				search.setAddress(c.getString(c.getColumnIndex("address")));
				search.setOther(c.getString(c.getColumnIndex("other")));
				search.setVehicleType(c.getString(c.getColumnIndex("tipoveicolo")));
				d = c.getString(c.getColumnIndex("creation_date"));
				if (d != null && d.length() > 11) {
					d = dateFormat.format(dateTimeFormat.parse(d));
				}
				search.setCreationDate(d);
				searches.add(search);
			}
			c.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return searches;
	}

	/**
	 * Returns the first detail row whose search_id matches the search's id, or null if there is
	 * none or an exception was caught.
	 */
	public static RecordDetail loadDetail(SQLiteDatabase db, Record search) {
		RecordDetail detail = null;
		try {
			Cursor c = db.query("detail", null, "search_id=?", new String[] { String.valueOf(search.getId()) }, null,
					null, null);
			if (c.moveToFirst()) {
				detail = new RecordDetail();
				detail.recordId = c.getInt(c.getColumnIndex(BaseColumns._ID));
				detail.searchId = c.getInt(c.getColumnIndex("search_id"));
				detail.plate = c.getString(c.getColumnIndex("targa"));
				detail.chassis = c.getString(c.getColumnIndex("telaio"));
				detail.manufacturer = c.getString(c.getColumnIndex("fabbrica"));
				detail.model = c.getString(c.getColumnIndex("modello"));
				detail.vehicleType = c.getString(c.getColumnIndex("tipoveicolo"));
				detail.extra = c.getString(c.getColumnIndex("extra"));
				detail.description1 = c.getString(c.getColumnIndex("descr1"));
				detail.reportType = c.getString(c.getColumnIndex("tipo_denuncia"));
				detail.description2 = c.getString(c.getColumnIndex("descr2"));
				detail.reportDate = c.getString(c.getColumnIndex("data_denuncia"));
				detail.description3 = c.getString(c.getColumnIndex("descr3"));
				detail.office = c.getString(c.getColumnIndex("presso"));
				detail.data = c.getString(c.getColumnIndex("dati"));
				detail.dataValidity = c.getString(c.getColumnIndex("validity"));
			}
			c.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return detail;
	}

	/**
	 * Returns every search, newest creation_date first, or null when the table is empty.
	 */
	public static List loadAllSearches(SQLiteDatabase db) {
		List list = null;
		try {
			Cursor c = db.query("search", null, null, null, null, null, "creation_date desc");
			while (c.moveToNext()) {
				if (list == null)
					list = new ArrayList();
				Record search = new Record();
				search.setId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
				search.setMode(c.getInt(c.getColumnIndex("mode")));
				search.setValue(c.getString(c.getColumnIndex("value")));
				if (c.getString(c.getColumnIndex("furto")) != null)
					search.setTheft(Integer.valueOf(c.getString(c.getColumnIndex("furto"))));
				if (c.getString(c.getColumnIndex("ass")) != null)
					search.setInsurance(Integer.valueOf(c.getString(c.getColumnIndex("ass"))));
				String d = c.getString(c.getColumnIndex("date"));
				if (d != null && d.length() > 11) {
					d = dateFormat.format(dateTimeFormat.parse(d));
				}
				search.setDate(d);
				search.setLatitude(c.getDouble(c.getColumnIndex("lat")));
				search.setLongitude(c.getDouble(c.getColumnIndex("lon")));
				search.setAddress(c.getString(c.getColumnIndex("address")));
				search.setOther(c.getString(c.getColumnIndex("other")));
				search.setVehicleType(c.getString(c.getColumnIndex("tipoveicolo")));
				d = c.getString(c.getColumnIndex("creation_date"));
				if (d != null && d.length() > 11) {
					d = dateFormat.format(dateTimeFormat.parse(d));
				}
				search.setCreationDate(d);
				list.add(search);
			}
			c.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return list;
	}

	/**
	 * A null detail deletes every detail row of the search. A detail without recordId reuses the
	 * search's existing detail row if there is one, otherwise inserts. A detail with recordId
	 * updates that row if it exists, otherwise inserts under a new id. search_id is always set
	 * from the search, so the detail follows any id saveSearch reassigned. Exceptions are printed
	 * and do not change saveSearch's result.
	 */
	private static void saveDetail(SQLiteDatabase db, Record search, RecordDetail detail) {
		try {
			if (detail == null) {
				db.delete("detail", "search_id = ?", new String[] { String.valueOf(search.getId()) });
			} else
			if (detail.recordId == null) {
				Cursor chk = db.query("detail", null, "search_id=?", new String[] { String.valueOf(search.getId()) },
						null, null, null);
				if (chk.moveToFirst()) {
					// The existing row's id is kept on the detail so its later saves take the
					// recordId branch.
					detail.recordId = chk.getInt(chk.getColumnIndex(BaseColumns._ID));
					chk.close();
					ContentValues vals = new ContentValues();
					vals.put("search_id", search.getId());
					vals.put("targa", detail.plate);
					vals.put("telaio", detail.chassis);
					vals.put("fabbrica", detail.manufacturer);
					vals.put("modello", detail.model);
					vals.put("tipoveicolo", detail.vehicleType);
					vals.put("extra", detail.extra);
					vals.put("descr1", detail.description1);
					vals.put("tipo_denuncia", detail.reportType);
					vals.put("descr2", detail.description2);
					vals.put("data_denuncia", detail.reportDate);
					vals.put("descr3", detail.description3);
					vals.put("presso", detail.office);
					vals.put("dati", detail.data);
					vals.put("validity", detail.dataValidity);
					db.update("detail", vals, BaseColumns._ID + "=" + detail.recordId, null);
				} else {
					chk.close();
					ContentValues vals = new ContentValues();
					vals.put("search_id", search.getId());
					vals.put("targa", detail.plate);
					vals.put("telaio", detail.chassis);
					vals.put("fabbrica", detail.manufacturer);
					vals.put("modello", detail.model);
					vals.put("tipoveicolo", detail.vehicleType);
					vals.put("extra", detail.extra);
					vals.put("descr1", detail.description1);
					vals.put("tipo_denuncia", detail.reportType);
					vals.put("descr2", detail.description2);
					vals.put("data_denuncia", detail.reportDate);
					vals.put("descr3", detail.description3);
					vals.put("presso", detail.office);
					vals.put("dati", detail.data);
					vals.put("validity", detail.dataValidity);
					long rid = db.insert("detail", null, vals);
					// The new detail id is stored back on the caller's object.
					detail.recordId = (int) rid;
				}
			} else {
				ContentValues vals = new ContentValues();
				Cursor chk = db.query("detail", null, BaseColumns._ID + "=?",
						new String[] { String.valueOf(detail.recordId) }, null, null, null);
				if (chk.moveToFirst()) {
					chk.close();
					vals.put("search_id", search.getId());
					vals.put("targa", detail.plate);
					vals.put("telaio", detail.chassis);
					vals.put("fabbrica", detail.manufacturer);
					vals.put("modello", detail.model);
					vals.put("tipoveicolo", detail.vehicleType);
					vals.put("extra", detail.extra);
					vals.put("descr1", detail.description1);
					vals.put("tipo_denuncia", detail.reportType);
					vals.put("descr2", detail.description2);
					vals.put("data_denuncia", detail.reportDate);
					vals.put("descr3", detail.description3);
					vals.put("presso", detail.office);
					vals.put("dati", detail.data);
					vals.put("validity", detail.dataValidity);
					db.update("detail", vals, BaseColumns._ID + "=" + detail.recordId, null);
				} else {
					chk.close();
					vals.put("search_id", search.getId());
					vals.put("targa", detail.plate);
					vals.put("telaio", detail.chassis);
					vals.put("fabbrica", detail.manufacturer);
					vals.put("modello", detail.model);
					vals.put("tipoveicolo", detail.vehicleType);
					vals.put("extra", detail.extra);
					vals.put("descr1", detail.description1);
					vals.put("tipo_denuncia", detail.reportType);
					vals.put("descr2", detail.description2);
					vals.put("data_denuncia", detail.reportDate);
					vals.put("descr3", detail.description3);
					vals.put("presso", detail.office);
					vals.put("dati", detail.data);
					vals.put("validity", detail.dataValidity);
					long rid = db.insert("detail", null, vals);
					detail.recordId = (int) rid;
				}
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds both tables at the current schema for a database that does not exist yet.
		db.execSQL("CREATE TABLE " + "search" + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "mode" + " INTEGER," + "furto" + " INTEGER," + "ass" + " INTEGER," + "value" + " VARCHAR,"
				+ "tipoveicolo" + " VARCHAR," + "other" + " VARCHAR," + "date" + " VARCHAR," + "creation_date"
				+ " VARCHAR," + "lat" + " DOUBLE," + "lon" + " DOUBLE," + "address" + " VARCHAR" + ")");
		db.execSQL("CREATE TABLE " + "detail" + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "search_id" + " INTEGER," + "targa" + " VARCHAR," + "telaio" + " VARCHAR," + "fabbrica" + " VARCHAR,"
				+ "modello" + " VARCHAR," + "tipoveicolo" + " VARCHAR," + "extra" + " VARCHAR," + "descr1" + " VARCHAR,"
				+ "tipo_denuncia" + " VARCHAR," + "descr2" + " VARCHAR," + "data_denuncia" + " VARCHAR," + "descr3"
				+ " VARCHAR," + "presso" + " VARCHAR," + "dati" + " VARCHAR," + "validity" + " VARCHAR" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Going from version 1 to 2 only adds the detail table, so existing searches are kept.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("CREATE TABLE " + "detail" + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "search_id" + " INTEGER," + "targa" + " VARCHAR," + "telaio" + " VARCHAR," + "fabbrica"
					+ " VARCHAR," + "modello" + " VARCHAR," + "tipoveicolo" + " VARCHAR," + "extra" + " VARCHAR,"
					+ "descr1" + " VARCHAR," + "tipo_denuncia" + " VARCHAR," + "descr2" + " VARCHAR," + "data_denuncia"
					+ " VARCHAR," + "descr3" + " VARCHAR," + "presso" + " VARCHAR," + "dati" + " VARCHAR," + "validity"
					+ " VARCHAR" + ")");
		} else {
			// Any other version change drops both tables and rebuilds them, discarding all stored
			// searches and details.
			db.execSQL("DROP TABLE IF EXISTS " + "search");
			db.execSQL("DROP TABLE IF EXISTS " + "detail");
			onCreate(db);
		}
	}

}
