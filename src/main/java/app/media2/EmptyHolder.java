/*
 * Declares a final class with no fields or methods, only the implicit constructor.
 */
package app.media2;

public final class EmptyHolder {
}
