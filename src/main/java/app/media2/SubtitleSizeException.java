/*
 * An IOException whose only constructor sets a fixed message about an oversized live subtitle
 * response.
 */
package app.media2;

import java.io.IOException;

public final class SubtitleSizeException extends IOException {
    public SubtitleSizeException() {
        super("Live subtitle response exceeded its byte limit.");
    }
}
