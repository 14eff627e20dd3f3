/*
 * Checked exception for digest failures, built from a message or a wrapped cause.
 */
package digest;

@SuppressWarnings("serial")
public final class DigestException extends Exception {
    public DigestException(final String m) {
        super(m);
    }

    public DigestException(final Throwable cause) {
        super(cause);
    }
}
