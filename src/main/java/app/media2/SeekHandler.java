/*
 * Handles a tap on the player surface by seeking the ExoPlayer ten seconds and writing "+10s" or
 * "−10s" into the label state for display. The tap's x coordinate is compared with half of the
 * pointer area's width, taken from PhonePlayerOverlayKt. Both branches of the mode switch run
 * identical code.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputScope;

public final class SeekHandler implements Function1 {
    public final ExoPlayer player;
    public final MutableState label;
    public final PointerInputScope state;
    /**
     * Picks between two branches of invoke whose bodies are the same, so every value behaves
     * alike.
     */
    public final int mode;

    public SeekHandler(ExoPlayer exoPlayer, PointerInputScope pointerInputScope, MutableState mutableState, int i) {
        this.mode = i;
        this.player = exoPlayer;
        this.state = pointerInputScope;
        this.label = mutableState;
    }

    // A tap right of the centre skips forward 10 s (capped at the duration), left of it skips back 10 s (floored at 0).
    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // The Offset packs x as float bits in its upper 32 bits, so shifting right by 32
                // and applying intBitsToFloat recovers x.
                Offset timeUtils = (Offset) obj;
                ExoPlayer playerHolder = (ExoPlayer) this.player;
                long duration = playerHolder.getDuration();
                // Example: with an area 1080 wide the midpoint is 540, so x = 600 seeks forward
                // and x = 540 seeks back, because the test is strictly greater.
                if (Float.intBitsToFloat((int) (timeUtils.getPackedValue() >> 32)) > PhonePlayerOverlayKt.pointerAreaWidth(this.state) / 2.0f) {
                    long position = playerHolder.getCurrentPosition() + 10000;
                    // Example: at 95 000 ms into a 100 000 ms item, the target of 105 000 is
                    // capped to 100 000; if duration is zero or negative, the uncapped sum is
                    // used.
                    if (duration > 0 && position > duration) {
                        position = duration;
                    }
                    playerHolder.seekTo( position);
                    this.label.setValue("+10s");
                } else {
                    long position2 = playerHolder.getCurrentPosition() - 10000;
                    // Example: at 4 000 ms the raw target is −6 000, which is floored to 0.
                    if (position2 < 0) {
                        position2 = 0;
                    }
                    playerHolder.seekTo( position2);
                    // The label uses a Unicode minus sign, not a hyphen, so any code that compares
                    // label text must match it.
                    this.label.setValue("−10s");
                }
                return Unit.INSTANCE;
            default:
                Offset timeUtils2 = (Offset) obj;
                ExoPlayer playerHolder2 = (ExoPlayer) this.player;
                long duration2 = playerHolder2.getDuration();
                if (Float.intBitsToFloat((int) (timeUtils2.getPackedValue() >> 32)) > PhonePlayerOverlayKt.pointerAreaWidth(this.state) / 2.0f) {
                    long position3 = playerHolder2.getCurrentPosition() + 10000;
                    if (duration2 > 0 && position3 > duration2) {
                        position3 = duration2;
                    }
                    playerHolder2.seekTo( position3);
                    this.label.setValue("+10s");
                } else {
                    long position4 = playerHolder2.getCurrentPosition() - 10000;
                    if (position4 < 0) {
                        position4 = 0;
                    }
                    playerHolder2.seekTo( position4);
                    this.label.setValue("−10s");
                }
                return Unit.INSTANCE;
        }
    }
}
