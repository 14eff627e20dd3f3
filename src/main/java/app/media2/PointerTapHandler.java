/*
 * Pointer input handler that, when enabled, watches each gesture in turn. It hands each one to a
 * seek animation built from the tap callback, the anchor offset and two state holders. When
 * disabled, it returns at once and handles nothing.
 */
package app.media2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerTapHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final kotlin.jvm.functions.Function1 onTap;
    public final long anchorOffset;
    public final androidx.compose.runtime.MutableState stateHolder;
    public final androidx.compose.runtime.MutableFloatState progressUpdater;

    public PointerTapHandler(boolean enabled, kotlin.jvm.functions.Function1 onTap, long anchorOffset, androidx.compose.runtime.MutableState stateHolder, androidx.compose.runtime.MutableFloatState progressUpdater) {
        this.enabled = enabled;
        this.onTap = onTap;
        this.anchorOffset = anchorOffset;
        this.stateHolder = stateHolder;
        this.progressUpdater = progressUpdater;
    }

    @Override
    public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope pointerInputScope, kotlin.coroutines.Continuation continuation) {
        // A disabled handler finishes immediately, so no gesture loop starts for this pointer
        // scope.
        if (!this.enabled) {
            return kotlin.Unit.INSTANCE;
        }
        // seekAnimation is called once per invoke, not once per gesture, and its result is reused
        // for every gesture awaitEachGesture delivers.
        Object f = androidx.compose.foundation.gestures.ForEachGestureKt.awaitEachGesture(pointerInputScope, SeekAnimationKt.seekAnimation(this.onTap, this.anchorOffset, this.stateHolder, this.progressUpdater), continuation);
        kotlin.coroutines.intrinsics.CoroutineSingletons singletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // The suspended marker is passed up so the caller stays suspended. Any other result is
        // replaced by Unit.
        if (f == singletons) {
            return f;
        }
        return kotlin.Unit.INSTANCE;
    }
}
