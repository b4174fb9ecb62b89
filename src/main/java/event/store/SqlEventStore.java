/*
 * Stores events as blobs stamped with the current time and hands them out in batches, oldest
 * first. storeEvent first asks makeRoom for space, then inserts with flush_status left at its
 * default of waiting. fetchBatch reads waiting rows up to a limit and marks every returned id
 * flushed before returning, so a second fetch skips them until markFlushed resets them or the
 * database is reopened. Rows are deleted afterwards by id through the base class.
 */
package event.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.ExceptionReporter;

class SqlEventStore extends BaseEventStore {
    SqlEventStore(Context context, String dbId) {
        super(context, dbId);
        // Log lines from makeRoom then use the tag SqlEventStore instead of the shared DB_TAG.
        this.tag = getClass().getSimpleName();
    }

    @Override
    void deleteEvents(String eventTableName, String eventId) {
        super.deleteEvents(eventTableName, eventId);
    }

    @Override
    int storeEvent(String eventTableName, byte[] data) {
        try {
            // Any nonzero makeRoom result is turned into DB_OUT_OF_SPACE_ERROR before an insert is
            // tried.
            if (makeRoom(eventTableName) != 0) {
                return DB_OUT_OF_SPACE_ERROR;
            }
            final ContentValues cv = new ContentValues();
            cv.put("data", data);
            // Epoch milliseconds; fetchBatch orders by this column, so it decides which rows count
            // as oldest.
            cv.put("created_at", System.currentTimeMillis());
            // insert returns -1 when the row could not be added; a null database throws instead
            // and ends in the catch below.
            if (-1 == getWritableDb().insert(EVENT_TABLE_NAME, "_id", cv)) {
                return -1;
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
            return -1;
        }
        return 0;
    }

    @SuppressLint("Range")
    @Override
    EventBatch fetchBatch(String eventTableName, int batchSize) {
        final List<String> ids = new ArrayList<>();
        final List<byte[]> blobs = new ArrayList<>();
        final EventBatch batch = new EventBatch();
        String lastId = null;
        Cursor cursor = null;
        try {
            cursor = getWritableDb().query(eventTableName, null,
                    "flush_status = ?", new String[]{String.valueOf(FLUSH_WAITING)}, null,
                    null, "created_at ASC LIMIT " + batchSize);
            if (null != cursor) {
                byte[] currentData;
                while (cursor.moveToNext()) {
                    try {
                        // lastId comes from the final row even when that row's blob is null and
                        // the row is left out of ids.
                        if (cursor.isLast()) {
                            lastId = cursor.getString(cursor.getColumnIndex("_id"));
                        }
                        currentData = cursor.getBlob(cursor.getColumnIndex("data"));
                        if (null != currentData) {
                            ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                            blobs.add(currentData);
                        }
                    } catch (Exception ex) {
                        ExceptionReporter.reportException(ex);
                    }
                }
                // Rows handed out are marked so they are not fetched again.
                markFlushed(eventTableName, new HashSet<>(ids), true);
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        batch.ids = ids;
        // With no rows read, lastId stays null, so blobs stays null while ids is an empty list;
        // makeRoom relies on the null blobs.
        if (null != lastId) {
            batch.lastId = lastId;
            batch.blobs = blobs;
        }
        return batch;
    }

    @Override
    void markFlushed(String eventTableName, Set<String> ids, boolean flushed) {
        try {
            // One update per id; an exception stops the loop and leaves the remaining ids
            // unchanged.
            for (String id : ids) {
                final ContentValues cv = new ContentValues();
                cv.put("flush_status", flushed ? FLUSH_FLUSHED : FLUSH_WAITING);
                getWritableDb().update(eventTableName, cv, " _id = ? ",
                        new String[]{id});
            }
        } catch (Exception ex) {
            ExceptionReporter.reportException(ex);
        }
    }
}
