package app.media2;

import java.io.IOException;

/** Thrown when the playlist exceeds the local import limit. */
public final class PlaylistLimitException extends IOException {
  /**
   * The message is fixed and carries neither the limit nor a cause.
   */
  public PlaylistLimitException() {
    super("The playlist exceeds Ray's local import limit.");
  }

}
