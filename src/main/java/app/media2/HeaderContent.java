package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click callback that reruns refreshListWithTitle with the captured state.
 */
public final class HeaderContent implements Function0 {
   public final String $groupKey;
   public final String $remainder;
   public final boolean $expanded;
   public final r2.b1_2 $list;
   public final gj.y_2 $scope;
   public final r2.b1_2 $state;
   public final r2.b1_2 $trailing;
   public final r2.b1_2 $counter;
   public final Object $color;
   public final ActionSpec $rate;
   public final r2.b1_2 $loaded;
   public final SubtitleRepository2 $repo;
   public final r2.b1_2 $mediaItem;

   /**
    * The parameter order differs from the field order. Callers must follow the parameter order.
    */
   public HeaderContent(String groupKey, boolean expanded, r2.b1_2 list, SubtitleRepository2 repo, gj.y_2 scope, String remainder, ActionSpec rate, Object color, r2.b1_2 state, r2.b1_2 counter, r2.b1_2 loaded, r2.b1_2 trailing, r2.b1_2 mediaItem) {
      this.$groupKey = groupKey;
      this.$expanded = expanded;
      this.$list = list;
      this.$repo = repo;
      this.$scope = scope;
      this.$remainder = remainder;
      this.$rate = rate;
      this.$color = color;
      this.$state = state;
      this.$counter = counter;
      this.$loaded = loaded;
      this.$trailing = trailing;
      this.$mediaItem = mediaItem;
   }

   @Override
   public final Object invoke() {
      // Passes the opposite of $expanded as a boxed Boolean, with null in the parameter before it.
      boolean collapsed = !this.$expanded;
      BrowseScreen.refreshListWithTitle(this.$list, this.$repo, this.$scope, this.$remainder, this.$rate, this.$color, this.$state, this.$counter, this.$loaded, this.$trailing, this.$mediaItem, this.$groupKey, null, Boolean.valueOf(collapsed), 4096);
      return Unit.INSTANCE;
   }
}
