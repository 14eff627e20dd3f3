package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DecrementAction
        implements Function0 {

    public final int mode;
    public final PanelState target;

    public DecrementAction(PanelState panel, int i) {
        this.mode = i;
        this.target = panel;
    }

    /**
     * Modes 0 and 1 scroll to the last entry, count() - 1, which is -1 when there are no entries.
     * Other modes reset the panel.
     */
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                target.setScrollIndex(target.entries.count() - 1);
                break;

            case 1:
                target.setScrollIndex(target.entries.count() - 1);
                break;

            default:
                target.reset();
                break;
        }
        return Unit.INSTANCE;
    }
}
