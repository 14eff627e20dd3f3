/*
 * IllegalStateException carrying one boolean flag; its constructor sets no message.
 */
package app.media2;

public final class InvalidFlagStateException extends IllegalStateException {
	public final boolean flag;

	public InvalidFlagStateException(boolean flag) {
		this.flag = flag;
	}
}
