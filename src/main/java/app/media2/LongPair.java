/*
 * Immutable holder for two long values, start and end.
 */
package app.media2;

public final class LongPair {
  public final long start;
  public final long end;

  public LongPair(long start, long end) {
    this.start = start;
    this.end = end;
  }

}
