/*
 * Collects audio statistics for one track. recordInput is called once per input sample: it counts
 * samples, tracks the largest forward gap between consecutive input timestamps and counts backward
 * jumps. toMap exports those values as a flat map with dotted keys, together with the output
 * fields, which this class never writes itself.
 */
package app.media2;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AudioStats {

    public String codecMime;
    public int outputSampleRate;
    public int outputChannels;
    public long inputSampleCount;
    public long maxInputIntervalUs;
    public long timestampRegressions;

    /**
     * Null until the first recordInput call, so the first sample only seeds it and adds neither an
     * interval nor a regression.
     */
    public Long lastInputTimestamp;

    public Long lastOutputTimestamp;
    public long outputFrameCount;
    public long maxOutputGapUs;
    public long maxOutputOverlapUs;

    public final Map<String, Object> toMap() {
        Pair[] pairs = new Pair[]{new Pair("audio.codec.mime", this.codecMime), new Pair("audio.input.sample_count", this.inputSampleCount), new Pair("audio.input.max_interval_us", this.maxInputIntervalUs), new Pair("audio.input.timestamp_regressions", this.timestampRegressions), new Pair("audio.output.frame_count", this.outputFrameCount), new Pair("audio.output.max_gap_us", this.maxOutputGapUs), new Pair("audio.output.max_overlap_us", this.maxOutputOverlapUs), new Pair("audio.output.sample_rate", this.outputSampleRate), new Pair("audio.output.channels", this.outputChannels)};
        return MapsKt.mapOf(pairs);
    }

    public final void recordInput(long timestampUs, String mime) {
        // Overwritten on every sample, so toMap reports the normalised mime of the last sample
        // recorded.
        this.codecMime = app.media2.SyncUtils.toSupportedAudioMime(mime);
        Long lastTs = this.lastInputTimestamp;
        if (lastTs != null) {
            long previous = lastTs.longValue();
            // A timestamp lower than the previous one counts as a regression and leaves
            // maxInputIntervalUs unchanged. An equal timestamp gives a gap of 0. For example,
            // inputs 100, 250, 200 give a max interval of 150 and one regression.
            if (timestampUs < previous) {
                this.timestampRegressions++;
            } else {
                long gap = timestampUs - previous;
                this.maxInputIntervalUs = Math.max(this.maxInputIntervalUs, gap);
            }
        }
        // Stored even after a regression, so the next gap is measured from the lower value: after
        // 250, 200, 260 the gap is 60, not 10.
        this.lastInputTimestamp = Long.valueOf(timestampUs);
        this.inputSampleCount++;
    }

    public AudioStats() {
        // "other" is what toMap reports as the codec before any input has been recorded.
        codecMime = "other";
    }
}
