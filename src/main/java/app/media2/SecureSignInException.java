/*
 * Checked exception with a fixed user-facing message whose reason is always
 * PairingErrorKind.Restart.
 */
package app.media2;

public final class SecureSignInException extends Exception {

    public final PairingErrorKind reason;

    public SecureSignInException() {
        super("Ray couldn't finish this sign-in securely. Try again with a new code, or sign in with email.");
        this.reason = PairingErrorKind.Restart;
    }
}
