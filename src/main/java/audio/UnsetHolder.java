/*
 * Holds one shared INSTANCE, created when the class is loaded.
 */
package audio;

public final class UnsetHolder {
    public static final UnsetHolder INSTANCE = new UnsetHolder();
}
