/*
 * Installs vertical drag handling on a pointer input scope, wiring a drag-start handler and a
 * per-drag handler that share the activity, the audio manager and several MutableState holders.
 * Both branches call detectVerticalDragGestures in the same shape. They differ only in the variant
 * number, 0 or 1, handed to BrightnessVolumeInitializer and BrightnessGesture. The call runs until
 * gesture detection ends, and the handler's result passes suspension through.
 */
package app.media2;

import android.app.Activity;
import android.media.AudioManager;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.compose.runtime.MutableState;
import androidx.compose.foundation.gestures.DragGestureDetectorKt;

public final class GestureHandler implements PointerInputEventHandler {
   /**
    * Holds the variant passed as the last constructor argument: 0 picks the first branch and any
    * other value picks the second.
    */
   public final int $brightnessHeightModifier;
   public final Activity $activity;
   public final AudioManager $audioManager;
   public final MutableState $volumeHeightModifier;
   public final MutableState $brightnessHeightState;
   public final MutableState $isVisible;
   public final MutableState $focusedIndex;
   public final MutableState $initialBrightness;

   public GestureHandler(Activity activity, AudioManager audioManager, MutableState volumeHeightModifier, MutableState brightnessHeightState, MutableState isVisible, MutableState focusedIndex, MutableState initialBrightness, int variant) {
      this.$brightnessHeightModifier = variant;
      this.$activity = activity;
      this.$audioManager = audioManager;
      this.$volumeHeightModifier = volumeHeightModifier;
      this.$brightnessHeightState = brightnessHeightState;
      this.$isVisible = isVisible;
      this.$focusedIndex = focusedIndex;
      this.$initialBrightness = initialBrightness;
   }

   @Override
   public final Object invoke(PointerInputScope scope, Continuation $completion) {
      switch (this.$brightnessHeightModifier) {
         case 0: {
            // The two lambdas returning Unit fill the drag-end and drag-cancel slots, so only the
            // start handler and the per-drag handler do any work. The helpers receive
            // $volumeHeightModifier and $brightnessHeightState in opposite orders, and only
            // BrightnessGesture gets $initialBrightness, so keep each call aligned with its own
            // constructor when editing.
            Object result = DragGestureDetectorKt.detectVerticalDragGestures(scope,
                  new BrightnessVolumeInitializer(scope, this.$activity, this.$audioManager, this.$volumeHeightModifier, this.$brightnessHeightState, this.$isVisible, this.$focusedIndex, 0), () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                  (kotlin.jvm.functions.Function2) new BrightnessGesture(scope, this.$activity, this.$audioManager, this.$brightnessHeightState, this.$volumeHeightModifier, this.$isVisible, this.$initialBrightness, this.$focusedIndex, 0),
                  $completion);
            // A COROUTINE_SUSPENDED marker is returned as is so the caller suspends, and any
            // completed result is replaced with Unit.
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         default: {
            Object result = DragGestureDetectorKt.detectVerticalDragGestures(scope,
                  new BrightnessVolumeInitializer(scope, this.$activity, this.$audioManager, this.$volumeHeightModifier, this.$brightnessHeightState, this.$isVisible, this.$focusedIndex, 1), () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                  (kotlin.jvm.functions.Function2) new BrightnessGesture(scope, this.$activity, this.$audioManager, this.$brightnessHeightState, this.$volumeHeightModifier, this.$isVisible, this.$initialBrightness, this.$focusedIndex, 1),
                  $completion);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
      }
   }
}
