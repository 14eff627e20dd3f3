package app.media2

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaDataSource
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

/*
 * MediaDataSourceCoroutine's "decodes it" mode: the platform MediaExtractor reads the source's
 * samples, the decoder CodecFinder opens decodes them, and each block goes to the WAV writer. The
 * loop ([decodeAudio]) and its drain ([AudioDecoder.Companion.decodeAudioBuffer]) run in the first
 * commit's frames, CodecContinuation and LoadContinuation2, as compiled code does.
 */

/** [source]'s first audio track decoded by the platform into [writer] as one period starting at [timestamp]. */
suspend fun AudioDecoder.Companion.decodeAudio(source: MediaDataSource, writer: WavAudioWriter, timestamp: Long?, track: AudioTrackSelection) {
    // Reading: [track] is not used (as in extractAudio): its fields name a stream's rendition, which a file's tracks don't carry.
    val extractorHolder = Ref.ObjectRef<Any?>()
    val codecHolder = Ref.ObjectRef<Any?>()
    try {
        val extractor = MediaExtractor().also { extractorHolder.element = it }
        extractor.setDataSource(source)
        val index = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: throw IOException("This video does not contain an audio track.")
        extractor.selectTrack(index)
        codecHolder.element = CodecFinder.findDecoder(extractor.getTrackFormat(index))
        writer.startPeriod(timestamp, null)
        val written = Ref.LongRef()
        suspendCoroutineUninterceptedOrReturn<Any?> {
            decodeAudio(codecHolder, MediaCodec.BufferInfo(), Ref.BooleanRef(), Ref.BooleanRef(), Ref.BooleanRef(), Ref.ObjectRef(),
                Ref.LongRef(), MediaExtractorInfo(), extractorHolder, 10_000L, written, false, Ref.IntRef(), writer, it)
        }
        if (written.element == 0L) throw IOException("This video does not contain an audio track.")
        writer.endPeriod()
    } finally {
        // Kept as separate calls so that release still runs if stop throws.
        runCatching { (codecHolder.element as MediaCodecWrapper?)?.stop() }
        runCatching { (codecHolder.element as MediaCodecWrapper?)?.release() }
        (extractorHolder.element as MediaExtractor?)?.release()
    }
}

/**
 * The decode loop (its frame: CodecContinuation). While the input is open ([inputState] unset), a
 * free input buffer takes the extractor's next sample, or end-of-stream once none is left; each turn
 * then drains one output block, adding its frames to [writtenState], until the decoder flags the end
 * of its output ([drainState]). [lengthMs] without output fails as a stalled decoder; a timeline
 * overlap fails with the decode's counts ([extractorInfo]) as its evidence.
 * Reading: the frame's roles are read from its kept fields: [codecHolder] the decoder, [errorHolder]
 * the MediaExtractor (no other field reaches the input), [formatHolder] the decoder's output format,
 * [countState] its channel count, [positionState] the last input sample's time, [outputState] "the
 * last turn handled output", [lengthMs] the stall limit and [stopped] the writer's allowEncoderPriming.
 */
fun decodeAudio(
    codecHolder: Ref.ObjectRef<Any?>?,
    info: MediaCodec.BufferInfo?,
    inputState: Ref.BooleanRef?,
    outputState: Ref.BooleanRef?,
    drainState: Ref.BooleanRef?,
    formatHolder: Ref.ObjectRef<Any?>?,
    positionState: Ref.LongRef?,
    extractorInfo: MediaExtractorInfo?,
    errorHolder: Ref.ObjectRef<Any?>?,
    lengthMs: Long?,
    writtenState: Ref.LongRef?,
    stopped: Boolean,
    countState: Ref.IntRef?,
    writer: WavAudioWriter?,
    continuation: Continuation<Any?>,
): Any? {
    val frame = if (continuation is CodecContinuation && continuation.label and Int.MIN_VALUE != 0) {
        continuation.apply { label -= Int.MIN_VALUE }
    } else {
        CodecContinuation(continuation).also {
            it.codecHolder = codecHolder; it.info = info; it.inputState = inputState; it.outputState = outputState
            it.drainState = drainState; it.formatHolder = formatHolder; it.positionState = positionState
            it.extractorInfo = extractorInfo; it.errorHolder = errorHolder; it.lengthMs = lengthMs
            it.writtenState = writtenState; it.stopped = stopped; it.countState = countState; it.writer = writer
            it.codec = codecHolder!!.element as MediaCodecWrapper
            it.startedAtMs = System.currentTimeMillis()
        }
    }
    while (true) {
        val frames = try {
            if (frame.label == 1) frame.result.getOrThrow() else {
                frame.context.ensureActive()
                if (!frame.inputState!!.element) frame.queueInput()
                frame.label = 1
                AudioDecoder.decodeAudioBuffer(frame.codecHolder, frame.info, frame.inputState, frame.outputState, frame.drainState,
                    frame.formatHolder, frame.positionState, frame.extractorInfo, frame.errorHolder, frame.lengthMs,
                    frame.writtenState, frame.stopped, frame.countState, frame.writer, 10_000L, frame)
                    .also { if (it === COROUTINE_SUSPENDED) return it }
            }
        } catch (e: AudioTimelineException) {
            throw e.withEvidence(frame.extractorInfo!!)
        }
        frame.label = 0
        frame.writtenState!!.element += frames as Int
        val now = System.currentTimeMillis()
        if (frame.outputState!!.element) {
            frame.outputState!!.element = false
            frame.startedAtMs = now
        } else if (now - frame.startedAtMs > (frame.lengthMs ?: 10_000L)) {
            throw IOException("The audio decoder stopped responding. Reopen the video and try again.")
        }
        if (frame.drainState!!.element) return Unit
    }
}

