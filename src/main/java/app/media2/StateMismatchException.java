/*
 * IllegalStateException that also keeps its message text in a public field.
 */
package app.media2;

public final class StateMismatchException extends IllegalStateException {
	public final String message;

	public StateMismatchException(String text) {
		super(text);
		this.message = text;
	}
}
