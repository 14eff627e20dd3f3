package app.media2;

/**
 * Captures every argument of ImportCounts.renderVideoPlayer, so each invoke repeats the call with
 * the same values.
 */
public final class VideoPlayerContent implements vi.e_2 {
    public final MediaItem item;
    public final String videoId;
    public final String videoTitle;
    public final String channelName;
    public final ItemOutcome source;
    public final boolean isLive;
    public final String thumbnail;
    public final String language;
    public final AudioTrackSelection quality;
    public final vi.c_2 onSeek;
    public final PipelineState tracks;
    public final Long durationMs;
    public final boolean autoplay;
    public final ApiClient repository;
    public final boolean muted;
    public final String sourceUrl;
    public final vi.c_2 onPlay;
    public final vi.c_2 onPause;
    public final vi.a_2 onError;
    public final boolean fullscreen;
    public final boolean controlsVisible;
    public final String tag;
    public final vi.a_2 onDismiss;
    public final vi.e_2 onNavigate;
    public final vi.c_2 onSettings;
    public final vi.a_2 onBack;
    public final int changedBits;
    public final int changedBits1;
    public final int changedBits2;

    /**
     * Arguments are stored by position, not by parameter name. showSubtitles becomes autoplay and
     * contentType becomes sourceUrl. isFavorite becomes fullscreen and recentState becomes
     * controlsVisible. errorMessage becomes tag. isSelected, callback, view2 and onClick become
     * onDismiss, onNavigate, onSettings and onBack.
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
            vi.c_2 onSeek,
            PipelineState tracks,
            Long durationMs,
            boolean showSubtitles,
            ApiClient repository,
            boolean muted,
            String contentType,
            vi.c_2 onPlay,
            vi.c_2 onPause,
            vi.a_2 onError,
            boolean isFavorite,
            boolean recentState,
            String errorMessage,
            vi.a_2 isSelected,
            vi.e_2 callback,
            vi.c_2 view2,
            vi.a_2 onClick,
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
        r2.n_2 composer2 = (r2.n_2) composer;
        ((Number) flags).intValue();
        // Only the first mask gets its lowest bit set before r2.b_2.I. For example, changedBits 6
        // is passed as 7, while the other two masks go in as stored.
        int changed = r2.b_2.I(this.changedBits | 1);
        int changed1 = r2.b_2.I(this.changedBits1);
        int changed2 = r2.b_2.I(this.changedBits2);

        MediaItem view = this.item;
        String videoId = this.videoId;
        String videoTitle = this.videoTitle;
        String channelName = this.channelName;
        ItemOutcome source = this.source;
        boolean isLive = this.isLive;
        String thumbnail = this.thumbnail;
        String language = this.language;
        AudioTrackSelection quality = this.quality;
        vi.c_2 onSeek = this.onSeek;
        PipelineState tracks = this.tracks;
        Long durationMs = this.durationMs;
        boolean autoplay = this.autoplay;
        ApiClient repository = this.repository;
        boolean muted = this.muted;
        String sourceUrl = this.sourceUrl;
        vi.c_2 onPlay = this.onPlay;
        vi.c_2 onPause = this.onPause;
        vi.a_2 onError = this.onError;
        boolean fullscreen = this.fullscreen;
        boolean controlsVisible = this.controlsVisible;
        String tag = this.tag;
        vi.a_2 onDismiss = this.onDismiss;
        vi.e_2 onNavigate = this.onNavigate;
        vi.c_2 onSettings = this.onSettings;
        vi.a_2 onBack = this.onBack;
        // Fields are forwarded in declaration order, followed by composer2 and the three masks.
        ImportCounts.renderVideoPlayer(view, videoId, videoTitle, channelName, source, isLive, thumbnail, language, quality, onSeek, tracks, durationMs, autoplay, repository, muted, sourceUrl, onPlay, onPause, onError, fullscreen, controlsVisible, tag, onDismiss, onNavigate, onSettings, onBack, composer2, changed, changed1, changed2);
        return hi.a0_2.a;
    }

}
