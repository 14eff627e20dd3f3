/*
 * An IOException carrying an InvalidReason in error, with no detail message.
 */
package app.media2;

import java.io.IOException;

public final class DownloadException extends IOException {
   public final InvalidReason error;

   public DownloadException(InvalidReason error) {
      this.error = error;
   }
}
