/*
 * Captures the arguments of one BillingUtils.GroupSelectionSheet call so Compose can run it again:
 * invoke replays them with the composer it receives and returns Unit.
 */
package app.media2;

import java.util.List;
import java.util.Set;

public final class ContentLambda9 implements kotlin.jvm.functions.Function2 {
   public final List $actions;
   public final boolean $enabled;
   public final Set $flags;
   public final List $items;
   public final kotlin.jvm.functions.Function0 $onClick;
   public final kotlin.jvm.functions.Function0 $onLongClick;
   public final GroupSelectionModel $context;
   public final List $extras;
   /**
    * The mask captured with the first call is never changed, so each replay derives the same flags
    * from it.
    */
   public final int $$changed;
   public final String $title;
   public final kotlin.jvm.functions.Function1 $style;

   /**
    * The fields are declared in a different order from these parameters; only the argument order
    * of the call in invoke matters.
    */
   public ContentLambda9(GroupSelectionModel context, List items, String title, List actions, Set flags, boolean enabled, kotlin.jvm.functions.Function1 style, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 onLongClick, List extras, int changed) {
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
      androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
      // Bit 0 is set on the captured flags before they go through androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags. The changedArg value
      // is not read.
      int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
      // Every captured value goes back in constructor order, with title third; only the change
      // flags are altered.
      BillingUtils.GroupSelectionSheet($context, $items, $title, $actions, $flags, $enabled, $style, $onClick, $onLongClick, $extras, composer, changed);
      return kotlin.Unit.INSTANCE;
   }
}
