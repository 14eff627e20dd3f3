package app.media2;

/**
 * Pointer input body. Mode 0 listens for taps and any other mode for drags. Both feed the same
 * callback and gesture state.
 */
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
                Object result = androidx.compose.foundation.gestures.TapGestureDetectorKt.detectTapGestures$default(p1, null, null, null, new app.media2.MultiCaseLambda(12, this.callback, this.gestureState), p2, 7, null);
                // The suspension marker must be returned unchanged so the caller waits. Any
                // finished result becomes Unit.
                return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : kotlin.Unit.INSTANCE;
            }

            default: {
                app.ui.compose.LambdaDispatcher dispatcher = new app.ui.compose.LambdaDispatcher(9, this.callback, this.gestureState);
                // The drag start, end and cancel callbacks are the library's own no-ops.
                Object result = androidx.compose.foundation.gestures.DragGestureDetectorKt.detectDragGestures$default(p1, null, null, null, dispatcher, p2, 7, null);
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                if (result != suspended) {
                    result = kotlin.Unit.INSTANCE;
                }
                return result == suspended ? result : kotlin.Unit.INSTANCE;
            }
        }
    }
}
