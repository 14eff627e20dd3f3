package app.media2

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder
import java.util.UUID
import kotlin.coroutines.coroutineContext
import app.dispatch2.DispatchLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The local stages of a live subtitle session once it exists: the channel's HLS playlist (or its
 * transport stream) is recorded ([recordChannel]), the recording decoded and cut into FLAC chunks ([decodeRecording]),
 * the chunks uploaded in the playback window (runUploadLoop), while the stall watch runs. The
 * first stage to fail ends the others.
 */
internal suspend fun LiveSubtitlePipeline.runStages(session: LiveCloudSession) = coroutineScope {
    val recorder = openRecorder()
    val chunks = Channel<LiveAudioChunk>(Channel.UNLIMITED)
    // LiveRecordingJob holds the recorder for the run: the recording is its body, the stages that
    // read it its block; a close (the pipeline's reset) during the run completes when it ends.
    liveRecordingJob(1, recorder, { recordChannel(recorder) }) {
        launch { decodeRecording(recorder, session, chunks) }
        launch { runUploadLoop(session, chunks) }
        watchStalls()
    }
}

/**
 * The recorder of the channel, the pipeline's playback clock, in a ray-live- folder of the cache
 * folder: the buffered stream plays from it, and the cleanup at the next start deletes it.
 */
internal fun LiveSubtitlePipeline.openRecorder(): ChannelRecorder {
    val recorder = ChannelRecorder(File(appContext.cacheDir, "ray-live-" + UUID.randomUUID()), channel.streamHeaders)
    playbackClock = recorder
    return recorder
}

/**
 * Records the channel's HLS playlist (LiveSubtitleSync) or transport stream (M3uPlaylistLoader)
 * into [recorder] until it ends, publishing the recorded timeline and offering the recording as
 * the buffered stream after each segment.
 */
internal suspend fun LiveSubtitlePipeline.recordChannel(recorder: ChannelRecorder) {
    val publish = { state: SubtitleSessionState ->
        stateFlow.update { it.copy(bufferedMs = state.timelineMs) }
        recorder.publishBufferedStream(this, state.ended)
    }
    // The channel's first read (M3uPlaylistLoader): a channel that sends transport-stream packets
    // is recorded as they arrive; anything else read is its playlist. A first read that fails
    // before any packet came is read again under the provider's retry.
    val transport = Ref.BooleanRef()
    val playlist = Ref.ObjectRef<Any?>()
    val loader = M3uPlaylistLoader(transport, recorder, { _, _ -> publish(recorder.buildState(false)) }, { _, _ -> publish(recorder.buildState(true)) }, playlist)
    try {
        recorder.firstRead(channel.streamUrl, "playlist", loader)
    } catch (e: java.io.IOException) {
        if (transport.element) throw e
    }
    if (!transport.element) {
        // A multivariant channel is recorded through its audio (the variant's, or its own rendition's).
        val media = (playlist.element as ProviderText?)?.let { recorder.variantOf(channel.streamUrl, it, true, settings) }
            ?: recorder.process(channel.streamUrl, "playlist", true, settings)
        LiveSubtitleSync(recorder, media, null) { publish(it) }.runLiveSession()
    }
    recorder.finished.set(true)
}

/**
 * Decodes the recorded channel audio from its first segment on (LiveAudioDataSource read by
 * MediaExtractor and the decoder CodecFinder opens, a WrappedCodec), places each block on the recorded timeline
 * (PcmSampleFeedCoroutine, its tracker made at the first block by DispatchLambda kind 21), mixes and resamples it to 48 kHz mono (LivePcmStage), and hands each FLAC chunk the
 * encoder cuts (LiveFlacEncoder, with the session's chunking limits) to the upload.
 */
