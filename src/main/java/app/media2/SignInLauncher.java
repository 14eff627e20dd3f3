/*
 * Starts a SyncChannelsContinuation coroutine in the given scope when invoked, handing it the API
 * client, the completion callback and five MutableState holders. invoke returns Unit.INSTANCE
 * right after launching. The returned Job is not kept, so the work can be cancelled only through
 * the scope.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class SignInLauncher implements Function0 {
    public final int mode;
    public final CoroutineScope scope;
    public final RayApiClient repository;
    public final Function1 onComplete;
    public final MutableState stateFlow;
    public final MutableState errorFlow;
    public final MutableState codeFlow;
    public final MutableState emailFlow;
    public final MutableState resultFlow;

    public SignInLauncher(CoroutineScope scope, RayApiClient repository, Function1 onComplete, MutableState stateFlow, MutableState errorFlow, MutableState codeFlow, MutableState emailFlow, MutableState resultFlow, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.repository = repository;
        this.onComplete = onComplete;
        this.stateFlow = stateFlow;
        this.errorFlow = errorFlow;
        this.codeFlow = codeFlow;
        this.emailFlow = emailFlow;
        this.resultFlow = resultFlow;
    }

    @Override
    public final Object invoke() {
        // Mode 0 passes 1 as the continuation's final argument, and any other mode passes 0;
        // nothing else differs between the branches.
        switch (this.mode) {
            case 0:
                // EmptyCoroutineContext adds nothing, so the coroutine runs in the scope's own
                // context, and CoroutineStart.DEFAULT schedules it at once.
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncChannelsContinuation(this.repository, this.onComplete, this.stateFlow, this.errorFlow, this.codeFlow, this.emailFlow, this.resultFlow, null, 1));
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncChannelsContinuation(this.repository, this.onComplete, this.stateFlow, this.errorFlow, this.codeFlow, this.emailFlow, this.resultFlow, null, 0));
                return Unit.INSTANCE;
        }
    }
}
