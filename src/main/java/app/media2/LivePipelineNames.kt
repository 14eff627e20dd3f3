package app.media2

import java.io.IOException

/** Where turning live subtitles on has got to, as LiveSubtitlePipeline and the player's overlay show it. */
enum class PreparationState { Off, Creating, Uploading, Ready, Failed }

/** The player's state as the live service hears it (the X-Ray-Playback-State values). */
enum class PlayerState(val wireName: String) {
    Waiting("waiting"),
    Playing("playing"),
    Paused("paused"),
    Buffering("buffering"),
}

/** Why a live subtitle pipeline gave up before playback became ready; [key] goes to the diagnostics. */
enum class StallReason(val key: String, val message: String) {
    Startup("startup", "Live subtitles took too long to start. Retry live subtitles."),
    Provider("provider", "The channel stopped sending video. Retry live subtitles."),
    Decoder("decoder", "The channel's audio could not be decoded in time. Retry live subtitles."),
    Upload("upload", "Live subtitle audio could not be sent in time. Check the connection and retry."),
    Finalization("finalization", "Ray Cloud is taking too long to finish subtitles. Retry live subtitles."),
}

/** Thrown by LiveSubtitlePipeline.watchStalls with the stall it found. */
class PipelineStallException(val reason: StallReason) : IOException(reason.message)

/** What the player should do after reporting its position to the pipeline. */
sealed class PlaybackDecision

/** Playback may go on. */
object ContinuePlayback : PlaybackDecision()

/** Playback reached the end of the finalized subtitles and should pause until more arrive. */
object PauseForSubtitles : PlaybackDecision()

/** How the live service answered an uploaded audio chunk. */
enum class UploadResult { Accepted, Rejected }

/** One subtitle cue of a live session, on the channel's timeline (ms). */
typealias CueSource = RemoteSubtitleCue

/** A live service error as the pipeline catches it: the client's ProviderException. */
typealias ContentMetadataResult = ProviderException

val ProviderException.statusCode: Int get() = httpStatus

/** How long the live session waits for subtitle runway while starting (translated) and in steady state. */
val LiveCloudSession.startupStallTimeoutMs: Long get() = translatedDelayMs
val LiveCloudSession.steadyStallTimeoutMs: Long get() = sameLanguageDelayMs

/** The session's upload window: how far ahead of the playback position a chunk may be sent. */
class UploadPolicy(val maxLeadMs: Long)

val LiveCloudSession.uploadPolicy: UploadPolicy get() = UploadPolicy(limits.maxAudioLeadMs)

/** The cue page's fields under the names the pipeline reads. */
val CueBatch.sourceFinalMs: Long get() = sourceFinalHorizonMs
val CueBatch.provisionalMs: Long get() = provisionalHorizonMs
val CueBatch.discardedCount: Int get() = discardedCueRows
val CueBatch.status: String get() = sessionState
val CueBatch.error: LiveSessionError? get() = terminalFailure
val CueBatch.stallPolicy: OutputMode? get() = outputMode
val CueBatch.confirmedEndMs: Long get() = finalHorizonMs

/**
 * The answer of one request to the live service, kept per endpoint for the diagnostics: the first
 * commit's RequestDiagnostic, which RequestCallback's HTTP kind writes, under the pipeline's names.
 */
typealias LiveExchange = RequestDiagnostic

val RequestDiagnostic.statusCode: Int? get() = status
val RequestDiagnostic.bodyLimitExceeded: Boolean get() = rejectedBody

val Endpoint.path: String get() = name.lowercase()

/**
 * The live subtitle pipeline's published state: the first commit's SubtitleState (its toString names
 * it RayLiveSubtitleState). The pipeline's own names for its fields, as its files read them: the
 * buffered and finalized ends are SubtitleState's bufferedMs and finalHorizonMs, the runways ahead of
 * the position its mediaRunwayMs and finalizedRunwayMs, the recorder's published end its
 * playbackEndMs, the position its playbackPositionMs (the first commit's diagnostics keys
 * "media_runway_ms", "finalized_runway_ms", "playback_published_end_ms" and its availableHeadroomMs say so).
 */
typealias PipelineState = SubtitleState

val SubtitleState.statusText: String get() = message
val SubtitleState.detailText: String get() = detail
val SubtitleState.mediaUrl: String? get() = playlistUri
val SubtitleState.stallTimeoutMs: Long get() = targetDelayMs
val SubtitleState.bufferedEndMs: Long get() = bufferedMs
val SubtitleState.finalizedEndMs: Long get() = finalHorizonMs
val SubtitleState.publishedEndMs: Long? get() = playbackEndMs
val SubtitleState.advertisedBandwidthBps: Long? get() = advertisedVariantBandwidthBps
val SubtitleState.storageContinuityStart: Boolean get() = startedForStorageContinuity
val SubtitleState.audioTrack: AudioTrackSelection? get() = audioSelection

/** The provider retry's fields, as the pipeline's diagnostics add them. */
val SubtitleState.diagnostics: Map<String, Any?> get() = providerRecovery.asMap()

/** How far the player may go: the published end once playback is ready, else the buffered end. */
fun SubtitleState.playableEndMs(): Long = (publishedEndMs ?: bufferedEndMs).coerceAtLeast(0L)

/** Ready, but started from the storage budget with less finalized runway than the stall timeout. */
fun SubtitleState.isCatchingUp(): Boolean = mediaUrl != null && storageContinuityStart && finalizedRunwayMs < stallTimeoutMs
