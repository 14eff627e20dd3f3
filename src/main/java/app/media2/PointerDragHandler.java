/*
 * Installs transform-gesture detection on a pointer input scope. Each invocation builds a new
 * GestureScaleHandler from the captured enabled flag, the press and drag callbacks, the flags and
 * the float state, and hands it to detectTransformGestures.
 */
package app.media2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerDragHandler implements PointerInputEventHandler {
   public final boolean enabled;
   public final kotlin.jvm.functions.Function1 onPress;
   public final int changedFlags;
   public final kotlin.jvm.functions.Function1 onDrag;
   public final androidx.compose.runtime.MutableFloatState pointerState;

   public PointerDragHandler(boolean enabled, kotlin.jvm.functions.Function1 onPress, int changedFlags, kotlin.jvm.functions.Function1 onDrag, androidx.compose.runtime.MutableFloatState pointerState) {
      this.enabled = enabled;
      this.onPress = onPress;
      this.changedFlags = changedFlags;
      this.onDrag = onDrag;
      this.pointerState = pointerState;
   }

   @Override
   public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope scope, kotlin.coroutines.Continuation continuation) {
      GestureScaleHandler handler = new GestureScaleHandler(this.enabled, this.onPress, this.changedFlags, this.onDrag, this.pointerState);
      // The second argument is panZoomLock, here false. The handler receives each gesture update.
      Object result = androidx.compose.foundation.gestures.TransformGestureDetectorKt.detectTransformGestures(scope, false, handler, continuation);
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      // Normalises the result: the suspension marker is returned as is so the coroutine machinery
      // can resume later, and any other result becomes Unit.
      if (result != suspended) {
         result = unit;
      }

      if (result == suspended) {
         return result;
      } else {
         return unit;
      }
   }
}
