/*
 * Checked exception that carries only a fixed message, with no cause attached.
 */
package app.media2;

public final class ReloadGroupsException extends Exception {
    public ReloadGroupsException() {
        super("Channel groups changed. Reloading groups…");
    }
}
