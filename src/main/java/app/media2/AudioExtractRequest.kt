/*
 * Runs one of five coroutine bodies chosen by switchId, all sharing one resumable state held in
 * label. Body 0 builds a PageScope query from Compose states and hands it to a submit callback.
 * Bodies 1 and 2 check their inputs, then run an action on Dispatchers.IO and return a
 * CueExportResult or null. Body 3 copies an AAC audio track into a new file, rejecting audio whose
 * offset, frame spacing or length would need PCM decoding. Body 4 locks a session mutex, updates
 * one entry's language and clears the state message. create must be called before invokeSuspend,
 * and a resume only works with label 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.media2

import android.content.Context
import android.media.MediaCodec
import android.media.MediaDataSource
import android.media.MediaExtractor
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * Coroutine body shared by several requests. Each [switchId] selects one of
 * the five bodies.
 */
class AudioExtractRequest : SuspendLambda, Function1<Any?, Any?> {

    /**
     * Resume point: 0 before the body first runs, 1 once it has reached its suspending call (or,
     * for body 3, its synchronous work); any other value throws on entry.
     */
    @JvmField
    var label: Int = 0

    /**
     * Picks the body in invokeSuspend and the constructor in create: 4 comes from the session
     * constructor, 0 to 3 from the general one.
     */
    @JvmField
    val switchId: Int

    /**
     * The first, second and third fields hold values captured at construction and never change
     * afterwards.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    @JvmField
    var firstArg: Any? = null

    /**
     * The four mutable args carry inputs for bodies 0 to 3; body 4 writes its mutex, session, item
     * id and language into them before suspending, so a resumed call can read them back.
     */
    @JvmField
    var secondArg: Any? = null

    @JvmField
    var thirdArg: Any? = null

    @JvmField
    var fourthArg: Any? = null

    /**
     * Captures the session, item id and language for body 4.
     */
    constructor(
        session: PlaybackSession,
        itemId: String,
        language: SubtitleLanguage,
        completion: Continuation<Any?>,
    ) : super(1, completion) {
        switchId = 4
        first = session
        second = itemId
        third = language
    }

    /**
     * Copies every value unchanged, so one constructor can serve bodies 0 to 3.
     */
    constructor(
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
        fourthArg: Any?,
        first: Any?,
        second: Any?,
        third: Any?,
        completion: Continuation<Any?>?,
        switchId: Int,
    ) : super(1, completion) {
        this.switchId = switchId
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Returns a fresh instance with label 0 and the new completion. For body 4 the session
     * constructor is used, so the four mutable args are not copied and start null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> = when (switchId) {
        0, 1, 2, 3 -> AudioExtractRequest(
            firstArg, secondArg, thirdArg, fourthArg, first, second, third, completion as Continuation<Any?>, switchId,
        )

        else -> AudioExtractRequest(
            first as PlaybackSession,
            second as String,
            third as SubtitleLanguage,
            completion as Continuation<Any?>,
        )
    }

    /**
     * Builds a fresh copy and starts it at once; the return value is either the body's result or
     * the suspension marker.
     */
    override fun invoke(completion: Any?): Any? =
        (create(completion as Continuation<Any?>) as AudioExtractRequest).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? = when (switchId) {
        0 -> runStudioSubmit(result)
        1 -> runAccountPrepare(result)
        2 -> runAccountCheck(result)
        3 -> runExtract(result)
        else -> runStudioRun(result)
    }

    /**
     * Reads the current value of five MutableStates, trims the text, turns each Set into a List,
     * maps the status through its name and calls submit with this continuation. If submit
     * suspends, the later resume enters branch 1 and returns the resumed value unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private fun runStudioSubmit(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val submit = firstArg as Function2<Any?, Any?, Any?>
                val request = PageScope(
                    ((thirdArg as MutableState<Any?>).value as String).trim().toString(),
                    ((fourthArg as MutableState<Any?>).value as Set<*>).toList(),
                    ((first as MutableState<Any?>).value as Set<*>).toList(),
                    ((second as MutableState<Any?>).value as Set<*>).toList(),
                    null,
                    ListUtils.fromStatusName(((third as MutableState<Any?>).value as EnrichmentStatus).name),
                    secondArg as List<String>,
                    48,
                )
                // Set before the call because submit may resume this continuation before
                // returning.
                label = 1
                return submit.invoke(request, this)
            }

            1 -> {
                result.throwOnFailure()
                return result.getOrThrow()
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Returns null without doing any work when the item already has an active task or when
     * secondArg, thirdArg or the session is null. Otherwise it runs a StudioQueueAction on the IO
     * dispatcher.
     */
    private fun runAccountPrepare(result: Result<Any?>): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val outcome: Any?
        if (label == 0) {
            result.throwOnFailure()
            val item = firstArg as MediaItem
            val s = secondArg
            if (item.activeTask != null || s == null) {
                return null
            }
            val s2 = thirdArg as String? ?: return null
            val session = fourthArg as RayActivationSession? ?: return null
            val action = StudioQueueAction(
                first as SubtitleCache,
                session,
                s2,
                item,
                second as String,
                third as File,
                null,
                2,
            )
            label = 1
            // With this as the completion, a body that finishes without suspending yields its
            // value here. Otherwise the suspension marker comes back and the result arrives later
            // through the label 1 branch.
            outcome = suspend { withContext(Dispatchers.IO, action) }.startCoroutineUninterceptedOrReturn(this)
            if (outcome === suspended) {
                return suspended
            }
        } else {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
            outcome = result.getOrThrow()
        }
        return outcome as CueExportResult?
    }

