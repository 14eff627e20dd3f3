/*
 * Renders one row of a lazy list: from the item scope, an index, the Composer and a changed mask,
 * it fetches the RayChannel at that index, remembers a LoadTask click handler built from the
 * shared callbacks and states, and draws the row as a rounded ClickableSurface whose content comes
 * from ChannelCardContent3. When the mask allows it and the composer is skipping, the row is
 * skipped.
 */
package app.media2;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.ColorKt;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.lazy.LazyItemScope;

public final class ListItemContent3 implements Function4 {
    /**
     * Backing list read by index for each row; an index past its end throws from get.
     */
    public final ArrayList items;
    public final Function3 onItemClick;
    public final CoroutineScope listState;
    public final RayApiClient itemKey;
    public final int position;
    /**
     * These five states go into every LoadTask but are not among the inputs that decide when the
     * handler is rebuilt.
     */
    public final MutableState selected;
    public final MutableState expanded;
    public final MutableState pressed;
    public final MutableState hovered;
    public final MutableState focused;

    public ListItemContent3(ArrayList items, Function3 onItemClick, CoroutineScope listState, RayApiClient itemKey, int position, MutableState selected, MutableState expanded, MutableState pressed, MutableState hovered, MutableState focused) {
        this.items = items;
        this.onItemClick = onItemClick;
        this.listState = listState;
        this.itemKey = itemKey;
        this.position = position;
        this.selected = selected;
        this.expanded = expanded;
        this.pressed = pressed;
        this.hovered = hovered;
        this.focused = focused;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object composer2) {
        LazyItemScope $this$items = (LazyItemScope) p1;
        int index = ((Number) p2).intValue();
        Composer composer = (Composer) p3;
        int p42 = ((Number) composer2).intValue();

        // When the caller left the scope's bits unset, asks the composer: 4 means changed, 2 means
        // unchanged. The index check below does the same with 32 and 16.
        if ((p42 & 6) == 0) {
            p42 |= ((ComposerImpl) composer).changed($this$items) ? 4 : 2;
        }

        if ((p42 & 48) == 0) {
            p42 |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
        }

        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Skipping needs the bits masked by 147 to read exactly 146, that is bit 1 clear and 2, 16
        // and 128 set. Example: scope and index both unchanged give 18, so skipping also needs the
        // caller to have set 128; otherwise the row is recomposed.
        if (((p42 & 147) != 146 || !composerImpl.getSkipping())) {
            RayChannel item = (RayChannel) this.items.get(index);

            composerImpl.startReplaceGroup(-1581302333);

            composerImpl.startReplaceGroup(780275196);
            // Uses | rather than || so all five changed checks run on every pass, keeping the
            // composer's remembered slots in the same order.
            boolean changed = composerImpl.changed(this.onItemClick)
                    | composerImpl.changedInstance(item)
                    | composerImpl.changedInstance(this.listState)
                    | composerImpl.changedInstance(this.itemKey)
                    | composerImpl.changed(this.position);

            Function0 clickHandler;
            Object object = composerImpl.rememberedValue();

            // Builds a new handler on first composition or when any checked input changed;
            // otherwise reuses the remembered one.
            if (changed || object == Composer.Companion.getEmpty()) {
                LoadTask lambda = new LoadTask(
                        this.onItemClick,
                        item,
                        this.selected,
                        this.listState,
                        this.position,
                        this.itemKey,
                        this.expanded,
                        this.pressed,
                        this.hovered,
                        this.focused);
                composerImpl.updateRememberedValue(lambda);
                object = lambda;
            }

            clickHandler = (Function0) object;
            composerImpl.endReplaceGroup();

            // Background chooses between two ARGB constants depending on SyncUtils.enabled.
            long color = ColorKt.Color(SyncUtils.enabled ? 4279834905L : 4294967295L);
            ChannelCardContent3 lambda4 = new ChannelCardContent3(item, 0);

            ChipComponents.ClickableSurface(
                    clickHandler,
                    null,
                    null,
                    false,
                    RoundedCornerShapeKt.RoundedCornerShape(14),
                    color,
                    0L,
                    1.015F,
                    0L,
                    null,
                    null,
                    (Function3) ComposableLambdaKt.rememberComposableLambda(-1323163636, true, lambda4, composerImpl, 54),
                    composerImpl,
                    12582912,
                    48,
                    1870);

            // Closes the outer replace group opened before the handler group.
            composerImpl.endReplaceGroup();
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
