/*
 * Tears down a player when its Compose disposable effect ends. dispose saves the playback position
 * if a media id is present, detaches the listener, calls onFinish with null, releases the player
 * and, when an activity is held, clears its orientation request.
 */
package app.media2;

import android.app.Activity;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.jvm.functions.Function1;

public final class PlayerDisposable2 implements DisposableEffectResult {
    public final String mediaId;
    public final ExoPlayer player;
    public final TracksChangedListener controller;
    public final Function1 onFinish;
    public final Activity activity;
    public final ResumeStore positionStore;

    public PlayerDisposable2(String mediaId, ExoPlayer player, TracksChangedListener controller, Function1 onFinish, Activity activity, ResumeStore positionStore) {
        this.mediaId = mediaId;
        this.player = player;
        this.controller = controller;
        this.onFinish = onFinish;
        this.activity = activity;
        this.positionStore = positionStore;
    }

    @Override
    public final void dispose() {
        ExoPlayer player = this.player;
        String s = this.mediaId;
        if ((s != null)) {
            androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) player;
            long posMs = playerImpl.getCurrentPosition();
            long durMs = playerImpl.getDuration();
            // ExoPlayer reports an unknown duration as a negative value, so that case is saved as
            // 0.
            if (durMs < 0) {
                durMs = 0;
            }
            this.positionStore.savePosition(s, posMs, durMs);
        }
        androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) player;
        playerImpl.removeListener(this.controller);
        // The callback runs after the listener is removed and before the player is released.
        this.onFinish.invoke(null);
        playerImpl.release();
        Activity activity = this.activity;
        if ((activity != null)) {
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which drops any orientation
            // request the activity held.
            activity.setRequestedOrientation(-1);
        }
    }
}