internal suspend fun LiveSubtitlePipeline.decodeRecording(
    recorder: ChannelRecorder,
    session: LiveCloudSession,
    chunks: SendChannel<LiveAudioChunk>,
) {
    val first = recorder.fetch(null)
    val source = LiveAudioDataSource(Ref.LongRef().apply { element = first.sequence }, recorder, false, coroutineContext)
    val extractor = MediaExtractor()
    var codec: MediaCodecWrapper? = null
    try {
        extractor.setDataSource(source)
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: throw DecodeException(0, false)
        extractor.selectTrack(track)
        val format = extractor.getTrackFormat(track)
        val decoder = CodecFinder.findDecoder(format).also { codec = it }
        val limits = session.limits
        val encoder = LiveFlacEncoder(limits.minSpeechMs, limits.cutPauseMs, limits.lateCutAfterMs, limits.lateCutPauseMs, limits.hardCapMs)
        val tracker = Ref.ObjectRef<Any?>()
        val offset = Ref.LongRef()
        val feed = PcmSampleFeedCoroutine(
            tracker, offset, Ref.BooleanRef().apply { element = true }, first,
            LivePcmStage(encoder), source, recorder,
            { encoder.drainSegments(false).forEach { uploadChunk(chunks, it) } },
        )
        val info = MediaCodec.BufferInfo()
        val block = AudioChunkBuilder()
        var inputDone = false
        while (true) {
            coroutineContext.ensureActive()
            if (!inputDone) {
                val index = decoder.dequeueInputBufferIndex()
                if (index >= 0) {
                    val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0L)
                        inputDone = true
                    } else {
                        decoder.queueInputBuffer(index, size, 0, extractor.sampleTime)
                        extractor.advance()
                    }
                }
            }
            val out = decoder.dequeueOutputBufferIndex(info, 10_000L)
            if (out >= 0) {
                if (info.size > 0) {
                    // Each output block goes through AudioChunkBuilder with its format and time.
                    val output = decoder.outputFormat
                    val shorts = decoder.getOutputBuffer(out)!!.order(ByteOrder.nativeOrder()).asShortBuffer()
                    block.samples = ShortArray(info.size / 2).also { shorts.get(it) }
                    block.length = block.samples.size
                    block.sampleRate = output.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    block.channelCount = output.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    block.timestampUs = info.presentationTimeUs
                    decoder.releaseOutputBuffer(out)
                    block.build()?.let { chunk ->
                        // The first block sets the feed's offset and tracker (DispatchLambda kind 21), anchored at the
                        // served recording's start (its timeline's 0).
                        if (tracker.element == null) DispatchLambda(21, offset, 0L, tracker).invoke(chunk.timestampUs)
                        feed(chunk.pcm, chunk.timestampUs)
                    }
                } else {
                    decoder.releaseOutputBuffer(out)
                }
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
        }
        encoder.drainSegments(true).forEach { uploadChunk(chunks, it) }
        chunks.close()
    } finally {
        codec?.release()
        extractor.release()
        source.close()
    }
}

/**
 * The decoded channel audio as the session asks for it (48 kHz mono, LiveFlacEncoder's input):
 * each block is mixed to mono and resampled by linear interpolation, carried across blocks; a
 * provider gap becomes as much silence.
 */
internal class LivePcmStage(private val encoder: LiveFlacEncoder) : suspend (RayDecodedPcm) -> Unit {
    private var rate = 0
    private var inputSamples = 0L
    private var outputSamples = 0L
    private var lastSample = 0

    override suspend fun invoke(pcm: RayDecodedPcm) {
        // The gap comes as an empty block (the block after it still carries the same gap).
        if (pcm.silentGapMs > 0 && pcm.samples.isEmpty()) append(ShortArray((pcm.silentGapMs * OUTPUT_RATE / 1000).toInt()))
        val channels = pcm.channels.coerceAtLeast(1)
        val frames = pcm.samples.size / channels
        if (frames == 0) return
        if (pcm.sampleRate != rate) {
            // A new rate starts a new interpolation.
            rate = pcm.sampleRate
            inputSamples = 0L
            outputSamples = 0L
        }
        val out = ShortArray(((frames + 1L) * OUTPUT_RATE / rate + 1).toInt())
        var count = 0
        for (frame in 0 until frames) {
            var sum = 0
            for (channel in 0 until channels) sum += pcm.samples[frame * channels + channel]
            val sample = sum / channels
            if (rate == OUTPUT_RATE) {
                out[count++] = sample.toShort()
            } else if (inputSamples > 0L) {
                // Each output sample falls between the previous input sample and this one.
                while (outputSamples * rate < inputSamples * OUTPUT_RATE) {
                    val fraction = (outputSamples * rate - (inputSamples - 1L) * OUTPUT_RATE).toDouble() / OUTPUT_RATE
                    out[count++] = (lastSample + (sample - lastSample) * fraction).toInt().toShort()
                    outputSamples++
                }
            }
            lastSample = sample
            inputSamples++
        }
        append(out.copyOf(count))
    }

    /** Adds 48 kHz mono samples to the encoder's buffer. */
    private fun append(samples: ShortArray) {
        if (encoder.pendingSamples + samples.size > encoder.pcmBuffer.size) {
            encoder.pcmBuffer = encoder.pcmBuffer.copyOf(maxOf(encoder.pendingSamples + samples.size, encoder.pcmBuffer.size * 2))
        }
        samples.copyInto(encoder.pcmBuffer, encoder.pendingSamples)
        encoder.pendingSamples += samples.size
    }

    private companion object {
        const val OUTPUT_RATE = 48_000
    }
}
