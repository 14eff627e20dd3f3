/*
 * IOException subtype that carries only a message string, with no cause and no extra fields.
 */
package app.media2;

import java.io.IOException;

public final class MediaIoException extends IOException {
    public MediaIoException(String message) {
        super(message);
    }
}
