/*
 * Immutable snapshot of subtitle preparation: stage and user-facing text, upload, decode and
 * buffer metrics, playback position, cues and recovery info. The defaults describe the Off stage
 * with nothing buffered. The derived getters read only this snapshot, so a new copy is needed to
 * see changes.
 */
package app.media2

data class SubtitleState(
    val stage: PreparationState = PreparationState.Off,
    val message: String = "Ray AI subtitles are off.",
    val detail: String = "",
    val progress: Float? = null,
    val playlistUri: String? = null,
    val targetDelayMs: Long = 0L,
    val bufferedMs: Long = 0L,
    val uploadedBytes: Long = 0L,
    val uploadBytesPerSecond: Long = 0L,
    val finalHorizonMs: Long = 0L,
    val mediaRunwayMs: Long = 0L,
    val finalizedRunwayMs: Long = 0L,
    val playerState: PlaybackState = PlaybackState.Waiting,
    val segmentIngestLagMs: Long = 0L,
    val decoderQueueDepth: Int = 0,
    val decoderLagMs: Long = 0L,
    val uploadQueueDepth: Int = 0,
    val uploadLagMs: Long = 0L,
    val mediaBitrateBps: Long? = null,
    val advertisedVariantBandwidthBps: Long? = null,
    val startupVariantCeilingBps: Long? = null,
    val playbackEndMs: Long? = null,
    val cues: List<CueSource> = emptyList(),
    val canRetry: Boolean = false,
    val audioSelection: AudioTrackSelection? = null,
    val retainedStartMs: Long = 0L,
    val retainedMediaBytes: Long = 0L,
    val reclaimedSegments: Long = 0L,
    val playbackPositionMs: Long = 0L,
    val storageBudgetBytes: Long = 0L,
    val startedForStorageContinuity: Boolean = false,
    val providerRecovery: ChannelRecoveryInfo = ChannelRecoveryInfo(),
) {
    /**
     * Any stage other than Off and Failed counts as active, so a newly added stage is active
     * unless it is listed here; the set is rebuilt on every read.
     */
    val isActive: Boolean
        get() = stage !in setOf(PreparationState.Off, PreparationState.Failed)

    /**
     * Needs an active stage and a playlist, then either playback has reached the final horizon or
     * a storage-continuity start still has less finalized runway than the target delay. Example:
     * position 5000, horizon 6000, continuity true, runway 2000 and delay 3000 give true.
     */
    val isReadyForPlayback: Boolean
        get() = isActive && playlistUri != null && (
            playbackPositionMs >= finalHorizonMs ||
                (
                    startedForStorageContinuity &&
                        finalizedRunwayMs < targetDelayMs
                    )
            )

    /**
     * True from leaving Off or Failed until a playlist URI arrives.
     */
    val isAwaitingPlaylist: Boolean
        get() = isActive && playlistUri == null

    /**
     * Headroom is zero without a playlist; otherwise it is the smaller of bufferedMs and
     * playbackEndMs, minus 1501, floored at zero.
     */
    val availableHeadroomMs: Long
        get() {
            if (playlistUri == null) {
                return 0L
            }
            // A null playbackEndMs counts as 0, so headroom stays 0 until an end is known.
            // Example: buffered 10000 and end 8000 give 8000 - 1501 = 6499.
            val retainedEnd = minOf(bufferedMs, playbackEndMs ?: 0L)
            // Keeps a fixed safety margin below the retained end.
            return (retainedEnd - 1501L).coerceAtLeast(0L)
        }

    override fun toString(): String =
        "RayLiveSubtitleState(stage=$stage, message=$message, detail=$detail, progress=$progress, " +
            "playlistUri=$playlistUri, targetDelayMs=$targetDelayMs, bufferedMs=$bufferedMs, " +
            "uploadedBytes=$uploadedBytes, uploadBytesPerSecond=$uploadBytesPerSecond, " +
            "finalHorizonMs=$finalHorizonMs, mediaRunwayMs=$mediaRunwayMs, " +
            "finalizedRunwayMs=$finalizedRunwayMs, playerState=$playerState, " +
            "segmentIngestLagMs=$segmentIngestLagMs, decoderQueueDepth=$decoderQueueDepth, " +
            "decoderLagMs=$decoderLagMs, uploadQueueDepth=$uploadQueueDepth, uploadLagMs=$uploadLagMs, " +
            "mediaBitrateBps=$mediaBitrateBps, advertisedVariantBandwidthBps=$advertisedVariantBandwidthBps, " +
            "startupVariantCeilingBps=$startupVariantCeilingBps, playbackEndMs=$playbackEndMs, " +
            "cues=$cues, canRetry=$canRetry, audioSelection=$audioSelection, " +
            "retainedStartMs=$retainedStartMs, retainedMediaBytes=$retainedMediaBytes, " +
            "reclaimedSegments=$reclaimedSegments, playbackPositionMs=$playbackPositionMs, " +
            "storageBudgetBytes=$storageBudgetBytes, " +
            "startedForStorageContinuity=$startedForStorageContinuity, " +
            "providerRecovery=$providerRecovery)"
}
