/*
 * Keeps a bounded SQLite event table for one database id, leaving subclasses to decide how rows
 * are written, fetched and marked. Every query goes through getWritableDb, which reopens the file
 * if it was deleted and returns null when opening fails; callers catch the resulting exception,
 * report it and fall back to 0 or to no action. Before a write, makeRoom checks the file against a
 * 32 MiB cap and, once it is reached, fetches a batch of up to 100 waiting rows and deletes every
 * row up to that batch's last id. Rows carry a flush_status of FLUSH_WAITING or FLUSH_FLUSHED.
 */
package event.store;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.List;
import java.util.Set;

import logging.ExceptionReporter;

public abstract class BaseEventStore {
    public static final String DB_PREFIX = "se_pb_data_";
    public static final String EVENT_TABLE_NAME = "events";
    /**
     * Returned by makeRoom and storeEvent when no room could be made; EventQueue.write passes it
     * on to its caller.
     */
    public static final int DB_OUT_OF_SPACE_ERROR = -2;
    /**
     * Values stored in the flush_status column: 0 for rows not yet handed out in a batch, 1 for
     * rows already fetched.
     */
    public static final int FLUSH_WAITING = 0;
    public static final int FLUSH_FLUSHED = 1;
    public static final String DB_TAG = "SEPB.DataOperation";
    /**
     * 32 * 1024 * 1024 = 33,554,432 bytes, compared with the length of the whole database file,
     * not of the table alone.
     */
    private static final int MAX_DATA_TABLE_SIZE = 32 * 1024 * 1024;
    private final File dbFile;
    private final Context context;
    private String dbName;
    private String dbId;
    private EventDbHelper helper;
    private boolean dbAvailable = true;
    String tag = DB_TAG;
    ContentResolver contentResolver;

    BaseEventStore(Context context, String dbId) {
        // For example, a dbId of main gives the database name se_pb_data_main, which is also the
        // file resolved just below.
        this.dbName = DB_PREFIX + dbId;
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.dbFile = context.getDatabasePath(dbName);
        this.helper = new EventDbHelper(context, dbName, dbId);
        this.dbId = dbId;
    }

    private boolean isDbFull() {
        return dbFile.exists() && dbFile.length() >= getDbSizeLimit(context);
    }

    private boolean dbFileExists() {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Returns 0 when the file is under the cap or rows were removed, else DB_OUT_OF_SPACE_ERROR;
     * only one round of deletion runs, and the file size is not checked again.
     */
    int makeRoom(String eventTableName) {
        if (isDbFull()) {
            ExceptionReporter.log(tag,
                    "There is not enough space left on the device to store events, so will delete 100 oldest events");
            EventBatch batch = fetchBatch(eventTableName, 100);
            // blobs stays null when the batch read no row at all, so there is nothing to delete.
            if (null == batch.blobs) {
                return DB_OUT_OF_SPACE_ERROR;
            }
            // Deletes by _id up to and including the batch's last id, which also removes any older
            // rows already marked flushed.
            deleteEvents(eventTableName, batch.lastId);
            int eventTableSize = countEvents(eventTableName);
            // An empty table after the deletion, or a count that failed and came back as 0, is
            // reported as out of space.
            if (eventTableSize <= 0) {
                return DB_OUT_OF_SPACE_ERROR;
            }
        }
        return 0;
    }

    void deleteEvents(String eventTableName, String eventId) {
        try {
            // The literal DB_DELETE_ALL clears the whole table; any other value is an inclusive
            // upper bound on _id.
            if ("DB_DELETE_ALL".equals(eventId)) {
                getWritableDb().delete(eventTableName, null, null);
            } else {
                getWritableDb().delete(eventTableName, "_id <= ?",
                        new String[]{eventId});
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        }
    }

    void deleteEventsById(String eventTableName, Set<String> ids) {
        try {
            if (null != ids && !ids.isEmpty()) {
                // Each id is its own delete; an exception stops the loop, and the deletions
                // already done stay in place.
                for (String id : ids) {
                    getWritableDb().delete(eventTableName, "_id = ?",
                            new String[]{id});
                }
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        }
    }

    int countEvents(String eventTableName) {
        return countRows(eventTableName, null, null, null, null);
    }

    int countRows(String eventTableName, String[] columns, String selection,
                  String[] selectionArgs, String orderBy) {
        try {
            final Cursor cursor = getWritableDb()
                    .query(eventTableName, columns, selection, selectionArgs, null,
                            null, orderBy);
            // A null cursor and any exception both end in the return of 0 below, so callers cannot
            // tell a failure from an empty result.
            if (cursor != null) {
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        }
        return 0;
    }

    protected SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            // The database file was removed underneath the open helper; reopen it.
            if (!dbFileExists()) {
                // Closing the helper drops its cached handle, so the next getWritableDatabase
                // creates the file again through onCreate.
                helper.close();
                dbAvailable = true;
            }
            db = helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            ExceptionReporter.reportException(ex);
            // On failure null is returned, and every caller's use of it throws inside that
            // caller's own try block.
            dbAvailable = false;
        }
        return db;
    }

    private long getDbSizeLimit(Context context) {
        return MAX_DATA_TABLE_SIZE;
    }

    abstract int storeEvent(String eventTableName, byte[] data);

    abstract EventBatch fetchBatch(String eventTableName, int limit);

    abstract void markFlushed(String eventTableName, Set<String> ids, boolean flag);

    /**
     * Counts rows not yet handed out in a batch; EventQueue returns this count after writes and
     * deletes.
     */
    int countUnflushed(String eventTableName) {
        return countRows(eventTableName, null, "flush_status = ?",
                new String[]{String.valueOf(FLUSH_WAITING)}, null);
    }

    /**
     * Result of fetchBatch: ids and blobs line up by position, and lastId and blobs stay null when
     * no row was read.
     */
    public static class EventBatch {
        public List<byte[]> blobs = null;
        public String lastId = null;
        public List<String> ids = null;
    }
}
