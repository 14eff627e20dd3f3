/*
 * IOException that carries only a message; the int constructor argument is discarded.
 */
package app.media2;

import java.io.IOException;

public class FetchException extends IOException {
    public FetchException(String str, int i) {
        super(str);
    }

    public FetchException(String message) {
        super(message);
    }
}
