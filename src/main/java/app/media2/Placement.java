/*
 * Immutable value holding a count of silence frames and a count of skipped frames, with equality
 * and hashing over both.
 */
package app.media2;

public final class Placement {
  public final long silenceFrames;
  public final int skippedFrames;

  /**
   * skippedFrames comes first here, the reverse of the field and toString order, so positional
   * calls must follow this order.
   */
  public Placement(int skippedFrames, long silenceFrames) {
    this.silenceFrames = silenceFrames;
    this.skippedFrames = skippedFrames;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Placement)) return false;
    Placement u = (Placement) other;
    return this.silenceFrames == u.silenceFrames && this.skippedFrames == u.skippedFrames;
  }

  @Override
  public final int hashCode() {
    // For example, skipped 2 and silence 5 give 5 * 31 + 2 = 157.
    int h = Long.hashCode(silenceFrames) * 31;
    return h + Integer.hashCode(this.skippedFrames);
  }

  @Override
  public final String toString() {
    return "Placement(silenceFrames=" + this.silenceFrames + ", skippedFrames=" + this.skippedFrames + ")";
  }
}
