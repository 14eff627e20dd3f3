/*
 * Checked exception with a fixed message; it carries no cause and no extra data.
 */
package app.media2;

public final class SyncedChannelsLimitException extends Exception {
    public SyncedChannelsLimitException() {
        super("Too many synced channel settings to verify safely. Contact Lumen support.");
    }
}
