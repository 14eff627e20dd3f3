/*
 * Holds the suspended frame of WavAudioWriter.appendPcm; samples, buffer, offset and length
 * survive a suspension. invokeSuspend stores the resumed value and sets the top bit of resumeState
 * by OR. It then calls appendPcm on delegate with null, zero, zero, null, false and this object,
 * and returns that result.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for WavAudioWriter.appendPcm; the fields keep its arguments and
 * locals between resumptions.
 */
public final class FlowContinuation extends ContinuationImpl {
    public WavAudioWriter owner;
    public short[] samples;
    public Placement buffer;
    public int offset;
    public int length;
    public Object result;
    public int resumeState;
    public final WavAudioWriter delegate;

    public FlowContinuation(WavAudioWriter delegate, ContinuationImpl completion) {
        super(completion);
        this.delegate = delegate;
    }

    public Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeState |= 0x80000000;
        return this.delegate.appendPcm(null, 0, 0, null, false, this);
    }
}
