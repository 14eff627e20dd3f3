/*
 * Redraws one of three row composables with the arguments captured at construction, so the runtime
 * can call it again with a Composer. Each constructor fixes variant and decides what the shared
 * Object slots hold, and invoke switches on variant and casts those slots back to the types that
 * constructor stored. Variants 0 and 1 keep a click callback in $onClick, while variant 2 keeps a
 * Float there instead. Every branch returns Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ChannelRowContent implements Function2 {
   public final String $title;
   /**
    * Holds a String for variants 0 and 2, and is cast back to String in those branches.
    */
   public final Object $subtitle;
   public final boolean $isDownloaded;
   public final boolean $isSelected;
   public final Modifier $modifier;
   /**
    * Holds a Function0 for variants 0 and 1 but the Float value for variant 2. If a constructor
    * and variant are mismatched, the cast in invoke fails with ClassCastException.
    */
   public final Object $onClick;
   public final int $$dirty;
   /**
    * Every invoke ORs 1 into this value before passing it through updateChangedFlags, while
    * $$dirty is forwarded unchanged.
    */
   public final int $$changed;
   public final int variant;

   /**
    * Variant 2 stores the Float in $onClick, and AppUtils.showStatusRow receives it ahead of the
    * two booleans.
    */
   public ChannelRowContent(String title, String subtitle, Float value, boolean isDownloaded, boolean isSelected, Modifier modifier, int changed, int dirty) {
      this.variant = 2;
      this.$title = title;
      this.$subtitle = subtitle;
      this.$onClick = value;
      this.$isDownloaded = isDownloaded;
      this.$isSelected = isSelected;
      this.$modifier = modifier;
      this.$$changed = changed;
      this.$$dirty = dirty;
   }

   public ChannelRowContent(String title, String subtitle, boolean isDownloaded, boolean isSelected, Modifier modifier, Function0 onClick, int changed, int dirty) {
      this.variant = 0;
      this.$title = title;
      this.$subtitle = subtitle;
      this.$isDownloaded = isDownloaded;
      this.$isSelected = isSelected;
      this.$modifier = modifier;
      this.$onClick = onClick;
      this.$$changed = changed;
      this.$$dirty = dirty;
   }

   /**
    * Variant 1 stores the icon in $subtitle. Only that branch casts it to ImageVector.
    */
   public ChannelRowContent(ImageVector icon, String title, boolean isDownloaded, boolean isSelected, Modifier modifier, Function0 onClick, int changed, int dirty) {
      this.variant = 1;
      this.$subtitle = icon;
      this.$title = title;
      this.$isDownloaded = isDownloaded;
      this.$isSelected = isSelected;
      this.$modifier = modifier;
      this.$onClick = onClick;
      this.$$changed = changed;
      this.$$dirty = dirty;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The constructors set only 0, 1 or 2, so variant 2 is the one that reaches default.
      switch (this.variant) {
         case 0: {
            Composer $composer = (Composer) composer;
            // Bit 1 is forced on before the update; for example, a stored $$changed of 4 becomes 5
            // before updateChangedFlags sees it.
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
            SyncUtils.showLoadingButton(this.$title, (String) this.$subtitle, this.$isDownloaded, this.$isSelected, this.$modifier, (Function0) this.$onClick, $composer, updatedFlags, this.$$dirty);
            break;
         }
         case 1: {
            Composer $composer = (Composer) composer;
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
            BrowseScreen.ActionButton((ImageVector) this.$subtitle, this.$title, this.$isDownloaded, this.$isSelected, this.$modifier, (Function0) this.$onClick, $composer, updatedFlags, this.$$dirty);
            break;
         }
         default: {
            Composer $composer = (Composer) composer;
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
            AppUtils.showStatusRow(this.$title, (String) this.$subtitle, (Float) this.$onClick, this.$isDownloaded, this.$isSelected, this.$modifier, $composer, updatedFlags, this.$$dirty);
            break;
         }
      }
      return Unit.INSTANCE;
   }
}
