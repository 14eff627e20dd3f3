package app.media2

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** The live pause-and-rewind stages of a channel (RayLiveTimeshiftState.stage). */
enum class TimeshiftStatus { Off, Starting, Ready, DirectFallback }

/** The names the live player and its recorder use for RayLiveTimeshiftState and the channel. */
typealias TimeshiftState = RayLiveTimeshiftState
typealias StreamChannel = RayChannel

val RayLiveTimeshiftState.status: TimeshiftStatus get() = stage
val RayLiveTimeshiftState.isRecording: Boolean get() = recording
val RayLiveTimeshiftState.savedRecording: String? get() = savedRecordingPath

/**
 * Where separately downloaded video and audio segments (with program date-times) cover the same
 * time: how many leading segments of each list to take so both end together; null when they don't
 * overlap or a segment has no date-time.
 */
fun MediaUtils.findOverlapRange(video: List<HlsContinuitySample>, audio: List<HlsContinuitySample>): Pair<Int, Int>? {
    if (video.isEmpty() || audio.isEmpty()) return null
    if (video.any { it.programDateTimeMs == null } || audio.any { it.programDateTimeMs == null }) return null
    val start = maxOf(video.first().programDateTimeMs!!, audio.first().programDateTimeMs!!)
    val end = minOf(video.last().programDateTimeMs!! + video.last().durationMs, audio.last().programDateTimeMs!! + audio.last().durationMs)
    if (start >= end) return null
    return video.count { it.programDateTimeMs!! < end } to audio.count { it.programDateTimeMs!! < end }
}

/**
 * The live segment session of a channel (the plainest form of the one PauseRewindController
 * starts): it follows the channel's HLS media playlist (the first variant of a master playlist),
 * downloads each new segment in order into its folder, keeps the newest one (videoSegments) and
 * hands each new one to the channel recording that PauseRewindController2 starts (activeRecording).
 * The downloaded segments stay in the timeshift window, listed by a local live playlist
 * ([playlistFile], the state's playlistUri) that the player plays, so that pausing and rewinding
 * stay inside what was kept; the oldest leave the window once it holds more than
 * [storageBudgetBytes]. The media playlist is read and its segments fetched by the live session's
 * fetcher (ChannelRecorder: HlsPlaylistLoader, byte ranges, AES-128 keys), so the window holds
 * whole, decrypted segments; their initialisation sections (EXT-X-MAP, fMP4) are kept once each beside
 * them and named in the local playlist, as HlsRecorder names them in a recording, and handed to the
 * recording with each segment. A stream that is not live (its playlist ends) is not followed. Where
 * the variant's audio is a rendition of its own (separateAudio), that rendition's media playlist is
 * followed beside it into a window and local playlist of its own, and a local master playlist
 * ([masterFile]) joins the two for the player.
 */
