/*
 * A checked IOException subtype that carries only a message and no cause.
 */
package app.media2;

import java.io.IOException;

public final class ConfigIoException extends IOException {
    public ConfigIoException(String message) {
        super(message);
    }
}
