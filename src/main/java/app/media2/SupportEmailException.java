/*
 * IllegalStateException that always carries one fixed message asking the user to contact support
 * with their installation ID.
 */
package app.media2;

public final class SupportEmailException extends IllegalStateException {
    public SupportEmailException() {
        super("Email Lumen Support and include your Installation ID so the team can diagnose the issue faster.");
    }
}
