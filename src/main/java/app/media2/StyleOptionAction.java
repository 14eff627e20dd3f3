package app.media2;

/**
 * On invoke, calls setSortLabel with the captured values and a MenuSection chosen by variant.
 */
public final class StyleOptionAction implements vi.a_2 {
    public final int variant;
    public final String label;
    public final int position;
    public final String primaryText;
    public final String secondaryText;
    public final String tertiaryText;
    public final r2.b1_2 selectionState;
    public final r2.b1_2 menuState;

    /**
     * All arguments are stored unchanged, so selectionState and menuState stay shared with the
     * caller.
     */
    public StyleOptionAction(String label, int position, String primaryText, String secondaryText, String tertiaryText, r2.b1_2 selectionState, r2.b1_2 menuState, int variant) {
        this.variant = variant; this.label = label; this.position = position; this.primaryText = primaryText;
        this.secondaryText = secondaryText; this.tertiaryText = tertiaryText; this.selectionState = selectionState;
        this.menuState = menuState;
    }

    @Override
    public final Object invoke() {
        // The mapping is 0 Style, 1 CaseTemplate, 2 TextColor, 3 BackgroundColor, 4 Speed and 5
        // Layout. Every other value, including negatives and 6, gives TextSize. Callers pass the
        // raw integer, so renumbering a case changes which section they reach.
        switch (this.variant) {
            case 0:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.Style);
                return hi.a0_2.a;
            case 1:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.CaseTemplate);
                return hi.a0_2.a;
            case 2:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.TextColor);
               return hi.a0_2.a;
            case 3:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.BackgroundColor);
                return hi.a0_2.a;
            case 4:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.Speed);
                return hi.a0_2.a;
            case 5:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.Layout);
               return hi.a0_2.a;
            default:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.TextSize);
                return hi.a0_2.a;
        }
    }
}
