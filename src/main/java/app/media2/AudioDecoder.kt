package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * R8 merged some thirty unrelated functions of the app into this one class, so its callers use it
 * both as a plain object (a lock or owner instance, the coroutine context key of
 * [PlaybackMetrics]) and for its static functions. The functions live in the companion object,
 * each written for the callers that call it.
 */
class AudioDecoder : CoroutineContext.Key<PlaybackMetrics> {
    /** The task started last by [startTask] while it runs; null when none runs (MultiStateLambda kind 10). */
    @Volatile
    var activeTask: kotlinx.coroutines.Job? = null

    /** The tasks [startTask] starts by index, run in [taskScope]. */
    internal var tasks: List<suspend () -> Unit> = emptyList()
    internal var taskScope: kotlinx.coroutines.CoroutineScope? = null

    // Reading: MultiStateLambda kind 10 starts task `index` only when none runs and the holder is ready;
    // ready is read as "has a scope to run tasks in and tasks to start" (no file tells what the tasks are).
    val isReady: Boolean get() = taskScope != null && tasks.isNotEmpty()

    // Reading: starts the holder's task [index] in its scope and keeps it as the active task until it
    // ends; an index outside the tasks starts nothing.
    fun startTask(index: Int) {
        val scope = taskScope ?: return
        val task = tasks.getOrNull(index) ?: return
        val job = scope.launch { task() }
        activeTask = job
        job.invokeOnCompletion { if (activeTask === job) activeTask = null }
    }

