package app.media2;

import android.content.Context;
import d.n_2;
import gj.y_2;
import hi.a0_2;
import r2.b1_2;
import vi.a_2;

/**
 * Captures fifteen values and forwards them unchanged, in constructor order, to
 * toggleAudioRecording.
 */
public final class ScreenStateAction implements a_2 {
    public final boolean f$0;
    public final n_2 f$1;
    public final Context f$2;
    public final b1_2 f$3;
    public final b1_2 f$4;
    public final b1_2 f$5;
    public final y_2 f$6;
    public final PlaybackSnapshot f$7;
    public final b1_2 f$8;
    public final b1_2 f$9;
    public final b1_2 f$10;
    public final b1_2 f$11;
    public final b1_2 f$12;
    public final b1_2 f$13;
    public final b1_2 f$14;

    /**
     * Eleven parameters share type b1_2. Swapping two of them still compiles but hands
     * toggleAudioRecording the wrong state.
     */
    public ScreenStateAction(boolean z, n_2 permissionRequester, Context context, b1_2 mutableState, b1_2 mutableState2, b1_2 mutableState3, y_2 coroutineScope, PlaybackSnapshot playbackSnapshot, b1_2 mutableState4, b1_2 mutableState5, b1_2 mutableState6, b1_2 mutableState7, b1_2 mutableState8, b1_2 mutableState9, b1_2 mutableState10) {
        this.f$0 = z;
        this.f$1 = permissionRequester;
        this.f$2 = context;
        this.f$3 = mutableState;
        this.f$4 = mutableState2;
        this.f$5 = mutableState3;
        this.f$6 = coroutineScope;
        this.f$7 = playbackSnapshot;
        this.f$8 = mutableState4;
        this.f$9 = mutableState5;
        this.f$10 = mutableState6;
        this.f$11 = mutableState7;
        this.f$12 = mutableState8;
        this.f$13 = mutableState9;
        this.f$14 = mutableState10;
    }

    @Override
    public final Object invoke() {
        b1_2 mutableState = this.f$13;
        b1_2 mutableState2 = this.f$14;
        RecordingScreenKt.toggleAudioRecording(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, mutableState, mutableState2);
        return a0_2.a;
    }
}
