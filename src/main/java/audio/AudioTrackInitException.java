/*
 * Checked exception for a failed track setup that records whether the failure is recoverable and
 * keeps the cause.
 */
package audio;

public final class AudioTrackInitException extends Exception {
    public final boolean recoverable;

    public AudioTrackInitException(int sampleRate, int channelMask, int bufferSize, int encoding, androidx.media3.common.Format format, boolean recoverable, Exception cause) {
        // The message is built from the arguments: 48000, 3, 1024, 5 and a true flag give
        // "AudioTrack init failed 0 Config(48000, 3, 1024, 5) ", then the format's text, then "
        // (recoverable)".
        super(new StringBuilder("AudioTrack init failed 0 Config(").append(sampleRate).append(", ").append(channelMask).append(", ").append(bufferSize).append(", ").append(encoding).append(") ").append(format).append(recoverable ? " (recoverable)" : "").toString(), cause);
        this.recoverable = recoverable;
    }
}
