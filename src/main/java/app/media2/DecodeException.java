/*
 * Unchecked exception whose constructors either pick a fixed message or take one, and optionally a
 * cause, from the caller.
 */
package app.media2;

public final class DecodeException extends IllegalStateException {
    public static final int DEFAULT_CODE = 0;

    public DecodeException() {}

    /**
     * code is ignored here, so the reconnect message is always used.
     */
    public DecodeException(int code) {
        super("Google Play is reconnecting. Try again in a moment.");
    }

    public DecodeException(int code, boolean flag) {
        // Only code 2 selects the plan message. Any other code, including 0, gets the audio-track
        // message, and flag is ignored.
        super(code == 2
                ? "Your Lumo account or this plan changed. Choose the plan again."
                : "This channel segment does not contain a decodable audio track.");
    }

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
