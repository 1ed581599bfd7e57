/*
 * Shares one writable SQLiteDatabase among callers by counting references. initializeInstance must
 * run once with a SQLiteOpenHelper before getInstance is called, and each openDatabase must be
 * matched by exactly one closeDatabase. The first open in a burst gets the handle from the helper
 * and the last close releases it, so overlapping users on different threads all see the same
 * handle.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/* DatabaseManager以引用计数方式共享同一个SQLiteDatabase  */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger openCounter = new AtomicInteger();

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call DatabaseManager.initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * open the database on the first outstanding request
     * @return SQLiteDatabase the database
     */
    public synchronized SQLiteDatabase openDatabase() {
        // The count goes from 0 to 1 only for the first outstanding caller; a second caller (1 to
        // 2) gets the handle already stored.
        if(openCounter.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * close database when all operations completed
     */
    public synchronized void closeDatabase() {
        // The database closes only when the count returns to zero; for example, two opens and one
        // close leave the count at 1 and the handle open.
        if(openCounter.decrementAndGet() == 0) {
            // Closing database
            if (database != null)
                database.close();
        }
    }
}
