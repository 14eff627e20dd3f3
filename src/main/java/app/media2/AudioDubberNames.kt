package app.media2

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/**
 * The names AudioDubber gives its pieces. runDubbing's arguments are dubAudio's (DubAudioCoroutine.kt):
 * the options are the signed-in account's credentials and the session is its progress callback.
 */
typealias DubOptions = RayActivationSession
typealias DubSession = suspend (Float, String) -> Unit

/** The dubbing's counter of started jobs (AudioDubber.lock). */
typealias DubbingLock = AtomicInteger

/** Cancels a dubbing download's call and closes its file (ItemBuilder kind 25). */
fun CallLambda(kind: Int, call: okhttp3.Call, stream: java.io.FileOutputStream): (Throwable?) -> Unit =
    ItemBuilder(kind, call, stream).let { cancel -> { cause -> cancel(cause) } }

/** Throws once the dubbing's coroutine is cancelled (the WAV writer's check before each write, kind 7). */
class CoroutineLambda(private val kind: Int, private val context: CoroutineContext) : () -> Unit {
    override fun invoke() = context.ensureActive()
}

/**
 * The dubbing itself, run on the IO dispatcher under AudioDubber's permit: the first commit's
 * dubAudio with the same arguments. [context] is the coroutine's while it runs (extractAudio's
 * cancellation checks read it).
 */
class DubAudioCoroutine(
    private val options: DubOptions,
    private val uri: String,
    private val appContext: Context,
    private val session: DubSession,
    private val deviceId: String,
    private val idempotencyKey: String,
    private val languageCode: String,
    private val accountId: String,
    private val attestationReport: String?,
) : suspend (CoroutineScope) -> AudioResult {
    var context: CoroutineContext = EmptyCoroutineContext
        private set

    override suspend fun invoke(scope: CoroutineScope): AudioResult {
        context = coroutineContext
        return dubAudio(options, uri, appContext, session, deviceId, idempotencyKey, languageCode, accountId, attestationReport)
    }
}

/** MediaCodecWrapper's calls under the names AudioDubber uses. */
fun MediaCodecWrapper.dequeueInputBuffer(): Int = dequeueInputBufferIndex()
fun MediaCodecWrapper.dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int = dequeueOutputBufferIndex(info, timeoutUs)
fun MediaCodecWrapper.outputFormat(): MediaFormat = getOutputFormat()

/** A WAV writer's block of decoded audio (writeAudio). */
fun WavWriter.write(audio: ByteBuffer, sampleRate: Int, channels: Int, isFloat: Boolean) = writeAudio(audio, sampleRate, channels, isFloat)

/** An extractor's sample flags as a codec's input buffer flags (key frame, partial frame). */
fun Int.toCloudFlags(): Int =
    (if (this and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0) or
        (if (this and MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME != 0) MediaCodec.BUFFER_FLAG_PARTIAL_FRAME else 0)
