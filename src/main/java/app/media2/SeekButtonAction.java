package app.media2;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Seeks 10 seconds back (kind 0) or forward, never past the known duration. */
public final class SeekButtonAction implements Function0 {
    /**
     * Function0 for a ten-second seek button. It computes a target from getCurrentPosition(),
     * passes it with offsetHolder and position through ImportCounts.seekTarget, seeks the player
     * to the returned time and sets label to the text shown for the step.
     */
    public final ExoPlayer player;
    public final SubtitleState offsetHolder;
    public final long position;
    public final MutableState label;

    public SeekButtonAction(ExoPlayer player, SubtitleState offsetHolder, long position, MutableState label, int kind) {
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
        ExoPlayer playerHolder = (ExoPlayer) player;
                // The backward target is not clamped here; at 4000 ms it is -6000, and seekTarget
                // receives it as it is.
                long newPosition = playerHolder.getCurrentPosition() - 10000L;
                playerHolder.seekTo( ImportCounts.seekTarget(offsetHolder, position, newPosition));
                label.setValue("−10s");
        return Unit.INSTANCE;
            default:
        ExoPlayer playerHolder1 = (ExoPlayer) player;
                long newPosition1 = playerHolder1.getCurrentPosition() + 10000L;
                // ExoPlayer reports a non-positive duration when it is unknown, and then the clamp
                // is skipped; at 55000 ms of a 60000 ms item, 65000 becomes 60000.
                if (playerHolder1.getDuration() > 0L) {
                    long duration = playerHolder1.getDuration();
                    newPosition1 = Math.min(newPosition1, duration);
                }
                playerHolder1.seekTo( ImportCounts.seekTarget(offsetHolder, position, newPosition1));
                label.setValue("+10s");
        return Unit.INSTANCE;
        }
    }
}
