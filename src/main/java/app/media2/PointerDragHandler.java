package app.media2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerDragHandler implements PointerInputEventHandler {
   public final boolean enabled;
   public final vi.c_2 onPress;
   public final int changedFlags;
   public final vi.c_2 onDrag;
   public final r2.y0_2 pointerState;

   public PointerDragHandler(boolean enabled, vi.c_2 onPress, int changedFlags, vi.c_2 onDrag, r2.y0_2 pointerState) {
      this.enabled = enabled;
      this.onPress = onPress;
      this.changedFlags = changedFlags;
      this.onDrag = onDrag;
      this.pointerState = pointerState;
   }

   @Override
   public final Object invoke(w3.v_2 scope, li.d_2 continuation) {
      GestureScaleHandler handler = new GestureScaleHandler(this.enabled, this.onPress, this.changedFlags, this.onDrag, this.pointerState);
      Object result = k1.l2.f(scope, new k1.m2(handler, null), continuation);
      mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
      hi.a0_2 unit = hi.a0_2.a;
      // Any result other than the COROUTINE_SUSPENDED marker becomes unit. The marker itself is
      // returned, so the caller can tell the coroutine suspended.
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
