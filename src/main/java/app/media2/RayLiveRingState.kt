/*
 * Immutable snapshot of a stream buffer: buffered time and bytes, segment count, ingest and
 * decoder lag, bitrate figures, playback end, recording status and path, retained start, reclaimed
 * segments, storage budget and provider recovery state.
 */
package app.media2

data class RayLiveRingState(
    val playlistUri: String,
    val bufferedMs: Long,
    val downloadedBytes: Long,
    val segmentCount: Int,
    val ended: Boolean,
    val segmentIngestLagMs: Long,
    val decoderQueueDepth: Int,
    val decoderLagMs: Long,
    val mediaBitrateBps: Long?,
    val advertisedVariantBandwidthBps: Long?,
    val startupVariantCeilingBps: Long?,
    val playbackEndMs: Long?,
    val recording: Boolean,
    val recordingError: String?,
    val savedRecordingPath: String?,
    val audioSelection: AudioTrackSelection?,
    val retainedStartMs: Long,
    val reclaimedSegments: Long,
    val storageBudgetBytes: Long,
    val providerRecovery: ProviderRecoveryState,
)
