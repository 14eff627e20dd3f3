/*
 * Captures the arguments of one ChannelPanel.showOptionButton call so Compose can run it again:
 * invoke replays them in constructor order with the composer it receives and returns Unit;
 * changedArg is not read.
 */
package app.media2;

public final class OverlayContent implements kotlin.jvm.functions.Function2 {
   public final int $$changed;
   public final int $$default;
   public final kotlin.jvm.functions.Function0 $onClick;
   public final androidx.compose.ui.Modifier $shape;
   public final boolean $showIcon;
   public final String $label;
   public final boolean $enabled;
   public final boolean $selected;
   public final boolean $visible;

   /**
    * Two masks are kept: $$changed gets bit 0 added before each replay, while $$default is passed
    * through as captured, so every replay uses the same defaults mask as the first call.
    */
   public OverlayContent(String label, boolean showIcon, boolean enabled, boolean visible, androidx.compose.ui.Modifier shape, boolean selected, kotlin.jvm.functions.Function0 onClick, int changed, int defaults) {
      this.$label = label;
      this.$showIcon = showIcon;
      this.$enabled = enabled;
      this.$visible = visible;
      this.$shape = shape;
      this.$selected = selected;
      this.$onClick = onClick;
      this.$$changed = changed;
      this.$$default = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
      // Bit 0 is set on the captured flags before they go through androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
      int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
      ChannelPanel.showOptionButton($label, $showIcon, $enabled, $visible, $shape, $selected, $onClick, composer, changed, $$default);
      return kotlin.Unit.INSTANCE;
   }
}
