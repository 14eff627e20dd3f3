/*
 * Holds one volatile string, so writes are seen by readers on other threads.
 */
package app.media2;

public final class CachedLabel {
    public volatile String value;

}
