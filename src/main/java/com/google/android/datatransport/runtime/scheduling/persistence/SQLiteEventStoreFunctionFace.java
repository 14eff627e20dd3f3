package com.google.android.datatransport.runtime.scheduling.persistence;

/**
 * A public face of transport-runtime's package-private {@code SQLiteEventStore.Function}, so that the
 * app's merged {@code MultiArgTask} (the store's client-metrics cursor step) can implement it from
 * another package. It adds nothing.
 */
public interface SQLiteEventStoreFunctionFace<T, U> extends SQLiteEventStore.Function<T, U> {
}
