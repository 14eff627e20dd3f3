/*
 * Composable content block that renders MediaLibraryKt.ActionButtons with a MediaItem, an enabled
 * flag, a float threshold and two callbacks, all captured at construction. Compose invokes it with
 * the Composer as arg1. It forwards the captured values unchanged and returns Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FloatingLambda implements Function2 {
   public final MediaItem state;
   public final boolean enabled;
   public final float threshold;
   public final Function0 onAction;
   public final Function0 onDismiss;

   public Object invoke(Object arg1, Object arg2) {
      ((Number)arg2).intValue();
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
      MediaLibraryKt.ActionButtons(this.state, this.enabled, this.threshold, this.onAction, this.onDismiss, (Composer)arg1, changedFlags);
      return Unit.INSTANCE;
   }

   public FloatingLambda(MediaItem state, boolean enabled, float threshold, Function0 onAction, Function0 onDismiss, int changed) {
      this.state = state;
      this.enabled = enabled;
      this.threshold = threshold;
      this.onAction = onAction;
      this.onDismiss = onDismiss;
   }
}
