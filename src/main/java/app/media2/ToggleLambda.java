/*
 * Stores the arguments of RecordingScreenKt.captureSourcePicker and replays that call when invoked
 * with a Composer; the captured values go out in constructor order, followed by the composer.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ToggleLambda implements Function2 {
    public final Function0 content;
    public final boolean hasAudio;
    public final int index;
    public final boolean isLocked;
    public final boolean isRecording;
    public final Function0 onClick;
    public final String title;

    /**
     * Each boolean, the index, the title and both Function0 values are stored as given with no
     * checks, so a null title or callback reaches captureSourcePicker unchanged.
     */
    public ToggleLambda(boolean z, boolean z2, int i, boolean z3, String str, Function0 function0, Function0 function02, int i2) {
        this.isRecording = z;
        this.hasAudio = z2;
        this.index = i;
        this.isLocked = z3;
        this.title = str;
        this.content = function0;
        this.onClick = function02;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flag value is always RecomposeScopeImplKt.updateChangedFlags(1). The Integer passed to invoke is only type-checked.
        RecordingScreenKt.captureSourcePicker(this.isRecording, this.hasAudio, this.index, this.isLocked, this.title, this.content, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
