/*
 * Coroutine continuation for CinemaSubtitleSaver.saveSubtitles that holds that call's saved locals
 * (owner, state) and its label across a suspension; on resume it stores the result, sets the
 * label's sign bit and calls saveSubtitles again with itself so that call can continue.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation2 extends ContinuationImpl {
    public final CinemaSubtitleSaver host;

    public CinemaSubtitleSaver owner;
    public CompletedSubtitleJob state;
    public int label;

    public FetchContinuation2(CinemaSubtitleSaver host, Continuation continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return host.saveSubtitles(null, this);
    }

    public Object result;
}
