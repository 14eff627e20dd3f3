package audio;

public final class AudioTrackInitException extends Exception {
    public final boolean recoverable;

    public AudioTrackInitException(int sampleRate, int channelMask, int bufferSize, int encoding, u6.q_2 format, boolean recoverable, d7.o_2 cause) {
        // The message lists sample rate, channel mask, buffer size, encoding and format. A
        // recoverable failure adds a suffix.
        super(r.q_2.g("AudioTrack init failed 0 Config(", ", ", ", ", sampleRate, channelMask).append(bufferSize).append(", ").append(encoding).append(") ").append(format).append(recoverable ? " (recoverable)" : "").toString(), cause);
        this.recoverable = recoverable;
    }
}
