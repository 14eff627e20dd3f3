/*
 * Lazy-list item content, called with the item scope, index, composer and change flags. kind 0
 * reads items as strings and shows each in a selectable FeatureRow. Any other kind reads items as
 * ListEntry values. Each entry gets one remembered row lambda, wrapped in a full-width
 * ClickableCard with a remembered click handler when expanded, or in a rounded Surface when
 * collapsed. Both are tinted with the same color. The item is skipped only when its scope and
 * index are unchanged and the composer is skipping.
 */
package app.media2;

import androidx.compose.foundation.layout.SizeKt;

import java.util.List;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.lazy.LazyItemScope;
// CardActions stands in app.media2.cards: app.media2's CardActions is GuideListItem's client type.
import app.media2.cards.CardActions;

public final class ListItemContent4 implements Function4 {
    public final int kind;
    /**
     * Holds String elements for kind 0 and ListEntry elements otherwise. The lazy list's index
     * must be in range, or get throws IndexOutOfBoundsException.
     */
    public final Object items;
    public final boolean expanded;

    public ListItemContent4(int i, List list, boolean z) {
        this.kind = i;
        this.items = list;
        this.expanded = z;
    }

    @Override
    public final Object invoke(Object $this$items, Object index, Object $composer, Object $changed) {
        LazyItemScope item = (LazyItemScope) $this$items;
        int index2 = ((Number) index).intValue();
        Composer composer = (Composer) $composer;
        int changed = ((Number) $changed).intValue();
        int dirty;
        // When bits 1 to 2 of changed are clear, composer.changed(item) fills them with 4 or 2. Bits 4
        // to 5 are filled the same way with 32 or 16 from d(index2).
        if ((changed & 6) == 0) {
            dirty = (((ComposerImpl) composer).changed(item) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= ((ComposerImpl) composer).changed(index2) ? 32 : 16;
        }
        // 147 masks bits 0, 1, 4 and 7, and 146 is bits 1, 4 and 7 set with bit 0 clear. For an
        // unchanged item (2) and unchanged index (16), with bit 7 set and bit 0 clear in changed,
        // dirty & 147 is 146 and rendering may be skipped. A changed item gives 4 instead of 2, so
        // the result differs and the item renders.
        boolean shouldRender = (dirty & 147) != 146;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (this.kind == 0) {
            // Renders when the flags show a change, or when the composer is not allowed to skip
            // this pass.
            if ((shouldRender || !composerImpl.getSkipping())) {
                String feature = (String) ((List) this.items).get(index2);
                // The group opened here must be closed by the endReplaceGroup below on this path,
                // or the composer's group structure is left unbalanced.
                composerImpl.startReplaceGroup(-431604960);
                // The row lambda is remembered under its key, so a recomposition reuses it and
                // updates it with the new feature and expanded values.
                androidx.compose.foundation.text.selection.SelectionContainerKt.SelectionContainer(null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(1413201847, true, new FeatureRow(feature, this.expanded, 0), composerImpl, 54), composerImpl, 48, 1);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
        if ((shouldRender || !composerImpl.getSkipping())) {
            // Any kind other than 0 treats elements as ListEntry. A String here would fail the
            // cast.
            ListEntry entry = (ListEntry) ((List) this.items).get(index2);
            composerImpl.startReplaceGroup(-1871671164);
            boolean isExpanded = this.expanded;
            // Built once and shared by both layouts, so the row body is the same whether the entry
            // is expanded or not.
            ComposableLambdaImpl rowContent = (ComposableLambdaImpl) ComposableLambdaKt.rememberComposableLambda(-1310286777, true, new EntryRow(entry, isExpanded, 2), composerImpl, 54);
            if (isExpanded) {
                composerImpl.startReplaceGroup(-1870932714);
                // Only the expanded card stretches to the full width. The collapsed Surface gets
                // no modifier.
                Modifier modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0F);
                // The expanded and collapsed layouts compute the same color from
                // SyncUtils.enabled and 0.055F. Change both together.
                long color = ComposerCalls.copyColor(0.055F, SyncUtils.enabled ? ColorKt.Color(4294309624L) : ColorKt.Color(4278913804L));
                composerImpl.startReplaceGroup(216743622);
                // The click handler is stored in the composer slot only while the slot still holds
                // Composer.Companion.getEmpty(). After that the stored handler is reused.
                Object cached = composerImpl.rememberedValue();
                if (cached == Composer.Companion.getEmpty()) {
                    cached = CardActions.onClick;
                    composerImpl.updateRememberedValue(cached);
                }
                Function0 onClick = (Function0) cached;
                composerImpl.endReplaceGroup();
                // Passes the remembered handler, full-width modifier, tinted color and a body
                // lambda wrapping the row content.
                ClickableCard.show(onClick, null, modifier, false, null, color, 0L, 1.0F, 0L, null, null,
                        ComposableLambdaKt.rememberComposableLambda(789151246, true, new CardBody(rowContent, 4), composerImpl, 54), composerImpl, 12583302, 48, 1882);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(216751469);
                // The int overload of RoundedCornerShape takes a percentage of the shape's size,
                // so 14 means 14 percent, not 14 dp.
                ComposerCalls.Surface(null, RoundedCornerShapeKt.RoundedCornerShape(14),
                        ComposerCalls.copyColor(0.055F, SyncUtils.enabled ? ColorKt.Color(4294309624L) : ColorKt.Color(4278913804L)), 0L, 0.0F,
                        0.0F, null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(-1637040166, true, new SurfaceBody(rowContent, 3), composerImpl, 54), composerImpl, 12582912, 121);
                composerImpl.endReplaceGroup();
            }
            // Closes the outer group opened for this entry after whichever inner group ran.
            composerImpl.endReplaceGroup();
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
