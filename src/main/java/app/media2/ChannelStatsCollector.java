/*
 * Coroutine body that builds a map of channel-list statistics for a browse section. It never
 * suspends: invokeSuspend counts all channels, the visible ones, the request's genres, the live
 * channels and the channels with a non-blank guide key. It then adds the milliseconds elapsed
 * since startNanos. create copies the four captured values into a fresh instance with a new
 * completion, and invoke runs that instance at once with Unit.
 */
package app.media2;

import java.util.Iterator;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class ChannelStatsCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List channels;
    public final List visibleChannels;
    public final RayChannelBrowseRequest section;
    /**
     * A System.nanoTime reading taken by the caller. Only its difference from a later nanoTime
     * reading is meaningful, which is how elapsed_ms uses it.
     */
    public final long startNanos;

    public ChannelStatsCollector(List channels, List visibleChannels, RayChannelBrowseRequest section, long startNanos, Continuation completion) {
        super(2, completion);
        this.channels = channels;
        this.visibleChannels = visibleChannels;
        this.section = section;
        this.startNanos = startNanos;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The incoming value is ignored, and only the completion differs between instances. The
        // same list and request references are handed to the new instance.
        return new ChannelStatsCollector(this.channels, this.visibleChannels, this.section, this.startNanos, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelStatsCollector) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one.
        ResultKt.throwOnFailure(result);
        List channels = this.channels;
        int channelCount = channels.size();
        Integer channelCountBox = Integer.valueOf(channelCount);
        Pair channelCountPair = new Pair("channel_count", channelCountBox);
        int visibleCount = this.visibleChannels.size();
        Integer visibleCountBox = Integer.valueOf(visibleCount);
        Pair visibleCountPair = new Pair("visible_count", visibleCountBox);
        String section = this.section.getSection();
        Pair sectionPair = new Pair("section", section);
        // group_filter_count is the size of the request's genre list.
        int groupCount = this.section.getGenres().size();
        Integer groupCountBox = Integer.valueOf(groupCount);
        Pair groupPair = new Pair("group_filter_count", groupCountBox);
        int guideKeyCount = 0;
        int liveCount;
        // An empty list gives a live count of 0 without iterating.
        if (channels != null && channels.isEmpty()) {
            liveCount = 0;
        } else {
            Iterator iterator = channels.iterator();
            liveCount = 0;
            while (iterator.hasNext()) {
                // Counts live entries only. If the count wraps past Integer.MAX_VALUE, CollectionsKt.throwCountOverflow()
                // runs and throw null follows, so a negative count is never returned.
                if (((RayChannel) iterator.next()).getLive() && ++liveCount < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        Integer liveCountBox = Integer.valueOf(liveCount);
        Pair livePair = new Pair("live_count", liveCountBox);
        // Uses the same empty-list shortcut as the live count, so guideKeyCount stays at its
        // initial 0.
        if (channels == null || !channels.isEmpty()) {
            Iterator iterator = channels.iterator();
            guideKeyCount = 0;
            while (iterator.hasNext()) {
                String guideKey = ((RayChannel) iterator.next()).guideKey;
                // Counts channels whose guide key is present and not blank
                boolean blank = guideKey == null || StringsKt.isBlank(guideKey);
                if (!blank && ++guideKeyCount < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        Integer guideKeyBox = Integer.valueOf(guideKeyCount);
        Pair guideKeyPair = new Pair("guide_key_count", guideKeyBox);
        // Integer division truncates to whole milliseconds. For example, a gap of 2,500,000 ns
        // gives elapsed_ms 2, and any gap under 1,000,000 ns gives 0.
        long elapsedMs = (System.nanoTime() - this.startNanos) / 1000000;
        Long elapsedMsBox = new Long(elapsedMs);
        Pair elapsedMsPair = new Pair("elapsed_ms", elapsedMsBox);
        // mapOf keeps the array order, so the keys come out as channel_count, visible_count,
        // section, group_filter_count, live_count, guide_key_count and elapsed_ms.
        Pair[] array = new Pair[]{channelCountPair, visibleCountPair, sectionPair, groupPair, livePair, guideKeyPair, elapsedMsPair};
        return MapsKt.mapOf(array);
    }
}
