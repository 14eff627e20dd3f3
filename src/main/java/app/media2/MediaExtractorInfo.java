/*
 * Holds timing, size and naming details for a media extraction, with string fields defaulting to
 * placeholders and frame counters to -1. safeSubtract turns an overflowing difference into a
 * sentinel, and setExtractorName admits only names that match one pattern.
 */
package app.media2;

import kotlin.ResultKt;
import java.util.regex.Pattern;
import kotlin.Result;

public final class MediaExtractorInfo {
    public long startTime;
    public long endTime;
    public Long bitrate;
    public Long sizeBytes;
    public Long durationMs;
    public String sourceName = "other";
    public String codecName = "unknown";
    public String extractorName = "other";
    public long firstFrame = -1L;
    public long lastFrame = -1L;
    public long frameCount = -1L;
    public long dropCount = -1L;

    // Returns Long.MIN_VALUE when the subtraction overflows.
    public static long safeSubtract(long a, long b) {
        Object result;
        try {
            result = Math.subtractExact(a, b);
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        Long fallback = Long.MIN_VALUE;
        // Example: safeSubtract(10, 3) gives 7, while safeSubtract(Long.MIN_VALUE, 1) overflows,
        // so the failure is replaced by Long.MIN_VALUE.
        if (result instanceof Result.Failure) {
            result = fallback;
        }
        return ((Number) result).longValue();
    }

    public final void setExtractorName(String name) {
        // The pattern must match the whole name: Mp4Extractor passes, while Extractor or Mp4
        // Extractor falls back to other. A null name throws NullPointerException.
        String validated = Pattern.compile("[A-Za-z0-9]{1,64}Extractor").matcher(name).matches() ? name : null;
        this.extractorName = (validated == null) ? "other" : validated;
    }
}
