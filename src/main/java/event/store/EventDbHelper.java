/*
 * Opens and shapes the SQLite file behind an event store: a table of events with an autoincrement
 * _id, a blob, a creation time and a flush_status that defaults to waiting, plus an index on
 * creation time. New files get the schema in onCreate, while files from version 1 get the table
 * and index if missing and gain the flush_status column in onUpgrade. Each open switches on
 * write-ahead logging and turns flushed rows back to waiting, so rows fetched but never deleted
 * are offered again.
 */
package event.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.ExceptionReporter;

public class EventDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on files stored with a lower
     * version.
     */
    private static final int DB_VERSION = 2;
    private static final String createTableSql = String.format(
            "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s BLOB NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL DEFAULT 0);",
            BaseEventStore.EVENT_TABLE_NAME, "data", "created_at",
            "flush_status");
    private static final String createIndexSql = String.format(
            "CREATE INDEX IF NOT EXISTS time_idx ON %s (%s);",
            BaseEventStore.EVENT_TABLE_NAME, "created_at");

    EventDbHelper(Context context, String dbName, String dbId) {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * A LIMIT 0 query returns no rows, but its cursor still lists the table's column names, which
     * is all the check needs; any error gives false.
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        boolean result = false;
        try {
            String query = "SELECT * FROM " + table + " LIMIT 0";
            cursor = db.rawQuery(query, null);
            if (null != cursor && cursor.getColumnIndex(column) != -1) {
                result = true;
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        } finally {
            try {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ExceptionReporter.reportException(ex);
            }
        }
        return result;
    }

    /**
     * IF NOT EXISTS on both statements lets onUpgrade run this over an existing table without
     * losing rows.
     */
    private void createSchema(SQLiteDatabase db) {
        try {
            db.execSQL(createTableSql);
            db.execSQL(createIndexSql);
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        }
    }

    // Rows still marked as flushed from an earlier session become pending again.
    private void resetFlushStatus(SQLiteDatabase db) {
        // Runs only when the stored schema version is above 1, the version from which onUpgrade
        // ensures flush_status exists.
        if (db.getVersion() > 1) {
            try {
                db.execSQL("UPDATE " + BaseEventStore.EVENT_TABLE_NAME
                        + " SET flush_status = " + BaseEventStore.FLUSH_WAITING
                        + " WHERE flush_status = " + BaseEventStore.FLUSH_FLUSHED);
            } catch (Exception ex) {
                ExceptionReporter.reportException(ex);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ExceptionReporter.log("SEPB.SQLiteHelper", "Creating a new DB");
        createSchema(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, including reopens after getWritableDb has closed the helper.
        if (!db.isWriteAheadLoggingEnabled()) {
            db.enableWriteAheadLogging();
        }
        resetFlushStatus(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ExceptionReporter.log("SEPB.SQLiteHelper", "Upgrading app, replacing DB");
        try {
            createSchema(db);
            // Files from version 1 lack flush_status; the DEFAULT gives every existing row the
            // waiting state.
            if (newVersion > 1 && !hasColumn(db, BaseEventStore.EVENT_TABLE_NAME,
                    "flush_status")) {
                db.execSQL("ALTER TABLE " + BaseEventStore.EVENT_TABLE_NAME
                        + " ADD COLUMN  flush_status INTEGER NOT NULL DEFAULT "
                        + BaseEventStore.FLUSH_WAITING);
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        }
    }
}
