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
     * The tour's buttons (TourContent): modes 0 and 1 are its two Back buttons (landscape and
     * portrait), one step back; other modes are Close, which resets the panel.
     */
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                target.setScrollIndex(target.scrollIndex.getIntValue() - 1);
                break;

            case 1:
                target.setScrollIndex(target.scrollIndex.getIntValue() - 1);
                break;

            default:
                target.reset();
                break;
        }
        return Unit.INSTANCE;
    }
}
