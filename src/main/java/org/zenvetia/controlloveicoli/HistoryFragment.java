/*
 * Lists saved searches from the database, shows a tapped one in a HistoryResultDialog, and deletes
 * selected ones through DeleteHistoryDialog. It uses SearchFragment's progress and dialog state,
 * but its search hooks return null or do nothing. Rows are loaded in onCreateView, onResume and
 * onDismissed, and each load opens and then closes the database. The adapter exists only after a
 * load has found rows. The info dialog is tracked by isInfoDialogShown and search so it can be
 * rebuilt after recreation.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import org.zenvetia.controlloveicoli.adapter.HistoryAdapter;
import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;

public final class HistoryFragment extends SearchFragment
        implements AdapterView.OnItemClickListener {
    /**
     * Stays null until a load finds rows; onCreateView or onResume creates it.
     */
    HistoryAdapter adapter = null;
    ListView historyList;
    TextView emptyView = null;
    /**
     * True while a HistoryResultDialog is open, and saved so onCreateView can reopen it. It is
     * cleared by the dialog's back press, by the detail and location listeners and by onDismissed.
     */
    boolean isInfoDialogShown = false;
    private HistoryResultDialog historyResultDialog;
    /**
     * The Record behind the info dialog, saved so that the dialog can be rebuilt.
     */
    private Record search = null;
    private DeleteHistoryDialog deleteDialog;

    public HistoryFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * This screen builds no validation dialog, search request or layout change, so these hooks
     * return null or are empty.
     */
    @Override
    protected final Dialog createDialog() {
        return null;
    }

    @Override
    protected final void applyLayout(int mode) {
    }

    @Override
    protected final SearchRequest createSearchRequest() {
        return null;
    }

    @Override
    protected final void onResultReady() {
    }

    @Override
    protected final void onDetailShown() {
    }

    @Override
    protected final void updateLayout() {
    }

    @Override
    protected final String getScreenName() {
        return "History";
    }

    /**
     * Reloads every saved search into the adapter, redraws the list and clears both dialog flags.
     */
    @Override
    public final void onDismissed() {
        List<Record> rows = DatabaseHelper.loadAllSearches(
                DatabaseManager.getInstance().openDatabase());
        DatabaseManager.getInstance().closeDatabase();
        this.adapter.updateItems(rows);
        this.historyList.invalidateViews();
        this.dialogShown = false;
        this.isInfoDialogShown = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu,
                                          MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history, menu);
    }

    /**
     * Loads all rows and picks between the list and the empty text, then restores the info-dialog
     * flag, its Record and the progress flag from saved state.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        List<Record> rows = DatabaseHelper.loadAllSearches(DatabaseManager.getInstance().openDatabase());
        DatabaseManager.getInstance().closeDatabase();
        this.emptyView = (TextView) view.findViewById(R.id.empty_id);
        this.historyList = (ListView) view.findViewById(R.id.history_list);
        // With no rows the adapter is created later, by onResume once rows exist.
        if (rows == null || rows.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.historyList.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.adapter = new HistoryAdapter(getActivity(), rows);
            this.historyList.setAdapter(this.adapter);
            this.historyList.setClickable(true);
            this.historyList.setOnItemClickListener(this);
            this.historyList.setVisibility(View.VISIBLE);
        }
        if (savedInstanceState != null) {
            this.isInfoDialogShown = savedInstanceState.getBoolean("isInfoDialogShow", false);
            this.search = (Record) savedInstanceState.getSerializable("search");
            this.progressShown = savedInstanceState.getBoolean("isProgressShow", false);
        }
        // The info dialog is reopened only when both the flag and the Record came back.
        if (this.isInfoDialogShown && this.search != null) {
            this.historyResultDialog = new HistoryResultDialog(this, getActivity(), this.search);
            this.historyResultDialog.show();
        }
        if (this.progressShown && this.searchTask != null && (AsyncTask.Status.RUNNING == this.searchTask.getStatus() || AsyncTask.Status.PENDING == this.searchTask.getStatus())) {
            showProgress();
        }
        return view;
    }

    /**
     * Stores the tapped Record and opens its info dialog. It sets the flag so a recreation reopens
     * the dialog.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.search = (Record) adapterView.getItemAtPosition(position);
        this.historyResultDialog = new HistoryResultDialog(this, getActivity(), this.search);
        this.historyResultDialog.show();
        this.isInfoDialogShown = true;
    }

    /**
     * Acts only while MainActivity reports page 3 as current. For the delete item with an adapter
     * present, it opens DeleteHistoryDialog when anything is selected and consumes the event even
     * when nothing is; every other case returns false. Any Throwable, including a failed cast to
     * MainActivity, is reported through MainActivity when one is attached and is then printed.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (3 == ((MainActivity) getActivity()).getCurrentPage() && item != null) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        if (this.adapter != null) {
                            int selectedCount = this.adapter.getSelectedCount();
                            if (selectedCount > 0) {
                                this.deleteDialog = new DeleteHistoryDialog(this, getActivity(), selectedCount);
                                this.deleteDialog.show();
                            }
                            return true;
                        }
                        break;
                }
            }
        } catch (Throwable th) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).reportError("Location", th, getClass().getSimpleName(), "onResume");
            }
            th.printStackTrace();
        }
        return false;
    }

    /**
     * Reloads rows before the base onResume runs and redraws the list after it. With rows present,
     * the adapter is created on first need and then refreshed.
     */
    @Override
    public final void onResume() {
        List<Record> rows = DatabaseHelper.loadAllSearches(DatabaseManager.getInstance().openDatabase());
        DatabaseManager.getInstance().closeDatabase();
        if (rows == null || rows.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.historyList.setVisibility(View.GONE);
        } else {
            // The adapter is created here when the list was empty at onCreateView.
            if (this.adapter == null) {
                this.adapter = new HistoryAdapter(getActivity(), rows);
                this.historyList.setAdapter(this.adapter);
                this.historyList.setClickable(true);
                this.historyList.setOnItemClickListener(this);
            }
            this.adapter.updateItems(rows);
            this.emptyView.setVisibility(View.GONE);
            this.historyList.setVisibility(View.VISIBLE);
        }
        super.onResume();
        this.historyList.invalidateViews();
    }

    /**
     * Both dialogs are dismissed once the base state is saved, and their flags are written so they
     * can be rebuilt. search and dialogContent are stored only when non-null.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.historyResultDialog != null && this.historyResultDialog.isShowing()) {
            this.historyResultDialog.dismiss();
        }
        outState.putBoolean("isInfoDialogShow", this.isInfoDialogShown);
        if (this.resultDialog != null && this.resultDialog.isShowing()) {
            this.resultDialog.dismiss();
        }
        outState.putBoolean("isDialogShow", this.dialogShown);
        if (this.search != null) {
            outState.putSerializable("search", this.search);
        }
        if (this.dialogContent != null) {
            outState.putSerializable("data", this.dialogContent);
        }
    }
}
