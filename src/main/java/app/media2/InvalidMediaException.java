/*
 * IOException with a fixed user-facing message, so existing IOException handlers also catch it.
 */
package app.media2;

import java.io.IOException;

public final class InvalidMediaException extends IOException {
    public InvalidMediaException() {
        super("The channel provider returned invalid media. Refresh the source and retry live subtitles.");
    }
}
