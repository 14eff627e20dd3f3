/*
 * Subclass of BatchRestoreException that adds no members of its own.
 */
package app.media2;

public final class FallbackStateHolder extends BatchRestoreException {
}
