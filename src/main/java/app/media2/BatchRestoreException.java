/*
 * Unchecked error whose only constructor sets a fixed user-facing message about a batch that could
 * not be restored.
 */
package app.media2;

public class BatchRestoreException extends IllegalStateException {
    public BatchRestoreException() {
        super("Lumo couldn't restore this batch. Contact Lumo Support before retrying.");
    }
}
