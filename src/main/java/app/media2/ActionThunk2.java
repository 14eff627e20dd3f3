/*
 * Packs one of three deferred UI actions into a single no-argument function, chosen by kind and
 * run when invoke is called. The four Object slots are cast back to the types each kind expects,
 * so a thunk whose slots don't match its kind throws ClassCastException on its first invoke. Every
 * branch returns Unit.INSTANCE.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionThunk2 implements Function0 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    /**
     * Always builds kind 1; guideUi is accepted but not stored.
     */
    public ActionThunk2(Object guideUi, Function0<Unit> onStart, Function2<? super RayChannel, ? super ChannelProgramme, Unit> onSelect, RayChannel channel, ChannelProgramme programme) {
        this.kind = 1;
        this.first = onStart;
        this.second = onSelect;
        this.third = channel;
        this.fourth = programme;
    }

    /**
     * Parameters come in the order first, third, second, fourth, so callers must pass the second
     * slot in the third position.
     */
    public ActionThunk2(Object first, Object third, Object second, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Any kind other than 0 or 1 lands here: the first callback always gets the file, the
            // second only when the recording is not marked incomplete.
            default:
                Function1 valueCallback = (Function1) this.first;
                RaySavedRecording savedRecording = (RaySavedRecording) this.second;
                File file = (File) this.third;
                Function1 valueCallback2 = (Function1) this.fourth;
                valueCallback.invoke(file);
                if (!savedRecording.getIncomplete()) {
                    valueCallback2.invoke(file);
                }
                return Unit.INSTANCE;
            case 1:
                Function0<Unit> function0 = (Function0<Unit>) this.first;
                Function2<? super RayChannel, ? super ChannelProgramme, Unit> function2 = (Function2<? super RayChannel, ? super ChannelProgramme, Unit>) this.second;
                RayChannel rayChannel = (RayChannel) this.third;
                ChannelProgramme channelProgramme = (ChannelProgramme) this.fourth;
                // onStart runs before onSelect receives the channel and programme.
                function0.invoke();
                function2.invoke(rayChannel, channelProgramme);
                return Unit.INSTANCE;
            case 0:
                MutableState mutableState = (MutableState) this.second;
                // Stores true when the guide result has no programmes under the channel's
                // guideKey, so an empty programmesByKey map always yields true; the channel is
                // then stored in the fourth state.
                mutableState.setValue(Boolean.valueOf(!((RayChannelGuideResult) this.first).programmesByKey.containsKey(((RayChannel) this.third).guideKey)));
                ((MutableState) this.fourth).setValue((RayChannel) this.third);
                return Unit.INSTANCE;
        }
    }
}
