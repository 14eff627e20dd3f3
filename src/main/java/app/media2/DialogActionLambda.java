/*
 * Compose restart lambda with two shapes: each constructor records the arguments of one composable
 * and sets kind, and invoke replays that call with the Composer it receives. The kind 0 shape
 * replays ConstantsKt.SubtitlePreferences, and the kind 1 shape replays
 * RuntimeUtils.renderSubtitlePanel. The fields station, mode, onCancel and onFirst to onThird are
 * typed loosely so one set of fields serves both shapes, and invoke casts them back according to
 * kind.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogActionLambda implements Function2 {
    public final int kind;
    /**
     * Holds a MediaItem in kind 1 and the title String in kind 0; mode likewise holds a
     * Placeholder or a RayActivationSession.
     */
    public final Object station;
    public final Object mode;
    public final String channel;
    public final boolean current;
    public final Function0 onKeyDown;
    /**
     * Holds a Function0 in kind 1 and a SubtitleTarget in kind 0. The onFirst to onThird slots
     * hold Function0 or Function1 values to match.
     */
    public final Object onCancel;
    public final Function onFirst;
    public final Function onSecond;
    public final Function onThird;

    public DialogActionLambda(final MediaItem station, final Placeholder mode, final String channel, final boolean current, final Function0 onKeyDown, final Function0 onCancel, final Function0 onFirst, final Function0 onSecond, final Function0 onThird, final int kind) {
        // The kind argument is not read; this constructor always records 1, which sends invoke to
        // the renderSubtitlePanel branch.
        this.kind = 1;
        this.station = station;
        this.mode = mode;
        this.channel = channel;
        this.current = current;
        this.onKeyDown = onKeyDown;
        this.onCancel = onCancel;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch(this.kind) {
            case 0 -> {
                // These casts match what the kind 0 constructor stored; a value of another type
                // would throw ClassCastException here.
                String title = (String)this.station;
                RayActivationSession session = (RayActivationSession)this.mode;
                SubtitleTarget target = (SubtitleTarget)this.onCancel;
                Function1 first = (Function1)this.onFirst;
                Function1 second = (Function1)this.onSecond;
                Function1 third = (Function1)this.onThird;
                Composer composer = (Composer)composerArg;
                // The changed mask is built from the constant 1 alone; no flags from the original
                // call are kept in this class.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                ConstantsKt.SubtitlePreferences(this.channel, title, session, this.current, target, first, second, third, this.onKeyDown, composer, changedFlags);
            }
            default -> {
                MediaItem item = (MediaItem)this.station;
                Placeholder placeholder = (Placeholder)this.mode;
                Function0 cancel = (Function0)this.onCancel;
                Function0 first = (Function0)this.onFirst;
                Function0 second = (Function0)this.onSecond;
                Function0 third = (Function0)this.onThird;
                Composer composer = (Composer)composerArg;
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // Argument order differs from the constructor's: channel and current come before
                // the five callbacks, with onKeyDown first.
                RuntimeUtils.renderSubtitlePanel(item, placeholder, this.channel, this.current, this.onKeyDown, cancel, first, second, third, composer, changedFlags);
            }
        }
        // Both branches end here, so every invoke returns Unit whatever kind ran.
        return Unit.INSTANCE;
    }

    public DialogActionLambda(final String channel, final String title, final RayActivationSession session, final boolean current, final SubtitleTarget target, final Function1 onFirst, final Function1 onSecond, final Function1 onThird, final Function0 onKeyDown, final int kind) {
        // Like the other constructor, it ignores its kind argument and always records 0.
        this.kind = 0;
        this.channel = channel;
        this.station = title;
        this.mode = session;
        this.current = current;
        this.onCancel = target;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onKeyDown = onKeyDown;
    }
}
