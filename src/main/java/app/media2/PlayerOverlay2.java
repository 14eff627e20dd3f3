/*
 * Captures the arguments of one ImportCounts.PlayerOverlay call and replays it as a Compose
 * restart lambda. The thirteen stored values go out unchanged and in field order, followed by the
 * composer and the single changed mask with bit 0 set. The incoming int is only cast and never
 * used.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerOverlay2 implements kotlin.jvm.functions.Function2 {

    /**
     * player, tracks and placeholder are the first three arguments; showControls through isMuted
     * are the four booleans after them.
     */
    public final ExoPlayer player;
    public final PhonePlayerTracks tracks;
    public final Placeholder placeholder;
    public final boolean showControls;
    public final boolean isPlaying;
    public final boolean isBuffering;
    public final boolean isMuted;
    /**
     * onActionA to onActionC precede onValue, the only Function1, and onActionD and onActionE
     * follow it.
     */
    public final kotlin.jvm.functions.Function0 onActionA;
    public final kotlin.jvm.functions.Function0 onActionB;
    public final kotlin.jvm.functions.Function0 onActionC;
    public final kotlin.jvm.functions.Function1 onValue;
    public final kotlin.jvm.functions.Function0 onActionD;
    public final kotlin.jvm.functions.Function0 onActionE;
    /**
     * Read only once per invoke, where it gains bit 0 before updateChangedFlags.
     */
    public final int changed;

    /**
     * Parameter order here is the same as in the call in invoke, so a new argument must be added
     * at the matching spot in both.
     */
    public PlayerOverlay2(
        ExoPlayer player,
        PhonePlayerTracks tracks,
        Placeholder placeholder,
        boolean showControls,
        boolean isPlaying,
        boolean isBuffering,
        boolean isMuted,
        kotlin.jvm.functions.Function0 onActionA,
        kotlin.jvm.functions.Function0 onActionB,
        kotlin.jvm.functions.Function0 onActionC,
        kotlin.jvm.functions.Function1 onValue,
        kotlin.jvm.functions.Function0 onActionD,
        kotlin.jvm.functions.Function0 onActionE,
        int changed
    ) {
        this.player = player;
        this.tracks = tracks;
        this.placeholder = placeholder;
        this.showControls = showControls;
        this.isPlaying = isPlaying;
        this.isBuffering = isBuffering;
        this.isMuted = isMuted;
        this.onActionA = onActionA;
        this.onActionB = onActionB;
        this.onActionC = onActionC;
        this.onValue = onValue;
        this.onActionD = onActionD;
        this.onActionE = onActionE;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) object;
        ((Integer) object2).getClass();
        // For example, a stored changed of 0 enters updateChangedFlags as 1 and 4 enters as 5; an
        // already odd value is unchanged.
        int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

        // The order must match PlayerOverlay's parameters. Five kotlin.jvm.functions.Function0 callbacks and four booleans
        // share types, so a swap still compiles.
        ImportCounts.PlayerOverlay(
            this.player,
            this.tracks,
            this.placeholder,
            this.showControls,
            this.isPlaying,
            this.isBuffering,
            this.isMuted,
            this.onActionA,
            this.onActionB,
            this.onActionC,
            this.onValue,
            this.onActionD,
            this.onActionE,
            composer,
            i
        );
        return kotlin.Unit.INSTANCE;
    }
}
