/*
 * Decodes a compressed audio track to 16-bit PCM and streams it into a WavAudioWriter, keeping
 * only a time range when both bounds are given. extract pulls samples through a media3 Extractor
 * and creates a decoder from the first audio frame's format. It copies each frame into a codec
 * input buffer and drains any ready output after queuing it. awaitInputBuffer keeps draining
 * output while it waits for a free input slot, and feedAudioInput turns each output buffer into
 * shorts, trims it, reports progress and appends it. The decoder, format fields, end-of-stream
 * flag and frame total live in Ref holders that extract creates and shares with both helpers.
 */
package app.media2

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import androidx.media3.common.Format
import androidx.media3.common.util.MediaFormatUtil
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.PositionHolder
import java.io.IOException
import java.nio.ByteOrder
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.CoroutineScope

/**
 * startTimeUs and endTimeUs act as a range only when both are non-null. seekOffsetUs is applied to
 * every decoded presentation time before trimming, so the range bounds are in that shifted
 * timeline.
 */
class AudioExtractor(
    private val startTimeUs: Long?,
    private val sourceRef: CoroutineScope,
    private val seekOffsetUs: Long,
    private val endTimeUs: Long?,
    private val progressCallback: ((Long, Int, Int) -> Unit)?,
    private val pcmSink: WavAudioWriter,
) {
    /**
     * Dequeues at most one output buffer, waiting up to timeoutUs. It returns true on progress,
     * meaning a format change or a handled buffer, and false when nothing was ready or no decoder
     * exists; callers loop on this result.
     */
    private suspend fun feedAudioInput(
        decoderRef: Ref.ObjectRef<MediaCodecWrapper?>,
        info: MediaCodec.BufferInfo,
        sampleRate: Ref.IntRef,
        channels: Ref.IntRef,
        encoding: Ref.IntRef,
        eos: Ref.BooleanRef,
        startUs: Long,
        rangeStart: Long?,
        rangeEnd: Long?,
        progress: ((Long, Int, Int) -> Unit)?,
        writer: WavAudioWriter,
        totalFrames: Ref.LongRef,
        timeoutUs: Long,
    ): Boolean {
        val codec = decoderRef.element ?: return false
        val outputIndex = codec.dequeueOutputBufferIndex(info, timeoutUs)
        // A format change carries no audio. It refreshes the rate, channel count and encoding that
        // later buffers are read with, and it counts as progress.
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            val outputFormat = codec.outputFormat
            sampleRate.element = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            channels.element = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // When the key is missing, output is treated as 16-bit, the encoding extract requests
            // from the decoder.
            encoding.element = if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
            } else {
                AudioFormat.ENCODING_PCM_16BIT
            }
            CodecFinder.checkPcmFormat(sampleRate.element, channels.element, encoding.element)
            return true
        }
        // Other negative results, such as try-again-later, hand out no buffer, so there is nothing
        // to release.
        if (outputIndex < 0) return false

        val presentationTime = info.presentationTimeUs
        // The finally block returns the buffer to the codec even when a check below throws.
        val shorts = try {
            // Empty and codec-config buffers yield null. They are still released and their
            // end-of-stream flag is still read, but nothing is written.
            if (info.size > 0 && (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                CodecFinder.checkPcmFormat(sampleRate.element, channels.element, encoding.element)
                val outputBuffer = codec.getOutputBuffer(outputIndex)
                    ?: throw IOException("The audio decoder returned no output buffer.")
                val bytesPerSample = if (encoding.element == AudioFormat.ENCODING_PCM_FLOAT) 4 else 2
                if (info.size > 2 * 1024 * 1024) {
                    throw IOException("The audio decoder returned invalid audio.")
                }
                // info.size is in bytes and must hold a whole number of frames. For stereo 16-bit
                // audio a frame is 4 bytes, so 4096 passes and 4098 throws.
                val sampleCount = info.size
                val bytesPerFrame = channels.element * bytesPerSample
                if (sampleCount % bytesPerFrame != 0) {
                    throw IOException("The audio decoder returned invalid audio.")
                }
                val offset = info.offset
                if (offset < 0) {
                    throw IOException("The audio decoder returned invalid audio.")
                }
                // Comparing against capacity minus size cannot overflow Int. Together with the
                // offset check, it keeps the position and limit set below inside the buffer.
                if (offset > outputBuffer.capacity() - info.size) {
                    throw IOException("The audio decoder returned invalid audio.")
                }
                outputBuffer.position(info.offset)
                outputBuffer.limit(info.offset + info.size)
                // Without native order, the short and float views would read the bytes big-endian.
                outputBuffer.order(ByteOrder.nativeOrder())
                if (bytesPerSample == 2) {
                    val shortBuffer = outputBuffer.asShortBuffer()
                    val shorts = ShortArray(shortBuffer.remaining())
                    shortBuffer.get(shorts)
                    shorts
                } else {
                    val floatBuffer = outputBuffer.asFloatBuffer()
                    val shorts = ShortArray(floatBuffer.remaining())
                    var index = 0
                    while (index < shorts.size) {
                        val sample = floatBuffer.get()
                        if (sample.isInfinite() || sample.isNaN()) {
                            throw IOException("The audio decoder returned invalid audio.")
                        }
                        // Samples are clamped to [-1, 1], scaled by 32767 and truncated toward
                        // zero, so 0.5f gives 16383 and -1.5f gives -32767.
                        shorts[index] = (sample.coerceIn(-1f, 1f) * Short.MAX_VALUE).toInt().toShort()
                        index += 1
                    }
                    shorts
                }
            } else {
                null
            }
        } finally {
            codec.releaseOutputBuffer(outputIndex)
        }
        // The end-of-stream flag can arrive on a buffer that also carries audio, and that audio is
        // still written below.
        eos.element = (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0

        val output = shorts ?: return true
        // The range checks below compare against this shifted start, not the raw presentation
        // time.
        val bufferStartUs = addTimeUs(presentationTime, startUs)
        // Keep only the frames that fall inside the requested range, if one was given.
        val slice: PcmSlice? = if (rangeStart != null && rangeEnd != null) {
            var frameCount = output.size / channels.element
            val rate = sampleRate.element
            // A failure here throws IllegalArgumentException rather than IOException.
            require(frameCount > 0 && rate in 8000..384000 && rangeStart < rangeEnd)
            val rateLong = rate.toLong()
            // The buffer duration is rounded up: 1024 frames at 44100 Hz last 23219.95 µs, which
            // gives 23220.
            val bufferEndUs = addTimeUs(bufferStartUs, (frameCount * 1_000_000L + rateLong - 1L) / rateLong)
            if (bufferEndUs > rangeStart && bufferStartUs < rangeEnd) {
                // Skipped frames are rounded up so that no kept frame starts before rangeStart.
                // With bufferStartUs 0, rangeStart 1010 and 48000 Hz, 48.48 frames becomes 49.
                val skipFrames = if (bufferStartUs < rangeStart) {
                    (((rangeStart - bufferStartUs) * rateLong + 999_999L) / 1_000_000L).toInt()
                        .coerceAtMost(frameCount)
                } else {
                    0
                }
                if (bufferEndUs > rangeEnd) {
                    // The end count rounds down, so no kept frame starts at or after rangeEnd.
                    // With bufferStartUs 0, rangeEnd 1010 and 48000 Hz, 48.48 becomes 48.
                    frameCount = ((rangeEnd - bufferStartUs) * rateLong / 1_000_000L).toInt().coerceIn(0, frameCount)
                }
                // The slice time is the start plus the skipped duration, rounded to the nearest
                // microsecond. For example, 48 frames at 44100 Hz give 1088 µs.
                if (frameCount > skipFrames) {
                    PcmSlice(
                        addTimeUs(bufferStartUs, (skipFrames * 1_000_000L + rate / 2) / rateLong),
                        skipFrames,
                        frameCount - skipFrames,
                    )
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            // Unless both bounds are given, every frame is kept and stamped with bufferStartUs.
            PcmSlice(bufferStartUs, 0, output.size / channels.element)
        }
        if (slice == null) return true
        val timeUs = slice.timeUs
        val positionFrames = slice.frameCount
        val trimmedOffset = slice.offsetFrames
        // When nothing was trimmed, the array is reused without a copy. Otherwise frame indices
        // are multiplied by the channel count, so skipping 48 stereo frames starts at sample 96.
        val trimmed = if (trimmedOffset == 0 && positionFrames == output.size / channels.element) {
            output
        } else {
            output.copyOfRange(
                trimmedOffset * channels.element,
                (trimmedOffset + positionFrames) * channels.element,
            )
        }
        // The callback receives the slice time, the kept frame count and the sample rate, before
        // the writer is called.
        progress?.invoke(timeUs, positionFrames, sampleRate.element)
        writer.appendPcm(trimmed, sampleRate.element, channels.element, timeUs, false)
        // Only kept frames are counted. extract treats a zero total as a missing audio track.
        totalFrames.element += positionFrames
        return true
    }

    /**
     * Polls for a free input slot and drains one output buffer, waiting up to 10 ms, between
     * polls, so output keeps moving while input is blocked. It returns a non-negative index or
     * throws.
     */
    private suspend fun awaitInputBuffer(
        decoderRef: Ref.ObjectRef<MediaCodecWrapper?>,
        info: MediaCodec.BufferInfo,
        sampleRate: Ref.IntRef,
        channels: Ref.IntRef,
        encoding: Ref.IntRef,
        eos: Ref.BooleanRef,
        startUs: Long,
        rangeStart: Long?,
        rangeEnd: Long?,
        progress: ((Long, Int, Int) -> Unit)?,
        writer: WavAudioWriter,
        totalFrames: Ref.LongRef,
    ): Int {
        val codec = requireNotNull(decoderRef.element)
        // This holds the time of the last progress, and the ten-second limit is measured from it.
        var progressDeadlineNanos = System.nanoTime()
        while (true) {
            // Cancellation throws out of the loop, and extract's finally block still stops and
            // releases the decoder.
            coroutineContext.ensureActive()
            val index = codec.dequeueInputBufferIndex()
            if (index >= 0) return index
            val progressed = feedAudioInput(
                decoderRef = decoderRef,
                info = info,
                sampleRate = sampleRate,
                channels = channels,
                encoding = encoding,
                eos = eos,
                startUs = startUs,
                rangeStart = rangeStart,
                rangeEnd = rangeEnd,
                progress = progress,
                writer = writer,
                totalFrames = totalFrames,
                timeoutUs = 10_000L,
            )
            if (progressed) progressDeadlineNanos = System.nanoTime()
            // Give up after ten seconds without any decoder output.
            if (System.nanoTime() - progressDeadlineNanos > 10_000_000_000L) {
                throw IOException("The audio decoder stopped responding. Reopen the video and try again.")
            }
        }
    }

    /**
     * Runs the whole decode and returns once the decoder reports end of stream. It throws
     * IOException on a seek request, a format change, an oversized frame, a missing audio track or
     * a stall.
     */
    suspend fun extract(
        videoSource: Extractor,
        trackSource: ExtractorInput,
        packets: ExtractorOutputTrack,
    ) {
        val decoderRef = Ref.ObjectRef<MediaCodecWrapper?>()
        val sampleRate = Ref.IntRef()
        val channels = Ref.IntRef()
        val encoding = Ref.IntRef()
        // This is the default until the decoder reports a format change.
        encoding.element = AudioFormat.ENCODING_PCM_16BIT
        val eos = Ref.BooleanRef()
        val totalFrames = Ref.LongRef()
        // The same BufferInfo is reused for every dequeue.
        val info = MediaCodec.BufferInfo()
        try {
            val pendingSample = PositionHolder()
            var lastSampleTimeUs = 0L
            var audioFormat: Format? = null
            while (true) {
                coroutineContext.ensureActive()
                val sampleSize = videoSource.read(trackSource, pendingSample)
                // 1 asks for a seek, which is not supported here.
                if (sampleSize == 1) {
                    throw IOException("The video requested an unsupported audio seek.")
                }
                val stream = packets.findAudioFormat()
                // Decodes every audio frame queued by this read, including after the final read
                // that returns -1.
                while (stream != null && !stream.frames.isEmpty()) {
                    val sample = stream.pollFrame()
                    // The decoder is created once, from the first frame. Any later frame whose
                    // format fails AudioFormatMatcher stops the decode instead of reconfiguring
                    // it.
                    if (decoderRef.element != null) {
                        if (!AudioFormatMatcher.matches(requireNotNull(audioFormat), sample.format)) {
                            throw IOException("The video audio format changed or is invalid.")
                        }
                    } else {
                        audioFormat = sample.format
                        val codecFormat = MediaFormatUtil.createMediaFormatFromFormat(audioFormat)
                        sampleRate.element = audioFormat.sampleRate
                        channels.element = audioFormat.channelCount
                        // Rate and channel count are checked before the codec exists. 16-bit
                        // output and a 256 KiB input size are then requested.
                        CodecFinder.checkPcmFormat(sampleRate.element, channels.element, AudioFormat.ENCODING_PCM_16BIT)
                        codecFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                        codecFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_AUDIO_INPUT_BYTES)
                        decoderRef.element = CodecFactory.createDecoder(codecFormat)
                    }
                    val codec = requireNotNull(decoderRef.element)
                    val inputIndex = awaitInputBuffer(
                        decoderRef = decoderRef,
                        info = info,
                        sampleRate = sampleRate,
                        channels = channels,
                        encoding = encoding,
                        eos = eos,
                        startUs = seekOffsetUs,
                        rangeStart = startTimeUs,
                        rangeEnd = endTimeUs,
                        progress = progressCallback,
                        writer = pcmSink,
                        totalFrames = totalFrames,
                    )
                    val inputBuffer = codec.getInputBuffer(inputIndex)
                        ?: throw IOException("The audio decoder returned no input buffer.")
                    // clear makes the whole capacity writable, so a frame larger than that is
                    // rejected rather than truncated.
                    inputBuffer.clear()
                    val packet = sample.data
                    if (packet.size > inputBuffer.remaining()) {
                        throw IOException("The video contains an oversized audio frame.")
                    }
                    inputBuffer.put(packet)
                    val position = sample.timeUs
                    lastSampleTimeUs = position
                    // The timestamp stays in the source timeline; seekOffsetUs is applied only to
                    // output, in feedAudioInput.
                    codec.queueInputBuffer(
                        inputIndex,
                        packet.size,
                        if (sample.flags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0,
                        position,
                    )
                    // Drain whatever output is ready without waiting.
                    while (
                        feedAudioInput(
                            decoderRef = decoderRef,
                            info = info,
                            sampleRate = sampleRate,
                            channels = channels,
                            encoding = encoding,
                            eos = eos,
                            startUs = seekOffsetUs,
                            rangeStart = startTimeUs,
                            rangeEnd = endTimeUs,
                            progress = progressCallback,
                            writer = pcmSink,
                            totalFrames = totalFrames,
                            timeoutUs = 0L,
                        )
                    ) {
                        // The drain stops at the first zero-wait dequeue that yields nothing.
                        coroutineContext.ensureActive()
                    }
                }
                // -1 marks the end of the input.
                if (sampleSize == -1) break
            }

            packets.validateAudioSamples("other")
            // A null decoder means no audio frame was ever seen.
            val codec = decoderRef.element ?: throw IOException("This video does not contain an audio track.")
            // The end-of-stream marker also needs an input slot, and waiting for one drains output
            // in the same way.
            val inputIndex = awaitInputBuffer(
                decoderRef = decoderRef,
                info = info,
                sampleRate = sampleRate,
                channels = channels,
                encoding = encoding,
                eos = eos,
                startUs = seekOffsetUs,
                rangeStart = startTimeUs,
                rangeEnd = endTimeUs,
                progress = progressCallback,
                writer = pcmSink,
                totalFrames = totalFrames,
            )
            // An empty buffer with the end-of-stream flag, stamped with the last sample time.
            codec.queueInputBuffer(inputIndex, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, lastSampleTimeUs)
            var lastProgressNanos = System.nanoTime()
            // Ends only when feedAudioInput sees the end-of-stream flag, or throws after ten
            // seconds without progress.
            while (!eos.element) {
                coroutineContext.ensureActive()
                val progressed = feedAudioInput(
                    decoderRef = decoderRef,
                    info = info,
                    sampleRate = sampleRate,
                    channels = channels,
                    encoding = encoding,
                    eos = eos,
                    startUs = seekOffsetUs,
                    rangeStart = startTimeUs,
                    rangeEnd = endTimeUs,
                    progress = progressCallback,
                    writer = pcmSink,
                    totalFrames = totalFrames,
                    timeoutUs = 10_000L,
                )
                if (progressed) lastProgressNanos = System.nanoTime()
                if (System.nanoTime() - lastProgressNanos > 10_000_000_000L) {
                    throw IOException("The audio decoder stopped responding. Reopen the video and try again.")
                }
            }
            // With a start time set, writing nothing can mean the range held no audio, so only a
            // run without a start time treats it as missing audio.
            if (totalFrames.element == 0L && startTimeUs == null) {
                throw IOException("This video does not contain an audio track.")
            }
        } finally {
            // Each call runs inside its own runCatching, so a failing stop does not skip release.
            // Neither call replaces an exception already leaving the try block.
            runCatching { decoderRef.element?.stop() }
            runCatching { decoderRef.element?.release() }
        }
    }

    private companion object {
        /**
         * Passed as KEY_MAX_INPUT_SIZE, this sets how much space an input buffer must offer a
         * single compressed frame.
         */
        private const val MAX_AUDIO_INPUT_BYTES = 256 * 1024
    }
}
