/*
 * Text watcher that sets an EditText's size in sp from the current text length on every change,
 * stepping down as the text grows.
 */
package org.zenvetia.controlloveicoli;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

// Shrinks the text of the field as its input gets longer.
final class FontSizeWatcher implements TextWatcher {
	final SearchFragment fragment;
	private EditText editText;

	FontSizeWatcher(SearchFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	/**
	 * Only onTextChanged does any work; the other two callbacks are empty.
	 */
	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// The checks go from longest to shortest so the first match wins: 18 or more characters
		// give 22sp, 17 give 23sp, 9 give 42sp.
		if (s.length() > 17) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		} else if (s.length() > 16) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		} else if (s.length() > 15) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		} else if (s.length() > 14) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		} else if (s.length() > 13) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		} else if (s.length() > 12) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		} else if (s.length() > 11) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		} else if (s.length() > 10) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		} else if (s.length() > 9) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
		} else if (s.length() > 8) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
		} else {
			// Eight or fewer characters, including an empty field after deletion, get the largest
			// size, 50sp.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);	
		}
	}
}
