/*
 * An IOException that carries only a message and no cause.
 */
package app.media2;

import java.io.IOException;

public final class DownloadIOException extends IOException {
    public DownloadIOException(String message) {
        super(message);
    }
}
