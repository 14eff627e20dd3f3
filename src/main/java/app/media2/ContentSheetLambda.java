/*
 * Restart lambda for ChipComponents.OptionList. It holds every argument of one call, including the
 * caller's changed and default masks, and replays that call when invoked with a composer. Because
 * the arguments are passed in field order, a change to OptionList's parameters needs a matching
 * change to both the fields and the call.
 */
package app.media2;

import java.util.List;

public final class ContentSheetLambda implements kotlin.jvm.functions.Function2 {
    public final List items;
    public final int selectedIndex;
    public final androidx.compose.ui.Modifier modifier;
    public final androidx.compose.ui.focus.FocusRequester titleStyle;
    public final androidx.compose.ui.focus.FocusRequester bodyStyle;
    public final long durationMs;
    public final kotlin.jvm.functions.Function1 onSelect;
    public final kotlin.jvm.functions.Function1 onBack;
    /**
     * changed holds the caller's original changed bits. changedMask is forwarded untouched as the
     * last argument and is not run through updateChangedFlags.
     */
    public final int changed;
    public final int changedMask;

    public ContentSheetLambda(
        List items,
        int selectedIndex,
        androidx.compose.ui.Modifier modifier,
        androidx.compose.ui.focus.FocusRequester titleStyle,
        androidx.compose.ui.focus.FocusRequester bodyStyle,
        long durationMs,
        kotlin.jvm.functions.Function1 onSelect,
        kotlin.jvm.functions.Function1 onBack,
        int changed,
        int changedMask) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.modifier = modifier;
        this.titleStyle = titleStyle;
        this.bodyStyle = bodyStyle;
        this.durationMs = durationMs;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.changed = changed;
        this.changedMask = changedMask;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        androidx.compose.runtime.Composer tracksSectionUi$optionList = (androidx.compose.runtime.Composer) p0;
        ((Integer) p1).getClass();
        // ORing 1 into the saved bits sets bit 0 before conversion. The p1 value is ignored apart
        // from its Integer cast, which throws on null or another type.
        int updatedText = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        app.media2.ChipComponents.OptionList(items, selectedIndex, modifier, titleStyle, bodyStyle, durationMs, onSelect, onBack, tracksSectionUi$optionList, updatedText, changedMask);
        return kotlin.Unit.INSTANCE;
    }
}
