package app.media2;

import hi.Unit;
import r2.Composer;
import r2.b_2;
import vi.Function0;
import vi.Function2;

public final class ComposableAction implements Function2 {

    public final int mode;
    public final Function0 first;
    public final Function0 second;

    public ComposableAction(Function0 function2, Function0 function22, int i, int mode) {
        this.mode = mode;
        this.first = function2;
        this.second = function22;
    }


    /**
     * The Integer argument is only null-checked, so a null throws. Mode 0 draws CameraPreviewPanel
     * and any other mode draws showPlaybackControls, both with first and second.
     */
    @Override // vi.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.mode) {
            case 0:
                BillingUtils.CameraPreviewPanel(first, second, composer, b_2.I(7));
                return Unit.INSTANCE;
            default:
                PlaybackPanels.showPlaybackControls(first, second, composer, b_2.I(1));
                return Unit.INSTANCE;
        }
    }
}
