package app.media2;

import java.util.List;

/**
 * Replays OptionList with the arguments captured when the lambda was created.
 */
public final class ContentSheetLambda implements vi.e_2 {
    public final List items;
    public final int selectedIndex;
    public final d3.s_2 modifier;
    public final i3.t_2 titleStyle;
    public final i3.t_2 bodyStyle;
    public final long durationMs;
    public final vi.c_2 onSelect;
    public final vi.c_2 onBack;
    public final int changed;
    public final int changedMask;

    public ContentSheetLambda(
        List items,
        int selectedIndex,
        d3.s_2 modifier,
        i3.t_2 titleStyle,
        i3.t_2 bodyStyle,
        long durationMs,
        vi.c_2 onSelect,
        vi.c_2 onBack,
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
        r2.n_2 tracksSectionUi$optionList = (r2.n_2) p0;
        ((Integer) p1).getClass();
        // changed gets its low bit set before it is passed on. changedMask is passed unchanged,
        // and p1 is only checked for null and type.
        int updatedText = r2.b_2.I(changed | 1);
        app.media2.ChipComponents.OptionList(items, selectedIndex, modifier, titleStyle, bodyStyle, durationMs, onSelect, onBack, tracksSectionUi$optionList, updatedText, changedMask);
        return hi.a0_2.a;
    }
}
