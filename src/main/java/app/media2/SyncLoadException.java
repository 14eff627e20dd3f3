/*
 * IOException for a failure to load synced sources. The no-argument and int constructors use one
 * fixed message; the String constructor takes any message.
 */
package app.media2;

import java.io.IOException;

public final class SyncLoadException extends IOException {
    public SyncLoadException() {
        this(0);
    }

    public SyncLoadException(int i) {
        super("Lumen couldn\u2019t load your synced sources.");
    }

    public SyncLoadException(String message) {
        super(message);
    }
}
