package org.zenvetia.controlloveicoli.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Availability of multiple class simultaneous SQLiteOpenHelper uses to access the data from more than an activity.
 */
public class DatabaseManager {

    /**
     * Counts callers holding the connection; the database is opened on the first open and closed
     * only when the last holder releases it.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private static DatabaseManager instance;
    private static DatabaseHelper provider;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later calls keep the first helper. Must run before
     * getInstance, which otherwise throws.
     */
    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            provider = helper;
        }
    }

    // usata nell'applicazione per ottenere una connessione al DB thread safe
    public final synchronized SQLiteDatabase openDatabase() {
        if(openCount.incrementAndGet() == 1) {
            // Opening new database
            database = provider.getWritableDatabase();
        }
        return database;
    }

    public final synchronized void closeDatabase() {
        // Calling this more often than openDatabase drives the count below zero, after which later
        // opens never reopen.
        if(openCount.decrementAndGet() == 0) {
            // Closing database
            database.close();

        }
    }

}
