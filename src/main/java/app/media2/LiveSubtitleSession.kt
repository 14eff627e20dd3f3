package app.media2

import android.util.Log
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The HLS side of a live subtitle session, as LiveSubtitleSync and HlsPlaylistLoader call it: it
 * fetches the channel's media playlist and segments (with the channel's headers, byte ranges,
 * initialization sections and AES-128 keys), keeps the downloaded segments in its work folder as
 * StoredSegments on one timeline, trims them to its buffer, and hands on the transcript lines the
 * cloud session produces. HlsPlaylistLoader and the continuation classes name it PlaylistFetcher;
 * the live subtitle engine (LiveSubtitlePipeline) holds it as its playback clock, ChannelRecorder.
 */
internal class PlaylistFetcher(
    val workDir: File,
    private val headers: Map<String, String> = emptyMap(),
    val timelineEnabled: Boolean = false,
    val recordingEnabled: Boolean = false,
    val exportTarget: File? = null,
    val bufferLimit: Long = DEFAULT_BUFFER_LIMIT_BYTES,
    private val retainedSegmentCount: Int = DEFAULT_RETAINED_SEGMENTS,
    private val segmentListener: (StoredSegment) -> Unit = {},
) {
    val lock = Any()
    val segments = ArrayList<StoredSegment>()
    var bufferedBytes = 0L
    var timelineMs = 0.0
    val stats = LiveBufferStats()
    val finished = AtomicBoolean(false)
    val targetDurationMs = AtomicLong(1_000L)

    /** Where the next range of each resource starts, for byte ranges written without an offset. */
    val byteRangeOffsets = HashMap<String, Long>()

    /** The transcript lines of the cloud session, in order; closed when the session stops. */
    val transcripts = Channel<String>(Channel.UNLIMITED)

    /** The end of the stored timeline, as published to the player's overlay. */
    val timelineEndMs = AtomicLong(0L)
    private var playlistEnded = false
    private var playlistTargetDurationSec = 1.0
    private val keys = HashMap<String, ByteArray>()
    private var activeKey: HlsEncryption? = null

    fun bufferLimitBytes(): Long = bufferLimit

    /** Set once recording has begun and once it has been released, under [lock]. */
    @Volatile var started = false
    @Volatile var released = false

    /** Set by [close]; a close during a recording run (LiveRecordingJob) completes when the run ends. */
    @Volatile var closed = false

    /** The recording's body while a run holds the recorder (LiveRecordingJob sets and clears it). */
    @Volatile var recoveryCallback: RecoveryTask? = null

    /** Frees what a recording run held: the sync stops and the transcript lines end. */
    fun releaseResources() = stop()

    /** Completes a close: the recording and its buffer files go. */
    fun finishClose() = release()

    /** Closes the recorder now, or when the recording run that holds it ends. */
    fun close() {
        val running = synchronized(lock) {
            closed = true
            started
        }
        if (!running) finishClose()
    }

    /** The end (ms) the cue service has confirmed, which only moves forward. */
    var confirmedEndMs = 0L

    /** Set when the pipeline lets the held-back playback go on with subtitles. */
    @Volatile var resumeRequested = false

    /** The end of the timeline offered to the player, and the player's position on it (ms). */
    val publishedEndMs = AtomicLong(0L)
    val playheadMs = AtomicLong(0L)

    /** The recorded segment the decoded audio has reached. */
    val currentSegmentId = AtomicLong(-1L)

    /** Wakes whoever waits on [lock] for a change of the values above. */
    fun signalChanged() = synchronized(lock) { (lock as Object).notifyAll() }

    /** The player's position on the recorded timeline: the same milliseconds, kept at or after 0. */
    fun mapPositionMs(ms: Long): Long = ms.coerceAtLeast(0L).also { playheadMs.set(it) }

    /** Stops the recording and frees its buffer files. */
    fun release() {
        stop()
        synchronized(lock) {
            released = true
            segments.forEach { it.file.delete() }
            segments.clear()
            videoSegments.forEach { it.file.delete() }
            videoSegments.clear()
            bufferedBytes = 0L
        }
        signalChanged()
    }

    /** Fetches [url] and parses what came, following redirects; the label names it in messages. */
    suspend fun <T> fetch(url: String, label: String, parse: (ProviderBytes) -> T): T =
        parse(withContext(Dispatchers.IO) { download(url, label, null) })

    /**
     * Runs [block] under the channel provider's retry (AppUtils.withTimeoutRetry): a transient
     * failure is tried again after 0.5 s, then 1 s (or the provider's Retry-After); the last one
     * becomes a ChannelUnavailableException, any other failure comes through at once.
     */
    suspend fun <T> withRetry(label: String, block: suspend () -> T): T =
        AppUtils.withTimeoutRetry(
            label, RETRY_POLICY, { System.nanoTime() / 1_000_000 }, { sleep(it) },
            { recovery -> if (recovery.active) log("Ray live HLS retry", mapOf("provider.request" to label, "provider.attempt" to recovery.attempts)) },
            ProviderGetter(this, 0) as () -> Unit, block,
        )

    /** The channel provider's connection of the request in flight (ProviderGetter's other kind reads it). */
    @Volatile @JvmField var provider: HttpURLConnection? = null

    /** Drops the request in flight, so that the next try connects anew (the retry's cleanup, ProviderGetter kind 0). */
    fun reload() {
        provider?.disconnect()
    }

    /**
     * The recorded segment after [previous] (the oldest for null), once it is stored; the
     * recording ending before it fails. FileSuspendCallback keeps this call's state.
     */
    suspend fun fetch(previous: StoredSegment?): StoredSegment {
        while (true) {
            synchronized(lock) {
                (if (previous == null) segments.firstOrNull() else segments.firstOrNull { it.sequence > previous.sequence })?.let { return it }
            }
            if (finished.get()) throw IOException("The channel ended before usable audio arrived. Retry the channel.")
            delay(100L)
        }
    }

    /**
     * The media playlist a recording of the channel at [url] reads ([label] names it in messages):
     * [url] itself for a media playlist; for a multivariant one its first variant or, with [audio]
     * and a variant whose audio is a rendition of its own (its AUDIO group), that rendition
     * ([selection]'s language first, else the group's default). ProcessContinuation keeps this
     * call's state.
     */
    suspend fun process(url: String, label: String, audio: Boolean, selection: AudioTrackSelection?): String {
        val bytes = withRetry(label) { withContext(Dispatchers.IO) { download(url, label, null) } }
        return variantOf(url, ProviderText(bytes.bytes.toString(Charsets.UTF_8), bytes.finalUrl), audio, selection)
    }

    /** The media playlist [process] picks, from the playlist at [url] once read ([playlist], its text and final address). */
    fun variantOf(url: String, playlist: ProviderText, audio: Boolean, selection: AudioTrackSelection?): String {
        val lines = playlist.text.lines().map { it.trim() }
        val index = lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }
        if (index < 0) return url
        val variant = lines.drop(index + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
            ?: throw IOException("This channel lists no stream.")
        val group = parseAttributes(lines[index].substringAfter(':'))["AUDIO"]
        val renditions = lines.filter { it.startsWith("#EXT-X-MEDIA:") }.map { parseAttributes(it.substringAfter(':')) }
            .filter { it["TYPE"] == "AUDIO" && it["GROUP-ID"] == group && it["URI"] != null }
        val rendition = renditions.firstOrNull { selection?.language != null && it["LANGUAGE"] == selection.language }
            ?: renditions.firstOrNull { it["DEFAULT"] == "YES" } ?: renditions.firstOrNull()
        return resolveUrl(playlist.finalUrl, if (audio && rendition != null) rendition.getValue("URI") else variant)
    }

    fun parsePlaylist(bytes: ProviderBytes): MediaPlaylist = HlsPlaylistLoader(this, 0).invoke(bytes) as MediaPlaylist

    /**
     * Makes [key] the key of the segments downloaded next (none for null), loading its AES-128
     * bytes once; [reload] fetches them again.
     */
    suspend fun loadKey(key: HlsEncryption?, reload: Boolean) {
        synchronized(lock) { activeKey = key }
        if (key == null || !reload && synchronized(lock) { keys.containsKey(key.keyUrl) }) return
        val bytes = fetchWithTimeout(key, TIMEOUT_MS.toLong())
        if (bytes.size != 16) throw IOException("This channel's AES-128 key is invalid.")
        synchronized(lock) { keys[key.keyUrl] = bytes }
    }

    /** Fetches [key]'s AES-128 bytes, each attempt given at most [timeoutMs] to connect and to read. */
    suspend fun fetchWithTimeout(key: HlsEncryption, timeoutMs: Long): ByteArray =
        withRetry("key") { withContext(Dispatchers.IO) { download(key.keyUrl, "key", null, timeoutMs.toInt()) }.bytes }

    /**
     * Fetches an initialization section's bytes as they come (its key made current, loaded again
     * when [reload]); UploadContinuation keeps this call's state.
     */
    suspend fun fetch(section: RemoteResource, reload: Boolean): ByteArray {
        loadKey(section.key, reload)
        return withRetry("init") { withContext(Dispatchers.IO) { download(section.url, "init", section.range) }.bytes }
    }

    /**
     * Downloads one segment into [file]: its initialization section first, then its bytes (or
     * byte range), decrypted with the key loadKey made current. A segment that follows a transport
     * stream segment without a discontinuity must be one too.
     */
    suspend fun downloadSegment(
        uri: String,
        file: File,
        byteRange: ByteRange?,
        initSection: RemoteResource?,
        sequence: Long,
        continuesTransportStream: Boolean,
    ) {
        val key = synchronized(lock) { activeKey }
        val init = initSection?.let { section -> decrypt(fetch(section, false), section.key, sequence) }
        // The segment's own bytes go through CacheCleanupWorker and SegmentDownloader (executeTransfer
        // below), which check that media, not a page or a playlist, arrived.
        withContext(Dispatchers.IO) { file.parentFile?.mkdirs() }
        withRetry("segment") {
            copyFile(
                file,
                key?.let { it.copy(iv = it.iv ?: sequenceIv(sequence)) },
                uri,
                "segment",
                byteRange,
                TIMEOUT_MS.toLong(),
                continuesTransportStream && init == null,
            )
        }
        if (init != null) {
            withContext(Dispatchers.IO) {
                val body = file.readBytes()
                file.outputStream().use { out ->
                    out.write(init)
                    out.write(body)
                }
            }
        }
    }

    /** The AES-128 cipher of [key] (its IV given), loading the key's bytes once. */
    suspend fun createCipher(key: SegmentFormat, timeoutMillis: Long): Cipher {
        val secret = synchronized(lock) { keys[key.keyUrl] } ?: fetchWithTimeout(key, timeoutMillis).also { bytes ->
            if (bytes.size != 16) throw IOException("This channel's AES-128 key is invalid.")
            synchronized(lock) { keys[key.keyUrl] = bytes }
        }
        return try {
            Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(secret, "AES"), IvParameterSpec(key.iv))
            }
        } catch (e: java.security.GeneralSecurityException) {
            throw IOException("This channel's encrypted media could not be read.", e)
        }
    }

    /**
     * Copies the resource at [uri] (its [range]) into [file], decrypted with [key] when there is
     * one; [transportStream] asks that it be a transport stream (CacheCleanupWorker, SegmentDownloader).
     * CopyFileContinuation keeps this call's state.
     */
    suspend fun copyFile(file: File, key: SegmentFormat?, uri: String, label: String, range: SegmentKey, timeoutMs: Long, transportStream: Boolean) =
        CacheCleanupWorker(file, key, this, uri, label, range, timeoutMs, transportStream).run()

    /**
     * Fetches the segment at [sessionId] (its address) with the channel's headers, following
     * redirects, and hands the response to [downloader]; [accessToken] names the resource in
     * messages and [uploadOptions] is its byte range (the whole resource for none).
     */
    suspend fun executeTransfer(sessionId: String, accessToken: String, uploadOptions: SegmentKey, downloader: SegmentDownloader) =
        withContext(Dispatchers.IO) {
            fetch(sessionId, accessToken, uploadOptions, TIMEOUT_MS) { connection, status, _ ->
                // A partial response says where it starts: "bytes start-end/total".
                val bytesOffset = connection.getHeaderField("Content-Range")
                    ?.substringAfter("bytes ", "")?.substringBefore('-')?.trim()?.toLongOrNull()
                    ?: uploadOptions?.offset ?: 0L
                connection.inputStream.use { downloader.download(it, status, accessToken, bytesOffset) }
            }
        }

    /**
     * The channel's first read (M3uPlaylistLoader): [url] fetched with the channel's headers,
     * following redirects, its body handed to [reader] with its status and final address.
     */
    suspend fun firstRead(url: String, label: String, reader: suspend (java.io.InputStream, Int, String, Long) -> Unit) =
        withContext(Dispatchers.IO) {
            fetch(url, label, null, TIMEOUT_MS) { connection, status, current ->
                connection.inputStream.use { reader(it, status, current, 0L) }
            }
        }

    /**
     * Requests [url] with the channel's headers and [range], following redirects, and hands a
     * successful response to [read] with its status and final address.
     */
    private inline fun <T> fetch(url: String, label: String, range: ByteRange?, timeoutMs: Int, read: (HttpURLConnection, Int, String) -> T): T {
        var current = url
        repeat(MAX_REDIRECTS) {
            val connection = URL(current).openConnection() as HttpURLConnection
            provider = connection
            connection.instanceFollowRedirects = false
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            headers.forEach(connection::setRequestProperty)
            range?.let { connection.setRequestProperty("Range", "bytes=${it.offset}-${it.offset + it.length - 1}") }
            try {
                val status = connection.responseCode
                if (status in 300..399) {
                    val location = connection.getHeaderField("Location")
                        ?: throw IOException("The channel's $label redirect has no address.")
                    current = URL(URL(current), location).toString()
                    return@repeat
                }
                if (status !in 200..299) {
                    val retryAfter = connection.getHeaderField("Retry-After")?.trim()?.toLongOrNull()?.times(1000)
                    throw ProviderHttpException(status, retryAfter, null, label)
                }
                return read(connection, status, current)
            } finally {
                connection.disconnect()
                if (provider === connection) provider = null
            }
        }
        throw IOException("The channel's $label redirects too many times.")
    }

    private fun decrypt(bytes: ByteArray, key: HlsEncryption?, sequence: Long): ByteArray {
        if (key == null) return bytes
        val secret = synchronized(lock) { keys[key.keyUrl] } ?: throw IOException("This channel's AES-128 key was not loaded.")
        val iv = key.iv ?: sequenceIv(sequence)
        return try {
            Cipher.getInstance("AES/CBC/PKCS5Padding").run {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(secret, "AES"), IvParameterSpec(iv))
                doFinal(bytes)
            }
        } catch (e: java.security.GeneralSecurityException) {
            throw IOException("This channel's encrypted media could not be read.", e)
        }
    }

    /** Without an explicit IV, the IV is the media sequence number as a 16-byte big-endian value. */
    private fun sequenceIv(sequence: Long): ByteArray =
        ByteArray(16) { index -> if (index < 8) 0 else (sequence ushr ((15 - index) * 8)).toByte() }

    private fun download(url: String, label: String, range: ByteRange?, timeoutMs: Int = TIMEOUT_MS): ProviderBytes =
        fetch(url, label, range, timeoutMs) { connection, status, current ->
            val bytes = connection.inputStream.use { input -> readLimited(this, input, MAX_RESOURCE_BYTES, label) }
            // A server that ignores the range sends the whole resource; the range is cut here.
            val body = if (range != null && status == 200) {
                if (bytes.size < range.offset + range.length) throw IOException("The channel's $label is shorter than its byte range.")
                bytes.copyOfRange(range.offset.toInt(), (range.offset + range.length).toInt())
            } else {
                bytes
            }
            ProviderBytes(body, current)
        }

    /** Drops the oldest segments past the buffer, unless the session records or exports them. */
    fun trimSegments() {
        if (recordingEnabled || exportTarget != null) return
        synchronized(lock) {
            while (segments.size > retainedSegmentCount) {
                val oldest = segments.removeAt(0)
                bufferedBytes -= oldest.file.length()
                oldest.file.delete()
            }
        }
    }

    fun onSegmentStored(segment: StoredSegment) = segmentListener(segment)

    fun publishTimeline() {
        timelineEndMs.set(synchronized(lock) { timelineMs.toLong() })
    }

    fun updatePlaylistState(ended: Boolean, targetDurationSec: Double) {
        synchronized(lock) {
            playlistEnded = ended
            playlistTargetDurationSec = targetDurationSec
        }
    }

    fun buildState(ended: Boolean): SubtitleSessionState = synchronized(lock) {
        SubtitleSessionState(
            segmentCount = segments.size,
            bufferedBytes = bufferedBytes,
            timelineMs = timelineMs.toLong(),
            targetDurationMs = (playlistTargetDurationSec * 1000).toLong(),
            ended = ended || playlistEnded,
        )
    }

    /** Hands each transcript line on until the session has finished and no line is left. */
    suspend fun forwardTranscripts(onSubtitle: suspend (String) -> Unit, emitState: suspend (SubtitleSessionState) -> Unit) {
        while (true) {
            val line = transcripts.tryReceive().getOrNull()
                ?: if (finished.get()) return else withTimeoutOrNull(TRANSCRIPT_POLL_MS) { transcripts.receiveCatching().getOrNull() }
                ?: continue
            onSubtitle(line)
            emitState(buildState(false))
        }
    }

    suspend fun sleep(ms: Long) = delay(ms)

    /** The state as LiveSubtitleSync and SubtitleFlowCollector name it. */
    fun snapshotState(ended: Boolean): SubtitleSessionState = buildState(ended)
    fun buildUpdate(ended: Boolean): SubtitleSessionState = buildState(ended)

    /** Runs [block] as a child of [scope] (SubtitleFlowCollector.launch waits for it). */
    fun runInScope(scope: kotlinx.coroutines.CoroutineScope, block: suspend () -> Unit) = scope.launch { block() }

    /** The same as [withRetry], [log], [sleep] and [finished], as PlaylistSyncCoroutine2 names them. */
    suspend fun fetch(label: String, block: suspend () -> Any?): Any? = withRetry(label, block)

    fun diagnostics(message: String, fields: Map<String, Any?>) = log(message, fields)

    suspend fun pollDelay(ms: Long) = sleep(ms)

    val syncFinished: AtomicBoolean get() = finished

    /** The sequence checks of a demuxed channel run when the timeline or the recording is on. */
    val liveLoggingEnabled: Boolean get() = timelineEnabled
    val sequenceDebugEnabled: Boolean get() = recordingEnabled

    /** The video segments of a channel whose audio comes as its own rendition (PlaylistSyncCoroutine2). */
    val videoSegments = ArrayList<StoredSegment>()
    private var videoTimelineMs = 0.0

    /** The segments a demuxed channel's first read takes: the newest of each track (as LiveSubtitleSync's first read). */
    fun splitPendingSegments(
        video: List<RayRemoteSegment>,
        audio: List<RayRemoteSegment>,
    ): Pair<List<RayRemoteSegment>, List<RayRemoteSegment>> = Pair(video.takeLast(1), audio.takeLast(1))

    /**
     * Downloads one segment of a demuxed channel's video or audio playlist into the work folder
     * (video-N or segment-N); the handle*Result calls place it on its track's timeline.
     */
    suspend fun downloadSegment(segment: RayRemoteSegment, audio: Boolean): StoredSegment {
        loadKey(segment.encryption, false)
        val list = if (audio) segments else videoSegments
        val index = synchronized(lock) { (list.lastOrNull()?.sequence ?: -1L) + 1L }
        val file = File(workDir, (if (audio) "segment-" else "video-") + index + "." + segmentExtension(segment.url))
        downloadSegment(segment.url, file, segment.byteRange, segment.mapResource, segment.sequence, false)
        return StoredSegment(index, segment.durationSeconds, file, segment.discontinuity, segment.programDateTimeMs, 0L)
    }

    fun handleVideoSegmentResult(stored: StoredSegment) = handleSegmentResult(stored, false)

    /**
     * Counts a downloaded segment against the buffer (the one that crosses it ends the session
     * unless an export target is set) and places it at the end of its track's timeline; an audio
     * segment is handed on as LiveSubtitleSync's are.
     */
    fun handleSegmentResult(stored: StoredSegment, audio: Boolean) {
        val placed = synchronized(lock) {
            bufferedBytes += stored.file.length()
            stats.record(stored.file.length(), (stored.durationSeconds * 1000).toLong(), stored.discontinuity)
            if (exportTarget == null && bufferedBytes > bufferLimitBytes()) {
                throw IllegalStateException("This live subtitle session filled its temporary buffer. Restart subtitles to continue.")
            }
            if (audio) {
                stored.copy(timelineStartMs = timelineMs.toLong()).also {
                    segments.add(it)
                    timelineMs += stored.durationSeconds * 1000
                }
            } else {
                stored.copy(timelineStartMs = videoTimelineMs.toLong()).also {
                    videoSegments.add(it)
                    videoTimelineMs += stored.durationSeconds * 1000
                }
            }
        }
        if (audio) onSegmentStored(placed)
    }

    /** Trims both tracks to the buffer and publishes the recorded timeline. */
    fun refreshBufferState() {
        trimSegments()
        if (!recordingEnabled && exportTarget == null) {
            synchronized(lock) {
                while (videoSegments.size > retainedSegmentCount) {
                    val oldest = videoSegments.removeAt(0)
                    bufferedBytes -= oldest.file.length()
                    oldest.file.delete()
                }
            }
        }
        publishTimeline()
    }

    /** The demuxed playlists' state: ended once both have ended. */
    @Suppress("UNUSED_PARAMETER")
    fun updateLiveWindow(videoEnded: Boolean, audioEnded: Boolean, targetDurationSec: Double, timeoutMs: Long) =
        updatePlaylistState(videoEnded && audioEnded, targetDurationSec)

    fun stop() {
        finished.set(true)
        transcripts.close()
    }

    /**
     * The segment copier's report of each piece written (SwitchingInvoker kind 11): the bytes from
     * [start] up to [end] of the range; logged while live logging is on.
     */
    fun fetchRange(end: Long, start: Long) {
        if (liveLoggingEnabled) log("segment range", mapOf("start" to start, "end" to end))
    }

    fun log(message: String, fields: Map<String, Any?>) {
        Log.i("RayLive", "$message $fields")
    }

    companion object {
        /**
         * Fetches [target] into its file in [fetcher]'s work folder (FileContinuation is its frame):
         * a file already there is kept unless [reload], else the resource is copied under the
         * recorder's retry (copyFile: the channel's headers, the target's byte range); the
         * outcome (the file, its length, whether it was kept) goes to [onFetched] and is returned.
         */
        // Reading: FileContinuation's values (the flag, a FetchTarget, a File, a FetchState, a Function1) read as a reload flag, the resource to fetch, the file it lands in, the fetch's outcome and the callback handed that outcome.
        @JvmStatic
        suspend fun fetch(fetcher: PlaylistFetcher, reload: Boolean, target: FetchTarget, onFetched: (FetchState) -> Unit): FetchState {
            val file = File(fetcher.workDir, target.fileName)
            val kept = !reload && withContext(Dispatchers.IO) { file.isFile && file.length() > 0 }
            if (!kept) {
                withContext(Dispatchers.IO) { file.parentFile?.mkdirs() }
                fetcher.withRetry(target.label) {
                    fetcher.copyFile(file, null, target.url, target.label, target.range, TIMEOUT_MS.toLong(), false)
                }
            }
            val state = FetchState(file, withContext(Dispatchers.IO) { file.length() }, kept)
            onFetched(state)
            return state
        }

        /**
         * A recording run (LiveRecordingJob's mode 0): the recording [body] runs beside [block]
         * (the stages that read the recording) until both end; the first to fail ends the other.
         */
        suspend fun runRecording(
            recorder: PlaylistFetcher,
            body: suspend CoroutineScope.() -> Unit,
            block: suspend CoroutineScope.() -> Unit,
        ) = coroutineScope {
            launch { body() }
            block()
        }

        /**
         * Reads [input] to its end, at most [maxBytes]: the playlist text of a channel's first read
         * (M3uPlaylistLoader) and each of the recorder's downloads; a longer one is refused.
         */
        @Suppress("UNUSED_PARAMETER")
        fun readLimited(fetcher: PlaylistFetcher, input: java.io.InputStream, maxBytes: Int, label: String = "playlist"): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            val buffer = ByteArray(65_536)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                out.write(buffer, 0, count)
                if (out.size() > maxBytes) throw IOException("The channel's $label is too large.")
            }
            return out.toByteArray()
        }

        const val DEFAULT_BUFFER_LIMIT_BYTES = 256L * 1024 * 1024
        const val DEFAULT_RETAINED_SEGMENTS = 32
        /** Three tries within a minute, 0.5 s apart and doubling (withTimeoutRetry). */
        private val RETRY_POLICY = AppUtils.ChannelRetryPolicy(timeoutMs = 60_000L, initialBackoffMs = 500L, maxBackoffMs = 8_000L, maxAttempts = 3)
        private const val TIMEOUT_MS = 15_000
        private const val MAX_REDIRECTS = 5
        private const val MAX_RESOURCE_BYTES = 64 * 1024 * 1024
        private const val TRANSCRIPT_POLL_MS = 100L
        private val SEGMENT_EXTENSIONS = setOf("ts", "aac", "m4s", "mp4", "m4a", "mp3", "ac3", "ec3")

        /** The file extension a segment is stored under: its own when known, else ts. */
        fun segmentExtension(uri: String): String {
            val path = runCatching { URI(uri).path }.getOrNull() ?: uri
            return path.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)
                .takeIf { it in SEGMENT_EXTENSIONS } ?: "ts"
        }

        /** Attribute list of an HLS tag: KEY=value pairs, values quoted or not. */
        fun parseAttributes(text: String): Map<String, String> {
            val result = LinkedHashMap<String, String>()
            Regex("""([A-Z0-9-]+)=("[^"]*"|[^,]*)""").findAll(text).forEach { match ->
                result[match.groupValues[1]] = match.groupValues[2].removeSurrounding("\"")
            }
            return result
        }

        fun resolveUrl(baseUrl: String, reference: String): String = URL(URL(baseUrl), reference.trim()).toString()

        /** An EXT-X-BYTERANGE value, length[@offset]; without an offset the range follows the last one of that resource. */
        fun parseByteRange(text: String, url: String, offsets: MutableMap<String, Long>): ByteRange {
            val length = text.substringBefore('@').trim().toLongOrNull()?.takeIf { it > 0 } ?: throw InvalidMediaException()
            val offset = if (text.contains('@')) {
                text.substringAfter('@').trim().toLongOrNull()?.takeIf { it >= 0 } ?: throw InvalidMediaException()
            } else {
                offsets[url] ?: 0L
            }
            offsets[url] = offset + length
            return ByteRange(offset, length)
        }
    }
}

