/*
 * When given a Composer, redraws a placeholder box through AppUtils.drawPlaceholderBox with the
 * captured paddings and modifier, then returns Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class SpacerContent implements Function2 {
   public final float $paddingLeft;
   public final float $paddingRight;
   public final Modifier $modifier;
   public final int $$changed;

   /**
    * Here $$changed comes third and the modifier last, while drawPlaceholderBox takes the modifier
    * before the flags.
    */
   public SpacerContent(float $paddingLeft, float $paddingRight, int $$changed, Modifier $modifier) {
      this.$paddingLeft = $paddingLeft;
      this.$paddingRight = $paddingRight;
      this.$modifier = $modifier;
      this.$$changed = $$changed;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer $composer = (Composer) composer;
      // Bit 1 is ORed into the stored flags before updateChangedFlags on every call, for example 0
      // becomes 1.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
      AppUtils.drawPlaceholderBox(this.$paddingLeft, this.$paddingRight, this.$modifier, $composer, updatedFlags);
      return Unit.INSTANCE;
   }
}
