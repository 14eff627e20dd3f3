/*
 * An IOException that keeps both a message and the throwable that caused it.
 */
package app.media2;

import java.io.IOException;

public final class ChainedIOException extends IOException {
    public ChainedIOException(String str, Throwable th) {
        super(str, th);
    }
}
