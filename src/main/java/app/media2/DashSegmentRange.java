/*
 * Works out the part of a video's timeline, in microseconds, that the DASH audio segments cover,
 * and throws DashException when that part is empty.
 */
package app.media2;

public final class DashSegmentRange {
    public final long startUs;
    public final long endUs;
    public final boolean hasMore;
    public Long durationUs;

    public DashSegmentRange(
            long startUs,
            long durationUs,
            long videoPlaylistUs,
            long first,
            long last,
            boolean hasMore) {
        this.hasMore = hasMore;

        // Start: skip any leading portion with no coverage.
        long s = Math.max(startUs, first);
        // The outer max keeps the start at zero or above, even when both startUs and first are
        // negative.
        this.startUs = Math.max(0L, s);

        // End: clamp to what exists.
        long videoEndUs = TimeUtils.add(startUs, durationUs);
        // For example, startUs 2,000,000 with first 3,000,000 gives a start of 3,000,000; a video
        // end of 12,000,000, last 11,000,000 and playlist 15,000,000 give an end of 11,000,000.
        this.endUs = Math.min(videoPlaylistUs, Math.min(videoEndUs, last));

        // failUncovered always throws, so the throw null after it is never reached.
        if (durationUs <= 0L || this.startUs >= this.endUs) {
            failUncovered();
            throw null;
        }
    }

    public static void failUncovered() {
        try {
            throw new DashException("The DASH audio segments do not cover the video's timeline.", 0);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged and undeclared.
        throw (T) thrown;
    }
}
