// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.common.data;

import java.util.List;
import java.util.Map;

/** Rows of named values with the status code of the call that loaded them. */
public final class DataHolder {
	private final int statusCode;
	private final List<Map<String, Object>> rows;

	public DataHolder(int statusCode, List<Map<String, Object>> rows) {
		this.statusCode = statusCode;
		this.rows = rows;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getCount() {
		return rows.size();
	}

	public String c(String column, int row, int window) {
		return (String) rows.get(row).get(column);
	}

	public boolean d(String column, int row, int window) {
		return Boolean.TRUE.equals(rows.get(row).get(column));
	}

	/**
	 * Empty; the real one frees its cursor windows.
	 */
	public void close() {
	}
}
