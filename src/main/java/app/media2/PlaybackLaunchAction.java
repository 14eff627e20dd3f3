/*
 * A no-argument callback that launches a coroutine in the playback activity's lifecycleScope, so
 * the work is cancelled when that lifecycle is destroyed. Kind 0 runs a TransferPoller over the
 * repository, and any other kind runs androidx.lifecycle.j with the repository and the activity.
 */
package app.media2;

import io.garronor.ray.RayExternalPlaybackActivity;

public final class PlaybackLaunchAction implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final RayExternalPlaybackActivity playbackActivity;
    public final RayApiClient repository;

    /**
     * The caller chooses kind; 0 selects the poller and every other value selects the second
     * branch.
     */
    public PlaybackLaunchAction(RayExternalPlaybackActivity playbackActivity, RayApiClient repository, int kind) {
        this.kind = kind;
        this.playbackActivity = playbackActivity;
        this.repository = repository;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The returned Job is not kept, so only the lifecycle ends this coroutine.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.playbackActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TransferPoller(this.repository, null, 2));
                return kotlin.Unit.INSTANCE;
            default:
                RayExternalPlaybackActivity activity = this.playbackActivity;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new androidx.lifecycle.j(this.repository, activity, null, 22));
                return kotlin.Unit.INSTANCE;
        }
    }
}
