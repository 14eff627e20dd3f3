/*
 * Checked exception that carries the Format it concerns in a public final field, built either
 * around a cause or around a message.
 */
package audio;

public final class AudioFormatException extends Exception {
    public final androidx.media3.common.Format format;

    public AudioFormatException(Exception cause, androidx.media3.common.Format format) {
        super(cause);
        this.format = format;
    }

    public AudioFormatException(String message, androidx.media3.common.Format format) {
        super(message);
        this.format = format;
    }
}
