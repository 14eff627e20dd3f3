package app.media2;

import java.util.List;
import java.util.Set;

/**
 * Re-runs GroupSelectionSheet with the arguments captured here, so each recomposition gets the
 * same values.
 */
public final class ContentLambda9 implements vi.e_2 {
   public final List $actions;
   public final boolean $enabled;
   public final Set $flags;
   public final List $items;
   public final vi.a_2 $onClick;
   public final vi.a_2 $onLongClick;
   public final GroupSelectionModel $context;
   public final List $extras;
   public final int $$changed;
   public final String $title;
   public final vi.c_2 $style;

   public ContentLambda9(GroupSelectionModel context, List items, String title, List actions, Set flags, boolean enabled, vi.c_2 style, vi.a_2 onClick, vi.a_2 onLongClick, List extras, int changed) {
      this.$context = context;
      this.$items = items;
      this.$title = title;
      this.$actions = actions;
      this.$flags = flags;
      this.$enabled = enabled;
      this.$style = style;
      this.$onClick = onClick;
      this.$onLongClick = onLongClick;
      this.$extras = extras;
      this.$$changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      r2.n_2 composer = (r2.n_2) composerArg;
      // Bit 0 is set on the captured flags before they go through r2.b_2.I. The changedArg value
      // is not read.
      int changed = r2.b_2.I($$changed | 1);
      // The argument order must match GroupSelectionSheet exactly, because several arguments share
      // a type.
      BillingUtils.GroupSelectionSheet($context, $items, $title, $actions, $flags, $enabled, $style, $onClick, $onLongClick, $extras, composer, changed);
      return hi.a0_2.a;
   }
}
