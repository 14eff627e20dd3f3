/*
 * Click action that routes through navigate when a handler is set, and otherwise passes the media
 * item to a fallback callback. The two variants differ only in the order they hand handler and
 * secondHandler to navigate, and in the final argument, -1 or 1. When both handler and item are
 * null, invoke does nothing but return.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class PlayerRouteAction implements Function0 {
    public final int variant;
    public final Function1 handler;
    public final MediaItem item;
    public final Function1 fallback;
    public final boolean primaryFlag;
    public final Function1 secondHandler;
    public final boolean secondaryFlag;
    public final boolean tertiaryFlag;
    public final ExoPlayer player;
    public final MutableState firstState;
    public final MutableState secondState;

    /**
     * i becomes the variant: 0 takes the -1 path, and any other value takes the 1 path.
     */
    public PlayerRouteAction(Function1 vcVar, MediaItem mediaItem, Function1 vcVar2, boolean z,
            Function1 vcVar3, boolean z2, boolean z3, ExoPlayer player, MutableState mutableState,
            MutableState mutableState2, int i) {
        this.variant = i;
        this.handler = vcVar;
        this.item = mediaItem;
        this.fallback = vcVar2;
        this.primaryFlag = z;
        this.secondHandler = vcVar3;
        this.secondaryFlag = z2;
        this.tertiaryFlag = z3;
        this.player = player;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    Function1 vcVar = this.handler;
                    if (vcVar != null) {
                        // Here handler fills the second slot and secondHandler the third. The
                        // default branch swaps them.
                        CinemaTvPlayerScreenKt.navigate(this.primaryFlag, vcVar, this.secondHandler,
                                this.secondaryFlag, this.tertiaryFlag, this.player, this.firstState, this.secondState,
                                -1);
                    } else {
                        MediaItem mediaItem = this.item;
                        if (mediaItem != null) {
                            // fallback is called without a null check, so it must be set whenever
                            // handler is null and item is not.
                            this.fallback.invoke(mediaItem);
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Function1 vcVar2 = this.handler;
                    if (vcVar2 != null) {
                        // Same navigate call with the two handlers in swapped slots and 1 as the
                        // last argument.
                        CinemaTvPlayerScreenKt.navigate(this.primaryFlag, this.secondHandler, vcVar2,
                                this.secondaryFlag, this.tertiaryFlag, this.player, this.firstState, this.secondState,
                                1);
                    } else {
                        MediaItem mediaItem2 = this.item;
                        if (mediaItem2 != null) {
                            this.fallback.invoke(mediaItem2);
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