internal typealias ChannelRecorder = PlaylistFetcher

internal typealias LiveSubtitleSession = ChannelRecorder

/** The media playlist's fields under the names the live sync reads (MediaPlaylist). */
internal val MediaPlaylist.targetDurationSec: Double get() = targetDurationSeconds
internal val MediaPlaylist.endList: Boolean get() = ended
internal val MediaPlaylist.maxSegmentDuration: Double get() = targetDurationSeconds

/** A media segment of a live playlist: HlsPlaylistLoader and LiveSubtitleSync name RayRemoteSegment so. */
internal typealias PlaylistSegment = RayRemoteSegment
internal typealias RayRemotePlaylist = MediaPlaylist
internal typealias RayRemoteHlsMapResource = RemoteResource
internal typealias RayRemoteHlsByteRange = ByteRange
internal typealias RayRemoteHlsEncryption = HlsEncryption

/** RayRemoteSegment's fields under the names its readers use. */
internal val RayRemoteSegment.durationSec: Double get() = durationSeconds
internal val RayRemoteSegment.duration: Double get() = durationSeconds
internal val RayRemoteSegment.playableDurationSec: Double get() = durationSeconds
internal val RayRemoteSegment.uri: String get() = url
internal val RayRemoteSegment.initSection: RemoteResource? get() = mapResource
internal val RayRemoteSegment.key: HlsEncryption? get() = encryption
internal val RayRemoteSegment.programDateTime: Long? get() = programDateTimeMs
internal val RayRemoteSegment.lastMediaSequence: Long get() = sequence