/** Hands the extractor's next sample to a free input buffer of the decoder, or end-of-stream when none is left. */
private fun CodecContinuation.queueInput() {
    val codec = codec!!
    val index = codec.dequeueInputBufferIndex()
    if (index < 0) return
    val extractor = errorHolder!!.element as MediaExtractor
    val buffer = codec.getInputBuffer(index) ?: throw IOException("The audio decoder returned no input buffer.")
    buffer.clear()
    val size = extractor.readSampleData(buffer, 0)
    if (size < 0) {
        // End-of-stream carries no data and reuses the last sample time.
        codec.queueInputBuffer(index, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, positionState!!.element)
        inputState!!.element = true
        return
    }
    positionState!!.element = extractor.sampleTime
    // The evidence's input sample count and last input time.
    extractorInfo!!.startTime++
    extractorInfo!!.durationMs = positionState!!.element
    codec.queueInputBuffer(index, size, 0, positionState!!.element)
    extractor.advance()
}

/**
 * One output turn of the decoder, waiting up to [timeoutUs] (its frame: LoadContinuation2): a new
 * output format is kept ([formatHolder], its channel count in [countState]); a block is read as
 * 16-bit samples (float ones scaled), handed back to the decoder and appended to [writer].
 * [outputState] is set when output was handled, [drainState] at the end of the output. Gives the
 * frames written. The values are [decodeAudio]'s.
 */
@Suppress("UNUSED_PARAMETER")
fun AudioDecoder.Companion.decodeAudioBuffer(
    codecHolder: Ref.ObjectRef<Any?>?,
    info: MediaCodec.BufferInfo?,
    inputState: Ref.BooleanRef?,
    outputState: Ref.BooleanRef?,
    drainState: Ref.BooleanRef?,
    formatHolder: Ref.ObjectRef<Any?>?,
    positionState: Ref.LongRef?,
    extractorInfo: MediaExtractorInfo?,
    errorHolder: Ref.ObjectRef<Any?>?,
    lengthMs: Long?,
    writtenState: Ref.LongRef?,
    stopped: Boolean,
    countState: Ref.IntRef?,
    writer: WavAudioWriter?,
    timeoutUs: Long,
    continuation: Continuation<Any?>,
): Any? {
    if (continuation is LoadContinuation2 && continuation.stateBits and Int.MIN_VALUE != 0) {
        continuation.stateBits -= Int.MIN_VALUE
        // The frame keeps the resumed Result boxed.
        (continuation.result as Result<*>).getOrThrow()
        continuation.jobRef!!.element = true
        return continuation.buffer!!.size / continuation.lockRef!!.element
    }
    val codec = codecHolder!!.element as MediaCodecWrapper
    val index = codec.dequeueOutputBufferIndex(info!!, timeoutUs)
    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        keepOutputFormat(codec, formatHolder!!, countState!!)
        outputState!!.element = true
        return 0
    }
    if (index < 0) return 0
    // The evidence's output buffer count and last output time.
    extractorInfo!!.endTime++
    extractorInfo.sizeBytes = info.presentationTimeUs
    val format = formatHolder!!.element as MediaFormat? ?: keepOutputFormat(codec, formatHolder, countState!!)
    val samples = try {
        if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
            readPcm(codec.getOutputBuffer(index) ?: throw IOException("The audio decoder returned no output buffer."), info, format)
        } else {
            null
        }
    } finally {
        // Always hands the buffer back to the decoder, even when the read throws.
        codec.releaseOutputBuffer(index)
    }
    drainState!!.element = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
    outputState!!.element = true
    if (samples == null) return 0
    val frame = LoadContinuation2(continuation).apply { jobRef = outputState; lockRef = countState; buffer = samples; stateBits = 1 }
    val rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    val appended = suspend { writer!!.appendPcm(samples, rate, countState!!.element, info.presentationTimeUs, stopped) }
        .startCoroutineUninterceptedOrReturn(frame)
    if (appended === COROUTINE_SUSPENDED) return appended
    return samples.size / countState!!.element
}

/** The decoder's output format, checked and kept with its channel count. */
private fun keepOutputFormat(codec: MediaCodecWrapper, formatHolder: Ref.ObjectRef<Any?>, countState: Ref.IntRef): MediaFormat {
    val format = codec.outputFormat
    countState.element = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
    CodecFinder.checkPcmFormat(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), countState.element, format.pcmEncoding())
    formatHolder.element = format
    return format
}

private fun MediaFormat.pcmEncoding(): Int =
    if (containsKey(MediaFormat.KEY_PCM_ENCODING)) getInteger(MediaFormat.KEY_PCM_ENCODING) else AudioFormat.ENCODING_PCM_16BIT

/** A decoded block's samples as 16-bit values; float samples are clamped to [-1, 1] and scaled. */
private fun readPcm(buffer: ByteBuffer, info: MediaCodec.BufferInfo, format: MediaFormat): ShortArray {
    buffer.position(info.offset)
    buffer.limit(info.offset + info.size)
    buffer.order(ByteOrder.nativeOrder())
    if (format.pcmEncoding() != AudioFormat.ENCODING_PCM_FLOAT) return ShortArray(info.size / 2).also { buffer.asShortBuffer().get(it) }
    val floats = buffer.asFloatBuffer()
    return ShortArray(floats.remaining()) { (floats.get().coerceIn(-1f, 1f) * Short.MAX_VALUE).toInt().toShort() }
}
