/*
 * An IOException for a failed content read. The message is chosen from the reason's ordinal, and
 * errorDetails holds a four-entry map: the source, an error code built from the reason's name, the
 * read phase and whether a retry is worthwhile.
 */
package app.media2;

import java.io.IOException;
import java.util.Locale;

public final class ContentReadException extends IOException {
    public final Object errorDetails;

    public ContentReadException(ContentReadReason readReason) {
        super(messageFor(readReason));
        Object errorCode;
        kotlin.Pair[] details = new kotlin.Pair[4];
        kotlin.Pair sourcePair = new kotlin.Pair("error.source", "content_provider");
        if (readReason == ContentReadReason.ReadFailed) {
            errorCode = "CONTENT_READ_FAILED";
        } else {
            String name = readReason.name();
            Locale locale = Locale.ROOT;
            // Other reasons use their name upper-cased with Locale.ROOT, so Busy yields
            // CONTENT_READ_BUSY on any device locale. ReadFailed is special-cased so that it gives
            // CONTENT_READ_FAILED rather than CONTENT_READ_READFAILED.
            errorCode = "CONTENT_READ_".concat(name.toUpperCase(locale));
        }
        details[0] = sourcePair;
        details[1] = new kotlin.Pair("error.code", errorCode);
        details[2] = new kotlin.Pair("media.read.phase", "content_read");
        // Only Busy and Timeout are marked retryable. Every other reason, ReadFailed included,
        // stores false.
        details[3] = new kotlin.Pair("media.read.retryable", Boolean.valueOf(readReason == ContentReadReason.Busy || readReason == ContentReadReason.Timeout));
        this.errorDetails = kotlin.collections.MapsKt.mapOf(details);
    }

    private static String messageFor(ContentReadReason readReason) {
        // Messages are picked by ordinal, so reordering ContentReadReason changes each reason's text.
        // Ordinal 0 and any ordinal above 3 share the generic message.
        int ordinal = readReason.ordinal();
        if (ordinal == 1) return "The video source took too long to respond. Reopen it and try again.";
        if (ordinal == 2) return "Video audio preparation was cancelled.";
        if (ordinal == 3) return "The video source returned incomplete media.";
        return "The video source could not be read. Reopen it or try another source.";
    }
}
