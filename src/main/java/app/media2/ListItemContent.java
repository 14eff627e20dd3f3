/*
 * Draws one row of a lazy list for the element type that caseId selects. invoke gets the item
 * scope, the row index, the composer and a changed bitmask, and first decides whether it must
 * compose. If it must, it reads files at that index, remembers a click callback built from
 * callbacks and the element, and hands both to a row or surface composable. Each branch opens two
 * nested replace groups and must close them in reverse order before returning.
 */
package app.media2;

import androidx.compose.foundation.layout.SizeKt;

import java.io.File;
import java.util.List;

import ui.CardContentLambda;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.lazy.LazyItemScope;

/**
 * Row renderer for a lazy list. The raw files list holds a different element type per caseId: File
 * for 0, ChannelSource for 1, RaySeriesEpisode for 2, and MediaItem for 3 and any other value. A
 * mismatch throws ClassCastException when the row is drawn.
 */
public final class ListItemContent implements Function4 {
    /**
     * Set once at construction. It fixes both the cast applied to every element and the composable
     * this instance draws for each row.
     */
    public final int caseId;
    /**
     * Read only by index. The lazy list must not ask for an index beyond this list's size, or get
     * throws IndexOutOfBoundsException.
     */
    public final List files;
    /**
     * Captured into every row's click callback. A different instance on a later pass makes changed
     * report true, and the remembered callback is rebuilt.
     */
    public final Function1 callbacks;

    public ListItemContent(List list, int i, Function1 onItemClick) {
        this.caseId = i;
        this.files = list;
        this.callbacks = onItemClick;
    }

