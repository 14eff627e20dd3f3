/*
 * Pointer input handler that runs one tap detector per invocation against the given ExoPlayer. Its
 * two kinds differ only in the SeekHandler variant and the single-tap callback passed in. The
 * detector's result is returned as is when it suspended and replaced by Unit otherwise, which
 * keeps the suspend-function return contract.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Both kinds detect taps with the same player gesture handler for the double tap; the single tap
 * is kind 0's PointerTapCallback or, for any other kind, DragCallback kind 27 (a toggle as well).
 */
public final class PlayerPointerInputHandler implements PointerInputEventHandler {
    public final int kind;
    public final ExoPlayer player;
    public final MutableState playingState;
    public final MutableState gestureState;

    /**
     * kind 0 picks SeekHandler variant 0, and every other value picks variant 1. playingState goes
     * to the SeekHandler, while gestureState goes to the single-tap callback.
     */
    public PlayerPointerInputHandler(ExoPlayer player, MutableState playingState, MutableState gestureState, int i) {
        this.kind = i;
        this.player = player;
        this.playingState = playingState;
        this.gestureState = gestureState;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        switch (this.kind) {
            case 0:
                Object tapResult = PlayerPartNamesKt.detectDoubleAndSingleTaps(pointerInputScope, new SeekHandler(this.player, pointerInputScope, this.playingState, 0), new PointerTapCallback(this.gestureState, 6), continuation);
                // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends; any
                // finished result becomes Unit.
                if (tapResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return tapResult;
            default:
                Object dragResult = PlayerPartNamesKt.detectDoubleAndSingleTaps(pointerInputScope, new SeekHandler(this.player, pointerInputScope, this.playingState, 1), new DragCallback(this.gestureState, 27), continuation);
                if (dragResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return dragResult;
        }
    }
}
