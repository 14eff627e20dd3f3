/*
 * Renders one entry of an indexed lazy list. It looks up the RayNetworkEntry at the given index,
 * decides whether the entry may be added, and shows it with SyncUtils.showPurchaseButton. The
 * click action is a StateSyncAction kept in the composition. It is rebuilt only when the item,
 * scope, presenter, list state or either callback changes, and is reused on other recompositions.
 * Change flags from the caller decide whether the body runs or the group is skipped.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.foundation.lazy.LazyListState;

public final class ItemListContent implements Function4 {
   public final List $items;
   public final Function0 $onClick;
   public final MutableState $titleState;
   public final CoroutineScope $scope;
   public final NetworkSourceRepository $presenter;
   public final LazyListState $config;
   public final MutableState $iconState;
   public final MutableState $progressState;
   public final MutableState $errorState;
   public final MutableState $sizeState;
   public final MutableState $offsetState;
   public final Function1 $onDelete;
   public final MutableState $visibleState;
   public final MutableState $subtitleState;
   public final MutableState $loadingState;
   public final boolean $isSelected;

   public ItemListContent(NetworkSourceRepository presenter, CoroutineScope scope, List items, LazyListState config, MutableState titleState, MutableState subtitleState, MutableState iconState, MutableState progressState, MutableState errorState, MutableState sizeState, MutableState offsetState, MutableState visibleState, MutableState loadingState, Function0 onClick, Function1 onDelete, boolean isSelected) {
      this.$items = items;
      this.$isSelected = isSelected;
      this.$scope = scope;
      this.$presenter = presenter;
      this.$config = config;
      this.$onClick = onClick;
      this.$onDelete = onDelete;
      this.$titleState = titleState;
      this.$subtitleState = subtitleState;
      this.$iconState = iconState;
      this.$progressState = progressState;
      this.$errorState = errorState;
      this.$sizeState = sizeState;
      this.$offsetState = offsetState;
      this.$visibleState = visibleState;
      this.$loadingState = loadingState;
   }

   @Override
   public final Object invoke(Object scope, Object index, Object composer, Object changed) {
      androidx.compose.foundation.lazy.LazyItemScope $this$itemsIndexed = (androidx.compose.foundation.lazy.LazyItemScope) scope;
      int itemIndex = ((Number) index).intValue();
      Composer $composer = (Composer) composer;
      int $changed = ((Number) changed).intValue();
      int dirty;
      // When the caller left the scope bits (mask 6) clear, the composer compares the scope itself
      // and records 4 if it changed or 2 if not. The index bits (mask 48) get 32 or 16 in the same
      // way.
      if (($changed & 6) == 0) {
         dirty = (((ComposerImpl) $composer).changed($this$itemsIndexed) ? 4 : 2) | $changed;
      } else {
         dirty = $changed;
      }

      if (($changed & 48) == 0) {
         dirty |= ((ComposerImpl) $composer).changed(itemIndex) ? 32 : 16;
      }

      // For example, dirty 146 (2 | 16 | 128) masks to 146, so shouldRun is false and the body
      // runs only if the composer is not skipping. Having 4 instead of 2, 32 instead of 16, or bit
      // 1 set makes the masked value differ, so the body runs.
      boolean shouldRun = (dirty & 147) != 146;
      ComposerImpl composerImpl = (ComposerImpl) $composer;
      if ((shouldRun || !composerImpl.getSkipping())) {
         // The index must lie within $items, and this lookup happens before any group is started.
         RayNetworkEntry item = (RayNetworkEntry) this.$items.get(itemIndex);
         // Each startReplaceGroup here is matched by an endReplaceGroup below, and the skip path
         // calls skipToGroupEnd instead, which keeps the groups balanced.
         composerImpl.startReplaceGroup(225371);
         boolean flagged = SyncUtils.readFlag(this.$titleState);
         NetworkSourceRepository presenter = this.$presenter;
         boolean addEntry;
         // addEntry is false when the title flag is set. Otherwise it is true for directories, and
         // true for files only when the subtitle state holds an ItemValue that
         // presenter.toMediaItem turns into a non-null item.
         if (!flagged) {
            if (!item.isDirectory) {
               ItemValue browseWindow = (ItemValue) this.$subtitleState.getValue();
               addEntry = (browseWindow != null ? presenter.toMediaItem(browseWindow, item) : null) != null;
            } else {
               addEntry = true;
            }
         } else {
            addEntry = false;
         }

         composerImpl.startReplaceGroup(-2078197566);
         // The non-short-circuit | makes every changed call run, and each one reads and updates
         // its own slot. With ||, an early true result would skip the rest and misalign later slot
         // reads. Only these six inputs trigger a rebuild; the MutableState holders passed below
         // are not compared.
         boolean invalid = composerImpl.changed(item) | composerImpl.changedInstance(this.$scope) | composerImpl.changedInstance(presenter) | composerImpl.changed(this.$config) | composerImpl.changed(this.$onClick) | composerImpl.changed(this.$onDelete);
         Object remembered = composerImpl.rememberedValue();
         // The action is rebuilt when any check reports a difference or the stored value is
         // Composer.Companion.getEmpty(). Otherwise the stored action is reused.
         if (invalid || remembered == Composer.Companion.getEmpty()) {
            StateSyncAction action = new StateSyncAction(item, this.$scope, this.$iconState, this.$titleState, this.$progressState, this.$errorState, this.$sizeState, this.$presenter, this.$config, this.$offsetState, this.$visibleState, this.$loadingState, this.$subtitleState, this.$onDelete, this.$onClick);
            composerImpl.updateRememberedValue(action);
            remembered = action;
         }

         Function0 call = (Function0) remembered;
         composerImpl.endReplaceGroup();
         // The trailing 0 passes no change information, so showPurchaseButton compares its
         // arguments itself.
         SyncUtils.showPurchaseButton(item, this.$isSelected, addEntry, call, composerImpl, 0);
         composerImpl.endReplaceGroup();
      } else {
         composerImpl.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
