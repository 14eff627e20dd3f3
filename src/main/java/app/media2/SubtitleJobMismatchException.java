package app.media2;

import java.io.IOException;

public final class SubtitleJobMismatchException extends IOException {
    public final Object errorDetails;

    public SubtitleJobMismatchException() {
        super("Ray Cloud returned an incomplete subtitle response. Please try again.");
        CloudFeature feature = CloudFeature.Capabilities;
        // Every instance reports the same operation, source and code, with no data from the
        // individual call.
        this.errorDetails = ii.z_2.e(
                new hi.k_2("operation", "subtitle_job_poll"),
                new hi.k_2("error.source", "ray_response"),
                new hi.k_2("error.code", "JOB_RESPONSE_MISMATCH")
        );
    }
}
