/*
 * I/O error for a change in live audio timing. It holds a reason, a track and up to three sequence
 * numbers, and turns them into telemetry attributes on request.
 */
package app.media2;

import java.io.IOException;

import app.telemetry.HeaderMap;

public final class LiveTimelineChangedException extends IOException {
    public final String reason;
    public final String track;
    /**
     * These three may each be null, and getAttributes leaves the null ones out.
     */
    public final Long previousSequence;
    public final Long nextSequence;
    public final Long playlistLastSequence;

    public LiveTimelineChangedException(
        String r,
        String track,
        Long prev,
        Long next,
        Long playlistLastSequence
    ) {
        super("This channel's audio timing changed or audio is missing. Retry live subtitles to stay in sync.");
        this.reason = r;
        this.track = track;
        this.previousSequence = prev;
        this.nextSequence = next;
        this.playlistLastSequence = playlistLastSequence;
    }

    public final HeaderMap getAttributes() {
        // Each call starts a new map, so repeated calls build separate results.
        HeaderMap headerMapM = new HeaderMap();
        headerMapM.put("provider.timeline_reason", this.reason);
        headerMapM.put("provider.timeline_track", this.track);
        Long l = this.previousSequence;
        // Only sequence numbers that are present become attributes. reason and track are put with
        // no null check.
        if (l != null) {
            headerMapM.put("provider.previous_sequence", l.longValue());
        }
        Long l2 = this.nextSequence;
        if (l2 != null) {
            headerMapM.put("provider.next_sequence", l2.longValue());
        }
        Long l3 = this.playlistLastSequence;
        if (l3 != null) {
            headerMapM.put("provider.playlist_last_sequence", l3.longValue());
        }
        return headerMapM.build();
    }
}
