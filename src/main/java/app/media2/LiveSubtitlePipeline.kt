/*
 * Drives live subtitles for one channel: runUploadLoop sends the audio chunks that uploadChunk
 * queued, runLiveSession polls the cloud session for cues, and watchStalls checks once a second
 * that media, audio, uploads and finalized output keep advancing. These loops publish into one
 * MutableStateFlow of PipelineState through update blocks, most of which leave the state untouched
 * once closed is set. They also share atomics for position, pending uploads and upload lag. After
 * each poll, runLiveSession calls inputUrl with the stall budget as the required runway. Once
 * subtitles are ready, updatePlaybackState maps positions through the playback clock and asks the
 * player to pause near the finalized edge; reset and restart stop polling and publish a fresh
 * state.
 */
package app.media2

import android.content.Context
import app.media2.RayLivePlaybackState as PlaybackSnapshot
import java.io.IOException
import java.net.URI
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tasks.ListenerHolder
import util.MapCollector

internal class LiveSubtitlePipeline(
    context: Context,
    internal val channel: Channel,
    internal val account: RayActivationSession?,
    internal val installationId: String,
    internal val targetLanguage: String,
    internal val settings: AudioTrackSelection?,
    internal val label: String?,
) {
    /**
     * Performs the cue fetches and chunk posts, and keeps the per-endpoint requestLog that the
     * diagnostics map reads.
     */
    private val client = LiveSubtitleClient()
    /**
     * Shared stall bookkeeping; every read and write in this class happens inside
     * synchronized(liveTimings), in watchStalls and in the diagnostics.
     */
    internal val liveTimings = PlaybackStats()
    internal val activateLiveSession: suspend (RayActivationSession, String) -> Any? =
        LiveSessionApi::liveActivationSession
    internal val appContext = context.applicationContext
    /**
     * Used twice: as a coroutine context element of scope, and as the identity installed around
     * each diagnostics log call.
     */
    private val telemetry = Analytics.sessionContext(account, installationId)
    /**
     * With a SupervisorJob, a failing child such as the poll or stall loop does not cancel its
     * siblings or the scope itself.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + telemetry)
    /**
     * The single published state. Writers go through update, which may run its block more than
     * once under contention, so each block only derives a copy from the value it is handed.
     */
    internal val stateFlow = MutableStateFlow(PipelineState(audioSelection = settings))
    val stateReader: StateFlow<PipelineState> = stateFlow.asStateFlow()
    /**
     * Last position recorded by updatePlaybackState, stored clamped to zero or more.
     */
    internal val positionMs = AtomicLong(0L)
    /**
     * Reported in snapshot only after a media URL exists; before that the snapshot says waiting.
     */
    internal val currentState = AtomicReference(PlayerState.Waiting)
    /**
     * Stall budget, starting at 240000 ms and replaced by the session's stall policy. It serves as
     * the target delay, the progress denominator, the runway inputUrl requires and the budget
     * watchStalls checks.
     */
    internal val stallTimeoutMs = AtomicLong(240000L)
    /**
     * Raised by uploadChunk and lowered when a hand-off fails or an upload is accepted.
     */
    internal val pendingCount = AtomicInteger(0)
    /**
     * End time of the newest chunk queued; upload lag is this minus ackedTimeMs, clamped to zero.
     */
    internal val ingestTimeMs = AtomicLong(0L)
    internal val ackedTimeMs = AtomicLong(0L)
    /**
     * True while the upload loop is holding a chunk back or retrying a rejected one; it suspends
     * the decoder and upload backlog timers in watchStalls.
     */
    internal val waitingForWindow = AtomicBoolean(false)
    /**
     * Checked inside the state update blocks so that, once set, they stop changing the published
     * state.
     */
    private val closed = AtomicBoolean(false)
    internal val eventLog = MapCollector(12)
    /**
     * Monotonic time of the last diagnostics log, used to throttle logPipelineState.
     */
    private val lastLogMs = AtomicLong(0L)
    private var pollJob: Job? = null
    /**
     * The last poll job handed over by reset; passed to the next poll block and exposed as job.
     */
    private var pollReady: Job? = null

    @Volatile
    internal var isActive: Boolean? = null

    @Volatile
    internal var playbackClock: ChannelRecorder? = null

    @Volatile
    internal var activationSession: LiveCloudSession? = null

    @Volatile
    internal var sessionId: String? = null

    @Volatile
    internal var fallbackText: String? = null

    @Volatile
    internal var extraMetrics: Map<String, Any?> = emptyMap()

    /**
     * Polls the session's cues while the pipeline scope is active, merging them by id
     * and publishing the upcoming ones together with the finalized runway.
     */
    @JvmName("runLiveSession")
    internal suspend fun runLiveSession(session: LiveCloudSession) {
        // Empty on the first fetch. It only advances when the server returns a non-blank cursor,
        // so a blank cursor repeats the previous request position.
        var nextSequence = ""
        // Keyed by cue id, so a later poll that returns the same id overwrites the earlier cue
        // instead of adding a duplicate.
        val cueSources = LinkedHashMap<String, CueSource>()

        while (scope.isActive) {
            val response = try {
                client.fetchSession(session, nextSequence, snapshot())
            } catch (error: CancellationException) {
                throw error
            } catch (error: ContentMetadataResult) {
                // Error fields are merged into the existing map, so the metrics from the last
                // successful poll stay visible.
                extraMetrics = extraMetrics + mapOf(
                    "cues.http_status" to error.statusCode,
                    "cues.error_code" to error.errorCode,
                    "cues.request_id" to error.requestId,
                )
                // A non-retryable server error leaves the loop and propagates to whoever launched
                // it.
                if (!error.retryable) {
                    throw error
                }
                // Uses the server's delay when it is positive, and 2000 ms otherwise.
                DelayHelper.backoff(error.retryDelay.takeIf { delay -> delay > 0L } ?: 2000L)
                continue
            } catch (error: Throwable) {
                // Any other failure is retried after a fixed 2 s delay, with no limit on attempts.
                extraMetrics = extraMetrics + mapOf(
                    "cues.http_status" to null,
                    "cues.error_code" to "transport_error",
                )
                delay(2000L)
                continue
            }

            // A successful poll replaces the whole map, which drops error-only keys such as
            // cues.request_id left by an earlier failure.
            extraMetrics = mapOf(
                "cues.http_status" to 200,
                "cues.error_code" to null,
                "cues.received_ms" to response.receivedMs,
                "cues.source_final_ms" to response.sourceFinalMs,
                "cues.provisional_ms" to response.provisionalMs,
                "cues.pending_chunks" to response.pendingChunks,
                "cues.source_language" to response.sourceLanguage,
                "cues.returned_count" to response.cues.size,
                "cues.discarded_count" to response.discardedCount,
            ) + (response.metering?.let { metering ->
                buildMap<String, Any?> {
                    // Metering keys appear only when the response carries metering, and each
                    // optional value appears only when it is non-null.
                    put("metering.present", true)
                    metering.sittingId?.let { put("metering.sitting_id", it) }
                    metering.state?.let { put("metering.state", it) }
                    metering.spanMs?.let { put("metering.span_ms", it) }
                    metering.firstMetric?.let { put("metering.first_metric", it) }
                    metering.upgradeMetric?.let { put("metering.upgrade_metric", it) }
                    metering.nextCharge?.let { put("metering.next_charge", it) }
                    metering.nextChargeAtMs?.let { put("metering.next_charge_at_ms", it) }
                }
            } ?: emptyMap())

            // Any status other than active ends the session, using the server-provided error when
            // there is one.
            if (response.status != "active") {
                throw response.error ?: LiveSessionException("LIVE_SESSION_ENDED", null, null, emptyMap(), null)
            }
            if (response.cursor.isNotBlank()) {
                nextSequence = response.cursor
            }
            for (cue in response.cues) {
                cueSources[cue.id] = cue
            }
            // Ordinal 0 uses the startup timeout with a floor of 240000 ms, so a startup timeout
            // of 60000 still yields 240000. Ordinal 1 uses the steady timeout, which is at least 1
            // ms.
            response.stallPolicy?.let { policy ->
                stallTimeoutMs.set(
                    when (policy.ordinal) {
                        0 -> session.startupStallTimeoutMs.coerceAtLeast(240000L)
                        1 -> session.steadyStallTimeoutMs.coerceAtLeast(1L)
                        else -> throw NoWhenBranchMatchedException()
                    },
                )
            }

            val recorder = playbackClock
            val recorderEndMs: Long? = if (recorder != null) {
                // Under the recorder lock, confirmedEndMs only ever grows, and a negative response
                // value counts as 0. A recorder that is released or not yet started keeps its
                // value, but its published end is still read.
                synchronized(recorder.lock) {
                    if (!recorder.released && recorder.started) {
                        recorder.confirmedEndMs =
                            maxOf(recorder.confirmedEndMs, response.confirmedEndMs.coerceAtLeast(0L))
                        recorder.signalChanged()
                    }
                    recorder.publishedEndMs.get()
                }
            } else {
                null
            }
            // With no playback clock the playhead counts as 0, so only cues ending at or before 0
            // are dropped.
            val playheadMs = playbackClock?.playheadMs?.get() ?: 0L

            // Cues that already ended at the playhead are no longer needed.
            cueSources.entries.removeAll { it.value.endMs <= playheadMs }

            // The merged cue list is rebuilt inside the update block, so a retried update
            // recomputes it from the latest state.
            stateFlow.update { current ->
                if (closed.get()) {
                    current
                } else {
                    // The finalized end never moves backwards, even if a response reports an
                    // earlier confirmed end.
                    val finalizedEndMs = maxOf(current.finalizedEndMs, response.confirmedEndMs)
                    // Keeps cues that start within the finalized range, sorted by start, and drops
                    // those ending at or before the later of playhead and retained start. Example:
                    // finalized end 60000, playhead 20000 and retained start 25000 keep a cue
                    // spanning 24000 to 26000 but drop one spanning 22000 to 25000.
                    val upcomingCues = cueSources.values.asSequence()
                        .filter { it.startMs <= finalizedEndMs }
                        .sortedWith(compareBy<CueSource> { it.startMs })
                        .toList()
                        .filter { it.endMs > maxOf(playheadMs, current.retainedStartMs) }
                    val position = positionMs.get().coerceAtLeast(0L)
                    val bufferedMs = (current.bufferedEndMs.coerceAtLeast(0L) - position).coerceAtLeast(0L)
                    val finalHorizonMs = (finalizedEndMs.coerceAtLeast(0L) - position).coerceAtLeast(0L)
                    val publishedEndMs = maxOf(recorderEndMs ?: 0L, current.publishedEndMs ?: 0L)
                    // Before a media URL exists, progress is the smaller runway divided by the
                    // stall budget. Example: 60000 ms buffered, 30000 ms finalized and a 240000 ms
                    // budget give 30000/240000 = 0.125. After a media URL exists, progress stays
                    // at 1.
                    val progress = if (current.mediaUrl == null) {
                        (minOf(bufferedMs, finalHorizonMs).toDouble() / stallTimeoutMs.get())
                            .toFloat()
                            .coerceIn(0.0F, 1.0F)
                    } else {
                        1.0F
                    }
                    current.copy(
                        detail = if (upcomingCues.isNotEmpty()) {
                            "Ray is keeping subtitles ready as the channel continues."
                        } else {
                            "Ray is processing the first subtitles."
                        },
                        progress = progress,
                        targetDelayMs = stallTimeoutMs.get(),
                        finalHorizonMs = finalizedEndMs,
                        mediaRunwayMs = bufferedMs,
                        finalizedRunwayMs = finalHorizonMs,
                        playbackEndMs = publishedEndMs,
                        cues = upcomingCues,
                    )
                }
            }
            // Rechecks readiness after every poll, requiring the stall budget as runway and
            // falling back to the stored URL.
            inputUrl(stallTimeoutMs.get(), null)
            logPipelineState()
        }
    }

    /**
     * Records a chunk as pending and hands it to the upload channel. The pending
     * count is rolled back when the hand-off fails.
     */
    @JvmName("uploadChunk")
    internal suspend fun uploadChunk(
        sink: SendChannel<LiveAudioChunk>,
        chunk: LiveAudioChunk,
    ) {
        // The ingest time is set before the send, so the lag already counts a chunk that is
        // waiting in the channel.
        ingestTimeMs.set(chunk.endMs)
        pendingCount.incrementAndGet()
        stateFlow.update {
            it.copy(
                uploadQueueDepth = pendingCount.get(),
                uploadLagMs = (ingestTimeMs.get() - ackedTimeMs.get()).coerceAtLeast(0L),
            )
        }
        // send may suspend while the channel is full; cancellation during that wait also undoes
        // the count below.
        try {
            sink.send(chunk)
        } catch (error: Throwable) {
            pendingCount.decrementAndGet()
            throw error
        }
    }

    /**
     * Once a second, updates the stall bookkeeping and fails the pipeline with the
     * detected stall reason before playback became ready.
     */
    @JvmName("monitorPlayback")
    internal suspend fun watchStalls() {
        // The inputs are read outside the stats lock; only the bookkeeping derived from them is
        // done under it.
        while (coroutineContext.isActive) {
            val current = stateFlow.value
            val stats = liveTimings
            val mediaEndMs = current.bufferedEndMs
            val audioEndMs = ingestTimeMs.get()
            val acceptedEndMs = ackedTimeMs.get()
            val finalizedEndMs = current.finalizedEndMs
            val playbackReady = current.mediaUrl != null
            val waiting = waitingForWindow.get()
            val budgetMs = stallTimeoutMs.get()
            val stallReason = synchronized(stats) {
                // The stats start lazily on the first check, using the budget in force at that
                // moment.
                if (!stats.started) {
                    stats.start(budgetMs)
                }
                // Once a stall reason is recorded, it is kept and no further evaluation happens.
                var reason = stats.stallReason
                if (reason == null) {
                    // Clamping keeps every elapsed time computed below at zero or more.
                    val now = stats.clock().coerceAtLeast(stats.startedAtMs)
                    stats.stallBudgetMs = budgetMs.coerceAtLeast(1L)
                    // Each maximum only moves forward, and the progress time is refreshed only
                    // when its maximum grows, so an unchanged value lets the stall timer run.
                    if (mediaEndMs > stats.maxMediaEndMs) {
                        stats.maxMediaEndMs = mediaEndMs
                        stats.mediaProgressAtMs = now
                        if (stats.firstMediaAtMs == null) {
                            stats.firstMediaAtMs = now
                        }
                    }
                    if (audioEndMs > stats.maxAudioEndMs) {
                        stats.maxAudioEndMs = audioEndMs
                        stats.audioProgressAtMs = now
                        if (stats.firstAudioAtMs == null) {
                            stats.firstAudioAtMs = now
                        }
                    }
                    if (acceptedEndMs > stats.maxAcceptedEndMs) {
                        stats.maxAcceptedEndMs = acceptedEndMs
                        stats.uploadProgressAtMs = now
                        // The first accepted audio also starts the finalized progress timer, so
                        // finalization is timed from when audio first reaches the server.
                        if (stats.firstAcceptedAudioAtMs == null) {
                            stats.firstAcceptedAudioAtMs = now
                            stats.finalizedProgressAtMs = now
                        }
                    }
                    if (finalizedEndMs > stats.maxFinalizedEndMs) {
                        stats.maxFinalizedEndMs = finalizedEndMs
                        stats.finalizedProgressAtMs = now
                        if (stats.firstFinalizedAtMs == null) {
                            stats.firstFinalizedAtMs = now
                        }
                    }
                    // After playback becomes ready, the block below no longer runs, so no new
                    // stall reason is ever set.
                    if (playbackReady && !stats.playbackReady) {
                        stats.playbackReady = true
                        stats.playbackReadyAtMs = now
                    }
                    if (!stats.playbackReady) {
                        // Decoder backlog is recorded while media runs at least 15000 ms ahead of
                        // audio and no chunk is being held back. The first detection time is kept
                        // until the condition clears, which resets it.
                        stats.decoderBacklogSinceMs =
                            if (stats.maxMediaEndMs - stats.maxAudioEndMs >= 15000L && !waiting) {
                                stats.decoderBacklogSinceMs ?: now
                            } else {
                                null
                            }
                        // Upload backlog is recorded while produced audio is ahead of accepted
                        // audio, under the same rule for being held back.
                        stats.uploadBacklogSinceMs =
                            if (stats.maxAudioEndMs > stats.maxAcceptedEndMs && !waiting) {
                                stats.uploadBacklogSinceMs ?: now
                            } else {
                                null
                            }
                        val elapsedMs = PlaybackStats.elapsedMs(now, stats.startedAtMs)
                        val budget = stats.stallBudgetMs
                        // Guards the multiplication against overflow.
                        val deadlineMs = if (budget > Long.MAX_VALUE / 3) {
                            Long.MAX_VALUE
                        } else {
                            // Example: a budget of 240000 gives a startup deadline of 720000 ms,
                            // while a budget of 60000 gives 180000, which the 360000 floor below
                            // raises.
                            budget.coerceAtLeast(1L) * 3
                        }
                        val decoderSinceMs = stats.decoderBacklogSinceMs
                        val uploadSinceMs = stats.uploadBacklogSinceMs
                        // The first matching case wins. Example: with a 240000 budget, 100000 ms
                        // without media progress reports Provider, unless 720000 ms have already
                        // passed since start.
                        reason = when {
                            // At the startup deadline, the reason is Finalization when audio was
                            // accepted but the finalized end is still below the budget, and
                            // Startup otherwise.
                            elapsedMs >= maxOf(360000L, deadlineMs) ->
                                if (stats.firstAcceptedAudioAtMs != null &&
                                    stats.maxFinalizedEndMs < stats.stallBudgetMs
                                ) {
                                    StallReason.Finalization
                                } else {
                                    StallReason.Startup
                                }
                            PlaybackStats.elapsedMs(now, stats.mediaProgressAtMs) >= 90000L ->
                                StallReason.Provider
                            // Decoder and upload stalls are timed from the later of the backlog
                            // start and the last progress of the stage, so any progress restarts
                            // the 120 s wait.
                            decoderSinceMs != null && PlaybackStats.elapsedMs(
                                now,
                                maxOf(decoderSinceMs, stats.audioProgressAtMs),
                            ) >= 120000L -> StallReason.Decoder
                            uploadSinceMs != null && PlaybackStats.elapsedMs(
                                now,
                                maxOf(uploadSinceMs, stats.uploadProgressAtMs),
                            ) >= 120000L -> StallReason.Upload
                            else -> null
                        }
                        stats.stallReason = reason
                    }
                }
                reason
            }
            if (stallReason != null) {
                // Throwing ends the monitor and reports the stall to whoever launched it.
                throw PipelineStallException(stallReason)
            }
            logPipelineState()
            delay(1000L)
        }
    }

    /**
     * Uploads queued chunks one by one, holding each chunk back until it lies within
     * the session's upload window ahead of the playback position.
     */
    internal suspend fun runUploadLoop(session: LiveCloudSession, chunks: ReceiveChannel<LiveAudioChunk>) {
        // Start time for the average upload rate reported after each accepted chunk.
        val startedAtNs = System.nanoTime()
        var uploadedBytes = 0L
        // Takes chunks in order until the channel is closed, one upload at a time.
        for (chunk in chunks) {
            // The request id is kept across I/O retries of the same chunk and replaced only after
            // a result other than Accepted.
            var requestId = UUID.randomUUID().toString()
            stateFlow.update {
                if (closed.get()) {
                    it
                } else {
                    it.copy(
                        stage = if (it.mediaUrl == null) PreparationState.Uploading else PreparationState.Ready,
                        message = when {
                            it.mediaUrl == null -> "Processing live subtitles\u2026"
                            it.isCatchingUp() -> "Subtitles catching up"
                            else -> "Live subtitles are ready"
                        },
                        uploadQueueDepth = pendingCount.get().coerceAtLeast(0),
                        uploadLagMs = (ingestTimeMs.get() - ackedTimeMs.get()).coerceAtLeast(0L),
                    )
                }
            }
            // Repeats for the current chunk until it is accepted; other failures either propagate
            // or lead to another try.
            while (true) {
                // Checks for cancellation on every pass, since a pass may finish without
                // suspending.
                coroutineContext.ensureActive()
                val playback = snapshot()
                val chunkStartMs = chunk.startMs
                val maxLeadMs = session.uploadPolicy.maxLeadMs
                // A chunk is posted only when it starts no more than maxLeadMs ahead of the
                // playback position. Example: position 10000 and lead 30000 let a chunk starting
                // at 35000 go (lead 25000), but hold one starting at 45000.
                if (chunkStartMs >= 0L && maxLeadMs > 0L &&
                    chunkStartMs - playback.positionMs.coerceAtLeast(0L) <= maxLeadMs
                ) {
                    waitingForWindow.set(false)
                    val result = try {
                        withContext(Dispatchers.IO) {
                            client.postChunk(chunk, session, requestId, playback)
                        }
                    } catch (error: IOException) {
                        // Non-retryable server errors end the loop; other I/O errors wait for the
                        // server's delay or 2000 ms.
                        if (error is ContentMetadataResult && !error.retryable) {
                            throw error
                        }
                        val retryDelay = (error as? ContentMetadataResult)?.retryDelay
                            ?.takeIf { delay -> delay > 0L } ?: 2000L
                        DelayHelper.backoff(retryDelay)
                        continue
                    }
                    // Any result other than Accepted counts as waiting for the playback window,
                    // and the chunk is retried after 2 s with a new request id.
                    if (result != UploadResult.Accepted) {
                        requestId = UUID.randomUUID().toString()
                        waitingForWindow.set(true)
                        delay(2000L)
                        continue
                    }
                    // Only an accepted upload lowers the pending count and moves the acknowledged
                    // time to the chunk's end.
                    pendingCount.decrementAndGet()
                    waitingForWindow.set(false)
                    ackedTimeMs.set(chunk.endMs)
                    uploadedBytes += chunk.bytes.size.toLong()
                    // The elapsed time has a floor of 0.1 s. Example: 500000 bytes after 0.05 s
                    // give 500000/0.1 = 5000000 bytes per second.
                    val elapsedSeconds = ((System.nanoTime() - startedAtNs) / 1E09).coerceAtLeast(0.1)
                    stateFlow.update {
                        if (closed.get()) {
                            it
                        } else {
                            it.copy(
                                stage = if (it.mediaUrl == null) PreparationState.Creating else PreparationState.Ready,
                                message = if (it.mediaUrl == null) {
                                    "Processing live subtitles\u2026"
                                } else {
                                    "Live subtitles are ready"
                                },
                                uploadedBytes = uploadedBytes,
                                uploadBytesPerSecond = (uploadedBytes / elapsedSeconds).toLong(),
                                uploadQueueDepth = pendingCount.get().coerceAtLeast(0),
                                uploadLagMs = (ingestTimeMs.get() - ackedTimeMs.get()).coerceAtLeast(0L),
                            )
                        }
                    }
                    logPipelineState()
                    break
                }
                // Outside the window, the chunk is checked again every 250 ms.
                waitingForWindow.set(true)
                delay(250L)
            }
        }
    }

    /**
     * Logs the diagnostics at most every 10 seconds, tagged with this pipeline's
     * telemetry identity.
     */
    internal fun logPipelineState() {
        // Nanosecond monotonic time converted to milliseconds, so wall-clock changes do not affect
        // the throttle.
        val nowMs = System.nanoTime() / 1000000L
        val lastMs = lastLogMs.get()
        // The compare-and-set lets only one of several concurrent callers log in each 10 s window.
        if (nowMs - lastMs < 10000L || !lastLogMs.compareAndSet(lastMs, nowMs)) {
            return
        }
        val identity = telemetry.identity
        val previous = TelemetryContext.currentIdentity.get()
        // The thread-local identity is swapped in only for the log call, and the caller's previous
        // identity is restored or removed afterwards.
        TelemetryContext.currentIdentity.set(identity)
        try {
            Analytics.log("Live subtitle pipeline state", getPlaybackClock())
        } finally {
            if (previous == null) {
                TelemetryContext.currentIdentity.remove()
            } else {
                TelemetryContext.currentIdentity.set(previous)
            }
        }
    }

    /**
     * Clamp position to the playable range and map it through the active
     * playback clock, if any.
     */
    fun OnDemandItem(ms: Long): Long {
        // Example: a playable end of 10000 turns a request for 12000 into 10000, and one for -500
        // into 0, before any clock mapping.
        val horizon = stateFlow.value.playableEndMs()
        val r = playbackClock
        return if (r != null) {
            r.mapPositionMs(ms.coerceIn(0L, horizon))
        } else {
            ms.coerceIn(0L, horizon)
        }
    }

    /**
     * Launch the cue-poll job unless one is already active.
     */
    fun startPolling() {
        val activeJob = pollJob
        // Calling it again while a poll job runs does nothing.
        if (activeJob?.isActive == true) return
        // The previous poll job is passed to the new block along with this pipeline.
        pollJob = scope.launch(block = ListenerHolder(this, pollReady))
    }

    /**
     * Update the subtitle pipeline's internal playback-position tracking and
     * decide whether playback may continue.
     */
    fun updatePlaybackState(ms: Long, state: PlayerState): PlaybackDecision {
        // Once subtitles are ready, positions go through the playback clock,
        // except while waiting.
        val resolvedMs = if (stateFlow.value.mediaUrl != null && state != PlayerState.Waiting) {
            // A null clock leaves the position unmapped.
            playbackClock?.mapPositionMs(ms) ?: ms
        } else ms

        // The stored position is clamped to zero or more, but the unclamped value is published as
        // playbackPositionMs.
        positionMs.set(resolvedMs.coerceAtLeast(0L))
        currentState.set(state)

        var ready = false
        stateFlow.update {
            // Assigned again on every retry of the update block, so it reflects the state that was
            // actually written.
            ready = it.mediaUrl != null
            val position = resolvedMs.coerceAtLeast(0L)
            it.copy(
                mediaRunwayMs = (it.bufferedEndMs.coerceAtLeast(0L) - position).coerceAtLeast(0L),
                finalizedRunwayMs = (it.finalizedEndMs.coerceAtLeast(0L) - position).coerceAtLeast(0L),
                playerState = state,
                playbackPositionMs = resolvedMs,
            )
        }
        val finalizedEndMs = stateFlow.value.finalizedEndMs
        var decision: PlaybackDecision = ContinuePlayback
        // Pausing applies only when subtitles are ready and the player is neither waiting nor
        // paused.
        if (ready && state != PlayerState.Waiting && state != PlayerState.Paused) {
            // Keeps a 1500 ms margin before the finalized end. Example: finalized end 60000 pauses
            // at positions from 58500 on; a finalized end under 1500 pauses at any position.
            val playableHorizon = (finalizedEndMs.coerceAtLeast(0L) - 1500L).coerceAtLeast(0L)
            if (resolvedMs >= playableHorizon) {
                decision = PauseForSubtitles
            }
        }
        logPipelineState()
        return decision
    }

    /**
     * A position (ms) of the buffered stream, kept at or after the start of the retained media
     * (LongToLongMapper hands it to the stream's periods).
     */
    fun clampPosition(positionMs: Long): Long = positionMs.coerceAtLeast(stateFlow.value.retainedStartMs.coerceAtLeast(0L))

    /**
     * Marks subtitles ready with the given media URL (or the stored one) once
     * enough media and finalized runway is buffered, or once the retained media
     * fills half of the storage budget.
     */
    fun inputUrl(bufferedMs: Long, finalReason: String?) {
        // The explicit URL takes precedence over the stored one; with neither, nothing changes.
        val url = finalReason ?: fallbackText ?: return
        val state = stateFlow.value
        val position = positionMs.get().coerceAtLeast(0L)
        val bufferedNow = state.bufferedEndMs.coerceAtLeast(0L) - position
        val finalNow = state.finalizedEndMs.coerceAtLeast(0L) - position
        // Ready by runway when buffered media and finalized output both reach bufferedMs ahead of
        // the position. Example: bufferedMs 240000 with 300000 buffered and 250000 finalized
        // qualifies.
        val boundedUploadReady = bufferedMs > 0L &&
            bufferedNow.coerceAtLeast(0L) >= bufferedMs &&
            finalNow.coerceAtLeast(0L) >= bufferedMs
        // Ready by storage when retained media fills at least half of a positive storage budget
        // and the buffered end is at least 30000 ms, checked only if runway readiness failed.
        // Example: 500 of 1000 bytes retained with a buffered end of 40000 qualifies.
        val boundedRecoveryReady = !boundedUploadReady &&
            state.storageBudgetBytes > 0L &&
            state.retainedMediaBytes >= state.storageBudgetBytes / 2L &&
            state.bufferedEndMs >= 30000L

        var reservedEndMs: Long? = null
        // Only the first transition asks a started, unreleased recorder to resume, and its
        // published end is reserved for the new state.
        if (state.mediaUrl == null && (boundedUploadReady || boundedRecoveryReady) && !closed.get()) {
            val recorder = playbackClock
            if (recorder != null) {
                reservedEndMs = synchronized(recorder.lock) {
                    if (!recorder.released && recorder.started) {
                        recorder.resumeRequested = true
                        recorder.signalChanged()
                    }
                    recorder.publishedEndMs.get()
                }
            }
        }

        stateFlow.update { current ->
            if (closed.get()) {
                return@update current
            }
            // The runway is recomputed from the current state and position inside the update,
            // while storage readiness keeps the value taken before it.
            val currentPosition = positionMs.get().coerceAtLeast(0L)
            val buffered = (current.bufferedEndMs.coerceAtLeast(0L) - currentPosition).coerceAtLeast(0L)
            val finalHorizon = (current.finalizedEndMs.coerceAtLeast(0L) - currentPosition).coerceAtLeast(0L)
            if ((bufferedMs > 0L && buffered >= bufferedMs && finalHorizon >= bufferedMs || boundedRecoveryReady) &&
                current.mediaUrl == null
            ) {
                // The storage path marks the state as catching up and records
                // startedForStorageContinuity, so diagnostics can tell the two paths apart.
                current.copy(
                    stage = PreparationState.Ready,
                    message = if (boundedRecoveryReady) "Subtitles catching up" else "Live subtitles are ready",
                    detail = if (boundedRecoveryReady) {
                        "Subtitles catching up"
                    } else {
                        "Playback resumed automatically with subtitles."
                    },
                    progress = 1.0F,
                    playlistUri = url,
                    mediaRunwayMs = buffered,
                    finalizedRunwayMs = finalHorizon,
                    playbackEndMs = reservedEndMs ?: current.publishedEndMs,
                    startedForStorageContinuity = boundedRecoveryReady,
                )
            } else {
                current
            }
        }
    }

    /**
     * Stops polling, releases the playback clock and resets the published state.
     * The last session id and poll job are kept.
     */
    fun reset() {
        val session = activationSession
        // Keeps the id of the last activation session, or the previous id when there is none.
        sessionId = if (session != null) session.sessionId else sessionId
        val job = pollJob
        val recorder = playbackClock
        // The cancelled job becomes the one that restart waits for; if none is running, the
        // earlier one is kept.
        pollReady = job ?: pollReady
        job?.cancel()
        recorder?.stop()
        // The close waits until the poll job completes, so a running poll iteration is not left
        // holding a released recorder; a recording run that still holds it releases it at its end.
        job?.invokeOnCompletion { recorder?.close() }
        // Clearing these fields makes later calls see no clock, no poll job and no fallback URL.
        pollJob = null
        playbackClock = null
        fallbackText = null
        // The fresh state keeps only the original audio selection.
        stateFlow.value = PipelineState(audioSelection = settings)
        // The scope's running children are cancelled, while the scope itself stays usable for
        // work launched afterwards.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Resets the pipeline and waits, without being cancellable, for the last
     * poll job to finish.
     */
    suspend fun restart() {
        // reset runs first so that the job being waited for is the poll job it just cancelled.
        reset()
        withContext(NonCancellable) {
            SuspendAction(this@LiveSubtitlePipeline).runFirst()
        }
    }

    /** The last poll job, which restart waits for (SuspendAction). */
    internal val job: Job? get() = pollReady

    /** Diagnostics for the live subtitle pipeline. */
    fun getPlaybackClock(): Map<String, Any?> {
        val current = stateFlow.value
        val metrics = extraMetrics

        // One set of status, request id and duration keys per logged endpoint, prefixed with the
        // endpoint path.
        val httpFields = buildMap<String, Any?> {
            for ((endpoint, exchange) in client.requestLog) {
                val prefix = "live.http." + endpoint.path
                put("$prefix.status_code", exchange.statusCode)
                put("$prefix.request_id", exchange.requestId)
                put("$prefix.duration_ms", exchange.durationMs)
                if (exchange.bodyLimitExceeded) {
                    put("$prefix.response_rejected", "body_limit")
                    put("$prefix.response_body_limit_bytes", 8388608)
                }
            }
        }

        val stats = liveTimings
        // Empty until watchStalls has started the stats; read under the same lock so the timings
        // are consistent with each other.
        val timingFields: Map<String, Any?> = synchronized(stats) {
            if (!stats.started) {
                emptyMap()
            } else {
                val startedAtMs = stats.startedAtMs
                val now = stats.clock().coerceAtLeast(startedAtMs)
                val budget = stats.stallBudgetMs
                // Uses the same deadline formula as watchStalls, so the reported startup deadline
                // matches the one enforced there.
                val deadlineMs = if (budget > Long.MAX_VALUE / 3) {
                    Long.MAX_VALUE
                } else {
                    budget.coerceAtLeast(1L) * 3
                }
                mapOf(
                    "live.elapsed_ms" to PlaybackStats.elapsedMs(now, startedAtMs),
                    "live.first_media_ms" to stats.firstMediaAtMs?.let { PlaybackStats.elapsedMs(it, startedAtMs) },
                    "live.first_audio_ms" to stats.firstAudioAtMs?.let { PlaybackStats.elapsedMs(it, startedAtMs) },
                    "live.first_accepted_audio_ms" to
                        stats.firstAcceptedAudioAtMs?.let { PlaybackStats.elapsedMs(it, startedAtMs) },
                    "live.first_finalized_output_ms" to
                        stats.firstFinalizedAtMs?.let { PlaybackStats.elapsedMs(it, startedAtMs) },
                    "live.playback_ready_ms" to
                        stats.playbackReadyAtMs?.let { PlaybackStats.elapsedMs(it, startedAtMs) },
                    "live.media_stalled_ms" to PlaybackStats.elapsedMs(now, stats.mediaProgressAtMs),
                    "live.audio_stalled_ms" to PlaybackStats.elapsedMs(now, stats.audioProgressAtMs),
                    "live.upload_stalled_ms" to PlaybackStats.elapsedMs(now, stats.uploadProgressAtMs),
                    "live.finalized_stalled_ms" to PlaybackStats.elapsedMs(now, stats.finalizedProgressAtMs),
                    "live.startup_deadline_ms" to maxOf(360000L, deadlineMs),
                    "live.stall_reason" to stats.stallReason?.key,
                )
            }
        }

        // A malformed stream URL gives a null host instead of an exception.
        val providerHost = runCatching { URI(channel.streamUrl).host }.getOrNull()

        // Later maps override earlier ones on duplicate keys, so the fixed fields win over state
        // diagnostics, timings, HTTP fields and extra metrics.
        return metrics + httpFields + timingFields + current.diagnostics.toMap() + mapOf(
            "channel.name" to channel.name,
            "provider.host" to providerHost,
            "subtitle.target_language" to targetLanguage,
            "subtitle.stage" to current.stage.name,
            "live.session_id" to activationSession?.sessionId,
            "media_runway_ms" to current.mediaRunwayMs,
            "finalized_runway_ms" to current.finalizedRunwayMs,
            "subtitles.catching_up" to current.isCatchingUp(),
            "playback_published_end_ms" to current.publishedEndMs,
            "buffer.retained_start_ms" to current.retainedStartMs,
            "buffer.retained_media_bytes" to current.retainedMediaBytes,
            "buffer.storage_budget_bytes" to current.storageBudgetBytes,
            "buffer.media_bitrate_bps" to current.mediaBitrateBps,
            "buffer.advertised_variant_bandwidth_bps" to current.advertisedBandwidthBps,
            "buffer.startup_variant_ceiling_bps" to current.startupVariantCeilingBps,
            "live.storage_continuity_start" to current.storageContinuityStart,
            "buffer.reclaimed_segments" to current.reclaimedSegments,
            "player_state" to current.playerState.wireName,
            "segment_ingest_lag_ms" to current.segmentIngestLagMs,
            "decoder_queue_depth" to current.decoderQueueDepth,
            "decoder_lag_ms" to current.decoderLagMs,
            "upload_queue_depth" to current.uploadQueueDepth,
            "upload_lag_ms" to current.uploadLagMs,
            "upload.waiting_for_playback_window" to waitingForWindow.get(),
        )
    }

    /**
     * Player state, position and buffered media ahead of the position, as sent
     * with cue polls and chunk uploads.
     */
    fun snapshot(): PlaybackSnapshot {
        val current = stateFlow.value
        // Before a media URL exists, the player state is always reported as waiting.
        val state = if (current.mediaUrl == null) {
            "waiting"
        } else {
            currentState.get().wireName
        }
        val position = positionMs.get()
        // Buffered means media ahead of the position, and is never negative.
        val buffered = (current.bufferedEndMs.coerceAtLeast(0L) - positionMs.get().coerceAtLeast(0L))
            .coerceAtLeast(0L)
        return PlaybackSnapshot(state, position, buffered)
    }
}
