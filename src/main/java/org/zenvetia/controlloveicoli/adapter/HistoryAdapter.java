/*
 * Backs the history ListView with its own copy of the saved Record rows. Each row shows the search
 * type and value, the creation date and a result line picked by resultText, plus a CheckBox that
 * writes the row's Record.flagged. getSelectedItems reads those flags back for the delete action.
 * removeItems and removeSearch drop rows from the copy and refresh the list.
 */
package org.zenvetia.controlloveicoli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.zenvetia.controlloveicoli.R;
import org.zenvetia.controlloveicoli.database.model.Record;

/**
 * Rows of the history list: the search, its date and its saved result, with a tick box that
 * selects the row for deletion (Record.flagged).
 */
public final class HistoryAdapter extends BaseAdapter {

	final Context context;
	/**
	 * Starts empty so the list is never null, and is replaced as a whole by updateItems.
	 */
	List<Record> items = new ArrayList<Record>();

	public HistoryAdapter(Context context, List<Record> items) {
		this.context = context;
		updateItems(items);
	}

	/** A null list, as the database gives for no rows, empties the adapter. */
	public final void updateItems(List<Record> rows) {
		// Copies the rows, so removals made here leave the caller's list untouched.
		items = rows == null ? new ArrayList<Record>() : new ArrayList<Record>(rows);
		notifyDataSetChanged();
	}

	public final int getSelectedCount() {
		return getSelectedItems().size();
	}

	public final List<Record> getSelectedItems() {
		List<Record> selected = new ArrayList<Record>();
		for (Record record : items) {
			if (record.isFlagged()) {
				selected.add(record);
			}
		}
		return selected;
	}

	public final void removeItems(List<Record> records) {
		// Records taken from getSelectedItems are the same objects held here, so removeAll finds
		// them.
		items.removeAll(records);
		notifyDataSetChanged();
	}

	public final void removeSearch(Integer id) {
		for (int i = 0; i < items.size(); i++) {
			// Removes at most one row, the first whose id equals the given one; the list is
			// refreshed even when nothing matched.
			if (id.equals(items.get(i).getId())) {
				items.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is the record's database id, so item clicks hand the listener that id.
		return items.get(position).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.history_row, parent, false);
		final Record record = items.get(position);
		// Mode 1 labels the row "Targa", mode 2 "Telaio" and any other value "Ciclomotore"; for
		// example, mode 3 with value X2B4K shows "Ciclomotore: X2B4K".
		String type = record.getMode() == 1 ? "Targa" : record.getMode() == 2 ? "Telaio" : "Ciclomotore";
		// When value is null or empty, the other column is shown in its place.
		String value = record.getValue() == null || "".equals(record.getValue()) ? record.getOther() : record.getValue();
		((TextView) row.findViewById(R.id.row_title)).setText(type + ": " + value);
		((TextView) row.findViewById(R.id.row_date)).setText(record.getCreationDate());
		((TextView) row.findViewById(R.id.row_result)).setText(resultText(record));
		CheckBox flag = (CheckBox) row.findViewById(R.id.row_flag);
		// A recycled box still carries the previous row's listener, so it is cleared before
		// setChecked; otherwise setting the state would flag the other record.
		flag.setOnCheckedChangeListener(null);
		flag.setChecked(record.isFlagged());
		flag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				record.setFlagged(checked);
			}
		});
		return row;
	}

	// Same order as the history dialog: stolen first, then the insurance, then not stolen.
	private String resultText(Record record) {
		// Theft 1 wins over any insurance value; insurance 0, 1 and 2 come next; theft 0 only
		// counts when insurance is null, with the chassis text for mode 2. For example, theft 0
		// with insurance 1 gives veicolo_assicurato, and theft 0 with null insurance in mode 1
		// gives targa_no_veicolo_rubato. When both are null, or hold values not listed here, the
		// result is servizio_non_disponibile.
		if (record.getTheft() != null && record.getTheft() == 1) {
			return context.getString(R.string.veicolo_rubato);
		} else if (record.getInsurance() != null && record.getInsurance() == 0) {
			return context.getString(R.string.veicolo_non_assicurato);
		} else if (record.getInsurance() != null && record.getInsurance() == 1) {
			return context.getString(R.string.veicolo_assicurato);
		} else if (record.getInsurance() != null && record.getInsurance() == 2) {
			return context.getString(R.string.veicolo_non_trovato);
		} else if (record.getTheft() != null && record.getTheft() == 0) {
			return context.getString(record.getMode() == 2 ? R.string.telaio_no_veicolo_rubato : R.string.targa_no_veicolo_rubato);
		}
		return context.getString(R.string.servizio_non_disponibile);
	}
}