    /**
     * Works like runAccountPrepare, but first holds the target item and firstArg the item whose
     * task and last result are checked, and it also requires BillingUtils.isActive.
     */
    private fun runAccountCheck(result: Result<Any?>): Any? {
        val target = first as MediaItem
        val item = firstArg as MediaItem
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val outcome: Any?
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
            outcome = result.getOrThrow()
        } else {
            result.throwOnFailure()
            // Because && binds tighter than ||, the last clause only skips the work when a last
            // result exists and the target's lastUpdated is also 0.
            if (
                item.activeTask != null ||
                secondArg == null ||
                thirdArg == null ||
                !BillingUtils.isActive(fourthArg as RayActivationSession?) ||
                item.lastResult != null && target.lastUpdated == 0L
            ) {
                return null
            }
            val action = AccountActionCoroutine(
                second as SubtitleCache,
                fourthArg as RayActivationSession,
                thirdArg as String,
                target,
                third as String,
                null,
            )
            label = 1
            outcome = suspend { withContext(Dispatchers.IO, action) }.startCoroutineUninterceptedOrReturn(this)
            if (outcome === suspended) {
                return suspended
            }
        }
        return outcome as CueExportResult?
    }

    /**
     * Does all its work synchronously after setting label to 1 and returns true when the output
     * file holds bytes. A resume with label 1 only reports the file length.
     */
    private fun runExtract(result: Result<Any?>): Any? {
        val outputFile = first as File
        val inputFile = secondArg as File?
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
            return outputFile.length() > 0L
        }
        result.throwOnFailure()
        val context = firstArg as Context
        // A local input file takes priority over thirdArg. If both are null, !! throws
        // NullPointerException before any resource is opened.
        val uri = (inputFile?.let { Uri.fromFile(it) } ?: thirdArg as Uri?)!!
        val downloadUrl = inputFile?.absolutePath ?: fourthArg as String?
        val readable = second as ReadableMediaSource?
        val preference = (third as VideoSourceRequest).audioSelection
        label = 1

        val extractor = MediaExtractor()
        var dataSource: MediaDataSource? = null
        var muxer: MediaMuxer? = null
        var started = false
        try {
            // A readable source wins. An http or https uri reads from downloadUrl, and any other
            // scheme, including the file uri built from inputFile, goes through the Context.
            when {
                readable != null -> {
                    val ds = readable.asMediaDataSource()
                    dataSource = ds
                    extractor.setDataSource(ds)
                }

                uri.scheme.equals("http", true) || uri.scheme.equals("https", true) -> {
                    extractor.setDataSource(downloadUrl!!)
                }

                else -> {
                    extractor.setDataSource(context, uri, null)
                }
            }
            val audioIndex = MediaUtils.selectAudioTrack(extractor, preference)
            val format = extractor.getTrackFormat(audioIndex)
            // Only AAC is copied as-is; any other audio codec throws here and ends up in the catch
            // cleanup.
            if (format.getString("mime") != "audio/mp4a-latm") {
                throw IllegalArgumentException("This audio needs PCM decoding.")
            }

            // The first video track, if any, is the reference for offset and duration checks.
            var videoIndex: Int? = null
            for (candidate in 0 until extractor.trackCount) {
                val index = (candidate as Number).toInt()
                val mime = extractor.getTrackFormat(index).getString("mime") ?: continue
                if (mime.startsWith("video/", false)) {
                    videoIndex = index
                    break
                }
            }
            // Gets the first video sample time after seeking to 0, or null when there is no
            // sample. The video track is then unselected so the copy loop reads only audio.
            val videoStartUs: Long? = if (videoIndex != null) {
                extractor.selectTrack(videoIndex)
                extractor.seekTo(0L, 0)
                val startUs = extractor.sampleTime.takeIf { it >= 0L }
                extractor.unselectTrack(videoIndex)
                startUs
            } else {
                null
            }

            extractor.selectTrack(audioIndex)
            extractor.seekTo(0L, 0)
            // Created only after the format checks pass. The started flag tells the catch block
            // whether stop must be called before release.
            val m = MediaMuxer(outputFile.absolutePath, 0)
            muxer = m
            val outputTrack = m.addTrack(format)
            m.start()
            started = true

            // Clamped to 64 KiB through 8 MiB: a reported 10 MiB becomes 8 MiB, 16 KiB becomes 64
            // KiB, and a missing key gives 1 MiB.
            val maxInputSize = if (format.containsKey("max-input-size")) {
                (format.getInteger("max-input-size")).coerceIn(64 * 1024, 8 * 1024 * 1024)
            } else {
                1024 * 1024
            }
            val sampleBuffer = ByteBuffer.allocateDirect(maxInputSize)
            val sampleInfo = MediaCodec.BufferInfo()
            // Expected gap between AAC frames of 1024 samples, in microseconds.
            val frameDurationUs = 1024000000L / format.getInteger("sample-rate")
            var firstSampleTimeUs = -1L
            var previousSampleTimeUs: Long? = null

            while (true) {
                // Throws CancellationException when the coroutine is cancelled; the catch block
                // releases everything and rethrows it.
                this.context.ensureActive()
                (sampleBuffer as Buffer).clear()
                // From API 28 the size can be checked before reading; on older versions only the
                // check after readSampleData applies.
                if (Build.VERSION.SDK_INT >= 28 && extractor.sampleSize > maxInputSize) {
                    throw IllegalStateException("The video contains an oversized audio frame.")
                }
                val sampleSize = extractor.readSampleData(sampleBuffer, 0)
                if (sampleSize < 0) {
                    break
                }
                if (sampleSize > maxInputSize) {
                    throw IllegalStateException("The video contains an oversized audio frame.")
                }
                // Stops the copy when the output would pass 1 GiB or free space next to it drops
                // below 64 MiB; parentFile!! throws if the output path has no parent.
                if (
                    outputFile.length() + sampleSize > 1024L * 1024L * 1024L ||
                    outputFile.parentFile!!.usableSpace < 64L * 1024L * 1024L
                ) {
                    throw MediaIoException("There is not enough temporary storage to prepare this video's audio.")
                }
                // A negative sample time is treated as 0.
                val sampleTimeUs = extractor.sampleTime.takeIf { it >= 0 } ?: 0L
                if (firstSampleTimeUs < 0L) {
                    firstSampleTimeUs = sampleTimeUs
                }
                // With video starting at 0 and audio at 3000 µs, 3000 > 2000 throws. Audio that
                // starts before the video gives a negative difference and passes.
                if (videoStartUs != null && firstSampleTimeUs - videoStartUs > 2000L) {
                    throw IllegalStateException("The audio offset requires PCM preparation.")
                }
                // At 48000 Hz the expected gap is 21333 µs: a gap of 24000 is off by 2667 and
                // throws, while a gap of 22000 is off by 667 and passes.
                if (
                    previousSampleTimeUs != null &&
                    Math.abs(sampleTimeUs - previousSampleTimeUs - frameDurationUs) > 2000L
                ) {
                    throw IllegalStateException("The audio timeline requires PCM preparation.")
                }
                previousSampleTimeUs = sampleTimeUs
                // Rebases presentation times so the first written sample sits at 0.
                sampleInfo.set(
                    /* newOffset = */ 0,
                    /* newSize = */ sampleSize,
                    /* newPresentationTimeUs = */ sampleTimeUs - firstSampleTimeUs,
                    /* newFlags = */ BillingUtils.toBufferFlags(extractor.sampleFlags),
                )
                m.writeSampleData(outputTrack, sampleBuffer, sampleInfo)
                extractor.advance()
            }

            if (firstSampleTimeUs < 0L) {
                throw IllegalStateException("This video does not contain audio samples.")
            }
            // Duration is taken from the video track when one exists, otherwise from the audio
            // track; a missing or non-positive duration skips the check.
            val durationFormat = extractor.getTrackFormat(videoIndex ?: audioIndex)
            if (durationFormat.containsKey("durationUs")) {
                val durationUs = durationFormat.getLong("durationUs")
                val earliestUs = Math.min(firstSampleTimeUs, videoStartUs ?: firstSampleTimeUs)
                val lastSampleTimeUs = previousSampleTimeUs
                    ?: throw IllegalArgumentException("Required value was null.")
                // For example, earliest 0, last sample 9978667 and frame 21333 give a span of
                // 10000000; a duration of 10100000 differs by 100000, within the 250000 µs limit.
                val spanUs = lastSampleTimeUs + frameDurationUs - earliestUs
                if (durationUs > 0L && Math.abs(spanUs - durationUs) > 250000L) {
                    throw IllegalStateException("The audio duration requires PCM preparation.")
                }
            }
            m.stop()
        } catch (error: Throwable) {
            val failedMuxer = muxer
            if (started && failedMuxer != null) {
                try {
                    failedMuxer.stop()
                } catch (t: Throwable) {
                    Result.failure<Unit>(t)
                }
            }
            if (failedMuxer != null) {
                try {
                    failedMuxer.release()
                } catch (t: Throwable) {
                    Result.failure<Unit>(t)
                }
            }
            extractor.release()
            val failedSource = dataSource
            if (failedSource != null) {
                try {
                    failedSource.close()
                } catch (t: Throwable) {
                    Result.failure<Unit>(t)
                }
            }
            throw error
        }
        // The muxer was already stopped on the success path, so only releases and closes remain,
        // again ignoring their errors.
        try {
            muxer.release()
        } catch (t: Throwable) {
            Result.failure<Unit>(t)
        }
        extractor.release()
        val openSource = dataSource
        if (openSource != null) {
            try {
                openSource.close()
            } catch (t: Throwable) {
                Result.failure<Unit>(t)
            }
        }
        return outputFile.length() > 0L
    }

    /**
     * On label 0, takes the session's mutex and saves the locals into the args before locking. If
     * the lock suspends, the resume takes the label 1 branch and restores them from those fields.
     */
    private fun runStudioRun(result: Result<Any?>): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val mutex: Mutex
        val itemId: String
        val session: PlaybackSession
        val language: SubtitleLanguage
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            language = fourthArg as SubtitleLanguage
            itemId = thirdArg as String
            session = secondArg as PlaybackSession
            mutex = firstArg as Mutex
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            session = first as PlaybackSession
            mutex = session.mutex
            itemId = second as String
            language = third as SubtitleLanguage
            firstArg = mutex
            secondArg = session
            thirdArg = itemId
            fourthArg = language
            label = 1
            if (suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                return suspended
            }
        }
        // The mutex is held from here on; finally unlocks it even when ensureOpen or an update
        // throws.
        try {
            PlaybackSession.ensureOpen(session)
            session.setEntries(
                PlaybackSession.updateEntry(
                    (session.state.value as QueueState).entries,
                    itemId,
                    LanguageUpdate(2, language),
                ),
                null,
            )
            val stateFlow = session.state
            // Retries compareAndSet until no other writer has replaced the state between the read
            // and the swap. A released session gets a new QueueState(255); otherwise the message
            // is cleared.
            while (true) {
                val value = stateFlow.value
                val state = value as QueueState
                val updated = stateFlow.compareAndSet(
                    value,
                    if (session.released) {
                        QueueState(255)
                    } else {
                        state.copy(message = null)
                    },
                )
                if (updated) {
                    break
                }
            }
        } finally {
            mutex.unlock(null)
        }
        return Unit
    }
}
