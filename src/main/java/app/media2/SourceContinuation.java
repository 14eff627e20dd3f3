/*
 * Suspended state of WavAudioWriter.finishWav. On resume it saves the value, sets label's high bit
 * to mark a resumption and calls finishWav again with this object.
 */
package app.media2;

import java.io.IOException;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceContinuation extends ContinuationImpl {
  public final WavAudioWriter writer;
  public WavAudioWriter stage;
  public int label;
  public Object result;

  public SourceContinuation(WavAudioWriter source, ContinuationImpl continuation) {
    super(continuation);
    this.writer = source;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    this.label |= Integer.MIN_VALUE;
    return writer.finishWav(this);
  }
}
