/*
 * An IOException for an incomplete subtitle job poll response. It carries a fixed user-facing
 * message and a three-entry errorDetails map of operation, source and code for reporting.
 */
package app.media2;

import java.io.IOException;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class SubtitleJobMismatchException extends IOException {
    public final Object errorDetails;

    public SubtitleJobMismatchException() {
        super("Ray Cloud returned an incomplete subtitle response. Please try again.");
        RequestType feature = RequestType.Capabilities;
        this.errorDetails = MapsKt.mapOf(
                new Pair("operation", "subtitle_job_poll"),
                new Pair("error.source", "ray_response"),
                new Pair("error.code", "JOB_RESPONSE_MISMATCH")
        );
    }
}
