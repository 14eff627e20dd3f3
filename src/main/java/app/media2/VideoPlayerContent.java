/*
 * Composable lambda that re-runs ImportCounts.renderVideoPlayer with the 26 arguments it captured
 * and three saved changed masks. It ignores the flags it is invoked with and rebuilds its masks
 * from the stored bits. Each call therefore reproduces the same render call with the same inputs.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VideoPlayerContent implements Function2 {
    public final MediaItem item;
    public final String videoId;
    public final String videoTitle;
    public final String channelName;
    public final ItemOutcome source;
    public final boolean isLive;
    public final String thumbnail;
    public final String language;
    public final AudioTrackSelection quality;
    public final Function1 onSeek;
    public final SubtitleState tracks;
    public final Long durationMs;
    public final boolean autoplay;
    public final RayApiClient repository;
    public final boolean muted;
    public final String sourceUrl;
    public final Function1 onPlay;
    public final Function1 onPause;
    public final Function0 onError;
    public final boolean fullscreen;
    public final boolean controlsVisible;
    public final String tag;
    public final Function0 onDismiss;
    public final Function2 onNavigate;
    public final Function1 onSettings;
    public final Function0 onBack;
    /**
     * The three changed masks are saved at construction and turned into fresh flags on each
     * invoke.
     */
    public final int changedBits;
    public final int changedBits1;
    public final int changedBits2;

    /**
     * Parameter names and field names differ for several arguments, and the stored field is what
     * invoke forwards. showSubtitles becomes autoplay, contentType becomes sourceUrl, isFavorite
     * becomes fullscreen and recentState becomes controlsVisible. errorMessage becomes tag,
     * isSelected becomes onDismiss, callback becomes onNavigate, view2 becomes onSettings and
     * onClick becomes onBack.
     */
    public VideoPlayerContent(
            MediaItem view,
            String videoId,
            String videoTitle,
            String channelName,
            ItemOutcome source,
            boolean isLive,
            String thumbnail,
            String language,
            AudioTrackSelection quality,
            Function1 onSeek,
            SubtitleState tracks,
            Long durationMs,
            boolean showSubtitles,
            RayApiClient repository,
            boolean muted,
            String contentType,
            Function1 onPlay,
            Function1 onPause,
            Function0 onError,
            boolean isFavorite,
            boolean recentState,
            String errorMessage,
            Function0 isSelected,
            Function2 callback,
            Function1 view2,
            Function0 onClick,
            int changedBits, int changedBits1, int changedBits2) {
        this.item = view;
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.channelName = channelName;
        this.source = source;
        this.isLive = isLive;
        this.thumbnail = thumbnail;
        this.language = language;
        this.quality = quality;
        this.onSeek = onSeek;
        this.tracks = tracks;
        this.durationMs = durationMs;
        this.autoplay = showSubtitles;
        this.repository = repository;
        this.muted = muted;
        this.sourceUrl = contentType;
        this.onPlay = onPlay;
        this.onPause = onPause;
        this.onError = onError;
        this.fullscreen = isFavorite;
        this.controlsVisible = recentState;
        this.tag = errorMessage;
        this.onDismiss = isSelected;
        this.onNavigate = callback;
        this.onSettings = view2;
        this.onBack = onClick;
        this.changedBits = changedBits;
        this.changedBits1 = changedBits1;
        this.changedBits2 = changedBits2;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composer2 = (Composer) composer;
        ((Number) flags).intValue();
        // OR with 1 sets bit 0 of the first mask before updateChangedFlags; for example, 0b0110
        // gives 0b0111. Bit 0 is the force flag in Compose changed masks. The other two masks pass
        // through updateChangedFlags unchanged.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        int changed1 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits1);
        int changed2 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits2);

        MediaItem view = this.item;
        String videoId = this.videoId;
        String videoTitle = this.videoTitle;
        String channelName = this.channelName;
        ItemOutcome source = this.source;
        boolean isLive = this.isLive;
        String thumbnail = this.thumbnail;
        String language = this.language;
        AudioTrackSelection quality = this.quality;
        Function1 onSeek = this.onSeek;
        SubtitleState tracks = this.tracks;
        Long durationMs = this.durationMs;
        boolean autoplay = this.autoplay;
        RayApiClient repository = this.repository;
        boolean muted = this.muted;
        String sourceUrl = this.sourceUrl;
        Function1 onPlay = this.onPlay;
        Function1 onPause = this.onPause;
        Function0 onError = this.onError;
        boolean fullscreen = this.fullscreen;
        boolean controlsVisible = this.controlsVisible;
        String tag = this.tag;
        Function0 onDismiss = this.onDismiss;
        Function2 onNavigate = this.onNavigate;
        Function1 onSettings = this.onSettings;
        Function0 onBack = this.onBack;
        // Arguments go in the same order as the fields, followed by the composer and the three
        // rebuilt masks. Reordering fields here would shift every later argument.
        ImportCounts.renderVideoPlayer(view, videoId, videoTitle, channelName, source, isLive, thumbnail, language, quality, onSeek, tracks, durationMs, autoplay, repository, muted, sourceUrl, onPlay, onPause, onError, fullscreen, controlsVisible, tag, onDismiss, onNavigate, onSettings, onBack, composer2, changed, changed1, changed2);
        return Unit.INSTANCE;
    }

}
