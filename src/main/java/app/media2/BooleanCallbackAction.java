/*
 * Zero-argument callback that reports a fixed verdict on one track: invoke calls onResult with
 * item and a Boolean chosen by mode, then returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BooleanCallbackAction implements Function0 {
    public final TvPlayerTrack item;
    public final int mode;
    public final Function2 onResult;

    public BooleanCallbackAction(Function2 cb, TvPlayerTrack item, int mode) {
        this.mode = mode;
        this.onResult = cb;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Only mode 0 sends FALSE; every other value, for example 1 or 7, falls to the default
        // branch and sends TRUE, so mode works as a two-way switch.
        switch (this.mode) {
            case 0:
                TvPlayerTrack track = this.item;
                Boolean result = Boolean.FALSE;
                Function2 function2 = this.onResult;
                function2.invoke(track, result);
                return Unit.INSTANCE;
            default:
                TvPlayerTrack track2 = this.item;
                Boolean result2 = Boolean.TRUE;
                Function2 function22 = this.onResult;
                function22.invoke(track2, result2);
                return Unit.INSTANCE;
        }
    }
}
