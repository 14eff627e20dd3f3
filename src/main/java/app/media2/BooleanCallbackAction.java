package app.media2;

/**
 * Reports item to onResult together with a fixed flag. Mode 0 passes false, and every other mode
 * passes true.
 */
public final class BooleanCallbackAction implements vi.a_2 {
    public final TvPlayerTrack item;
    public final int mode;
    public final vi.e_2 onResult;

    public BooleanCallbackAction(vi.e_2 cb, TvPlayerTrack item, int mode) {
        this.mode = mode;
        this.onResult = cb;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                TvPlayerTrack track = this.item;
                Boolean result = Boolean.FALSE;
                vi.e_2 function2 = this.onResult;
                function2.invoke(track, result);
                return hi.a0_2.a;
            default:
                TvPlayerTrack track2 = this.item;
                Boolean result2 = Boolean.TRUE;
                vi.e_2 function22 = this.onResult;
                function22.invoke(track2, result2);
                return hi.a0_2.a;
        }
    }
}