    /**
     * invokeWithRetry's compiled form, which its frame OwnerSuspendContinuation re-enters: the
     * retry loop of LiveSessionRetry.kt (filter, policy, then the attempt).
     */
    fun invokeWithRetry(
        filter: ((Throwable, Int) -> Boolean)?,
        policy: ((Int, Throwable) -> Long)?,
        block: (suspend (Int) -> Any?)?,
        continuation: Continuation<Any?>,
    ): Any? {
        val call: suspend () -> Any? = { Companion.invokeWithRetry(filter!!, policy!!, block!!) }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * runWhileCurrent's compiled form (AppUtils.kt), which its frame SuspendStateMachineTwo
     * re-enters: the frame keeps the currency check and the block across the preparation.
     */
    fun retryWhileAllowed(
        isCurrent: (() -> Boolean)?,
        prepare: (suspend () -> Unit)?,
        block: (suspend () -> Any?)?,
        continuation: Continuation<Any?>,
    ): Any? {
        val call: suspend () -> Any? = { runWhileCurrent(isCurrent!!, prepare!!, block!!) }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * submitRecord: the upload of a transfer recovered from the journal after the app's process
     * ended, which SubtitleTask kind 6 calls as SubtitleUploader.upload (R8 merged that object into
     * this class), run in its frame OperationContinuation, which re-enters it with null values on
     * resume. The record's failure is written on the IO dispatcher, the one suspension.
     */
    fun submitRecord(context: android.content.Context?, job: SubtitleTransferElement?, continuation: Continuation<Any?>): Any? {
        val frame = if (continuation is OperationContinuation && continuation.label and Int.MIN_VALUE != 0) {
            continuation.apply { label -= Int.MIN_VALUE }
        } else {
            OperationContinuation(this, continuation as kotlin.coroutines.jvm.internal.ContinuationImpl)
        }
        when (frame.label) {
            0 -> {
                frame.decoder = this
                frame.context = context
                frame.transferElement = job
                frame.label = 1
                // Reading: the journal keeps only hashes of the record's owner and operation, not the audio,
                // the request or the upload session, so a recovered transfer can't be sent again (the frame's
                // store, identity and session, which that upload kept, stay unset): its record fails.
                val value = suspend {
                    withContext(Dispatchers.IO) { job!!.owner.withLock(RecordStateUpdate(2, job.record, RecordState.Failed, job.owner), true) }
                }.startCoroutineUninterceptedOrReturn(frame)
                if (value === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) return value
            }
            // The frame holds the raw resumed value: a failure of the journal's write is thrown on.
            1 -> androidx.lifecycle.throwOnFailure(frame.result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        throw UploadStopException("recovery_ended", null)
    }

    /**
     * awaitWithTimeout's compiled form, which its frame OwnerSuspendContinuation2 re-enters with a
     * null value on resume: the frame keeps nothing but its receiver, so the await is its one
     * suspension, in tail position, and the resumed value is the answer.
     */
    // Reading: the one reference is the Deferred awaited; the limit isn't told, so it is the app's
    // network limit (NETWORK_BROWSE_TIMEOUT_MS); running out throws TimeoutCancellationException.
    fun awaitWithTimeout(deferred: kotlinx.coroutines.Deferred<*>?, continuation: Continuation<Any?>): Any? {
        if (continuation is OwnerSuspendContinuation2 && continuation.resultFlags and Int.MIN_VALUE != 0) {
            continuation.resultFlags -= Int.MIN_VALUE
            return continuation.result.also { androidx.lifecycle.throwOnFailure(it) }
        }
        val frame = OwnerSuspendContinuation2(this, continuation as kotlin.coroutines.jvm.internal.ContinuationImpl)
        return suspend { kotlinx.coroutines.withTimeout(NETWORK_BROWSE_TIMEOUT_MS) { deferred!!.await() } }
            .startCoroutineUninterceptedOrReturn(frame)
    }

    /**
     * writeDashSegments' compiled form, which its frame FileCopyContinuation re-enters with null
     * values on resume: the read of a DASH audio [plan] (AuthFormActions.buildSubtitleTrack's) into
     * the WAV file, period by period. Each period's initialization and segments are fetched with
     * [source]'s headers (fetchDashResource); each segment is written behind its initialization into
     * a file in [folder] and handed to [step] (SnapshotWriter) with the period's visible window
     * (its clip of the plan, DashSegmentRange, and its clock). [startPeriod] and [endPeriod] open and
     * close the WAV period around each DASH period.
     */
    // Reading: the frame keeps the plan, the files (folder, initialization, segment), the iterators
    // over the periods and their segments, the step, the two period callbacks and the request (pending);
    // each fetch, step and period end is a suspension. Only segments the window reaches are read.
    @JvmName("writeDashSegments")
    internal fun writeDashSegments(
        plan: RayDashAudioPlan?,
        folder: java.io.File?,
        source: VideoSourceRequest?,
        startPeriod: ((RayDashVisiblePeriod) -> Unit)?,
        endPeriod: (suspend () -> Unit)?,
        step: (suspend (java.io.File, DashAudioPeriod, DashAudioSegment, Boolean, RayDashVisiblePeriod) -> Unit)?,
        continuation: Continuation<Any?>,
    ): Any? {
        if (continuation is FileCopyContinuation && continuation.label and Int.MIN_VALUE != 0) {
            continuation.label -= Int.MIN_VALUE
            return continuation.result.also { androidx.lifecycle.throwOnFailure(it) }
        }
        val frame = FileCopyContinuation(this, continuation as kotlin.coroutines.jvm.internal.ContinuationImpl)
        frame.loader = this
        frame.sink = plan
        frame.sourceFile = folder
        frame.pending = source
        frame.callback = startPeriod
        // The suspend callbacks are the FunctionN+1 objects the frame's fields hold.
        frame.secondCallback = (endPeriod as Any?) as Function1<*, *>?
        frame.step = (step as Any?) as Function6<*, *, *, *, *, *, *>?
        val call: suspend () -> Any? = {
            val periods = plan!!.periods.filterIsInstance<DashAudioPeriod>()
            val planStartUs = plan.startTimeMs * 1000L
            val planEndUs = plan.endTimeMs * 1000L
            val initialization = java.io.File(folder, "dash-init.mp4").also { frame.backupFile = it }
            val segmentFile = java.io.File(folder, "dash-segment.mp4").also { frame.tempFile = it }
            frame.total = periods.size
            frame.fileIterator = periods.iterator()
            for ((index, period) in periods.withIndex()) {
                frame.index = index
                frame.current = period
                val periodStartUs = period.startMs * 1000L
                val periodDurationUs = period.durationMs * 1000L
                val range = DashSegmentRange(periodStartUs, periodDurationUs, planEndUs, planStartUs, planEndUs, index < periods.size - 1)
                // The segments' media times sit after the representation's offset; the clock moves them onto the video's timeline.
                val window = RayDashVisiblePeriod(
                    PlaybackClock(periodStartUs, periodDurationUs, periodStartUs - period.timeOffsetMs * 1000L),
                    range.startUs, range.endUs, periodStartUs + periodDurationUs,
                )
                val segments = period.segments.filterIsInstance<DashAudioSegment>().filter { it.endTime > range.startUs && it.startTime < range.endUs }
                if (segments.isEmpty()) DashSegmentRange.failUncovered()
                val header = fetchDashResource(source!!, period.initialization)
                withContext(Dispatchers.IO) { initialization.writeBytes(header) }
                startPeriod!!(window)
                frame.entries = segments.iterator()
                for ((number, segment) in segments.withIndex()) {
                    frame.count = number
                    frame.currentEntry = segment
                    val bytes = fetchDashResource(source, segment.resource ?: DashManifestParser.throwInvalid())
                    withContext(Dispatchers.IO) {
                        segmentFile.outputStream().use { out -> out.write(header); out.write(bytes) }
                    }
                    frame.targetFile = segmentFile
                    step!!(segmentFile, period, segment, number > 0, window)
                }
                endPeriod!!()
            }
            initialization.delete()
            segmentFile.delete()
            Unit
        }
        return call.startCoroutineUninterceptedOrReturn(frame)
    }

    /**
     * uploadSubtitle's compiled form, which its frame SuspendContinuation6 re-enters: the upload
     * service's subtitle upload (UploadNotifications.upload, the transfer CloudSubtitleFetcher
     * runs), the frame keeping the upload's `Downloads$State` across the transfer.
     */
    // Reading: five values, the extension's receiver and its four (the only built upload of a subtitle
    // job with that count); the kept state is what the transfer is for, and its outcome is the answer.
    fun uploadSubtitle(
        notifications: UploadNotifications?,
        context: android.content.Context?,
        info: SessionInfo?,
        background: Boolean?,
        body: UploadProgressListener?,
        continuation: Continuation<Any?>,
    ): Any? {
        val frame = if (continuation is SuspendContinuation6 && continuation.label and Int.MIN_VALUE != 0) {
            continuation.apply { label -= Int.MIN_VALUE }
        } else {
            SuspendContinuation6(this, continuation as kotlin.coroutines.jvm.internal.ContinuationImpl)
        }
        return when (frame.label) {
            0 -> {
                frame.`L$0` = `Downloads$State`(info!!, background!!)
                frame.label = 1
                suspend { notifications!!.upload(context!!, info, background, body!!) }.startCoroutineUninterceptedOrReturn(frame)
            }
            // The frame holds the raw resumed value: a failed transfer is thrown on.
            1 -> frame.result.also { androidx.lifecycle.throwOnFailure(it) }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    companion object {
        /** The live subtitle service's capabilities for this installation (JsonSuspendStateMachine's call). */
        @JvmStatic
        suspend fun fetchCapabilities(client: LiveSubtitleClient, installationId: String): LiveCapabilities =
            CapabilitiesFetcher(client, installationId).fetch()

        /** Asks Ray Cloud for [mediaId]'s subtitles in [language] (ResumableStateC is its frame). */
        @JvmStatic
        suspend fun requestTranslation(identity: RequestIdentity, mediaId: String, language: String, token: String, retryRequestId: String?): CloudTranslation =
            withContext(Dispatchers.IO) { CloudSubtitleApi.requestTranslation(identity, mediaId, language, token, retryRequestId) }

        /**
         * A job made from a content link (no audio uploaded): its answer, or the service's refusal
         * (ContentUrlParser's call, which names it fetchContent; OwnerStateContinuation is its frame).
         */
        @JvmStatic
        suspend fun requestSubtitleLink(
            contentUrl: String, sourceUrl: String, cloud: RayActivationSession, identity: RequestIdentity,
            quality: QualityMode, catalogVersion: String, targetLanguage: String?,
        ): HttpResponse {
            val body = JSONObject(quality.fields(catalogVersion, targetLanguage) as Map<*, *>)
                .put("content_url", contentUrl).put("source_file_name", sourceUrl)
                .put("email_address", cloud.emailAddress).put("license_key", cloud.licenseKey)
            return CloudHttp.send(
                "POST", CloudSubtitleApi.JOBS_URL, identity.headers(mapOf("Content-Type" to "application/json")),
                body.toString().toByteArray(Charsets.UTF_8), null, 0L, 0L, 60_000,
            )
        }

        /**
         * The cloud job for a video file, as PlanRefreshCoroutine (startExternalSubtitles' file
         * branch) collects it: without a signed-in account only SignInRequired;
         * else PreparingAudio, the job's progress as Transcribing, then the finished subtitles or
         * the refusal's message (Failed). [requestIdentity] makes the request for the language
         * [subtitleFile] of the video at [disposition] ([deviceUid] its source, [requestId] the
         * context, [state] the signed-in account); the names are the caller's.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun planRefreshFlow(
            requestIdentity: RequestIdentity, state: RayActivationSession?, companionState: String, requestId: android.content.Context,
            subtitleFile: String, deviceId: Boolean, deviceUid: RayWebExtractedSource, disposition: String,
        ): kotlinx.coroutines.flow.Flow<ItemOutcome> = kotlinx.coroutines.flow.channelFlow {
            if (state == null) {
                send(SignInRequired)
                return@channelFlow
            }
            send(PreparingAudio)
            val outcome = try {
                val result = kotlinx.coroutines.coroutineScope {
                    CloudSubtitleFetcher(
                        requestIdentity, requestId.applicationContext, subtitleFile, true, disposition, null, disposition,
                        deviceUid.mimeType ?: "video/*", deviceUid.title.orEmpty(),
                        { progress -> send(Transcribing(progress.fraction ?: 0f, stage = progress.stage.name, fractionMeasured = progress.fraction != null)) },
                        "cloud",
                    ).run(this)
                }
                CompletedSubtitleJob(result.srtFile, result.cues.size, cloudJobId = result.jobId, cloudContentId = result.contentId)
            } catch (failure: Exception) {
                if (failure is java.util.concurrent.CancellationException) throw failure
                Failed(failure.message ?: "Ray Cloud could not create subtitles for this video.")
            }
            send(outcome)
        }

        /**
         * fetchPurchaseEligibility's compiled name (PlanBillingParts.kt), which its frame
         * FetchContinuation3 re-enters: five values and nothing kept across the preflight's one
         * suspension.
         */
        @JvmStatic
        fun fetchSubtitleCues(
            banners: RayUpdater?,
            probeIndex: RayStoreIdentity?,
            total: String?,
            exception: PurchaseOption?,
            mapSerializer: String?,
            continuation: Continuation<Any?>,
        ): Any? {
            val call: suspend () -> Any? = { fetchPurchaseEligibility(banners!!, probeIndex!!, total!!, exception!!, mapSerializer) }
            return call.startCoroutineUninterceptedOrReturn(continuation)
        }

        /**
         * An HLS fragment (its initialization section and its bytes, HlsPreparer's downloadAudio)
         * decoded into [writer] with the rendition's [selection], as one period with no start time
         * of its own. FileSuspendContinuation is its frame (the file, the writer, the selection, its
         * DASH entries and the AudioExtractor kept); the read is probeFile's.
         */
        /**
         * withIoContext's compiled form (CatalogSyncTask's and LiveSyncCoroutine's audio read), run
         * in the frame HelperContinuation, which re-enters it with null values on resume: a
         * static of two values keeping nothing across its one suspension, the IO-dispatched read
         * of the media source [open] gives (reading: of the first commit's statics only this one
         * and readFileAsync have that shape; this one opens a media source, and readFileAsync
         * returns its read's value, a tail call that needs no frame).
         */
        @JvmStatic
        fun awaitMediaSourceDeadline(
            open: (() -> Any?)?,
            block: (suspend (android.media.MediaDataSource) -> Unit)?,
            continuation: Continuation<Any?>,
        ): Any? {
            val frame = if (continuation is HelperContinuation && continuation.resumeState and Int.MIN_VALUE != 0) {
                continuation.apply { resumeState -= Int.MIN_VALUE }
            } else {
                HelperContinuation(continuation)
            }
            when (frame.resumeState) {
                0 -> {
                    frame.resumeState = 1
                    val value = suspend {
                        withContext(Dispatchers.IO) { (open!!() as android.media.MediaDataSource).use { block!!(it) } }
                    }.startCoroutineUninterceptedOrReturn(frame)
                    if (value === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) return value
                }
                // The frame holds the raw resumed value: a failure of the read is thrown on.
                1 -> androidx.lifecycle.throwOnFailure(frame.result)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return Unit
        }

        /**
         * ListCollector's job: a transcript's cues and the extra ones after them, as ranges
         * measured from [baseTimeMs] (Reading: each start and end less [baseTimeMs], none below
         * zero), in order of start, with those left empty dropped. The call's two defaulted
         * values are told by nothing and are left out.
         */
        @JvmStatic
        fun normalizeRanges(cues: List<*>, baseTimeMs: Long): List<SubtitleCue> =
            cues.filterIsInstance<SubtitleCue>()
                .map { SubtitleCue((it.startMs - baseTimeMs).coerceAtLeast(0.0), (it.endMs - baseTimeMs).coerceAtLeast(0.0), it.text) }
                .filter { it.endMs > it.startMs }
                .sortedBy { it.startMs }

        /**
         * uploadWithRetry's compiled form, which its frame FetchContinuation4 re-enters with null
         * values on resume: the frame keeps the five values, the tries (index of count), the bytes
         * sent (offset) and the last refusal (config) across the wait between tries.
         */
        // Reading: one PUT of a prepared audio's bytes to the upload URL, its type the audio's mime
        // type and the request's source (the SHA-256 of what is uploaded) as X-Content-SHA256; up to
        // three tries, a 429 or 5xx refusal (CloudSubtitleException) tried again after its Retry-After
        // or a second per try, any other refusal thrown; the handler gets (bytes sent, bytes in all).
        @JvmStatic
        @JvmName("uploadWithRetry")
        internal fun uploadWithRetry(
            audio: RayPreparedCloudAudio?,
            payload: ByteArray?,
            url: String?,
            request: UploadRequest?,
            handler: Function2<Any?, Any?, Any?>?,
            continuation: Continuation<Any?>,
        ): Any? {
            if (continuation is FetchContinuation4 && continuation.suspendFlags and Int.MIN_VALUE != 0) {
                continuation.suspendFlags -= Int.MIN_VALUE
                return continuation.result.also { androidx.lifecycle.throwOnFailure(it) }
            }
            val frame = FetchContinuation4(continuation)
            frame.session = audio
            frame.payload = payload
            frame.url = url
            frame.request = request
            frame.handler = handler
            frame.count = 3
            val call: suspend () -> Any? = {
                while (true) {
                    frame.index++
                    val refusal = withContext(Dispatchers.IO) { putOnce(frame) }
                    if (refusal == null) {
                        frame.offset = frame.payload!!.size
                        frame.handler!!.invoke(frame.offset, frame.payload!!.size)
                        break
                    }
                    frame.config = refusal
                    val retryable = refusal.statusCode == 429 || refusal.statusCode in 500..599
                    if (!retryable || frame.index >= frame.count) throw refusal
                    kotlinx.coroutines.delay((refusal.retryAfterSeconds ?: frame.index.toLong()) * 1000L)
                }
                Unit
            }
            return call.startCoroutineUninterceptedOrReturn(frame)
        }

        /**
         * submitTranslationRequest's compiled form (UploadStorageNames.kt; the legacy upload
         * SubtitleRequestJob sends), which its frame DecodeContinuation re-enters with null values on
         * resume: the job's fields ([forceRetry], [retryRequestId] added to the quality's), then the
         * whole audio in one multipart request (uploadAudio), its one suspension, whose answer is the
         * service's reply.
         */
        // Reading: nine values with a Boolean seventh are submitTranslationRequest's, the one
        // AudioDecoder static of that shape; the frame's decoder (R8's merged owner) is not needed by
        // this body, so only the resumed value is read from the frame.
        @JvmStatic
        @JvmName("decode")
        internal fun decode(
            prepared: PreparedCloudAudio?,
            session: RayActivationSession?,
            identity: RequestIdentity?,
            quality: QualityMode?,
            catalogVersion: String?,
            targetLanguage: String?,
            forceRetry: Boolean,
            retryRequestId: String?,
            onEvent: (suspend (UploadProgress) -> Unit)?,
            continuation: Continuation<Any?>,
        ): Any? {
            if (continuation is DecodeContinuation && continuation.label and Int.MIN_VALUE != 0) {
                continuation.label -= Int.MIN_VALUE
                return continuation.result.also { androidx.lifecycle.throwOnFailure(it) }
            }
            val frame = DecodeContinuation(continuation)
            val call: suspend () -> Any? = {
                val fields = quality!!.fields(catalogVersion!!, targetLanguage)
                if (forceRetry) fields["force_retry"] = "true"
                retryRequestId?.let { fields["retry_request_id"] = it }
                uploadAudio(identity, LambdaDispatcher2(3), onEvent as Function2<*, *, *>, fields, prepared!!)
            }
            return call.startCoroutineUninterceptedOrReturn(frame)
        }

        /** One try of [uploadWithRetry]: null when the server took the bytes, else its refusal. */
        private fun putOnce(frame: FetchContinuation4): CloudSubtitleException? {
            val connection = java.net.URL(frame.url!!).openConnection() as java.net.HttpURLConnection
            try {
                connection.requestMethod = "PUT"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", frame.session!!.mimeType)
                connection.setRequestProperty("X-Content-SHA256", frame.request!!.source)
                connection.setFixedLengthStreamingMode(frame.payload!!.size)
                connection.outputStream.use { it.write(frame.payload!!) }
                val status = connection.responseCode
                if (status in 200..299) return null
                val backendCode = runCatching {
                    JSONObject(connection.errorStream?.bufferedReader()?.use { it.readText() } ?: "").optString("code").ifEmpty { null }
                }.getOrNull()
                return CloudSubtitleException(
                    status, backendCode, connection.getHeaderField("Retry-After")?.toLongOrNull(),
                    RequestType.UploadAudio, connection.getHeaderField("X-Request-ID"),
                )
            } finally {
                connection.disconnect()
            }
        }

        @JvmStatic
        suspend fun extractAudioTrack(file: java.io.File?, writer: WavAudioWriter?, selection: AudioTrackSelection?) =
            probeFile(file, writer!!, null, selection)
    }
}
