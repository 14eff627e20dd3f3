/*
 * Re-runs a slot composable with the captured boolean and two callbacks when it is invoked with a
 * Composer. Variants 0 and 1 both go to ChannelRenderer.renderSlot, and any other value goes to
 * renderAlternateSlot. Each path sends the fixed value 49 through updateChangedFlags rather than a
 * captured flag word, and returns Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeSlot implements Function2 {
   public final int variant;
   public final boolean $total;
   public final Function0 $status;
   public final Function0 $pending;

   public ComposeSlot(boolean total, Function0 status, Function0 pending, int flags, int variant) {
      this.variant = variant;
      this.$total = total;
      this.$status = status;
      this.$pending = pending;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The Composer cast is done once, ahead of the switch, and every branch shares it.
      int variant = this.variant;
      Composer $composer = (Composer) composer;
      switch (variant) {
         case 0: {
            int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
            ChannelRenderer.renderSlot(this.$total, this.$status, this.$pending, $composer, updatedFlags);
            break;
         }
         case 1: {
            int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
            ChannelRenderer.renderSlot(this.$total, this.$status, this.$pending, $composer, updatedFlags);
            break;
         }
         default: {
            int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
            ChannelRenderer.renderAlternateSlot(this.$total, this.$status, this.$pending, $composer, updatedFlags);
            break;
         }
      }
      return Unit.INSTANCE;
   }
}
