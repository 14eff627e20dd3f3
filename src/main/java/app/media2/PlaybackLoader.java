/*
 * A coroutine body that reloads the ExoPlayer according to the stage of the live timeshift state.
 * At stage ordinal 2 it switches to the HLS playlist URI and keeps the current item's subtitle
 * configurations. At ordinal 3 it reloads the original source. Both paths stop the player, set the
 * item, prepare, start playback and mark poolActive as pending. invoke builds a copy bound to the
 * continuation and runs the body once without suspending.
 */
package app.media2;

import android.net.Uri;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PlaybackLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * The timeshift state whose stage drives the reload. When it is null the body does nothing.
     */
    public final RayLiveTimeshiftState errorCount;
    public final ExoPlayer context;
    public final MediaItem source;
    /**
     * Set to true by both reload paths. At stage 2 it is also checked through
     * CinemaTvPlayerScreenKt.getEnabled before reloading.
     */
    public final androidx.compose.runtime.MutableState timerJob;
    /**
     * Marked pending through setPending after either reload starts.
     */
    public final androidx.compose.runtime.MutableState poolActive;
    /**
     * Guards the stage-3 reload. It must be false to proceed and is set to true there, so that
     * reload does not run again until something clears it.
     */
    public final androidx.compose.runtime.MutableState poolMaxIdle;
    /**
     * While this holds a LiveSubtitlePipeline, the stage-3 reload is skipped.
     */
    public final androidx.compose.runtime.MutableState pool;
    /**
     * Cleared to null at stage 3 before the player is reloaded.
     */
    public final androidx.compose.runtime.MutableState configuration;

    public PlaybackLoader(RayLiveTimeshiftState errorCount, ExoPlayer context, MediaItem source, androidx.compose.runtime.MutableState timerJob, androidx.compose.runtime.MutableState poolActive, androidx.compose.runtime.MutableState poolMaxIdle, androidx.compose.runtime.MutableState pool, androidx.compose.runtime.MutableState configuration, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.errorCount = errorCount;
        this.context = context;
        this.source = source;
        this.timerJob = timerJob;
        this.poolActive = poolActive;
        this.poolMaxIdle = poolMaxIdle;
        this.pool = pool;
        this.configuration = configuration;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        androidx.compose.runtime.MutableState pool = this.pool;
        androidx.compose.runtime.MutableState configuration = this.configuration;
        return new PlaybackLoader(this.errorCount, this.context, this.source, this.timerJob, this.poolActive, this.poolMaxIdle, pool, configuration, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PlaybackLoader playbackLoader = (PlaybackLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        playbackLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        RayLiveTimeshiftState timeshiftState = this.errorCount;
        if (timeshiftState != null) {
            // Stages 0 and 1 do nothing. Any ordinal above 3 throws NoWhenBranchMatchedException,
            // so a new stage needs its own branch here.
            switch (timeshiftState.stage.ordinal()) {
                case 0:
                case 1:
                    break;
                case 2: {
                    // Switch the player to the HLS playlist, keeping the item's subtitle tracks.
                    String str = timeshiftState.playlistUri;
                    // Example: a null or whitespace-only playlistUri skips the reload entirely, as
                    // does getEnabled returning true for timerJob.
                    if (!CinemaTvPlayerScreenKt.getEnabled(this.timerJob) && str != null && !kotlin.text.StringsKt.isBlank(str)) {
                        // timerJob is flipped before any player call, so it is already true by the
                        // time the reload begins.
                        this.timerJob.setValue(Boolean.TRUE);
                        androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) this.context;
                        // Stopping first ends the current load before the item is replaced.
                        playerImpl.stop();
                        List listEmptyList = Collections.EMPTY_LIST;
                        Uri uriParse = Uri.parse(str);
                        Collection remote = null;
                        // Subtitles come from the source after it is converted to a Media3 item.
                        // With no local configuration, the new list starts empty.
                        androidx.media3.common.MediaItem.LocalConfiguration localConfiguration = ExternalMediaUtilsKt.toMediaItem(this.source).localConfiguration;
                        if (localConfiguration != null) {
                            remote = localConfiguration.subtitleConfigurations;
                        }
                        // The configurations are copied into a new ArrayList, so the HLS item gets
                        // its own list rather than the source's.
                        List local = new java.util.ArrayList(remote == null ? kotlin.collections.EmptyList.INSTANCE : remote);
                        // The MIME type marks the stream as HLS. The long value equals
                        // Long.MIN_VALUE + 1 (C.TIME_UNSET), the same value as in the call further down.
                        androidx.media3.common.MediaItem thumbnail = new androidx.media3.common.MediaItem.Builder().setMediaId("").setUri(uriParse).setMimeType("application/x-mpegURL").setSubtitleConfigurations(local).build();
                        androidx.media3.common.BasePlayer localPlayer = (androidx.media3.common.BasePlayer) this.context;
                        localPlayer.setMediaItem(thumbnail);
                        playerImpl.prepare();
                        // Seeks within the current index to an unset position, so the player
                        // starts the new item at its default position.
                        localPlayer.seekTo(((androidx.media3.exoplayer.ExoPlayer) localPlayer).getCurrentMediaItemIndex(), -9223372036854775807L);
                        playerImpl.setPlayWhenReady(true);
                        CinemaTvPlayerScreenKt.setPending(this.poolActive, true);
                    }
                    break;
                }
                case 3: {
                    // Runs only when poolMaxIdle is false and no LiveSubtitlePipeline is held.
                    // Otherwise stage 3 leaves the player alone.
                    if (!((Boolean) this.poolMaxIdle.getValue()).booleanValue() && ((LiveSubtitlePipeline) this.pool.getValue()) == null) {
                        this.poolMaxIdle.setValue(Boolean.TRUE);
                        this.timerJob.setValue(Boolean.TRUE);
                        this.configuration.setValue(null);
                        androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) this.context;
                        playerImpl.stop();
                        // Here the source item is used as it is and no seek follows, unlike stage
                        // 2, which builds a new HLS item and seeks.
                        androidx.media3.common.MediaItem mediaItem = ExternalMediaUtilsKt.toMediaItem(this.source);
                        ((androidx.media3.common.BasePlayer) this.context).setMediaItem(mediaItem);
                        playerImpl.prepare();
                        playerImpl.setPlayWhenReady(true);
                        CinemaTvPlayerScreenKt.setPending(this.poolActive, true);
                        return unit;
                    }
                    break;
                }
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        }
        return unit;
    }
}
