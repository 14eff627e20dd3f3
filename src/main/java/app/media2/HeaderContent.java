/*
 * A click action that asks BrowseScreen.refreshListWithTitle to reload a list for a group key. It
 * passes along the captured repository, scope, store, colour and state holders. The expanded flag
 * is captured at construction and inverted at call time, so the request carries the opposite of
 * the value the row had when this action was built.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

public final class HeaderContent implements Function0 {
   public final String $groupKey;
   public final String $remainder;
   public final boolean $expanded;
   public final MutableState $list;
   public final CoroutineScope $scope;
   public final MutableState $state;
   public final MutableState $trailing;
   public final MutableState $counter;
   public final Object $color;
   public final ChannelControlStore $rate;
   public final MutableState $loaded;
   public final RayApiClient $repo;
   public final MutableState $mediaItem;

   public HeaderContent(String groupKey, boolean expanded, MutableState list, RayApiClient repo, CoroutineScope scope, String remainder, ChannelControlStore rate, Object color, MutableState state, MutableState counter, MutableState loaded, MutableState trailing, MutableState mediaItem) {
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
      // For example, an action built with expanded true passes Boolean.FALSE on every invoke, and
      // later changes are not seen until a new action is built.
      boolean collapsed = !this.$expanded;
      // The trailing null and 4096 are passed unchanged on every call.
      BrowseScreen.refreshListWithTitle(this.$list, this.$repo, this.$scope, this.$remainder, this.$rate, this.$color, this.$state, this.$counter, this.$loaded, this.$trailing, this.$mediaItem, this.$groupKey, null, Boolean.valueOf(collapsed), 4096);
      return Unit.INSTANCE;
   }
}
