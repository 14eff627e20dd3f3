/*
 * Installs one of two pointer gesture detectors in a pointer-input scope, both built from the same
 * callback and MutableFloatState. Mode 0 waits for taps and hands each tap to a MultiCaseLambda
 * holding those two values. Any other mode tracks drags and hands each drag step to a
 * LambdaDispatcher holding them. invoke runs as a suspend function and returns either the
 * coroutine-suspended marker or Unit.
 */
package app.media2;

public final class PointerGestureHandler implements androidx.compose.ui.input.pointer.PointerInputEventHandler {

    public final int mode;
    public final kotlin.jvm.functions.Function1 callback;
    public final androidx.compose.runtime.MutableFloatState gestureState;


    public PointerGestureHandler(kotlin.jvm.functions.Function1 callback, androidx.compose.runtime.MutableFloatState gestureState, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.gestureState = gestureState;
    }

    @Override
    public final java.lang.Object invoke(androidx.compose.ui.input.pointer.PointerInputScope p1, kotlin.coroutines.Continuation p2) {
        switch (this.mode) {
            case 0: {
                // No double tap or long press; the press callback is a no-op like the library's default (private).
                kotlin.jvm.functions.Function3<androidx.compose.foundation.gestures.PressGestureScope, androidx.compose.ui.geometry.Offset, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> noPress = (scope, offset, continuation) -> kotlin.Unit.INSTANCE;
                // The two nulls leave double tap and long press undetected. The suspended marker
                // is passed back unchanged, so the caller suspends instead of treating the call as
                // finished.
                Object result = androidx.compose.foundation.gestures.TapGestureDetectorKt.detectTapGestures(p1, null, null, noPress, (kotlin.jvm.functions.Function1) new app.media2.MultiCaseLambda(12, this.callback, this.gestureState), p2);
                return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : kotlin.Unit.INSTANCE;
            }

            default: {
                app.ui.compose.LambdaDispatcher dispatcher = new app.ui.compose.LambdaDispatcher(9, this.callback, this.gestureState);
                // The drag start, end and cancel callbacks are no-ops, the library's defaults.
                Object result = androidx.compose.foundation.gestures.DragGestureDetectorKt.detectDragGestures(p1, offset -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE, (kotlin.jvm.functions.Function2) dispatcher, p2);
                // After these steps result is either the suspended marker or Unit, the same
                // outcome as the tap branch.
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                if (result != suspended) {
                    result = kotlin.Unit.INSTANCE;
                }
                return result == suspended ? result : kotlin.Unit.INSTANCE;
            }
        }
    }
}
