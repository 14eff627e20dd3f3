/*
 * Resumption record for SyncUtils.loadSyncedSources, holding six spare slots, a list and the last
 * result.
 */
package app.media2;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachine extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public Object L$4;
    public Object L$5;
    public List items;
    public Object result;
    public int labelBits;

    public StateMachine(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        // On resume the value is stored and the top bit of labelBits is set; loadSyncedSources is
        // then re-entered with six null arguments and this object, and its return value is passed
        // straight back.
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        Object loadSyncedSources = SyncUtils.loadSyncedSources(
                null,
                null,
                null,
                null,
                null,
                null,
                this
        );

        return loadSyncedSources;
    }
}
