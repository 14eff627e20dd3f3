/*
 * An IOException whose message comes from the given ErrorDetails, which stays available through
 * getReason. A null reason fails in the constructor.
 */
package app.media2;

import java.io.IOException;

public final class FetchException2 extends IOException {
   public final Diagnostics.ErrorDetails reason;

   public FetchException2(Diagnostics.ErrorDetails reason) {
      super(reason.message);
      this.reason = reason;
   }

   public final Diagnostics.ErrorDetails getReason() {
      return this.reason;
   }
}
