/*
 * Resumption state for AudioDubber.runDubbing. invokeSuspend stores the resumed value, sets the
 * sign bit of label, and calls runDubbing again with nine null arguments and itself. The resumed
 * value goes into result2; result is a separate field left to runDubbing.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallState extends ContinuationImpl {
    public int label;
    public kotlin.jvm.functions.Function2 config;
    public kotlinx.coroutines.sync.Semaphore flow;
    public String deviceId;
    public String accountId;
    public String token;
    public String nonce;
    public String ownerId;
    public String email;
    public Object result;
    public RayActivationSession session;
    public Object result2;
    public final AudioDubber receiver;

    public SuspendCallState(AudioDubber audioDubber, ContinuationImpl continuation) {
        super(continuation);
        this.receiver = audioDubber;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result2 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.receiver.runDubbing(null, null, null, null, null, null, null, null, null, this);
    }
}
