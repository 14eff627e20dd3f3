/*
 * Counters for media HTTP traffic, carried as a coroutine context element under KEY so that code
 * running in that context can find and update them. Atomic fields let concurrent requests update
 * the counters without locking. toMap reads each counter into a map from metric name to number.
 */
package app.media2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class PlaybackMetrics extends kotlin.coroutines.AbstractCoroutineContextElement {
    public static final AudioDecoder KEY = new AudioDecoder();

    public final AtomicInteger requests;

    public final AtomicInteger rangeRequests;

    /**
     * Byte totals use a long so large range sums do not overflow an int.
     */
    public final AtomicLong requestedRangeBytes;

    public final AtomicInteger tooManyRequestsResponses;

    public final AtomicInteger remuxFallbacks;

    public final AtomicInteger lastStatus;

    public PlaybackMetrics() {
        super(KEY);
        this.requests = new AtomicInteger();
        this.rangeRequests = new AtomicInteger();
        this.requestedRangeBytes = new AtomicLong();
        this.tooManyRequestsResponses = new AtomicInteger();
        this.remuxFallbacks = new AtomicInteger();
        this.lastStatus = new AtomicInteger();
    }

    /**
     * Each counter is read separately, so values that change during the call may come from
     * slightly different moments.
     */
    public final Map<String, ?> toMap() {
        return kotlin.collections.MapsKt.mapOf(new kotlin.Pair("ray.media.http_requests", this.requests.get()), new kotlin.Pair("ray.media.http_range_requests", this.rangeRequests.get()), new kotlin.Pair("ray.media.http_requested_range_bytes", Long.valueOf(this.requestedRangeBytes.get())), new kotlin.Pair("ray.media.http_429_responses", this.tooManyRequestsResponses.get()), new kotlin.Pair("ray.media.remux_fallbacks", this.remuxFallbacks.get()), new kotlin.Pair("ray.media.http_last_status", this.lastStatus.get()));
    }
}