/** A resource of a playlist fetched beside the segments (an initialization section). */
internal data class RemoteResource(val url: String, val range: ByteRange?, val key: HlsEncryption?)

/** What the live session has stored, as its state is published (RecorderState, SubtitleUpdate). */
internal typealias RecorderState = SubtitleSessionState
internal typealias SubtitleUpdate = SubtitleSessionState

/** What the live session has stored, as its state is published. */
internal data class SubtitleSessionState(
    val segmentCount: Int,
    val bufferedBytes: Long,
    val timelineMs: Long,
    val targetDurationMs: Long,
    val ended: Boolean,
)

/** The bytes, duration and discontinuities of the segments a live session stored. */
internal class LiveBufferStats {
    var bytes = 0L
        private set
    var durationMs = 0L
        private set
    var segmentCount = 0
        private set
    var discontinuities = 0
        private set

    fun record(bytes: Long, durationMs: Long, discontinuity: Boolean) {
        this.bytes += bytes
        this.durationMs += durationMs
        segmentCount += 1
        if (discontinuity) discontinuities += 1
    }
}

/** The index of a stored segment is its sequence in the session's own numbering. */
internal val StoredSegment.index: Long get() = sequence

internal fun isTransportStream(header: ByteArray): Boolean = TsStreamUtils.isTransportStream(header)

/** The recording body a run holds the recorder with (LiveRecordingJob's recovery callback). */
internal class RecoveryTask(
    private val body: suspend CoroutineScope.() -> Unit,
    @Suppress("unused") private val recorder: PlaylistFetcher,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = body(scope)
}

/** A resource [PlaylistFetcher.fetch] fetches: its [url] (a [range] of it when given), named [label] in messages, into [fileName] in the work folder. */
// Reading: named only by FileContinuation's field; read as the fetch's target (address, label, byte range, file name).
internal class FetchTarget(val url: String, val label: String, val fileName: String, val range: ByteRange? = null)

/** The outcome of [PlaylistFetcher.fetch]: the [file], its length in [bytes], and whether a file already there was [kept]. */
// Reading: named only by FileContinuation's field; read as the fetch's outcome, kept with the file after the copy.
internal class FetchState(val file: File, val bytes: Long, val kept: Boolean)
