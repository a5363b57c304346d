/*
 * Replaces the standard list preference dialog with an inflated layout holding its own title text,
 * a cancel button and a single-choice list of the entries. When entries and values are present,
 * onPrepareDialogBuilder strips the builder's title and buttons, and onCreateDialogView fills the
 * layout and checks the row of the current value. Tapping a row stores its position in
 * selectedIndex, reports a positive click and dismisses the dialog. onDialogClosed then saves the
 * entry value at that index if the change listener accepts it. The cancel button dismisses through
 * CancelClickListener.
 */
package org.zenvetia.controlloveicoli.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.zenvetia.controlloveicoli.R;

public class ThemedListPreference extends ListPreference
                                  implements AdapterView.OnItemClickListener {

    /**
     * Index into the entry values that onDialogClosed saves; findIndexOfValue gives -1 when the
     * current value is not among them, and -1 makes onDialogClosed save nothing.
     */
    private int selectedIndex;
    private CharSequence title;

    public ThemedListPreference(Context ctx) {
        super(ctx);
    }

    public ThemedListPreference(Context ctx, AttributeSet set) {
        super(ctx, set);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Without both arrays the base class builds its ordinary dialog and none of the settings
        // below apply.
        if(getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
            return;
        }

        selectedIndex = findIndexOfValue(getValue());
        // Cleared so that only the title view and cancel button of the inflated layout are shown.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }

    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(getContext(), R.layout.listpreference_layout, null);

        Button cancelButton = (Button)view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Uses the dialog title if one is set, else the preference's own title.
        title = getDialogTitle();
        if (title == null)
            title = getTitle();

        ((TextView)view.findViewById(R.id.dialog_title)).setText(title);

        ListView list = (ListView)view.findViewById(android.R.id.list);
        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<CharSequence>(getContext(),
                                               R.layout.checkedtextview_layout,
                                               getEntries());
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the row of the stored value so the list opens on the current choice.
        list.setItemChecked(findIndexOfValue(getValue()), true);
        list.setOnItemClickListener(this);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The base class would store the entry at its own index, which this dialog never sets, so
        // it is told the dialog was cancelled and the value is stored below.
        super.onDialogClosed(false);
        if(!positiveResult)
            return;

        // A row tap overwrites selectedIndex with the tapped position before the dialog closes.
        if(selectedIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[selectedIndex].toString();
            // The listener can veto the change, in which case the stored value stays as it was.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        selectedIndex = position;
        // Recording the positive button makes the following dismissal close the dialog with
        // positiveResult true, which is what lets onDialogClosed save the tapped entry.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }
}
