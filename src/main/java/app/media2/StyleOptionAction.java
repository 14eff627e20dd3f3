/*
 * Click action for one option in a playback menu. Each instance captures a label, a position,
 * three texts and two state holders. invoke passes them to PlaybackPanels.setSortLabel together
 * with a MenuSection chosen by the variant. Variants 0 to 5 map to Style, CaseTemplate, TextColor,
 * BackgroundColor, Speed and Layout; any other value maps to TextSize.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StyleOptionAction implements Function0 {
    public final int variant;
    public final String label;
    public final int position;
    public final String primaryText;
    public final String secondaryText;
    public final String tertiaryText;
    /**
     * selectionState and menuState are handed to setSortLabel as the same holders on every call,
     * so whatever it writes to them is seen by every reader of those holders.
     */
    public final MutableState selectionState;
    public final MutableState menuState;

    /**
     * variant is the last parameter, after position, which is also an int, so the two can be
     * swapped without a compile error. variant alone decides the section and is not range-checked.
     */
    public StyleOptionAction(String label, int position, String primaryText, String secondaryText, String tertiaryText, MutableState selectionState, MutableState menuState, int variant) {
        this.variant = variant; this.label = label; this.position = position; this.primaryText = primaryText;
        this.secondaryText = secondaryText; this.tertiaryText = tertiaryText; this.selectionState = selectionState;
        this.menuState = menuState;
    }

    @Override
    public final Object invoke() {
        // Every branch passes the same seven captured values; only the final MenuSection argument
        // differs.
        switch (this.variant) {
            case 0:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.Style);
                return Unit.INSTANCE;
            case 1:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.CaseTemplate);
                return Unit.INSTANCE;
            case 2:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.TextColor);
               return Unit.INSTANCE;
            case 3:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.BackgroundColor);
                return Unit.INSTANCE;
            case 4:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.Speed);
                return Unit.INSTANCE;
            case 5:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.Layout);
               return Unit.INSTANCE;
            // Catches every value outside 0 to 5, including negatives. For example, variant 6 and
            // variant 42 both pass TextSize.
            default:
                PlaybackPanels.setSortLabel(this.label, this.position, this.primaryText, this.secondaryText, this.tertiaryText, this.selectionState, this.menuState, MenuSection.TextSize);
                return Unit.INSTANCE;
        }
    }
}
