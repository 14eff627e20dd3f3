package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.sqlite.SQLiteDatabase;
import kotlin.jvm.functions.Function1;

/**
 * A public face of SQLiteEventStore's package-private members that the app's copies of its lambdas
 * (SwitchingTask's persist critical section and its apply_2 kinds) call from another package. It adds
 * nothing of its own.
 */
public final class EventStoreFace {
    private EventStoreFace() {}

    /** SQLiteEventStore.inTransaction, with the body as a function of the open database. */
    public static Object inTransaction(SQLiteEventStore store, Function1<SQLiteDatabase, Object> body) {
        return store.inTransaction(body::invoke);
    }

    /** SQLiteEventStore.getDb. */
    public static SQLiteDatabase getDb(SQLiteEventStore store) {
        return store.getDb();
    }

    /** EventStoreConfig.getMaxStorageSizeInBytes of the store's config (or of DEFAULT when null). */
    public static long maxStorageSizeInBytes(Object config) {
        return (config == null ? EventStoreConfig.DEFAULT : (EventStoreConfig) config).getMaxStorageSizeInBytes();
    }

    /** EventStoreConfig.getMaxBlobByteSizePerRow of the store's config. */
    public static int maxBlobByteSizePerRow(Object config) {
        return ((EventStoreConfig) config).getMaxBlobByteSizePerRow();
    }
}
