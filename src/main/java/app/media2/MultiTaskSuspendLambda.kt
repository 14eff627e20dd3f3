/*
 * Runs one of eight coroutine bodies chosen by kind: a lifecycle-bound subtitle repository task, a
 * delayed player session release, loading a repository on IO and then polling it, probing a
 * transport stream's duration, wrapping that probe around a media data source, opening a video
 * fragment, merging stored and scanned captures, and animating a scale value. The constructors
 * fill value, other and flag. create copies these fields into a fresh instance of the same kind,
 * and invoke starts that copy. invokeSuspend picks its branch by kind and then by state. It treats
 * state 0 as the entry, 1 and 2 as resume points, and throws on any other state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media2

import android.content.Context
import android.media.MediaDataSource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import io.garronor.ray.MainActivity
import io.garronor.ray.RayExternalPlaybackActivity
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.media3.common.ParserException
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import core.ProbeException
import core.ProbeFailure
import core.ProbeStage
import playback.ExternalSourceBlock
import player.PlayerSession
import probe.TsHandlerHolder

/**
 * Suspend lambda shared by several callers; [kind] selects which body runs.
 */
class MultiTaskSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Resume point. Each body sets it before starting a suspending call, so that when the
     * coroutine is resumed, invokeSuspend takes the matching branch and reads the call's outcome
     * from result.
     */
    @JvmField var state: Int = 0
    /**
     * Chosen once at construction. create and invokeSuspend switch on it, and 7 or any unlisted
     * value falls into the animation branch.
     */
    @JvmField val kind: Int
    /**
     * First input for the body: an activity, a media data source, a source factory, a file or an
     * animatable. It is a var because kinds 1 and 3 receive it after construction, and kind 6
     * reuses it to keep the cached capture list across a suspension.
     */
    @JvmField var value: Any? = null
    /**
     * Second input: a repository, session, Compose state holder, duration probe, callback, context
     * or spring spec, depending on kind.
     */
    @JvmField val other: Any?
    @JvmField val flag: Boolean

    /**
     * Parameter order value, other, flag. Kinds 0, 4 and 5 use it.
     */
    constructor(value: Any?, other: Any?, flag: Boolean, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.value = value
        this.other = other
        this.flag = flag
    }

    /**
     * Parameter order value, flag, other. Kinds 2 and 7 use it. It differs from the previous
     * constructor only in where flag sits, which keeps the two overloads distinct.
     */
    constructor(value: Any?, flag: Boolean, other: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.value = value
        this.flag = flag
        this.other = other
    }

    /**
     * Leaves value null. Kind 3 sets value from create's argument, and kind 6 only writes value
     * itself before suspending.
     */
    constructor(other: Any?, flag: Boolean, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.other = other
        this.flag = flag
    }

    /**
     * Always builds kind 1 and stores the session in other.
     */
    constructor(flag: Boolean, session: PlayerSession, completion: Continuation<Any?>?) : super(2, completion) {
        this.kind = 1
        this.flag = flag
        this.other = session
    }

    /**
     * Each branch casts the fields back to the types its body expects, so a field of the wrong
     * type fails here with ClassCastException. Only kinds 1 and 3 take create's value argument as
     * their new value. For kind 3, that argument is the media data source handed over by the
     * caller that runs it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (kind) {
            0 -> MultiTaskSuspendLambda(this.value as MainActivity, other as SubtitleRepository2, flag, completion as Continuation<Any?>, 0)
            1 -> MultiTaskSuspendLambda(flag, other as PlayerSession, completion as Continuation<Any?>).apply {
                this.value = value
            }
            2 -> MultiTaskSuspendLambda(this.value as RayExternalPlaybackActivity, flag, other as androidx.compose.runtime.MutableState<Any?>, completion as Continuation<Any?>, 2)
            // value is not copied from this instance: the argument passed to create replaces it.
            3 -> MultiTaskSuspendLambda(other as DurationProbe?, flag, completion as Continuation<Any?>, 3).apply {
                this.value = value
            }
            4 -> MultiTaskSuspendLambda(this.value as Function0<*>, other as DurationProbe?, flag, completion as Continuation<Any?>, 4)
            5 -> MultiTaskSuspendLambda(this.value as File, other as Function1<*, *>, flag, completion as Continuation<Any?>, 5)
            6 -> MultiTaskSuspendLambda(other as Context, flag, completion as Continuation<Any?>, 6)
            else -> MultiTaskSuspendLambda(this.value as Animatable<Float, AnimationVector1D>, flag, other as SpringSpec<Float>, completion as Continuation<Any?>, 7)
        }

    /**
     * Every kind does the same thing: it builds a fresh copy through create and starts it with a
     * successful Unit result. This instance is therefore never run itself and can be invoked
     * again.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? =
        when (kind) {
            0 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            1 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            2 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            3 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            4 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            5 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            6 -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
            else -> (create(scope, continuation as Continuation<*>) as MultiTaskSuspendLambda).invokeSuspend(Result.success(Unit))
        }

    @Suppress("UNCHECKED_CAST")
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Compared by identity with what each started call returns, to tell a real suspension from
        // an immediate result.
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val activity = value as MainActivity
                        val subtitleRepository = other as SubtitleRepository2
                        // The block gets the repository and flag. state becomes 1 before the
                        // start, so a later resume lands in the branch that only rethrows
                        // failures.
                        val block = DelayedRetryCoroutine(subtitleRepository, flag, 0)
                        state = 1
                        val repeated = suspend {
                            // repeatOnLifecycle restarts the block each time the activity reaches
                            // STARTED and cancels it when the activity drops below that. It
                            // returns only once the lifecycle is destroyed.
                            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block as suspend CoroutineScope.() -> Unit)
                        }.startCoroutineUninterceptedOrReturn(this)
                        if (repeated === suspended) {
                            return suspended
                        }
                    }
                    // Resumed after repeatOnLifecycle has finished. A failure from it is rethrown
                    // here.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // With flag set, the release waits 150 ms. Otherwise it happens at once,
                        // without suspending.
                        if (flag) {
                            state = 1
                            if (suspend { delay(150L) }.startCoroutineUninterceptedOrReturn(this) === suspended) return suspended
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Any exception from release is swallowed, so the coroutine still completes with
                // Unit. This runs both on the direct path and after the delay resumes.
                runCatching {
                    PlayerSession.release(other as PlayerSession)
                }
                return Unit
            }
            2 -> {
                // Kind 2 uses three states: 0 starts the load, 1 receives the loaded repository,
                // and 2 is reached after the lifecycle-bound polling returns.
                val activity = value as RayExternalPlaybackActivity
                val repository = when (state) {
                    0 -> {
                        result.getOrThrow()
                        state = 1
                        val loaded = suspend {
                            // ExternalSourceBlock builds the repository on the IO dispatcher. Its
                            // result comes back either here directly or through result in state 1.
                            withContext(Dispatchers.IO, ExternalSourceBlock(activity, flag, null, 2) as suspend CoroutineScope.() -> SubtitleRepository2)
                        }.startCoroutineUninterceptedOrReturn(this)
                        if (loaded === suspended) return suspended
                        loaded as SubtitleRepository2
                    }
                    1 -> result.getOrThrow() as SubtitleRepository2
                    2 -> {
                        // Polling has ended, so there is nothing left to do.
                        result.getOrThrow()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val setRepository = other as androidx.compose.runtime.MutableState<Any?>
                // The repository is published to the Compose state before polling starts, so UI
                // reading that state sees it as soon as it is loaded.
                setRepository.value = repository
                // state 2 makes a resume after repeatOnLifecycle return Unit without loading
                // again.
                state = 2
                val block = TransferPoller(repository, null, 3)
                val repeated = suspend {
                    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block as suspend CoroutineScope.() -> Unit)
                }.startCoroutineUninterceptedOrReturn(this)
                return if (repeated === suspended) suspended else Unit
            }
            // Kind 3 produces a duration in microseconds as a Long, or delegates the probe
            // entirely.
            3 -> {
                return when (state) {
                    0 -> {
                        result.getOrThrow()
                        val mediaDataSource = value as MediaDataSource
                        val source = other as DurationProbe?
                        if (source != null) {
                            state = 1
                            suspend {
                                withContext(Dispatchers.IO, app.media.AppTask(source, mediaDataSource, null, 11) as suspend CoroutineScope.() -> Any?)
                            }.startCoroutineUninterceptedOrReturn(this)
                        } else {
                            // Ref cells are shared with the TsHandlerHolder given to the extractor
                            // as its output. The loop below reads them back after each read as the
                            // extractor reports tracks.
                            val videoDurationUs = Ref.ObjectRef<Long?>()
                            val audioDurationUs = Ref.ObjectRef<Long?>()
                            val foundVideo = Ref.BooleanRef()
                            val firstTimestampUs = Ref.ObjectRef<Long?>()
                            val lastTimestampUs = Ref.ObjectRef<Long?>()
                            val timelineVerified = Ref.BooleanRef()
                            val extractor = TsExtractor(TsExtractor.MODE_HLS, TsExtractor.FLAG_EMIT_RAW_SUBTITLE_DATA, SubtitleParser.Factory.UNSUPPORTED, TimestampAdjuster(Long.MAX_VALUE), DefaultTsPayloadReaderFactory(0), TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES)
                            val output = TsHandlerHolder()
                            output.foundVideo = foundVideo
                            output.lastTimestampUs = lastTimestampUs
                            output.firstTimestampUs = firstTimestampUs
                            output.videoDurationUs = videoDurationUs
                            output.audioDurationUs = audioDurationUs
                            output.timelineVerified = timelineVerified
                            extractor.init(output)
                            val readOffset = Ref.LongRef()
                            // MediaDataSourceReader reads at the offset held in readOffset. A
                            // length of -1 tells the input that the stream length is unknown.
                            val input = DefaultExtractorInput(MediaDataSourceReader(readOffset, mediaDataSource), 0L, -1L)
                            val positionHolder = PositionHolder()
                            // Feed the stream to the extractor until the durations it reports are known.
                            while (!timelineVerified.element || audioDurationUs.element == null || foundVideo.element && videoDurationUs.element == null) {
                                // Cancellation is checked on every pass, so a long stream stops
                                // between reads rather than running to its end.
                                context.ensureActive()
                                // Captured before the read, so a failure reports the position
                                // where the failing read began.
                                val readPosition = input.position
                                val readResult = try {
                                    extractor.read(input, positionHolder)
                                } catch (cancellation: CancellationException) {
                                    // Rethrown as is, so that a cancelled probe is not reported as
                                    // a ProbeException.
                                    throw cancellation
                                } catch (endOfInput: EOFException) {
                                    // Running out of bytes mid-read becomes an Incomplete failure
                                    // at the EndOfFile stage. The size is -1 if the source cannot
                                    // report it, and the original stack trace is kept.
                                    throw ProbeException(
                                        ProbeFailure.Incomplete,
                                        "TsExtractor",
                                        readPosition,
                                        runCatching { mediaDataSource.size }.getOrDefault(-1L),
                                        0L,
                                        ProbeStage.EndOfFile,
                                    ).apply { stackTrace = endOfInput.stackTrace }
                                } catch (parserRejected: ParserException) {
                                    // A stream the extractor cannot parse becomes a ParserRejected
                                    // failure at the Parser stage, with the same position and size
                                    // fields.
                                    throw ProbeException(
                                        ProbeFailure.ParserRejected,
                                        "TsExtractor",
                                        readPosition,
                                        runCatching { mediaDataSource.size }.getOrDefault(-1L),
                                        0L,
                                        ProbeStage.Parser,
                                    ).apply { stackTrace = parserRejected.stackTrace }
                                }
                                // Extractor results: -1 is end of input, which leaves the loop
                                // even if durations are still missing; 0 means keep reading.
                                when (readResult) {
                                    -1 -> break
                                    // A seek request from the extractor is not followed and ends
                                    // the probe with an error.
                                    1 -> throw IOException("The video requested an unsupported audio seek.")
                                    0 -> Unit
                                }
                            }
                            // A video track was seen, but the input ended before its duration was
                            // known.
                            if (foundVideo.element && videoDurationUs.element == null) {
                                throw IOException("The video timeline could not be verified. Try another source.")
                            }
                            // With flag set and video present, only the video duration counts.
                            // Otherwise the shorter known duration wins. Example: video 10,000,000
                            // and audio 9,800,000 give 9,800,000 with flag false, and 10,000,000
                            // with flag true.
                            val result = if (flag && foundVideo.element) {
                                videoDurationUs.element
                            } else {
                                listOfNotNull(videoDurationUs.element, audioDurationUs.element).minOrNull()
                            }
                            // Neither duration is known, for example when the input ended before
                            // any track reported one.
                            if (result == null) {
                                throw IOException("The video timeline could not be verified. Try another source.")
                            }
                            result
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            4 -> {
                // Kind 4 hands the factory to useMediaDataSource, which supplies the opened source
                // to a kind-3 lambda.
                val function = value as () -> MediaDataSource
                val sink = other as DurationProbe?
                return when (state) {
                    0 -> {
                        result.getOrThrow()
                        // The lambda's constructor leaves value null. The source arrives later as
                        // create's argument, becoming its value.
                        val block = MultiTaskSuspendLambda(sink, flag, null, 3)
                        state = 1
                        suspend {
                            useMediaDataSource(function, block as suspend (MediaDataSource) -> Any?)
                        }.startCoroutineUninterceptedOrReturn(this)
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            5 -> {
                // Kind 5 opens a fragment of the file with the optional format callback, and
                // returns whatever the coroutineScope yields.
                val file = value as File
                val callback = other as Function1<*, *>
                return when (state) {
                    0 -> {
                        result.getOrThrow()
                        // The handler opens with state 4 and no completion. openVideoFragment
                        // receives it together with false and flag.
                        val block = AudioSeekSuspendLambda(4, null)
                        state = 1
                        suspend {
                            coroutineScope(openVideoFragment(file, callback as ((List<androidx.media3.common.Format>) -> Int)?, false, flag, block as suspend (androidx.media3.extractor.mp4.FragmentedMp4Extractor, DefaultExtractorInput, ExtractorOutputTrack) -> Any?))
                        }.startCoroutineUninterceptedOrReturn(this)
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            6 -> {
                val context = other as Context
                val cachedItems: List<*>
                val scannedItems: List<*>
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Lists the RayCaptures directory under the app's files directory. A
                        // directory that is missing or cannot be listed gives null, which yields
                        // an empty list.
                        cachedItems = File(context.filesDir, "RayCaptures").listFiles()
                            ?.asSequence()
                            ?.filter(RowMapper(27) as (File) -> Boolean)
                            ?.sortedWith(FieldComparator(6))
                            ?.map(RowMapper(28))
                            ?.toList()
                            ?: emptyList<Any?>()
                        // With flag clear, only stored captures are returned, and the method never
                        // suspends.
                        if (flag) {
                            // Locals do not survive a suspension, so the cached list is kept in
                            // value and read back in state 1.
                            value = cachedItems
                            state = 1
                            // The library list is given an empty set (no favourite ids);
                            // duplicates are removed afterwards instead.
                            val cachedCaptureUris = emptySet<String>()
                            // CaptureBlock scans on the IO dispatcher. Its list comes back either
                            // immediately or as the resume result.
                            val scanned = suspend {
                                withContext(Dispatchers.IO, CaptureBlock(context, true, cachedCaptureUris, null, 1) as suspend CoroutineScope.() -> List<*>)
                            }.startCoroutineUninterceptedOrReturn(this)
                            if (scanned === suspended) return suspended
                            scannedItems = scanned as List<*>
                        } else {
                            scannedItems = emptyList<Any?>()
                        }
                    }
                    1 -> {
                        // Resumed after the scan: the cached list is restored from value, and the
                        // scanned list is taken from result.
                        cachedItems = value as List<*>
                        scannedItems = result.getOrThrow() as List<*>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Stored captures first, then scanned ones; the first entry per uri wins.
                return (cachedItems + scannedItems.asSequence().filter(RowMapper(29) as (Any?) -> Boolean).map { (it as MediaItem).toCaptureRow() }.toList())
                    .distinctBy { (it as CaptureRow).uri }
            }
            else -> {
                // Kind 7, or any kind not handled above.
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val scale = value as Animatable<Float, AnimationVector1D>
                        val spring = other as SpringSpec<Float>
                        state = 1
                        // Animates to 1.0 when flag is set and to 0.8 otherwise, following the
                        // given spring.
                        if (suspend { scale.animateTo(if (flag) 1.0f else 0.8f, spring) }.startCoroutineUninterceptedOrReturn(this) === suspended) return suspended
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached directly or after the animation resumes. A cancelled or failed animation
                // instead throws from getOrThrow.
                return Unit
            }
        }
    }
}
