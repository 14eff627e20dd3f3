/*
 * Checked exception type with no fields, message or constructors beyond the default one.
 */
package app.media2;

public final class CodecException extends Exception {
}
