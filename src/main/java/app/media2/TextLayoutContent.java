/*
 * Re-invokes MediaLibraryKt.FilterChip with every argument captured at construction, so the chip
 * can be redrawn with a given Composer. Both change-flag words go through updateChangedFlags, only
 * the first with bit 1 forced on. The default mask passes through untouched, and the call returns
 * Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class TextLayoutContent implements Function2 {
   public final String $text;
   public final ImageVector $painter;
   /**
    * $isSelected and $selected are separate flags: $isSelected goes third and $selected tenth to
    * FilterChip, so swapping them changes which parameter each one feeds.
    */
   public final boolean $isSelected;
   public final Function0 $onClick;
   public final Modifier $modifier;
   public final long $containerColor;
   public final int $$changed;
   /**
    * Passed through updateChangedFlags as stored, without the extra bit 1 that the first word
    * gets.
    */
   public final int $$changed1;
   public final float $iconSize;
   public final boolean $enabled;
   public final float $shadowElevation;
   public final boolean $selected;
   public final float $width;
   /**
    * Forwarded unchanged as FilterChip's last argument.
    */
   public final int $$default;

   /**
    * The value parameters follow FilterChip's argument order, and the three flag words come last.
    */
   public TextLayoutContent(String $text, ImageVector $painter, boolean $isSelected, Function0 $onClick, Modifier $modifier, long $containerColor, float $iconSize, float $shadowElevation, float $width, boolean $selected, boolean $enabled, int $$changed, int $$changed1, int $$default) {
      this.$text = $text;
      this.$painter = $painter;
      this.$isSelected = $isSelected;
      this.$onClick = $onClick;
      this.$modifier = $modifier;
      this.$containerColor = $containerColor;
      this.$iconSize = $iconSize;
      this.$shadowElevation = $shadowElevation;
      this.$width = $width;
      this.$selected = $selected;
      this.$enabled = $enabled;
      this.$$changed = $$changed;
      this.$$changed1 = $$changed1;
      this.$$default = $$default;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer $composer = (Composer) composer;
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
      int updatedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
      MediaLibraryKt.FilterChip(this.$text, this.$painter, this.$isSelected, this.$onClick, this.$modifier, this.$containerColor, this.$iconSize, this.$shadowElevation, this.$width, this.$selected, this.$enabled, $composer, updatedFlags, updatedFlags1, this.$$default);
      return Unit.INSTANCE;
   }
}
