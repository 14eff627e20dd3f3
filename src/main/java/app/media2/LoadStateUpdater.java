/*
 * A coroutine body that resets two pieces of Compose state around a reload. It sets loadingState
 * to an empty list, calls loader.load(), and then stores in resultState a guide result holding an
 * empty map, an empty string and two nulls. Both caseId values run the same steps in the same
 * order. The body has no suspension point, so one invokeSuspend call completes it and returns
 * Unit.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class LoadStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int caseId;
    public final GuideLoader loader;
    public final MutableState loadingState;
    public final MutableState resultState;

    public LoadStateUpdater(GuideLoader guideLoader, MutableState mutableState, MutableState mutableState2, Continuation continuation, int i) {
        super(2, continuation);
        this.caseId = i;
        this.loader = guideLoader;
        this.loadingState = mutableState;
        this.resultState = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.caseId) {
            case 0:
                return new LoadStateUpdater(this.loader, this.loadingState, this.resultState, continuation, 0);
        }
        return new LoadStateUpdater(this.loader, this.loadingState, this.resultState, continuation, 1);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseId) {
            case 0:
                return ((LoadStateUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
        return ((LoadStateUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Resets both states and starts loading again.
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.caseId) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the resumed value is a failure, before any state is touched.
                ResultKt.throwOnFailure(obj);
                this.loadingState.setValue(CollectionsKt.emptyList());
                // resultState is reset only after load() returns. If load throws, loadingState is
                // already empty while resultState keeps its previous value.
                this.loader.load();
                this.resultState.setValue(new RayChannelGuideResult(MapsKt.emptyMap(), "", null, null));
                return Unit.INSTANCE;
        }
        CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.loadingState.setValue(CollectionsKt.emptyList());
        this.loader.load();
        this.resultState.setValue(new RayChannelGuideResult(MapsKt.emptyMap(), "", null, null));
        return Unit.INSTANCE;
    }
}
