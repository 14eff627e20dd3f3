/*
 * Moves a lazy list by one step through OpenSourceNoticesKt.scrollListTo, passing along the
 * coroutine scope, MutableState and LazyListState it captured. The two kinds differ only in the
 * step argument: -1 for kind 0 and 1 for any other kind.
 */
package app.media2;

public final class CounterStepAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlinx.coroutines.CoroutineScope controller;
    public final androidx.compose.runtime.MutableState state;
    public final androidx.compose.foundation.lazy.LazyListState session;

    public CounterStepAction(kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.foundation.lazy.LazyListState listState, int i) {
        this.kind = i;
        this.controller = coroutineScope;
        this.state = mutableState;
        this.session = listState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    androidx.compose.foundation.lazy.LazyListState listState = this.session;
                    // Whatever scrollListTo returns is dropped; invoke always answers Unit, so
                    // callers have no result to inspect.
                    OpenSourceNoticesKt.scrollListTo(this.controller, this.state, listState, -1);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.foundation.lazy.LazyListState listState2 = this.session;
                    OpenSourceNoticesKt.scrollListTo(this.controller, this.state, listState2, 1);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
