/*
 * Process-wide volatile holders for a current and a pending UiDiagnosticSnapshot, a refreshing
 * flag, and lastUpdated, which is seeded with the time the class is initialized.
 */
package app.media2;

public abstract class CacheState {
   public static volatile long lastUpdated;
   public static volatile UiDiagnosticSnapshot current;
   public static volatile UiDiagnosticSnapshot pending;
   public static volatile boolean refreshing;

   static {
      lastUpdated = System.currentTimeMillis();
   }
}
