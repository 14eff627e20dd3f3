/*
 * Draws one row of a lazy list of TvTranscriptLine entries: it looks up the line at the given
 * index, compares the line's position in selectedItems with selectedIndex, and shows a full-width
 * clickable surface whose click action is a remembered SwitchedAction. Change flags decide whether
 * the row can be skipped, and paired composer groups keep slot positions stable.
 */
package app.media2;

import androidx.compose.foundation.layout.SizeKt;

import kotlin.Unit;
import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.graphics.ColorKt;
import kotlin.jvm.functions.Function4;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.lazy.LazyItemScope;

public final class LazyItemLambda implements Function4 {
    public final List items;
    public final Function1 onItemClick;
    public final List selectedItems;
    public final int selectedIndex;

    public LazyItemLambda(List list, List list2, int i, Function1 valueCallback) {
        this.items = list;
        this.selectedItems = list2;
        this.selectedIndex = i;
        this.onItemClick = valueCallback;
    }

    @Override // Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope itemScope = (LazyItemScope) obj;
        int iIntValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int iIntValue2 = ((Number) obj4).intValue();
        // Bits 2 and 4 (mask 6) hold the scope's state. When neither is set, 4 is added if
        // composerImpl.changed(itemScope) is true, otherwise 2.
        if ((iIntValue2 & 6) == 0) {
            iIntValue2 |= ((ComposerImpl) composer).changed(itemScope) ? 4 : 2;
        }
        boolean z = true;
        // The index gets the same treatment: 32 if changed(index) is true, otherwise 16.
        if ((iIntValue2 & 48) == 0) {
            iIntValue2 |= ((ComposerImpl) composer).changed(iIntValue) ? 32 : 16;
        }
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Skips only when the masked bits equal 146 (2, 16 and 128 set, bit 0 clear) and the
        // composer is skipping; for example flags 2|16|128 can skip, but flags with bit 2 clear,
        // such as 4 from a changed scope, always recompose.
        if (((iIntValue2 & 147) != 146 || !composerImpl.getSkipping())) {
            TvTranscriptLine tvTranscriptLine = (TvTranscriptLine) this.items.get(iIntValue);
            composerImpl.startReplaceGroup(2119735030);
            // indexOf gives -1 for an absent line, so z4 is true only when selectedIndex is -1;
            // with selectedIndex 2 and the line at 1, z4 is false and z is true.
            int iIndexOf = this.selectedItems.indexOf(tvTranscriptLine);
            boolean z4 = iIndexOf == this.selectedIndex;
            if (iIndexOf >= this.selectedIndex) {
                z = false;
            }
            composerImpl.startReplaceGroup(-208710042);
            // A new SwitchedAction is stored only when onItemClick or the line reports a change,
            // or when the slot holds Composer.Companion.getEmpty(). Otherwise the stored object is reused.
            boolean zF = composerImpl.changed(this.onItemClick) | composerImpl.changed(tvTranscriptLine);
            Object objP = composerImpl.rememberedValue();
            if (zF || objP == Composer.Companion.getEmpty()) {
                objP = new SwitchedAction(5, this.onItemClick, tvTranscriptLine);
                composerImpl.updateRememberedValue(objP);
            }
            Function0 function0 = (Function0) objP;
            composerImpl.endReplaceGroup();
            // Color(0) is fully transparent and RoundedCornerShape(3) means 3 percent corners; the
            // card body captures the line and both position flags.
            ChipComponents.ClickableSurface(function0, null, SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), false, RoundedCornerShapeKt.RoundedCornerShape(3), ColorKt.Color(0), 0L, 1.005f, 0L, null, null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(581558419, true, new TvCardContent13(tvTranscriptLine, z4, z), composerImpl, 54), composerImpl, 12779904, 48, 1866);
            // Closes the group opened by startReplaceGroup(2119735030), keeping start and end
            // paired on this path; the skip path opens no group.
            composerImpl.endReplaceGroup();
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
