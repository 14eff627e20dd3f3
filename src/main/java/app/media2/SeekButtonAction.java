package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

/** Seeks 10 seconds back (kind 0) or forward, never past the known duration. */
public final class SeekButtonAction implements vi.a_2 {
    public final ExoPlayer player;
    public final SubtitleState offsetHolder;
    public final long position;
    public final r2.b1_2 label;

    public SeekButtonAction(ExoPlayer player, SubtitleState offsetHolder, long position, r2.b1_2 label, int kind) {
        this.kind = kind;
        this.player = player;
        this.offsetHolder = offsetHolder;
        this.position = position;
        this.label = label;
    }

    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
        b7.h0_2 playerHolder = (b7.h0_2) player;
                // No lower bound is applied here. At 4000 ms the requested position is -6000.
                long newPosition = playerHolder.E() - 10000L;
                playerHolder.n(5, ImportCounts.seekTarget(offsetHolder, position, newPosition));
                // The label shows the direction of the last press.
                label.setValue("−10s");
        return hi.a0_2.a;
            default:
        b7.h0_2 playerHolder1 = (b7.h0_2) player;
                long newPosition1 = playerHolder1.E() + 10000L;
                // The cap applies only when J() reports a positive duration. For example, 95000 of
                // 100000 becomes 100000, not 105000.
                if (playerHolder1.J() > 0L) {
                    long duration = playerHolder1.J();
                    newPosition1 = Math.min(newPosition1, duration);
                }
                playerHolder1.n(5, ImportCounts.seekTarget(offsetHolder, position, newPosition1));
                label.setValue("+10s");
        return hi.a0_2.a;
        }
    }
}
