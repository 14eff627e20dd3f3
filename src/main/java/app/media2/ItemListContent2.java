/*
 * Renders one grid cell for a given index. It takes the MediaItem from items, then picks a layout
 * from filterState and selected. Click handlers are MapLoadAction and ActionRunner2 instances kept
 * in the composer's remembered slots, so they are rebuilt only when their compared inputs change.
 * theme, content and pageState feed the play handler, while viewModel and searchState feed the
 * card's onFavorite handler.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;

/**
 * Composes one cell of a lazy grid (the library grid's videos). It shows a summary row only in List mode when selected is
 * false, and a details card otherwise.
 */
public final class ItemListContent2 implements Function4 {
    public final List items;
    public final boolean selected;
    public final WatchHistoryStore theme;
    public final Function1 content;
    public final FavoritesStore viewModel;
    public final MutableState filterState;
    public final MutableState pageState;
    public final MutableState searchState;

    public ItemListContent2(List list, boolean z, WatchHistoryStore watchHistoryStore, Function1 valueCallback, FavoritesStore favoritesStore, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.items = list;
        this.selected = z;
        this.theme = watchHistoryStore;
        this.content = valueCallback;
        this.viewModel = favoritesStore;
        this.filterState = mutableState;
        this.pageState = mutableState2;
        this.searchState = mutableState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyGridItemScope itemScope = (LazyGridItemScope) obj;
        int index = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int changed = ((Number) obj4).intValue();

        int dirty;
        // The low two bits of changed say whether itemScope's status is already known. If it is
        // not, the composer is asked, and 4 (changed) or 2 (unchanged) is merged in. Bits 0x30 do
        // the same for index, using 32 or 16.
        if ((changed & 6) == 0) {
            dirty = (((ComposerImpl) composer).changed(itemScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
        }
        // Work is skipped only when dirty & 0x93 equals 146 and the composer is skipping. For
        // example, changed = 0x80 with both inputs unchanged gives 0x80 | 2 | 16 = 0x92 = 146.
        // changed = 0 gives 18, so the cell composes.
        boolean shouldCompose = (dirty & 0x93) != 146;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if ((shouldCompose || !composerImpl.getSkipping())) {
            // items.get runs only on the compose path, so an index outside the list throws here
            // and never while skipping.
            MediaItem item = (MediaItem) this.items.get(index);
            composerImpl.startReplaceGroup(-1031137337);
            // filterState is compared by identity with LayoutMode.List, so any other value, null
            // included, takes the card branch.
            Object mode = this.filterState.getValue();
            Object empty = Composer.Companion.getEmpty();
            if (mode == LayoutMode.List && !this.selected) {
                composerImpl.startReplaceGroup(-1031095612);
                composerImpl.startReplaceGroup(-1280184163);
                // The non-short-circuit | makes every changed and changedInstance check run, so
                // each one compares and records its input on every pass, even after an earlier
                // check reports a change.
                boolean inputsChanged = composerImpl.changedInstance(this.theme) | composerImpl.changedInstance(item) | composerImpl.changed(this.content);
                Object cachedAction = composerImpl.rememberedValue();
                // A new kind-0 MapLoadAction is made only when an input changed or the slot is
                // still empty. Otherwise the remembered one is reused, which keeps onPlay the same
                // instance across recompositions.
                if (inputsChanged || cachedAction == empty) {
                    MapLoadAction action = new MapLoadAction(this.theme, item, this.content, this.pageState, 0);
                    composerImpl.updateRememberedValue(action);
                    cachedAction = action;
                }
                Function0 onPlay = (Function0) cachedAction;
                composerImpl.endReplaceGroup();
                AppUtils.MediaSummaryRow(item, onPlay, composerImpl, 0);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(-1030825974);
                composerImpl.startReplaceGroup(-1280175523);
                boolean inputsChanged = composerImpl.changedInstance(this.theme) | composerImpl.changedInstance(item) | composerImpl.changed(this.content);
                Object cachedAction = composerImpl.rememberedValue();
                if (inputsChanged || cachedAction == empty) {
                    // The card branch builds the same action with kind 1 inside its own replace
                    // group, so the two branches never share a remembered value.
                    MapLoadAction action = new MapLoadAction(this.theme, item, this.content, this.pageState, 1);
                    composerImpl.updateRememberedValue(action);
                    cachedAction = action;
                }
                Function0 onPlay2 = (Function0) cachedAction;
                composerImpl.endReplaceGroup();
                composerImpl.startReplaceGroup(-1280170009);
                FavoritesStore favorites = this.viewModel;
                // Only viewModel and item are compared here. searchState is captured when the
                // handler is created, and a new state object alone does not rebuild it.
                boolean favoriteInputsChanged = composerImpl.changedInstance(favorites) | composerImpl.changedInstance(item);
                Object cachedAction2 = composerImpl.rememberedValue();
                if (favoriteInputsChanged || cachedAction2 == empty) {
                    cachedAction2 = new ActionRunner2(favorites, item, this.searchState, 1);
                    composerImpl.updateRememberedValue(cachedAction2);
                }
                Function0 onFavorite = (Function0) cachedAction2;
                composerImpl.endReplaceGroup();
                AppUtils.MediaDetailsCard(item, onPlay2, onFavorite, composerImpl, 0);
                composerImpl.endReplaceGroup();
            }
            composerImpl.endReplaceGroup();
        } else {
            // When skipping, the cell's earlier output is kept and none of the handlers or items
            // are touched.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
