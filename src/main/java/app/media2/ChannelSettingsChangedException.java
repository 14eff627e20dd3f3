/*
 * Checked exception whose fixed message asks the caller to retry.
 */
package app.media2;

public final class ChannelSettingsChangedException extends Exception {
    public ChannelSettingsChangedException() {
        super("Channel settings changed. Try again.");
    }
}