    // Draws one lazy list row; caseId selects the kind of item held in the list.
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Every branch repeats the same skip test. Only the element cast, the callback class and
        // the composable drawn differ.
        switch (this.caseId) {
            case 0: {
                LazyItemScope itemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                // The changed bitmask packs per-parameter state. Bits 1-2 hold the scope (2 same,
                // 4 different) and bits 4-5 hold the index (16 same, 32 different). When the
                // caller left a slot at zero, the composer is asked and the answer is filled in.
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                // Composition is skipped only when the masked value is exactly 146: bit 0 clear
                // and bits 1, 4 and 7 set. For example, changed 0 with scope and index unchanged
                // gives dirty 18, and 18 & 0x93 = 18, so the row still composes. Bit 7 can only
                // come from the caller.
                boolean shouldCompose = (dirty & 0x93) != 146;
                int forceFlag = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Even when the flags report no change, the row is drawn again if the composer is
                // not currently skipping.
                if ((shouldCompose || !composerImpl.getSkipping())) {
                    File file = (File) this.files.get(index);
                    composerImpl.startReplaceGroup(2036944902);
                    composerImpl.startReplaceGroup(1174087827);
                    Function1 callback = this.callbacks;
                    // A bitwise | is used rather than || so both checks always run. Each changed
                    // call records its argument in the composer's slot table, so short-circuiting
                    // would leave the next pass comparing against stale slots.
                    boolean invalid = composerImpl.changed(callback) | composerImpl.changedInstance(file);
                    Object cached = composerImpl.rememberedValue();
                    // A new BoundCallback is built only when a check reports a change or P returns
                    // Composer.Companion.getEmpty(); otherwise the stored object is reused, so the row keeps the same
                    // click handler across passes.
                    if (invalid || cached == Composer.Companion.getEmpty()) {
                        cached = new BoundCallback(0, callback, file);
                        composerImpl.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composerImpl.endReplaceGroup();
                    // The trailing 0 passes no change hints, so FileRow compares file and onClick
                    // itself.
                    MediaUtils.FileRow(file, onClick, composerImpl, 0);
                    composerImpl.endReplaceGroup();
                } else {
                    // Leaves the previously emitted row in place. Neither replace group is opened
                    // on this path, so nothing here needs closing.
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LazyItemScope itemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                boolean shouldCompose = (dirty & 0x93) != 146;
                int forceFlag = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((shouldCompose || !composerImpl.getSkipping())) {
                    ChannelSource target = (ChannelSource) this.files.get(index);
                    composerImpl.startReplaceGroup(-84482197);
                    // The label is rebuilt on every composition. For example, a source labelled
                    // News gives the translated word for Refresh, then ": News".
                    String label = LanguageSettings.translate("Refresh", composerImpl) + ": " + target.getLabel();
                    composerImpl.startReplaceGroup(274371416);
                    Function1 callback = this.callbacks;
                    // changedInstance compares target by identity, so a new but equal
                    // ChannelSource still rebuilds the ItemCallback.
                    boolean invalid = composerImpl.changed(callback) | composerImpl.changedInstance(target);
                    Object cached = composerImpl.rememberedValue();
                    if (invalid || cached == Composer.Companion.getEmpty()) {
                        cached = new ItemCallback(callback, target, 1);
                        composerImpl.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composerImpl.endReplaceGroup();
                    // The label and the remembered ItemCallback drive a single ActionRow. While
                    // callbacks and target stay the same, every pass reuses the same click
                    // handler.
                    ActionRows.ActionRow(label, false, null, null, onClick, composerImpl, 48, 12);
                    composerImpl.endReplaceGroup();
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                LazyItemScope itemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                boolean shouldCompose = (dirty & 0x93) != 146;
                int forceFlag = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((shouldCompose || !composerImpl.getSkipping())) {
                    RaySeriesEpisode item = (RaySeriesEpisode) this.files.get(index);
                    composerImpl.startReplaceGroup(-370437672);
                    composerImpl.startReplaceGroup(1512071159);
                    Function1 callback = this.callbacks;
                    // Unlike the other branches, item is checked with changed, which compares by
                    // equals. An equal RaySeriesEpisode that is a new object therefore keeps the
                    // remembered CardCallback.
                    boolean invalid = composerImpl.changed(callback) | composerImpl.changed(item);
                    Object cached = composerImpl.rememberedValue();
                    if (invalid || cached == Composer.Companion.getEmpty()) {
                        cached = new CardCallback(callback, item, 1);
                        composerImpl.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composerImpl.endReplaceGroup();
                    // The episode sits inside a full-width clickable surface with corners rounded
                    // to 15 percent. Its colour is chosen from ThemeState.isDark() on every
                    // composition. The inner content is CardContentLambda with selector 8,
                    // remembered under its own key so it survives recomposition.
                    ChipComponents.ClickableSurface(onClick, null, SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), false, RoundedCornerShapeKt.RoundedCornerShape(15),
                            0L, ColorKt.Color(ThemeState.INSTANCE.isDark() ? 4280098334L : 4293915382L), 1.01F, 0L, null, null,
                            (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(-1222911521, true, new CardContentLambda(8, item), composerImpl, 54), composerImpl, 12583296, 48, 1834);
                    composerImpl.endReplaceGroup();
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                LazyItemScope itemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                boolean shouldCompose = (dirty & 0x93) != 146;
                int forceFlag = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((shouldCompose || !composerImpl.getSkipping())) {
                    MediaItem entry = (MediaItem) this.files.get(index);
                    composerImpl.startReplaceGroup(-277950195);
                    composerImpl.startReplaceGroup(1515054319);
                    Function1 callback = this.callbacks;
                    // As in case 0, entry is compared by identity, so a replaced MediaItem object
                    // rebuilds the callback even when it is equal.
                    boolean invalid = composerImpl.changed(callback) | composerImpl.changedInstance(entry);
                    Object cached = composerImpl.rememberedValue();
                    if (invalid || cached == Composer.Companion.getEmpty()) {
                        // Built with selector 0, unlike the default branch, which builds it with 1
                        // for the same element type.
                        cached = new EntryCallback(callback, entry, 0);
                        composerImpl.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composerImpl.endReplaceGroup();
                    // The surface has the same click handling as case 2, but heightOf fixes its
                    // height at 112 and its corners are rounded to 10 percent. Both colour
                    // arguments are picked from the theme flag on each pass. The content is
                    // CardContentLambda with selector 18.
                    ChipComponents.ClickableSurface(onClick, null,
                            StudioScreenNamesKt.heightOf(SizeKt.fillMaxWidth(Modifier.Companion,
                            1.0F), 112), false, RoundedCornerShapeKt.RoundedCornerShape(10), ColorKt.Color(ThemeState.INSTANCE.isDark() ? 4279834905L : 4294967295L),
                            ColorKt.Color(ThemeState.INSTANCE.isDark() ? 4280098334L : 4293915382L), 1.012F, 0L, null, null,
                            (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(-1090936156, true, new CardContentLambda(18, entry), composerImpl, 54), composerImpl, 12583296, 48, 1802);
                    composerImpl.endReplaceGroup();
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Any caseId other than 0 to 3 ends up here. It draws MediaItem rows through
                // EntryRow instead of a clickable surface.
                LazyItemScope itemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                boolean shouldCompose = (dirty & 0x93) != 146;
                int forceFlag = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((shouldCompose || !composerImpl.getSkipping())) {
                    MediaItem entry = (MediaItem) this.files.get(index);
                    composerImpl.startReplaceGroup(-77314834);
                    composerImpl.startReplaceGroup(-2492912);
                    Function1 callback = this.callbacks;
                    boolean invalid = composerImpl.changed(callback) | composerImpl.changedInstance(entry);
                    Object cached = composerImpl.rememberedValue();
                    if (invalid || cached == Composer.Companion.getEmpty()) {
                        // Rebuilt only when callbacks changes or entry becomes another object;
                        // otherwise the stored EntryCallback is reused.
                        cached = new EntryCallback(callback, entry, 1);
                        composerImpl.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composerImpl.endReplaceGroup();
                    // EntryRow gets change hints of 0, so it checks entry and onClick on its own.
                    EntryViews.EntryRow(entry, onClick, composerImpl, 0);
                    composerImpl.endReplaceGroup();
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
