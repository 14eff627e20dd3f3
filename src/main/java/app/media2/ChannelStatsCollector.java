package app.media2;

import java.util.Iterator;
import java.util.List;

/**
 * Builds seven named values for one browse request and passes them to ii.z_2.e in the fixed order
 * below.
 */
public final class ChannelStatsCollector extends ni.j implements vi.e_2 {
    public final List channels;
    public final List visibleChannels;
    public final ChannelBrowseRequest section;
    public final long startNanos;

    public ChannelStatsCollector(List channels, List visibleChannels, ChannelBrowseRequest section, long startNanos, li.d_2 completion) {
        super(2, completion);
        this.channels = channels;
        this.visibleChannels = visibleChannels;
        this.section = section;
        this.startNanos = startNanos;
    }

    @Override
    public final li.d_2 create(Object value, li.d_2 completion) {
        return new ChannelStatsCollector(this.channels, this.visibleChannels, this.section, this.startNanos, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelStatsCollector) this.create((gj.y_2) scope, (li.d_2) continuation)).invokeSuspend(hi.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
        kd.xc_2.c(result);
        List channels = this.channels;
        int channelCount = channels.size();
        Integer channelCountBox = Integer.valueOf(channelCount);
        hi.k_2 channelCountPair = new hi.k_2("channel_count", channelCountBox);
        int visibleCount = this.visibleChannels.size();
        Integer visibleCountBox = Integer.valueOf(visibleCount);
        hi.k_2 visibleCountPair = new hi.k_2("visible_count", visibleCountBox);
        String section = this.section.section;
        hi.k_2 sectionPair = new hi.k_2("section", section);
        // group_filter_count is the size of the request's genres list.
        int groupCount = this.section.genres.size();
        Integer groupCountBox = Integer.valueOf(groupCount);
        hi.k_2 groupPair = new hi.k_2("group_filter_count", groupCountBox);
        int guideKeyCount = 0;
        int liveCount;
        // An empty list gives zero without iterating.
        if (channels != null && channels.isEmpty()) {
            liveCount = 0;
        } else {
            Iterator iterator = channels.iterator();
            liveCount = 0;
            while (iterator.hasNext()) {
                // Counts live entries only. If the count wraps past Integer.MAX_VALUE, ii.n_2.m()
                // runs and throw null follows, so a negative count is never returned.
                if (((ChannelEntry) iterator.next()).live && ++liveCount < 0) {
                    ii.n_2.m();
                    throw null;
                }
            }
        }
        Integer liveCountBox = Integer.valueOf(liveCount);
        hi.k_2 livePair = new hi.k_2("live_count", liveCountBox);
        // Same empty-list shortcut as above: zero without iterating.
        if (channels == null || !channels.isEmpty()) {
            Iterator iterator = channels.iterator();
            guideKeyCount = 0;
            while (iterator.hasNext()) {
                String guideKey = ((ChannelEntry) iterator.next()).guideKey;
                // Counts channels whose guide key is present and not blank
                boolean blank = guideKey == null || dj.p_2.I(guideKey);
                if (!blank && ++guideKeyCount < 0) {
                    ii.n_2.m();
                    throw null;
                }
            }
        }
        Integer guideKeyBox = Integer.valueOf(guideKeyCount);
        hi.k_2 guideKeyPair = new hi.k_2("guide_key_count", guideKeyBox);
        // Whole milliseconds since startNanos. Integer division truncates, so 2,500,000 ns gives
        // 2.
        long elapsedMs = (System.nanoTime() - this.startNanos) / 1000000;
        Long elapsedMsBox = new Long(elapsedMs);
        hi.k_2 elapsedMsPair = new hi.k_2("elapsed_ms", elapsedMsBox);
        hi.k_2[] array = new hi.k_2[]{channelCountPair, visibleCountPair, sectionPair, groupPair, livePair, guideKeyPair, elapsedMsPair};
        return ii.z_2.e(array);
    }
}
