/*
 * Exception for a failed subtitle job poll. It carries a read-only map of details that always
 * holds the operation name, plus the backend code and retryable flag when they are given.
 */
package app.media2;

import kotlin.collections.builders.MapBuilder;

// Subtitle job error
public final class SubtitleJobException extends IllegalStateException {
    public final java.util.Map errorDetails;
    public SubtitleJobException(String backendError, Boolean backendRetryable) {
        super("Ray Cloud could not create subtitles for this video.");
        MapBuilder details = new MapBuilder();
        RequestType capabilities = RequestType.Capabilities;
        details.put("operation", "subtitle_job_poll");
        // A backend code that cleanOrNull turns into null is left out of the map.
        String clean = ImportCounts.cleanOrNull(backendError);
        if (clean != null) {
            details.put("backend_code", clean);
        }
        if (backendRetryable != null) {
            details.put("backend_retryable", backendRetryable);
        }
        this.errorDetails = details.build();
    }
}