class HlsTimeshiftSession(
    val streamUrl: String,
    val directory: File,
    private val headers: Map<String, String> = emptyMap(),
    val storageBudgetBytes: Long = 512L * 1024 * 1024,
) {
    /** Guards the recording fields; segmentLock guards the segment lists. */
    val lock = Any()
    val segmentLock = Any()
    internal val videoSegments = mutableListOf<StoredSegment>()
    internal val audioSegments = mutableListOf<StoredSegment>()
    @Volatile
    var separateAudio = false
        private set

    /** Reads the media playlist and fetches, cuts and decrypts its segments. */
    private val fetcher = ChannelRecorder(directory, headers)

    /** A followed media playlist (the variant's, or its audio rendition's) and its timeshift window. */
    private class Track(val url: String, val isAudio: Boolean, val playlistFile: File) {
        /** The window, oldest first, with each segment's number in the local playlist (under segmentLock). */
        val window = ArrayDeque<Pair<Long, StoredSegment>>()
        var nextLocalSequence = 0L
        var discontinuitySequence = 0L
        var lastSequence: Long? = null
        var timelineMs = 0L
        /** Each initialisation section's local file, and the one each window segment (by file name) needs. */
        val sections = mutableMapOf<RemoteResource, File>()
        val sectionOf = mutableMapOf<String, File>()
    }

    private val tracks = mutableListOf<Track>()
    private var windowBytes = 0L
    var reclaimedSegments = 0L
        private set
    var downloadedBytes = 0L
        private set

    /** The local live playlist of the timeshift window. */
    val playlistFile = File(directory, "timeshift.m3u8")

    /** The local master playlist of the video and audio windows, where the audio is a rendition of its own. */
    val masterFile = File(directory, "timeshift-master.m3u8")

    var canAlign = false

    var activeRecording: HlsRecorder? = null
    var stopped = false
    var lastError: String? = null
    var savedPath: String? = null
    var startedMs = -1L
    var stoppedMs = -1L

    /** The media playlist being followed, once known. */
    @Volatile
    var mediaUrl: String? = null
        private set

    internal fun toSegmentSource(segment: StoredSegment): HlsContinuitySample =
        HlsContinuitySample(segment.sequence, segment.programDateTimeMs, (segment.durationSeconds * 1000).toLong())

    /** Hands a downloaded segment to the active recording (called under lock). */
    @Throws(IOException::class)
    internal fun appendSegment(segment: StoredSegment, isAudio: Boolean) {
        val recorder = activeRecording ?: return
        val section = synchronized(segmentLock) { tracks.firstNotNullOfOrNull { it.sectionOf[segment.file.name] } }
        recorder.addSegment(
            segment.file, segment.durationSeconds, isAudio, segment.discontinuity, segment.programDateTimeMs, section,
            segment.timelineStartMs,
        )
        if (startedMs < 0L) startedMs = System.currentTimeMillis()
    }

    /**
     * Stops the active recording, waits for it to be saved and returns its master playlist (null
     * when nothing was recorded); a failure or notice of the recorder is kept in lastError.
     */
    fun recordedFile(): File? {
        val recorder = synchronized(lock) {
            val current = activeRecording ?: return savedPath?.let(::File)
            stoppedMs = System.currentTimeMillis()
            current.stop()
            current
        }
        recorder.finishedLatch.await(60, TimeUnit.SECONDS)
        synchronized(lock) {
            if (activeRecording === recorder) activeRecording = null
            savedPath = recorder.outputFile?.absolutePath
            lastError = recorder.closeError?.message ?: recorder.notice
        }
        return recorder.outputFile
    }

    /**
     * Follows the live playlist until the stream ends or the coroutine is cancelled. onUpdate gets
     * the window's state (the local playlist, the length of media it holds, whether the stream
     * ended) after each pass of the playlist that brought new segments, and at the end. The first playlist must be readable as
     * HLS and live, or this throws.
     */
    suspend fun run(onUpdate: (RayLiveRingState) -> Unit) {
        if (!directory.isDirectory && !directory.mkdirs()) throw IOException("Ray could not create its live buffer.")
        var url = streamUrl
        var playlist = fetchPlaylist(url)
        val master = playlist
        playlist.variantUrl?.let { variant ->
            url = variant
            playlist = fetchPlaylist(url)
        }
        if (playlist.ended) throw IOException("This channel is not a live stream.")
        mediaUrl = url
        val video = Track(url, false, playlistFile)
        val audio = master.audioUrl?.let { Track(it, true, File(directory, "timeshift-audio.m3u8")) }
        var audioPlaylist = audio?.let { fetchPlaylist(it.url) }
        synchronized(segmentLock) { tracks += listOfNotNull(video, audio) }
        if (audio != null) {
            separateAudio = true
            // The variant's own lines, with its audio rendition pointed at the local audio playlist.
            masterFile.writeText("#EXTM3U\n${master.renditionLines.joinToString("\n")}\n")
        }
        while (true) {
            coroutineContext.ensureActive()
            var added = 0
            try {
                added = follow(video, playlist)
                if (audio != null && audioPlaylist != null) added += follow(audio, audioPlaylist)
            } catch (error: IOException) {
                // Before any segment came, the caller falls back to direct live playback.
                if (video.lastSequence == null) throw error
                // A failed segment is retried from the next poll; the window keeps what it has.
                synchronized(lock) { lastError = error.message }
            }
            // The window's state after each pass that brought segments.
            if (added > 0) onUpdate(ringState(video.timelineMs, false))
            if (playlist.ended) break
            delay((playlist.targetDurationSeconds * 500).toLong().coerceIn(500L, 6_000L))
            try {
                playlist = fetchPlaylist(url)
                if (audio != null) audioPlaylist = fetchPlaylist(audio.url)
            } catch (error: IOException) {
                // A failed poll is retried at the next one; the recording keeps what it has.
                synchronized(lock) { lastError = error.message }
                continue
            }
        }
        synchronized(lock) { if (!stopped) tracks.forEach { writePlaylist(it, true) } }
        onUpdate(ringState(video.timelineMs, true))
    }

    /**
     * Downloads the track's new segments of [playlist] into its window and writes its local playlist
     * again; returns how many came. The first pass starts near the live edge (the newest three
     * segments, the player's usual distance from it); later passes take every segment newer than
     * the last one downloaded, in order.
     */
    private suspend fun follow(track: Track, playlist: Playlist): Int {
        val last = track.lastSequence
        val pending = if (last == null) playlist.segments.takeLast(3) else playlist.segments.filter { it.sequence > last }
        for (segment in pending) {
            coroutineContext.ensureActive()
            val name = if (track.isAudio) "audio" else "segment"
            val file = File(directory, "$name-${segment.sequence}.${ChannelRecorder.segmentExtension(segment.uri)}")
            // The segment's initialisation section, fetched once into a file of its own (with its own key).
            val section = segment.initSection?.let { init ->
                track.sections.getOrPut(init) {
                    File(directory, "$name-init-${track.sections.size}.${ChannelRecorder.segmentExtension(init.url)}").also {
                        fetcher.loadKey(init.key, false)
                        fetcher.downloadSegment(init.url, it, init.range, null, segment.sequence, false)
                    }
                }
            }
            fetcher.loadKey(segment.key, false)
            fetcher.downloadSegment(segment.uri, file, segment.byteRange, null, segment.sequence, false)
            if (section != null) synchronized(segmentLock) { track.sectionOf[file.name] = section }
            val previous = track.lastSequence
            val stored = StoredSegment(
                segment.sequence, segment.durationSec, file,
                segment.discontinuity || previous != null && segment.sequence != previous + 1,
                segment.programDateTime, track.timelineMs,
            )
            track.timelineMs += (segment.durationSec * 1000).toLong()
            track.lastSequence = segment.sequence
            keepNewest(stored, track.isAudio)
            addToWindow(track, stored)
        }
        if (pending.isNotEmpty()) writePlaylist(track, false)
        return pending.size
    }

    /**
     * Adds a downloaded segment to its track's window and lets the oldest go while the windows hold
     * more than the budget (from the track whose window starts earliest; never a track's newest three).
     */
    private fun addToWindow(track: Track, stored: StoredSegment) {
        synchronized(segmentLock) {
            track.window.addLast(track.nextLocalSequence++ to stored)
            windowBytes += stored.file.length()
            downloadedBytes += stored.file.length()
            while (windowBytes > storageBudgetBytes) {
                val from = tracks.filter { it.window.size > 3 }.minByOrNull { it.window.first().second.timelineStartMs } ?: break
                val (_, oldest) = from.window.removeFirst()
                from.sectionOf.remove(oldest.file.name)
                windowBytes -= oldest.file.length()
                if (from.window.first().second.discontinuity) from.discontinuitySequence++
                oldest.file.delete()
                reclaimedSegments++
            }
        }
    }

    /** Writes the track's local live playlist of its window (with its end once the stream [ended]). */
    private fun writePlaylist(track: Track, ended: Boolean) {
        val text = synchronized(segmentLock) {
            val window = track.window
            buildString {
                // EXT-X-MAP in a media playlist needs version 6.
                append("#EXTM3U\n#EXT-X-VERSION:").append(if (track.sectionOf.isEmpty()) 3 else 6).append('\n')
                append("#EXT-X-TARGETDURATION:").append(window.maxOfOrNull { kotlin.math.ceil(it.second.durationSeconds).toLong() } ?: 1L).append('\n')
                append("#EXT-X-MEDIA-SEQUENCE:").append(window.firstOrNull()?.first ?: 0L).append('\n')
                append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(track.discontinuitySequence).append('\n')
                var named: File? = null
                window.forEachIndexed { index, (_, segment) ->
                    if (index > 0 && segment.discontinuity) append("#EXT-X-DISCONTINUITY\n")
                    // An initialisation section is named where it changes (or anew after a discontinuity).
                    val section = track.sectionOf[segment.file.name]
                    if (section != null && (section != named || index > 0 && segment.discontinuity)) {
                        append("#EXT-X-MAP:URI=\"").append(section.name).append("\"\n")
                    }
                    named = section
                    append("#EXTINF:").append(String.format(Locale.US, "%.3f", segment.durationSeconds)).append(",\n")
                    append(segment.file.name).append('\n')
                }
                if (ended) append("#EXT-X-ENDLIST\n")
            }
        }
        val temporary = File(directory, track.playlistFile.name + ".part")
        temporary.writeText(text)
        if (!temporary.renameTo(track.playlistFile)) throw IOException("Ray could not write its live buffer.")
    }

    private fun ringState(timelineMs: Long, ended: Boolean): RayLiveRingState {
        val (retainedStartMs, segmentCount) = synchronized(segmentLock) {
            val window = tracks.firstOrNull()?.window
            (window?.firstOrNull()?.second?.timelineStartMs ?: 0L) to (window?.size ?: 0)
        }
        val playlist = if (separateAudio) masterFile else playlistFile
        return synchronized(lock) {
            RayLiveRingState(
                playlistUri = playlist.toURI().toString(), bufferedMs = timelineMs - retainedStartMs,
                downloadedBytes = downloadedBytes, segmentCount = segmentCount, ended = ended,
                segmentIngestLagMs = 0, decoderQueueDepth = 0, decoderLagMs = 0, mediaBitrateBps = null,
                advertisedVariantBandwidthBps = null, startupVariantCeilingBps = null, playbackEndMs = timelineMs,
                recording = activeRecording != null, recordingError = lastError, savedRecordingPath = savedPath,
                audioSelection = null, retainedStartMs = retainedStartMs, reclaimedSegments = reclaimedSegments,
                storageBudgetBytes = storageBudgetBytes, providerRecovery = ProviderRecoveryState(),
            )
        }
    }

    /** Stops following the stream: the recording is finished and the downloaded segments removed. */
    fun close() {
        val recorder = synchronized(lock) {
            stopped = true
            activeRecording
        }
        if (recorder != null) recordedFile()
        synchronized(lock) {
            synchronized(segmentLock) {
                videoSegments.clear()
                audioSegments.clear()
                tracks.clear()
            }
            directory.listFiles()?.forEach { it.delete() }
            directory.delete()
        }
    }

    private fun keepNewest(stored: StoredSegment, isAudio: Boolean) {
        synchronized(lock) {
            // The earlier segment's file stays in the timeshift window, which removes it.
            synchronized(segmentLock) {
                val newest = if (isAudio) audioSegments else videoSegments
                newest.clear()
                newest += stored
            }
            val recorder = activeRecording
            if (recorder != null && recorder.canAcceptSegments()) {
                try {
                    appendSegment(stored, isAudio)
                } catch (error: Exception) {
                    lastError = error.message ?: "The channel recording stopped."
                    recorder.stop()
                }
            }
        }
    }

    private class Playlist(
        val variantUrl: String?,
        val segments: List<PlaylistSegment>,
        val targetDurationSeconds: Double,
        val ended: Boolean,
        /** A master playlist's audio rendition of its first variant, and the local master's lines for it. */
        val audioUrl: String? = null,
        val renditionLines: List<String> = emptyList(),
    )

    private fun open(url: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        val status = connection.responseCode
        if (status !in 200..299) {
            connection.disconnect()
            throw IOException("The channel answered HTTP $status.")
        }
        return connection
    }

    private fun fetchPlaylist(url: String): Playlist {
        val connection = open(url)
        val text = try {
            connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }.trimStart('\uFEFF')
        } finally {
            connection.disconnect()
        }
        if (!text.startsWith("#EXTM3U")) throw IOException("This channel is not an HLS stream.")
        val lines = text.lines().map { it.trim() }
        val base = URL(url)
        if (lines.any { it.startsWith("#EXT-X-STREAM-INF") }) {
            val variant = lines.dropWhile { !it.startsWith("#EXT-X-STREAM-INF") }.drop(1)
                .firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: throw IOException("This channel lists no stream.")
            // Audio in a rendition of its own (the variant's AUDIO group, its default first) is not in the variant's segments.
            val streamInf = lines.first { it.startsWith("#EXT-X-STREAM-INF") }
            val group = ChannelRecorder.parseAttributes(streamInf.substringAfter(':'))["AUDIO"]
            val rendition = lines.filter { it.startsWith("#EXT-X-MEDIA:") }
                .map { it to ChannelRecorder.parseAttributes(it.substringAfter(':')) }
                .filter { (_, attributes) -> attributes["TYPE"] == "AUDIO" && attributes["GROUP-ID"] == group && attributes["URI"] != null }
                .sortedByDescending { (_, attributes) -> attributes["DEFAULT"] == "YES" }.firstOrNull()
                ?: return Playlist(URL(base, variant).toString(), emptyList(), 1.0, false)
            val local = rendition.first.replace(Regex("URI=\"[^\"]*\""), "URI=\"timeshift-audio.m3u8\"")
            return Playlist(
                URL(base, variant).toString(), emptyList(), 1.0, false,
                audioUrl = URL(base, rendition.second.getValue("URI")).toString(),
                // The local master has no other renditions for the variant to name.
                renditionLines = listOf(local, streamInf.replace(Regex(""",(SUBTITLES|CLOSED-CAPTIONS|VIDEO)="[^"]*""""), ""), playlistFile.name),
            )
        }
        // The live session's parser: segments with their keys, byte ranges and initialisation sections.
        val media = try {
            fetcher.parsePlaylist(ProviderBytes(text.toByteArray(Charsets.UTF_8), url))
        } catch (error: IllegalStateException) {
            throw IOException(error.message, error)
        }
        return Playlist(null, media.segments, media.targetDurationSec, media.endList)
    }
}
