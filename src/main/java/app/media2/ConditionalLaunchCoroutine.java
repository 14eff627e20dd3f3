/*
 * Runs as a coroutine body that starts the first library page load only when the UI is not ready,
 * no scan has started, the item list is empty and the loading flag is set. invokeSuspend makes no
 * suspending call and always returns Unit, so a launch completes in one step. create copies every
 * captured value into a fresh instance bound to the new continuation, and invoke builds that copy
 * and runs it at once.
 */
package app.media2;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ConditionalLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState<Boolean> $isUiReady$delegate;
    public final List<Object> $items;
    public final MutableState<Boolean> $serverScanStarted$delegate;
    public final MutableState<String> $serverMessage$delegate;
    public final MutableState<List<Object>> $serverSelectedItems;
    /**
     * The scope handed to the loader. It is not the receiver the coroutine is launched with, which
     * create drops.
     */
    public final CoroutineScope $scope;
    public final boolean $compactLayout;
    public final Context $context;
    public final MutableState<Boolean> $serverLoading$delegate;

    public ConditionalLaunchCoroutine(final List<Object> $items, final MutableState<Boolean> $isUiReady$delegate, final MutableState<Boolean> $serverScanStarted$delegate, final MutableState<Boolean> $serverLoading$delegate, final CoroutineScope $scope, final Context $context, final boolean $compactLayout, final MutableState<String> $serverMessage$delegate, final MutableState<List<Object>> $serverSelectedItems, final Continuation<? super ConditionalLaunchCoroutine> $completion2) {
        super(2, (Continuation) $completion2);
        this.$items = $items;
        this.$isUiReady$delegate = $isUiReady$delegate;
        this.$serverScanStarted$delegate = $serverScanStarted$delegate;
        this.$serverLoading$delegate = $serverLoading$delegate;
        this.$scope = $scope;
        this.$context = $context;
        this.$compactLayout = $compactLayout;
        this.$serverMessage$delegate = $serverMessage$delegate;
        this.$serverSelectedItems = $serverSelectedItems;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the resume value carries a failure, so a failed resume never reaches the
        // loader call.
        ResultKt.throwOnFailure(o);
        // All four states are read on each run. For example, with one item already in $items,
        // nothing loads even if the other three states match.
        if (!this.$isUiReady$delegate.getValue() && !this.$serverScanStarted$delegate.getValue() && this.$items.isEmpty() && this.$serverLoading$delegate.getValue()) {
            // The library's first page (DeviceVideos' loadNextLibraryPage: loading, loading more,
            // more to come, the context, from the device, the offset, the items).
            DeviceVideosKt.loadNextLibraryPage(this.$scope, (MutableState) this.$isUiReady$delegate, (MutableState) this.$serverScanStarted$delegate, (MutableState) this.$serverLoading$delegate, this.$context, this.$compactLayout, (MutableState) this.$serverMessage$delegate, (MutableState) this.$serverSelectedItems);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
        // Argument o, the launch receiver, is dropped; only the continuation differs between
        // copies.
        return (Continuation) new ConditionalLaunchCoroutine(this.$items, this.$isUiReady$delegate, this.$serverScanStarted$delegate, this.$serverLoading$delegate, this.$scope, this.$context, this.$compactLayout, this.$serverMessage$delegate, this.$serverSelectedItems, (Continuation<? super ConditionalLaunchCoroutine>)continuation);
    }

    /**
     * Returns Unit rather than the invokeSuspend result, which is also always Unit here.
     */
    @Override
    public final Object invoke(final Object o, final Object o2) {
        ((ConditionalLaunchCoroutine) (Object) this.create((CoroutineScope)o, (Continuation<?>)o2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
