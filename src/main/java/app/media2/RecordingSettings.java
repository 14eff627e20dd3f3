/*
 * A plain mutable holder with no methods. The boxed Integer and Long fields start null, and the
 * primitive ones start at zero or false.
 */
package app.media2;

public final class RecordingSettings {
   public Integer audioEnabled;
   public boolean bitrate;
   public boolean duration;
   public long endMs;
   public long frameRate;
   public Long maxDuration;
   public long muted;
   public boolean paused;
   public Long startMs;
   public boolean timestamp;
}
