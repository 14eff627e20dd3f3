/*
 * Final checked exception type that carries no message, cause or fields of its own.
 */
package app.media2;

public final class AppException extends Exception {}
