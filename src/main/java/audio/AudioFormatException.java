package audio;

/**
 * Carries the format being handled together with either a cause or a message.
 */
public final class AudioFormatException extends Exception {
    public final u6.q_2 format;

    public AudioFormatException(Exception cause, u6.q_2 format) {
        super(cause);
        this.format = format;
    }

    public AudioFormatException(String message, u6.q_2 format) {
        super(message);
        this.format = format;
    }
}
