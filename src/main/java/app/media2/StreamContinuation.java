/*
 * Suspended state of PlaylistFetcher.fetchWithTimeout. On resume it saves the value and sets
 * label's high bit. It then calls fetchWithTimeout with null and 0, because a resumed call reads
 * its saved state, such as timeoutMs and target, from this object.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamContinuation extends ContinuationImpl {
  public final PlaylistFetcher fetcher;
  public HlsEncryption target;
  public int label;
  public PlaylistFetcher source;
  public Object result;
  public long timeoutMs;

  public StreamContinuation(PlaylistFetcher source, ContinuationImpl continuation) {
    super(continuation);
    this.fetcher = source;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    this.label |= Integer.MIN_VALUE;
    return fetcher.fetchWithTimeout(null, 0L, this);
  }
}
