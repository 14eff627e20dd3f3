/*
 * Keeps the state of AudioDecoder.uploadWithRetry across suspensions. Each resumption stores the
 * incoming value in result and sets the sign bit of suspendFlags to mark the call as a resumption.
 * It then re-enters uploadWithRetry with null arguments and this object, whose other fields are
 * the slots that function keeps its progress in.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class FetchContinuation4 extends ContinuationImpl {
    public int count;

    public int offset;

    public RayPreparedCloudAudio session;

    public CloudSubtitleException config;

    public byte[] payload;

    public Function2 handler;

    public int index;

    public int suspendFlags;

    public String url;

    public Object result;

    public UploadRequest request;

    public FetchContinuation4(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.suspendFlags |= Integer.MIN_VALUE;
        return AudioDecoder.uploadWithRetry(null, null, null, null, null, this);
    }
}
