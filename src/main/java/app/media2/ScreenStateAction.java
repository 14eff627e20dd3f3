/*
 * Toggles audio recording by forwarding fifteen captured values to
 * RecordingScreenKt.toggleAudioRecording. These are a flag, a permission launcher, a context, a
 * coroutine scope, a playback snapshot and ten MutableState holders. It has no logic of its own,
 * so what the toggle does depends entirely on that function and the states it receives.
 */
package app.media2;

import android.content.Context;
import androidx.activity.result.ActivityResultLauncher;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ScreenStateAction implements Function0 {
    public final boolean f$0;
    public final ActivityResultLauncher f$1;
    public final Context f$2;
    public final MutableState f$3;
    public final MutableState f$4;
    public final MutableState f$5;
    public final CoroutineScope f$6;
    public final PlaybackSnapshot f$7;
    public final MutableState f$8;
    public final MutableState f$9;
    public final MutableState f$10;
    public final MutableState f$11;
    public final MutableState f$12;
    public final MutableState f$13;
    public final MutableState f$14;

    /**
     * Eleven parameters share type MutableState. Swapping two of them still compiles but hands
     * toggleAudioRecording the wrong state.
     */
    public ScreenStateAction(boolean z, ActivityResultLauncher permissionRequester, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, CoroutineScope coroutineScope, PlaybackSnapshot playbackSnapshot, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10) {
        // Each parameter lands in the field with the next number, starting at f$0 for the flag.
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
        // f$13 and f$14 are copied to locals first, but every field still goes to
        // toggleAudioRecording in declaration order, f$0 to f$14.
        MutableState mutableState = this.f$13;
        MutableState mutableState2 = this.f$14;
        RecordingScreenKt.toggleAudioRecording(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, mutableState, mutableState2);
        return Unit.INSTANCE;
    }
}
