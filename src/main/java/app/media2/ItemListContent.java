package app.media2;

import androidx.compose.runtime.Composer;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class ItemListContent implements Function4 {
   public final List $items;
   public final Function0 $onClick;
   public final r2.b1_2 $titleState;
   public final gj.y_2 $scope;
   public final NetworkSourceRepository $presenter;
   public final q1.v_2 $config;
   public final r2.b1_2 $iconState;
   public final r2.b1_2 $progressState;
   public final r2.b1_2 $errorState;
   public final r2.b1_2 $sizeState;
   public final r2.b1_2 $offsetState;
   public final vi.c_2 $onDelete;
   public final r2.b1_2 $visibleState;
   public final r2.b1_2 $subtitleState;
   public final r2.b1_2 $loadingState;
   public final boolean $isSelected;

   public ItemListContent(NetworkSourceRepository presenter, gj.y_2 scope, List items, q1.v_2 config, r2.b1_2 titleState, r2.b1_2 subtitleState, r2.b1_2 iconState, r2.b1_2 progressState, r2.b1_2 errorState, r2.b1_2 sizeState, r2.b1_2 offsetState, r2.b1_2 visibleState, r2.b1_2 loadingState, Function0 onClick, vi.c_2 onDelete, boolean isSelected) {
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
      androidx.compose.foundation.lazy.a_2 $this$itemsIndexed = (androidx.compose.foundation.lazy.a_2) scope;
      int itemIndex = ((Number) index).intValue();
      Composer $composer = (Composer) composer;
      int $changed = ((Number) changed).intValue();
      int dirty;
      // When both scope bits in $changed (mask 6) are clear, they are filled from the composer
      // check: 4 if true, 2 if false.
      if (($changed & 6) == 0) {
         dirty = (((r2.r_2) $composer).f($this$itemsIndexed) ? 4 : 2) | $changed;
      } else {
         dirty = $changed;
      }

      if (($changed & 48) == 0) {
         // The same applies to the index bits (mask 48): 32 if true, 16 if false.
         dirty |= ((r2.r_2) $composer).d(itemIndex) ? 32 : 16;
      }

      // The mask 147 is 128 + 16 + 2 + 1. The skip branch is possible only when the masked value
      // is exactly 146.
      boolean shouldRun = (dirty & 147) != 146;
      r2.r_2 composerImpl = (r2.r_2) $composer;
      if (composerImpl.S(dirty & 1, shouldRun)) {
         // itemIndex must lie within $items, or get throws.
         NetworkEntry item = (NetworkEntry) this.$items.get(itemIndex);
         composerImpl.b0(225371);
         boolean flagged = SyncUtils.readFlag(this.$titleState);
         NetworkSourceRepository presenter = this.$presenter;
         boolean addEntry;
         // A set flag forces false. Folders always add. Other items add only when a window exists
         // and toMediaItem returns non-null.
         if (!flagged) {
            if (!item.folder) {
               BrowseWindow browseWindow = (BrowseWindow) this.$subtitleState.getValue();
               addEntry = (browseWindow != null ? presenter.toMediaItem(browseWindow, item) : null) != null;
            } else {
               addEntry = true;
            }
         } else {
            addEntry = false;
         }

         composerImpl.b0(-2078197566);
         // Non-short-circuit | runs every check on each pass, whatever the earlier results were.
         boolean invalid = composerImpl.f(item) | composerImpl.h(this.$scope) | composerImpl.h(presenter) | composerImpl.f(this.$config) | composerImpl.f(this.$onClick) | composerImpl.f(this.$onDelete);
         Object remembered = composerImpl.P();
         // The action is rebuilt when any check reports a difference or the stored value is
         // r2.m_2.a. Otherwise the stored action is reused.
         if (invalid || remembered == r2.m_2.a) {
            StateSyncAction action = new StateSyncAction(item, this.$scope, this.$iconState, this.$titleState, this.$progressState, this.$errorState, this.$sizeState, this.$presenter, this.$config, this.$offsetState, this.$visibleState, this.$loadingState, this.$subtitleState, this.$onDelete, this.$onClick);
            composerImpl.m0(action);
            remembered = action;
         }

         Function0 call = (Function0) remembered;
         // There is one p(false) call per b0 call above. The inner one must come before
         // showPurchaseButton.
         composerImpl.p(false);
         SyncUtils.showPurchaseButton(item, this.$isSelected, addEntry, call, composerImpl, 0);
         composerImpl.p(false);
      } else {
         // Reached only when the dirty check allows skipping.
         composerImpl.V();
      }

      return Unit.INSTANCE;
   }
}
