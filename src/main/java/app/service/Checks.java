package app.service;

/**
 * Argument checks.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(final T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
