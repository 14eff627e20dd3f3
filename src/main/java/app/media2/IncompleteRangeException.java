package app.media2;

/** Thrown when the video source returns an incomplete media byte range. */
public final class IncompleteRangeException extends DashException {
  /**
   * The message is fixed, and the second argument is always 0.
   */
  public IncompleteRangeException() {
    super("The video source returned an incomplete media byte range.", 0);
  }

}
