/*
 * Front end for one event database: writes, deletes, fetches and flush marks go to a SqlEventStore
 * built on the application context, and writes and deletes report how many rows are still waiting.
 */
package event.store;

import android.content.Context;

import java.util.Set;

public class EventQueue {
    private final BaseEventStore store;
    private final EventDbRegistry registry;

    public EventQueue(Context context, String uri, String dbId) {
        this.registry = EventDbRegistry.getInstance(uri);
        this.store = new SqlEventStore(context.getApplicationContext(), dbId);
    }

    /**
     * Returns the waiting count after a successful insert, or the store's negative code: -1 for a
     * failed insert, DB_OUT_OF_SPACE_ERROR when no room was made.
     */
    public int write(String eventTableName, byte[] data) {
        int space = store.storeEvent(eventTableName, data);
        if (0 == space) {
            return store.countUnflushed(eventTableName);
        } else {
            return space;
        }
    }

    public int delete(String eventTableName, Set<String> ids) {
        store.deleteEventsById(eventTableName, ids);
        return store.countUnflushed(eventTableName);
    }

    public BaseEventStore.EventBatch fetch(String eventTableName, int batchSize) {
        // Only the events table is served; any other name yields null.
        if (BaseEventStore.EVENT_TABLE_NAME.equals(eventTableName)) {
            return store.fetchBatch(eventTableName, batchSize);
        } else {
            return null;
        }
    }

    /**
     * Passing false puts the rows back to waiting, so the next fetch returns them again.
     */
    public void markFlushed(String eventTableName, Set<String> ids, boolean flushed) {
        store.markFlushed(eventTableName, ids, flushed);
    }
}
