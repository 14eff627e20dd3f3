package app.media2;

/**
 * Unchecked and message-only; because it extends IllegalStateException, existing catches of that
 * type also catch it.
 */
public final class PlayerStateException extends IllegalStateException {
    public PlayerStateException(String str) {
        super(str);
    }
}
