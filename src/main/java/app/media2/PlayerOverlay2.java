package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Holds every argument for one ImportCounts.PlayerOverlay call and repeats it with the composer
 * given to invoke.
 */
public final class PlayerOverlay2 implements vi.e_2 {

    public final ExoPlayer player;
    public final PhonePlayerTracks tracks;
    public final Placeholder placeholder;
    public final boolean showControls;
    public final boolean isPlaying;
    public final boolean isBuffering;
    public final boolean isMuted;
    public final vi.a_2 onActionA;
    public final vi.a_2 onActionB;
    public final vi.a_2 onActionC;
    public final vi.c_2 onValue;
    public final vi.a_2 onActionD;
    public final vi.a_2 onActionE;
    public final int changed;

    public PlayerOverlay2(
        ExoPlayer player,
        PhonePlayerTracks tracks,
        Placeholder placeholder,
        boolean showControls,
        boolean isPlaying,
        boolean isBuffering,
        boolean isMuted,
        vi.a_2 onActionA,
        vi.a_2 onActionB,
        vi.a_2 onActionC,
        vi.c_2 onValue,
        vi.a_2 onActionD,
        vi.a_2 onActionE,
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
        r2.n_2 composer = (r2.n_2) object;
        ((Integer) object2).getClass();
        // Bit 0 of the captured mask is set first; for example, 4 becomes 5.
        int i = r2.b_2.I(this.changed | 1);

        // The order must match PlayerOverlay's parameters. Five vi.a_2 callbacks and four booleans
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
        return hi.a0_2.a;
    }
}
