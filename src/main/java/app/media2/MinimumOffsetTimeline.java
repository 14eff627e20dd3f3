/*
 * Wraps a SequenceableLoader so that the loading calls go straight to the delegate while the
 * buffered position comes from a scan of the items list. The scan maps each item with one
 * DispatchLambda, keeps only the mapped values the other DispatchLambda accepts, and returns the
 * smallest. The list is walked again on every call, with nothing cached between calls.
 */
package app.media2;

import java.util.List;

/**
 * Forwards every call to the delegate except getBufferedPositionUs, which is computed from items.
 */
public final class MinimumOffsetTimeline implements androidx.media3.exoplayer.source.SequenceableLoader {
    public final List items;
    public final androidx.media3.exoplayer.source.SequenceableLoader delegate;

    public MinimumOffsetTimeline(androidx.media3.exoplayer.source.SequenceableLoader delegate, List items) {
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public final boolean continueLoading(androidx.media3.exoplayer.LoadingInfo info) {
        return this.delegate.continueLoading(info);
    }

    @Override
    public final long getBufferedPositionUs() {
        // Smallest mapped value among the matching items, or Long.MIN_VALUE when there is none.
        kotlin.sequences.Sequence mapped = kotlin.sequences.SequencesKt.map(kotlin.collections.CollectionsKt.asSequence(this.items), new DispatchLambda(27));
        DispatchLambda predicate = new DispatchLambda(28);
        // The true argument keeps the elements for which the predicate returns true and drops the
        // rest.
        kotlin.sequences.FilteringSequence filtered = new kotlin.sequences.FilteringSequence(mapped, true, predicate);
        java.util.Iterator iterator = filtered.iterator();
        Comparable minimum;
        // An empty or fully filtered sequence leaves minimum null, and getBufferedPositionUs then returns
        // Long.MIN_VALUE.
        if (!iterator.hasNext()) {
            minimum = null;
        } else {
            minimum = (Comparable) iterator.next();
            while (iterator.hasNext()) {
                Comparable candidate = (Comparable) iterator.next();
                // Only a strictly smaller candidate replaces the minimum, so ties keep the earlier
                // value; mapped values 500, 200, 800 give 200.
                if (minimum.compareTo(candidate) > 0) {
                    minimum = candidate;
                }
            }
        }
        // The mapped values must be Long here, or this cast throws ClassCastException.
        Long offset = (Long) minimum;
        if (offset != null) {
            return offset;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final long getNextLoadPositionUs() {
        return this.delegate.getNextLoadPositionUs();
    }

    @Override
    public final boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override
    public final void reevaluateBuffer(long offsetUs) {
        this.delegate.reevaluateBuffer(offsetUs);
    }
}
