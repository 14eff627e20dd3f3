/*
 * Stores the arguments of one PlaybackGuard call so Compose can rerun it on recomposition. Both
 * branches make the same call with the same constant flags. The variant therefore chooses a branch
 * but not what is drawn.
 */
package app.media2;

import android.app.Activity;
import android.media.AudioManager;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class PlaybackGuardAction implements Function2 {
    /**
     * Taken from the last constructor argument. Every value leads to the same PlaybackGuard call.
     */
    public final int variant;
    public final boolean isPlaying;
    public final boolean audioFocusLost;
    public final ExoPlayer player;
    public final Activity activity;
    public final AudioManager audioManager;
    public final int level;
    public final Function1 firstCallback;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function1 secondCallback;
    public final long time;

    /**
     * Arguments follow the field order, except variant, which comes last after an extra int.
     */
    public PlaybackGuardAction(boolean isPlaying, boolean audioFocusLost, ExoPlayer player, Activity activity,
            AudioManager audioManager, int i, Function1 vcVar, Function0 function0, Function0 function02,
            Function1 vcVar2, long j, int i2, int i3) {
        this.variant = i3;
        this.isPlaying = isPlaying;
        this.audioFocusLost = audioFocusLost;
        this.player = player;
        this.activity = activity;
        this.audioManager = audioManager;
        this.level = i;
        this.firstCallback = vcVar;
        this.firstAction = function0;
        this.secondAction = function02;
        this.secondCallback = vcVar2;
        this.time = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.variant) {
            case 0:
                {
                    // A fixed constant replaces any caller bits, so every rerun passes identical
                    // flags.
                    int iI = RecomposeScopeImplKt.updateChangedFlags(806879233);
                    // Order must match PlaybackGuard's parameters. The two Function0 values and
                    // the two Function1 values share types, so swapping either pair still compiles
                    // but wires the wrong handler.
                    ImportCounts.PlaybackGuard(this.isPlaying, this.audioFocusLost, this.player, this.activity,
                            this.audioManager, this.level, this.firstCallback, this.firstAction, this.secondAction,
                            this.secondCallback, this.time, composer, iI);
                    break;
                }
            default:
                {
                    int iI2 = RecomposeScopeImplKt.updateChangedFlags(806879233);
                    ImportCounts.PlaybackGuard(this.isPlaying, this.audioFocusLost, this.player, this.activity,
                            this.audioManager, this.level, this.firstCallback, this.firstAction, this.secondAction,
                            this.secondCallback, this.time, composer, iI2);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
