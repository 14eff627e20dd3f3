/*
 * A suspended call to AudioDecoder.submitRecord, saved so it can resume later. Its public fields
 * give the resumed call somewhere to keep the decoder, cache, transfer element, identity, session
 * and context across suspensions. invokeSuspend stores the delivered result, flags label, and
 * re-enters owner.submitRecord with this continuation.
 */
package app.media2;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OperationContinuation extends ContinuationImpl {
  public AudioDecoder decoder;

  public RayStore languageCache;

  public SubtitleTransferElement transferElement;

  public RequestIdentity requestIdentity;

  public RayActivationSession session;

  public Context context;

  public Object result;

  public int label;

  public final AudioDecoder owner;

  public OperationContinuation(AudioDecoder audioDecoder, ContinuationImpl continuationImpl2) {
    super(continuationImpl2);
    owner=audioDecoder;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result=result;
    // Marks the continuation as resumed for the suspending call.
    this.label|=-2147483648;
    // Null is passed for both arguments, and this continuation is handed back so the resumed call
    // can read label, result and the saved fields.
    return this.owner.submitRecord(null, null, this);
  }
}
