/*
 * Turns a list of timed segments into three parallel forms: an interval index, subtitle cues with
 * joined text, and start times. All three follow the input order, so index i in each refers to the
 * same segment.
 */
package app.media2;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import androidx.media3.common.text.Cue;

public final class TranscriptBuilder {
    public final List segments;
    public final IntervalIndex segmentWrapper;
    public final ArrayList textSegments;
    public final ArrayList startTimes;

    public TranscriptBuilder(List<SidecarInterval2> segments, kotlin.jvm.functions.Function0<kotlin.Unit> onStep) {
        this.segments = segments;
        // Each segment is wrapped with its own startUs and endUs, and the onStep callback is
        // shared with the IntervalIndex.
        ArrayList<SidecarInterval> segmentList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
        for (SidecarInterval2 segment : segments) {
            SidecarInterval wrapper = new SidecarInterval(segment.startUs, segment.endUs, segment);
            segmentList.add(wrapper);
        }
        this.segmentWrapper = new IntervalIndex(segmentList, onStep);

        Iterable<SidecarInterval2> segs = this.segments;
        ArrayList<SubtitleCue> textSegments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segs, 10));
        for (SidecarInterval2 segment : segs) {
            // Called once per segment in this pass, before that segment's cue is built.
            onStep.invoke();
            // Dividing by 1000.0 keeps the fraction, so 1,234,567 becomes 1234.567.
            double start = segment.startUs / 1000.0;
            double end = segment.endUs / 1000.0;
            Iterable<Cue> cues = segment.cues;
            ArrayList<CharSequence> list2 = new ArrayList<>();
            for(Cue cue : cues) {
                CharSequence text = cue.text;
                // Cues without text are skipped and the rest are joined with newlines; a segment
                // with no text still gets a cue.
                if (text != null) {
                    list2.add(text);
                }
            }
            String text = String.join("\n", list2);
            textSegments.add(new SubtitleCue(start, end, text));
        }
        this.textSegments = textSegments;

        Iterable<SidecarInterval2> segs2 = this.segments;
        ArrayList startTimes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segs2, 10));
        for (SidecarInterval2 segment : segs2) {
            // Integer division truncates, so 1,234,567 becomes 1234 and the .567 kept in the cue
            // is dropped.
            startTimes.add(Long.valueOf(segment.startUs / 1000));
        }
        this.startTimes = startTimes;
    }
}
