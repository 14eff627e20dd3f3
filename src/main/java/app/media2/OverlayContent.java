package app.media2;

/**
 * Re-runs showOptionButton with the captured arguments on recomposition.
 */
public final class OverlayContent implements vi.e_2 {
   public final int $$changed;
   public final int $$default;
   public final vi.a_2 $onClick;
   public final d3.s_2 $shape;
   public final boolean $showIcon;
   public final String $label;
   public final boolean $enabled;
   public final boolean $selected;
   public final boolean $visible;

   public OverlayContent(String label, boolean showIcon, boolean enabled, boolean visible, d3.s_2 shape, boolean selected, vi.a_2 onClick, int changed, int defaults) {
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
      r2.n_2 composer = (r2.n_2) composerArg;
      // Bit 0 is set on the captured flags before they go through r2.b_2.I.
      int changed = r2.b_2.I($$changed | 1);
      // $$default is passed through unchanged, so the default-argument bits stay as they were
      // captured.
      ChannelPanel.showOptionButton($label, $showIcon, $enabled, $visible, $shape, $selected, $onClick, composer, changed, $$default);
      return hi.a0_2.a;
   }
}
