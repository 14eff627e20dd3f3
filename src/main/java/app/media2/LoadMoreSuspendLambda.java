/*
 * Coroutine body that asks for more items when a list is scrolled near its end. create copies the
 * captured flag, index, list and callback into a fresh instance bound to the given continuation.
 * invoke builds that instance and runs invokeSuspend once with Unit. invokeSuspend calls
 * onLoadMore when flag is true and index is within the last five positions of items. The two modes
 * run identical code and differ only in the mode number they carry into copies.
 */
package app.media2;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadMoreSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final java.util.List items;
    public final boolean flag;
    public final Function0 onLoadMore;
    public final int mode;
    public final int index;


    public LoadMoreSuspendLambda(boolean flag, int index, java.util.List items, Function0 onLoadMore, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.flag = flag;
        this.index = index;
        this.items = items;
        this.onLoadMore = onLoadMore;
    }

    /**
     * Each copy keeps this instance's mode, so a lambda never switches branch once built.
     */
    @Override
    public final Continuation create(Object p1, Continuation p2) {
        switch (this.mode) {
            case 0: {
                Function0 callback = this.onLoadMore;
                return new app.media2.LoadMoreSuspendLambda(this.flag, this.index, this.items, callback, p2, 0);
            }
            default: {
                Function0 callback = this.onLoadMore;
                return new app.media2.LoadMoreSuspendLambda(this.flag, this.index, this.items, callback, p2, 1);
            }
        }
    }

    /**
     * invokeSuspend never suspends here, so its return value is dropped and Unit is returned
     * directly.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = this.mode;
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation continuation = (Continuation) p2;
        switch (i) {
            case 0: {
                app.media2.LoadMoreSuspendLambda lambda = (app.media2.LoadMoreSuspendLambda) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            default: {
                app.media2.LoadMoreSuspendLambda lambda = (app.media2.LoadMoreSuspendLambda) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object value) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        Function0 callback = this.onLoadMore;
        int zero = 0;
        List list = this.items;
        int itemIndex = this.index;
        boolean flagValue = this.flag;
        switch (i) {
            case 0: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // If the coroutine was resumed with a failure, this rethrows its exception before
                // any check runs.
                kotlin.ResultKt.throwOnFailure(value);
                if (flagValue) {
                    // The threshold is max(lastIndex - 4, 0). With 10 items lastIndex is 9 and the
                    // threshold is 5, so indices 5 to 9 trigger the callback. With 3 items or an
                    // empty list the value goes negative and is raised to 0, so every index at or
                    // above 0 triggers it.
                    int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(list) - 4;
                    if (itemIndex >= (lastIndex >= 0 ? lastIndex : zero)) {
                        callback.invoke();
                    }
                }
                return unit;
            }
            default: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(value);
                if (flagValue) {
                    int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(list) - 4;
                    if (itemIndex >= (lastIndex >= 0 ? lastIndex : zero)) {
                        callback.invoke();
                    }
                }
                return unit;
            }
        }
    }
}
