package app.media2;

import java.io.IOException;
import java.util.Map;
import kotlin.collections.MapsKt;

/**
 * An IOException that keeps a map of extra details next to its message.
 */
public final class ErrorWithDetails extends IOException {

    public final Map getDetails() { return details; }

    public final Map details;

    public ErrorWithDetails(String message, Map details) {
        super(message);
        this.details = details;
    }

    public ErrorWithDetails(String message) {
        // With no map given, details is set to an empty map (MapsKt.emptyMap()).
        this(message, MapsKt.emptyMap());
    }
}
