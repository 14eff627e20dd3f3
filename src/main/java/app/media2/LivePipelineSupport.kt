package app.media2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The telemetry identity of one live subtitle pipeline (its account and installation), carried in
 * the pipeline's coroutine context; [TelemetryContext.currentIdentity] holds it while the pipeline
 * logs, so the log lines can be told apart.
 */
class TelemetrySession(val identity: Map<String, Any?>) : AbstractCoroutineContextElement(TelemetrySession) {
    companion object Key : CoroutineContext.Key<TelemetrySession>
}

object TelemetryContext {
    val currentIdentity = ThreadLocal<Map<String, Any?>>()
}

fun Analytics.sessionContext(account: RayActivationSession?, installationId: String): TelemetrySession =
    TelemetrySession(mapOf("account.id" to account?.accountId, "installation.id" to installationId))

/** PlaybackStats' fields under the names LiveSubtitlePipeline's stall watch reads and writes. */
internal var PlaybackStats.started: Boolean
    get() = active
    set(value) { active = value }

internal fun PlaybackStats.start(budgetMs: Long) = reset(budgetMs)

internal val PlaybackStats.startedAtMs: Long get() = startTime

internal var PlaybackStats.stallBudgetMs: Long
    get() = windowMs
    set(value) { windowMs = value }

internal var PlaybackStats.stallReason: StallReason?
    get() = lastError
    set(value) { lastError = value }

internal var PlaybackStats.playbackReady: Boolean
    get() = paused
    set(value) { paused = value }

internal var PlaybackStats.maxMediaEndMs: Long
    get() = totalBytes
    set(value) { totalBytes = value }

internal var PlaybackStats.maxAudioEndMs: Long
    get() = totalTime
    set(value) { totalTime = value }

internal var PlaybackStats.maxAcceptedEndMs: Long
    get() = sampleCount
    set(value) { sampleCount = value }

internal var PlaybackStats.maxFinalizedEndMs: Long
    get() = peakRate
    set(value) { peakRate = value }

internal var PlaybackStats.mediaProgressAtMs: Long
    get() = minRate
    set(value) { minRate = value }

internal var PlaybackStats.audioProgressAtMs: Long
    get() = maxRate
    set(value) { maxRate = value }

internal var PlaybackStats.uploadProgressAtMs: Long
    get() = avgRate
    set(value) { avgRate = value }

internal var PlaybackStats.finalizedProgressAtMs: Long
    get() = lastRate
    set(value) { lastRate = value }

internal var PlaybackStats.firstMediaAtMs: Long?
    get() = bytesStart
    set(value) { bytesStart = value }

internal var PlaybackStats.firstAudioAtMs: Long?
    get() = bytesEnd
    set(value) { bytesEnd = value }

internal var PlaybackStats.firstAcceptedAudioAtMs: Long?
    get() = timeStart
    set(value) { timeStart = value }

internal var PlaybackStats.firstFinalizedAtMs: Long?
    get() = timeEnd
    set(value) { timeEnd = value }

internal var PlaybackStats.playbackReadyAtMs: Long?
    get() = lastSeen
    set(value) { lastSeen = value }

internal var PlaybackStats.decoderBacklogSinceMs: Long?
    get() = firstRate
    set(value) { firstRate = value }

internal var PlaybackStats.uploadBacklogSinceMs: Long?
    get() = lastRateTwo
    set(value) { lastRateTwo = value }
