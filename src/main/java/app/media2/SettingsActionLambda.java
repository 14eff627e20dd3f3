package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Each kind sends one fixed value to the callback. The callback must accept that value's type: a
 * PlaybackState2 (the TV overlay's control), a String, a material3 DisplayMode or a Boolean.
 */
public final class SettingsActionLambda implements Function0 {
    public final int kind;
    public final Function1 callback;

    public SettingsActionLambda(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(PlaybackState2.Forward);
                break;
            case 1:
                this.callback.invoke(PlaybackState2.Mute);
                break;
            case 2:
                this.callback.invoke("system");
                break;
            case 3:
                this.callback.invoke("dark");
                break;
            case 4:
                this.callback.invoke("light");
                break;
            case 5:
                this.callback.invoke(DatePickerModes.of(1));
                break;
            case 6:
                this.callback.invoke(DatePickerModes.of(0));
                break;
            // Any kind from 7 up, or any negative kind, ends up here and sends false.
            default:
                this.callback.invoke(false);
                break;
        }
        return Unit.INSTANCE;
    }
}
