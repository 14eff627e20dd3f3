/*
 * IOException for a failed video source read, with a message chosen by HTTP status: 401 and 403
 * ask the user to reopen the video, 429 asks them to wait, and any other code gives a generic
 * retry message that includes the code.
 */
package app.media2;

import java.io.IOException;
import kotlin.collections.builders.MapBuilder;

public final class VideoSourceException extends IOException {
   public final int statusCode;
   public final Long retryAfterSeconds;

   public VideoSourceException(int statusCode, Long retryAfterSeconds) {
      super(statusCode != 401 && statusCode != 403
              ? statusCode != 429 ? "The video source could not be read (HTTP " + statusCode + "). Try opening it again."
              : "The video provider is temporarily limiting requests. Wait a moment, then try again."
              : "The video source denied access (HTTP " + statusCode
              + "). Reopen the video from its original app and try again.");
      this.statusCode = statusCode;
      this.retryAfterSeconds = retryAfterSeconds;
   }

   /**
    * Holds a fixed source tag and the status, plus retry_after_seconds only when it is known; for
    * example, 429 with 30 gives three entries, and 500 with null gives two.
    */
   public final java.util.Map toEventProperties() {
      MapBuilder properties = new MapBuilder();
      properties.put("error.source", "media_provider");
      properties.put("http_status", statusCode);
      Number retryAfter = retryAfterSeconds;
      if (retryAfter != null) {
         properties.put("retry_after_seconds", retryAfter.longValue());
      }
      return properties.build();
   }
}
