/*
 * An IOException raised when subtitle output is still not ready, carrying a read-only map of log
 * fields. That map merges any fields from the cause with fixed operation and error codes, the
 * number of read attempts and the elapsed wait.
 */
package app.media2;

import kotlin.collections.builders.MapBuilder;
import kotlin.collections.MapsKt;
import java.io.IOException;
import java.util.Map;

public final class SubtitleWaitException extends IOException {
  public final Map errorDetails;

  public SubtitleWaitException(int outputReadAttempts, long waitElapsedMilliseconds,
      Exception cause) {
    super("The subtitles are not ready yet.");
    MapBuilder details=new MapBuilder();
    Map cloudFailureFields;
    // When the cause is null or of any other type, it adds no fields.
    if((cause instanceof CloudSubtitleException)) {
      cloudFailureFields=((CloudSubtitleException)cause).toLogFields();
    } else if ( (cause instanceof ConnectionInterruptedException) ) {
      cloudFailureFields=(Map)((ConnectionInterruptedException)cause).errorTags;
    } else  {
      cloudFailureFields=MapsKt.emptyMap();
    }
    // The cause's fields go in first, so the fixed keys written after them overwrite any entries
    // with the same name.
    details.putAll(cloudFailureFields);
    RequestType category=RequestType.Capabilities;
    details.put("operation", "subtitle_download");
    details.put("error.code", "SUBTITLE_OUTPUT_WAIT_EXHAUSTED");
    details.put("output.read_attempts", outputReadAttempts);
    details.put("output.wait_elapsed_ms", waitElapsedMilliseconds);
    errorDetails=details.build();
  }
}
