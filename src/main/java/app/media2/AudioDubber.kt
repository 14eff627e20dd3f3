/*
 * Decodes the first audio track of a media URI into a WAV file, saves a finished WAV file to
 * shared or app-specific storage, streams an HTTP call's response into a file, and runs dubbing
 * jobs one after another. extractAudio pulls compressed samples from MediaExtractor into a decoder
 * wrapper and hands each decoded PCM block to WavWriter until the decoder reports end of stream.
 * saveDubbedAudio publishes a copy through MediaStore on Android Q and later, or writes it to an
 * app music folder on older versions, and removes partial output when anything fails. runDubbing
 * holds the single permit of dispatcher while the DubAudioCoroutine body runs on the IO
 * dispatcher, so concurrent callers wait instead of overlapping.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import base.CopyLambda
import common.ContextLambda
import download.FileResponseCallback
import kotlinx.coroutines.Dispatchers
import okhttp3.Call
import okhttp3.OkHttpClient
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object AudioDubber {
    // Lets only one dubbing job run at a time.
    @JvmField
    val dispatcher = Semaphore(1)

    /**
     * Shared HTTP client that never follows redirects and never retries a failed connection, and
     * cuts any single call off after 15 minutes even while data is still arriving.
     */
    @JvmField
    val client = OkHttpClient.Builder().apply {
            followRedirects(false)
            followSslRedirects(false)
            retryOnConnectionFailure(false)
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.MINUTES)
            writeTimeout(2L, TimeUnit.MINUTES)
            callTimeout(15L, TimeUnit.MINUTES)
        }.build()

    @JvmField
    val lock = DubbingLock(0)

    /**
     * Cancellation of task.context is checked before setup and on every loop pass, so a cancelled
     * job stops with CancellationException; read and format failures surface as IOException or
     * ConfigIoException.
     */
    @Throws(IOException::class)
    fun extractAudio(context: Context, view: String, out: File, task: DubAudioCoroutine) {
        val taskContext = task.context
        val extractor = MediaExtractor()
        var decoder: MediaCodecWrapper? = null
        try {
            taskContext.ensureActive()
            extractor.setDataSource(context, Uri.parse(view), null)
            // Picks the first track whose MIME type starts with "audio/"; a video with no such
            // track fails before any decoder is created.
            val index = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: throw IOException("Ray could not read an audio track from this video.")
            val format = extractor.getTrackFormat(index)
            extractor.selectTrack(index)
            val codec = CodecFinder.findDecoder(format)
            decoder = codec
            // Defaults of 16000 Hz and one channel apply only when the container omits these keys,
            // and an output format change from the decoder can replace them later.
            var sampleRate = if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            } else {
                16000
            }
            var channels = if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            } else {
                1
            }
            // The stall timer restarts only when decoded bytes are written, so a decoder that
            // keeps returning empty or config buffers still times out.
            var lastProgress = SystemClock.elapsedRealtime()
            val info = MediaCodec.BufferInfo()
            val writer = WavWriter(out, CoroutineLambda(7, taskContext), ContextLambda(context, 4))
            var outputEnded = false
            var ended = false
            // Samples are treated as 16-bit PCM until the decoder's output format names another
            // encoding.
            var encoding = AudioFormat.ENCODING_PCM_16BIT
            writer.use { stream ->
                while (!outputEnded) {
                    taskContext.ensureActive()
                    // Gives up when no decoded audio arrived for 30 seconds.
                    if (SystemClock.elapsedRealtime() - lastProgress > 30_000L) {
                        throw IOException(
                            "Ray could not finish reading this audio track. Try another video.",
                        )
                    }
                    // After end of stream has been queued, no more input is fed, but the loop
                    // keeps draining output until the decoder marks its last buffer.
                    if (!ended) {
                        val input = codec.dequeueInputBuffer()
                        if (input >= 0) {
                            val buffer = codec.getInputBuffer(input)
                                ?: throw IOException("Ray could not prepare the audio decoder.")
                            buffer.clear()
                            // A sample is checked for the encrypted flag only while the extractor
                            // still has one, and protected audio is rejected before its data is
                            // read.
                            @Suppress("DEPRECATION")
                            if (
                                extractor.sampleTrackIndex >= 0 &&
                                extractor.sampleFlags.and(
                                    MediaExtractor.SAMPLE_FLAG_ENCRYPTED,
                                ) != 0
                            ) {
                                throw ConfigIoException("Protected audio cannot be sent for dubbing.")
                            }
                            val size = extractor.readSampleData(buffer, 0)
                            // A negative size means the extractor has no more samples, so an empty
                            // buffer carrying the end-of-stream flag is queued instead of data.
                            if (size < 0) {
                                codec.queueInputBuffer(
                                    input,
                                    0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                                    0L,
                                )
                                ended = true
                            } else {
                                val sampleTime = extractor.sampleTime
                                codec.queueInputBuffer(
                                    input,
                                    size,
                                    extractor.sampleFlags.toCloudFlags(),
                                    sampleTime,
                                )
                                // Advancing only after queueing keeps each sample's time and flags
                                // matched to the data just read.
                                extractor.advance()
                            }
                        }
                    }
                    // Any other negative index, such as no output being ready yet, matches neither
                    // branch and the loop simply polls again.
                    val outputIndex = codec.dequeueOutputBuffer(info, 10_000L)
                    when {
                        // Only 16-bit integer and float PCM are accepted; any other encoding stops
                        // decoding before a sample is written in it.
                        outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            val output = codec.outputFormat()
                            if (output.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                sampleRate =
                                    output.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            }
                            if (output.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                channels = output.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                            }
                            if (output.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                                encoding = output.getInteger(MediaFormat.KEY_PCM_ENCODING)
                            }
                            if (
                                encoding !in setOf(
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    AudioFormat.ENCODING_PCM_FLOAT,
                                )
                            ) {
                                throw IOException("Ray cannot prepare this audio sample format.")
                            }
                        }

                        outputIndex >= 0 -> {
                            // The finally block returns every dequeued output buffer to the
                            // decoder even when writing throws, so the codec is not starved of
                            // buffers.
                            try {
                                // Empty buffers and codec config data are not written, yet their
                                // end-of-stream flag is still checked below.
                                if (
                                    info.size > 0 &&
                                    (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                                ) {
                                    val buffer = codec.getOutputBuffer(outputIndex)
                                        ?: throw IOException("Ray could not read decoded audio.")
                                    // The end is summed as Long so a large offset plus size cannot
                                    // wrap around; for example, offset 2,000,000,000 plus size
                                    // 500,000,000 stays positive and is compared with capacity
                                    // correctly.
                                    if (
                                        info.offset < 0 ||
                                        info.size < 0 ||
                                        info.offset.toLong() + info.size > buffer.capacity()
                                    ) {
                                        throw IOException(
                                            "Ray received invalid decoded audio bounds.",
                                        )
                                    }
                                    // Position and limit restrict the write to the valid decoded
                                    // region, and the flag tells the writer whether the samples
                                    // are floats.
                                    buffer.position(info.offset)
                                    buffer.limit(info.offset + info.size)
                                    stream.write(buffer, sampleRate, channels, encoding == AudioFormat.ENCODING_PCM_FLOAT)
                                    lastProgress = SystemClock.elapsedRealtime()
                                }
                                outputEnded =
                                    (
                                        info.flags and
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                        ) != 0
                            } finally {
                                codec.releaseOutputBuffer(outputIndex)
                            }
                        }
                    }
                }
                // finish runs only after a normal end of stream, inside use, so the writer is
                // still open when it runs.
                stream.finish()
            }
        } finally {
            // The decoder is null when setup failed before it was found; stop and release errors
            // are swallowed so the extractor is still released and the original exception is kept.
            decoder?.let { codec ->
                runCatching { codec.stop() }
                runCatching { codec.release() }
            }
            extractor.release()
        }
    }

    /**
     * Builds the file name from the label without its extension, and a label with no dot is used
     * whole. For example, label "My clip?.mp4" and job "job/1" give "My clip_.ray.job_1.<8 UUID
     * chars>.wav". The name keeps letters, digits, dots, underscores, spaces and hyphens, is
     * trimmed of spaces and dots, falls back when blank and is capped at 100 characters; the job
     * part allows no spaces and is capped at 40.
     */
    @Throws(IOException::class)
    fun saveDubbedAudio(
        context: Context,
        label: String,
        job: String,
        file: File,
        checkCancelled: () -> Unit,
    ): String {
        val base = label.substringBeforeLast('.', label)
        val unsafe = (Pattern.compile("[^A-Za-z0-9._ -]").matcher(base).replaceAll("_")).trim(' ', '.')
        val name = (if (unsafe.isBlank()) "Ray dubbed audio" else unsafe).take(100)
        val safeJob = (Pattern.compile("[^A-Za-z0-9._-]").matcher(job).replaceAll("_")).take(40)
        val elapsedDisplayName =
            name + ".ray." + safeJob + "." + (UUID.randomUUID().toString()).take(8) + ".wav"
        // On Q and later the row is inserted as pending, filled, then published, and the method
        // returns a relative path text rather than the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, elapsedDisplayName)
                put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav")
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_MUSIC + "/Ray Studio",
                )
                // A pending MediaStore item stays hidden from other apps until IS_PENDING is
                // cleared.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val resolver = context.contentResolver
            val target = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw IllegalArgumentException("Ray could not create the dubbed audio file.")
            try {
                checkCancelled()
                requireNotNull(resolver.openOutputStream(target)).use { output ->
                    file.inputStream().use { input ->
                        // Copies at most 512 MiB.
                        MediaUtils.copyLimited(
                            input,
                            output,
                            536_870_912L,
                            checkCancelled,
                            CopyLambda(26),
                        )
                    }
                }
                checkCancelled()
                val ready = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                // Publishing must change exactly one row; any other count is treated as failure
                // and the row is deleted.
                if (resolver.update(target, ready, null, null) != 1) {
                    throw IOException("Ray could not publish the dubbed audio file.")
                }
                return "Music/Ray Studio/$elapsedDisplayName"
            } catch (error: Throwable) {
                runCatching { resolver.delete(target, null, null) }
                throw error
            }
        }
        // Before Q, output goes to the app-specific music folder, or to internal files storage
        // when external storage is unavailable.
        val directory = File(
            context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: context.filesDir,
            "Ray Studio",
        )
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw IOException("Ray could not create the Studio output folder.")
        }
        // Copying into a temporary .partial file and renaming it means the final name only appears
        // for a complete copy, and an existing file with that name is refused rather than
        // overwritten.
        val temp = File.createTempFile("ray-dubbed-", ".partial", directory)
        try {
            temp.outputStream().use { output ->
                file.inputStream().use { input ->
                    MediaUtils.copyLimited(input, output, 536_870_912L, checkCancelled, FileAccessAction(directory, 3))
                }
            }
            checkCancelled()
            val destination = File(directory, elapsedDisplayName)
            if (destination.exists() || !temp.renameTo(destination)) {
                throw IOException("Ray could not save the dubbed audio file.")
            }
            return destination.absolutePath
        } finally {
            // After a successful rename the temporary path no longer exists, so this delete only
            // removes leftovers from a failed or cancelled copy.
            temp.delete()
        }
    }

    /**
     * The call runs asynchronously and the coroutine resumes only when FileResponseCallback
     * completes the continuation; the output stream is opened before enqueueing and closed by use
     * once it resumes or fails.
     */
    suspend fun writeToFile(call: Call, file: File, checkCancelled: () -> Unit) {
        FileOutputStream(file).use { stream ->
            suspendCancellableCoroutine<Unit> { cont ->
                cont.invokeOnCancellation(CallLambda(25, call, stream))
                call.enqueue(FileResponseCallback(cont, checkCancelled, stream, file))
            }
        }
    }

    /**
     * Callers suspend while another job holds the permit, then the DubAudioCoroutine body runs on
     * the IO dispatcher and its AudioResult is returned.
     */
    suspend fun runDubbing(
        context: Context,
        deviceId: String,
        accountId: String,
        idempotencyKey: String,
        uri: String,
        options: DubOptions,
        attestationReport: String,
        languageCode: String,
        session: DubSession,
    ): AudioResult = dispatcher.withPermit {
        withContext(
            Dispatchers.IO,
            DubAudioCoroutine(
                options,
                uri,
                context,
                session,
                deviceId,
                idempotencyKey,
                languageCode,
                accountId,
                attestationReport,
            ),
        )
    }
}
