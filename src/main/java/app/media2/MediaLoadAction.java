/*
 * Defers a call to ImportCounts.resolveAudioTrack until invoke runs. The call uses the player, the
 * media item, three strings and seven Compose states, all captured at construction. In mode 0 a
 * null track passes straight through as a null result.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Both modes make the same resolveAudioTrack call. Mode 0 turns its result into the display model with that audio track, and
 * any other mode discards the result and returns Unit.
 */
public final class MediaLoadAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final ExoPlayer foregroundAction;
    /**
     * Used twice in mode 0: once as input to resolveAudioTrack and once as the source of the
     * display model.
     */
    public final MediaItem rawData;
    public final String archivedMedia;
    public final String cacheKey;
    public final String disposed;
    public final androidx.compose.runtime.MutableState stopForegroundAction;
    public final androidx.compose.runtime.MutableState onDispose;
    public final androidx.compose.runtime.MutableState resolveContent;
    public final androidx.compose.runtime.MutableState rayCloudSubtitleId;
    public final androidx.compose.runtime.MutableState cancelled;
    public final androidx.compose.runtime.MutableState keepAliveTask;
    public final androidx.compose.runtime.MutableState pausedByCloudflare;

    /**
     * The arguments are kept in the order that resolveAudioTrack expects, and invoke forwards them
     * by position. The seven MutableState parameters are untyped, so swapping two of them here
     * would swap them in the call without any compile error.
     */
    public MediaLoadAction(ExoPlayer foregroundAction, MediaItem rawData, String archivedMedia, String cacheKey, String disposed, androidx.compose.runtime.MutableState stopForegroundAction, androidx.compose.runtime.MutableState onDispose, androidx.compose.runtime.MutableState resolveContent, androidx.compose.runtime.MutableState rayCloudSubtitleId, androidx.compose.runtime.MutableState cancelled, androidx.compose.runtime.MutableState keepAliveTask, androidx.compose.runtime.MutableState pausedByCloudflare, int i) {
        this.mode = i;
        this.foregroundAction = foregroundAction;
        this.rawData = rawData;
        this.archivedMedia = archivedMedia;
        this.cacheKey = cacheKey;
        this.disposed = disposed;
        this.stopForegroundAction = stopForegroundAction;
        this.onDispose = onDispose;
        this.resolveContent = resolveContent;
        this.rayCloudSubtitleId = rayCloudSubtitleId;
        this.cancelled = cancelled;
        this.keepAliveTask = keepAliveTask;
        this.pausedByCloudflare = pausedByCloudflare;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        androidx.compose.runtime.MutableState keepAliveTask = this.keepAliveTask;
        androidx.compose.runtime.MutableState pausedByCloudflare = this.pausedByCloudflare;
        switch (i) {
            case 0:
                AudioTrackSelection audioTrackSelectionRenderThumbnail = ImportCounts.resolveAudioTrack(this.foregroundAction, this.rawData, this.archivedMedia, this.cacheKey, this.disposed, this.stopForegroundAction, this.onDispose, this.resolveContent, this.rayCloudSubtitleId, this.cancelled, keepAliveTask, pausedByCloudflare);
                // A null result means no track was resolved. Mode 0 then returns null instead of a
                // display model, so callers must handle null.
                if (audioTrackSelectionRenderThumbnail == null) {
                    return null;
                }
                // The display model is built from rawData afresh on every invoke and then given
                // the resolved track.
                return AppUtils.toDisplayModel(this.rawData).withTrack(audioTrackSelectionRenderThumbnail);
            default:
                ImportCounts.resolveAudioTrack(this.foregroundAction, this.rawData, this.archivedMedia, this.cacheKey, this.disposed, this.stopForegroundAction, this.onDispose, this.resolveContent, this.rayCloudSubtitleId, this.cancelled, keepAliveTask, pausedByCloudflare);
                return kotlin.Unit.INSTANCE;
        }
    }
}
