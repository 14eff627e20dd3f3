package app.media2;

import android.content.Context;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation object for PlaybackPanels.startSubtitleRequest; its fields keep that function's
 * locals across suspension points.
 */
public final class PlayerSetupCoroutine extends ContinuationImpl {
    public ExoPlayer player;
    public Context context;
    public MutableState firstState;
    public MutableState secondState;
    public MutableState thirdState;
    public Function0 callback;
    public RayChannel channel;
    public Object result;
    public int label;

    public PlayerSetupCoroutine(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption, so the callee reads its state from this object
        // instead of the null arguments.
        this.label |= Integer.MIN_VALUE;
        return PlaybackPanels.startSubtitleRequest(null, null, null, null, null, null, null, null, this);
    }
}
