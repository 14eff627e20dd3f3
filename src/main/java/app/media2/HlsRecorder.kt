/*
 * Records an HLS stream into a fresh folder. addSegment checks each downloaded segment, reserves
 * byte budgets, and hands its opened stream to a RecordingSaveTask on a single-thread executor,
 * while the segment's metadata goes into an in-memory video or audio list. stop marks the recorder
 * finished and queues one more task behind the pending saves before shutting the executor down.
 * finishRecording trims separate audio and video to the span they share, writes the track and
 * master playlists plus recording.info atomically, and deletes the .recording marker; if nothing
 * was recorded, it deletes the folder instead. The folder is flagged active in SourceRoots from
 * construction until it is finished or deleted.
 */
package app.media2

import app.dispatch2.NoArgDispatcher
import app.media2.SourceRoots
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Instant
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class HlsRecorder(
    savesDirectory: File,
    channelName: String,
    val separateAudio: Boolean,
    val callbacks: (File?, String?) -> Unit
) {
    /**
     * Returns the usable bytes for a folder. enqueueSegment checks each segment against this
     * value, minus a 64 MiB reserve and the bytes still in flight.
     */
    val freeSpaceProvider: (File) -> Long = { folder -> folder.usableSpace }
    val listener: () -> Any? = NoArgDispatcher(9)
    val folder: File

    /**
     * Both lists keep arrival order, and each list's size gives the next file index, so segments
     * are named video-0, video-1 and so on, and the playlists follow that order.
     */
    val videoSegments = mutableListOf<MediaPiece>()
    val audioSegments = mutableListOf<MediaPiece>()
    /**
     * Maps an init file's canonical path to its saved name, so an init file shared by many
     * segments is queued once. Names are numbered by the map's size across both tracks: if one
     * video init file is already stored, the next distinct audio init file becomes
     * audio-init-1.mp4.
     */
    val initSegmentNames = mutableMapOf<String, String>()
    val finishedLatch = CountDownLatch(1)
    /**
     * One worker thread and a queue of 32 + 1 slots, one more than the openSegments limit in
     * enqueueSegment. When the queue is full, execute throws RejectedExecutionException, which
     * enqueueSegment rolls back and rethrows as an IOException.
     */
    val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, ArrayBlockingQueue(32 + 1), RayThreadFactory(0))

    /**
     * Counters that enqueueSegment raises for each admitted segment. totalBytes is capped at 1 GiB
     * for the whole recording. openSegments and inFlightBytes are capped at 32 segments and 128
     * MiB.
     */
    var totalBytes = 0L
    var openSegments = 0
    var inFlightBytes = 0L
    /**
     * Set once by stop. After that, addSegment fails its check and canAcceptSegments returns
     * false.
     */
    var finished = false

    /**
     * Once it is non-null, enqueueSegment rethrows it for every later segment.
     */
    @Volatile
    var writeError: IOException? = null

    @Volatile
    var closeError: IOException? = null

    var outputFile: File? = null

    /**
     * Set only when finishing trims away segments that had no matching track; otherwise it stays
     * null.
     */
    var notice: String? = null

    init {
        if (!savesDirectory.isDirectory && !savesDirectory.mkdirs()) {
            throw IOException("Ray could not create its recordings folder.")
        }

        // Replaces each run of characters other than letters, digits, dot, underscore, space and
        // hyphen with a single hyphen. It then strips leading and trailing spaces, dots and
        // hyphens, and keeps at most 80 characters; e.g. "News/Live: 24" becomes "News-Live- 24".
        val cleaned = Regex("[^A-Za-z0-9._ -]+").replace(channelName, "-").trim(' ', '.', '-').take(80)
        val produce = if (cleaned.isBlank()) "Channel" else cleaned
        // The random UUID keeps folder names distinct for the same channel. If mkdir fails,
        // including when the folder already exists, construction aborts.
        folder = File(savesDirectory, "$produce-${UUID.randomUUID()}.rayrecording").also {
            if (!it.mkdir()) throw IOException("Ray could not create this recording.")
        }

        try {
            // The marker is deleted only as the last step of a successful finish, so a folder that
            // still holds it was not finished.
            File(folder, ".recording").writeText("1")
            SourceRoots.setRecordingActive(folder, true)
        } catch (error: Throwable) {
            File(folder, ".recording").delete()
            folder.delete()
            throw error
        }
    }

    /**
     * Checks one segment, queues its file for saving (and its init file the first time that file
     * is seen), then records its metadata. The method is synchronized, so names, counters and
     * lists advance together. It throws IOException for a non-finite or non-positive duration, for
     * audio when separateAudio is false, at 50,000 segments, or when enqueueSegment fails; after
     * stop it throws IllegalStateException. A segment that fails to queue is not added to the
     * list, so the next segment reuses its index.
     */
    @Synchronized
    @Throws(IOException::class)
    fun addSegment(file: File, durationSeconds: Double, isAudio: Boolean, startsDiscontinuity: Boolean, dateMs: Long?, initializationFile: File?, startMs: Long) {
        check(!finished) { "Recording has already finished." }
        if (durationSeconds.isInfinite() || durationSeconds.isNaN()) throw IOException("The channel returned an invalid recording timeline.")
        if (durationSeconds <= 0) throw IOException("The channel returned an invalid recording timeline.")
        if (isAudio && !separateAudio) throw IOException("The channel recording changed its audio layout.")
        if (videoSegments.size + audioSegments.size >= 50_000) throw IOException("Recording stopped at its segment limit. Start a new recording to continue.")

        val target = if (isAudio) audioSegments else videoSegments

        val prefix = if (isAudio) "audio" else "video"
        // Keying by canonical path means two File objects that name the same file share one saved
        // copy.
        val initialization = initializationFile?.let { source ->
            val key = source.canonicalPath
            initSegmentNames[key] ?: "$prefix-init-${initSegmentNames.size}.mp4".also { name ->
                enqueueSegment(source, name)
                initSegmentNames[key] = name
            }
        }

        // An unknown or missing extension is saved as .ts; e.g. seg.M4S keeps m4s, while seg.bin
        // becomes ts.
        val extension = file.extension.lowercase(Locale.ROOT).let { candidate ->
            if (setOf("ts", "m4s", "mp4", "aac", "ac3", "ec3").contains(candidate)) candidate else "ts"
        }

        val name = "$prefix-${target.size}.$extension"
        enqueueSegment(file, name)
        target += MediaPiece(name, durationSeconds, startsDiscontinuity, dateMs, initialization, startMs)
    }

    @Throws(IOException::class)
    fun writeFileAtomically(name: String, contents: String) {
        val source = File(folder, "$name.tmp")
        source.outputStream().use { out ->
            out.write(contents.toByteArray())
            out.fd.sync()
        }
        Files.move(source.toPath(), File(folder, name).toPath(), StandardCopyOption.ATOMIC_MOVE)
    }

    /**
     * Checks the file against four limits, opens it, reserves its length in all three counters,
     * then submits the task. The counters change only after the stream has opened. If execute
     * rejects the task, the stream is closed and the counters are rolled back.
     */
    fun enqueueSegment(file: File, name: String) {
        writeError?.let { throw it }

        val length = file.length()
        if (!file.isFile || length <= 0L) throw IOException("A channel recording segment is missing.")
        // Written as length > limit - totalBytes so the sum is never formed; e.g. with
        // 1,000,000,000 bytes saved, an 80,000,000-byte segment fails because 80,000,000 >
        // 73,741,824.
        if (length > 1073741824L - totalBytes) {
            throw IOException("Recording stopped at its 1 GB storage limit. Start a new recording to continue.")
        }
        // Allows at most 32 open segments and 134,217,728 bytes (128 MiB) in flight.
        if (openSegments >= 32 || length > 134217728L - inFlightBytes) {
            throw IOException("Recording stopped because device storage could not keep up. Try recording again after freeing space.")
        }
        // Keeps 67,108,864 bytes (64 MiB) of usable space free beyond what in-flight segments will
        // take; e.g. with 200 MiB free and 100 MiB in flight, any segment over 36 MiB is refused.
        if (length > freeSpaceProvider(folder) - 67108864L - inFlightBytes) {
            throw IOException("Recording stopped because this device is low on storage. Free some space and try again.")
        }

        val source = try {
            file.inputStream()
        } catch (error: IOException) {
            throw IOException("A channel recording segment could not be opened.", error)
        }

        openSegments += 1
        inFlightBytes += length
        totalBytes += length
        try {
            executor.execute(RecordingSaveTask(this, name, source, length))
        } catch (error: RuntimeException) {
            source.close()
            openSegments -= 1
            inFlightBytes -= length
            totalBytes -= length
            throw IOException("Recording stopped because device storage could not keep up.", error)
        }
    }

    /**
     * Lets a caller stop feeding segments after stop or after a save error, without catching
     * exceptions from addSegment.
     */
    fun canAcceptSegments(): Boolean = synchronized(this) { !finished && writeError == null }

    /**
     * Calling it again has no effect. With a single worker and a FIFO queue, the DispatchTask runs
     * after every save already queued; shutdown then lets those tasks finish but refuses new ones.
     */
    @Synchronized
    fun stop() {
        if (finished) return
        finished = true
        executor.execute(app.dispatch.DispatchTask(26, this))
        executor.shutdown()
    }

    /**
     * The SourceRoots flag is cleared whether finishing returns a file, returns null or throws.
     */
    fun finishRecording(): File? {
        try {
            return finishRecordingLocked()
        } finally {
            SourceRoots.setRecordingActive(folder, false)
        }
    }

    /**
     * Deletes each entry directly inside the folder, then the folder itself. Subfolders are not
     * walked, and Files.deleteIfExists throws on a subfolder that is not empty.
     */
    @Throws(IOException::class)
    fun deleteRecordingFolder() {
        Files.newDirectoryStream(folder.toPath()).use { files ->
            for (path in files) {
                Files.deleteIfExists(path)
            }
        }

        folder.delete()
        SourceRoots.setRecordingActive(folder, false)
    }

    /**
     * With no segments at all, this deletes the folder and returns null; otherwise it returns the
     * master playlist file.
     */
    private fun finishRecordingLocked(): File? {
        if (videoSegments.isEmpty() && audioSegments.isEmpty()) {
            deleteRecordingFolder()
            return null
        }
        var videoSegments: List<MediaPiece> = this.videoSegments
        var audioSegments: List<MediaPiece> = this.audioSegments
        if (separateAudio) {
            // Audio must exist and its first segment must start no later than the first video
            // segment.
            if (videoSegments.isEmpty() || audioSegments.isEmpty() || audioSegments.first().startMs > videoSegments.first().startMs) {
                throw IOException("The recording is incomplete because an audio or video track is missing.")
            }

            // Keep only the video that the audio track covers, then trim audio to match.
            val completeVideo = mutableListOf<MediaPiece>()
            // Stops at the first video piece that ends after the last audio piece; e.g. video
            // ending at 6000, 12000 and 18000 ms with audio ending at 15000 ms keeps the first two
            // pieces.
            for (piece in videoSegments) {
                if (piece.endMs > audioSegments.last().endMs) break
                completeVideo += piece
            }

            if (completeVideo.isEmpty()) {
                throw IOException("The recording ended before audio and video could be saved together.")
            }

            val completeEnd = completeVideo.last().endMs
            // Keeps audio up to and including the first piece that reaches the kept video's end.
            // Continuing the example, audio ending at 5000, 10000 and 15000 ms keeps all three,
            // since only the piece ending at 15000 reaches 12000.
            val completeAudioCount = audioSegments.indexOfFirst {
                it.endMs >= completeEnd
            }.also { index ->
                if (index < 0) throw IOException("The recording is incomplete because its audio ended early.")
            } + 1

            audioSegments = audioSegments.take(completeAudioCount)

            // this@HlsRecorder reaches the full lists, which the local vars shadow.
            if (completeVideo.size != this@HlsRecorder.videoSegments.size || audioSegments.size != this@HlsRecorder.audioSegments.size) {
                notice = "Recording saved through the last complete audio and video segment."
            }
            videoSegments = completeVideo
        }

        // The track playlists are written before the master that points at them.
        writePlaylist("video.m3u8", videoSegments)
        if (separateAudio) writePlaylist("audio.m3u8", audioSegments)

        val masterPlaylist = buildString {
            append("#EXTM3U\n#EXT-X-VERSION:7\n")
            if (separateAudio) {
                append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",NAME=\"Audio\",DEFAULT=YES,AUTOSELECT=YES,URI=\"audio.m3u8\"\n")
            }

            append("#EXT-X-STREAM-INF:BANDWIDTH=10000000")
            if (separateAudio) append(",AUDIO=\"audio\"")
            append("\nvideo.m3u8\n")
        }

        writeFileAtomically("master.m3u8", masterPlaylist)
        writeFileAtomically("recording.info", "bytes=$totalBytes\nseparate_audio=$separateAudio\n")
        // Removing the marker is the final step; if the delete fails, the method throws even
        // though the playlists are already written.
        if (!File(folder, ".recording").delete()) throw IOException("Ray could not finish saving this recording.")
        return File(folder, "master.m3u8")
    }

    @Throws(IOException::class)
    fun writePlaylist(name: String, pieces: List<MediaPiece>) {
        val targetDuration = ceil(pieces.maxOf { it.durationSeconds }).toLong().coerceAtLeast(1L)
        var currentInitialization: String? = null

        val playlist = buildString {
            append("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MEDIA-SEQUENCE:0\n")
            append("#EXT-X-TARGETDURATION:$targetDuration\n")

            for (piece in pieces) {
                if (piece.discontinuity) append("#EXT-X-DISCONTINUITY\n")

                val initialization = piece.initialization
                // An EXT-X-MAP line is written only when the init name differs from the previous
                // one, so a run of pieces sharing an init file gets one map line.
                if (initialization != null && initialization != currentInitialization) {
                    append("#EXT-X-MAP:URI=\"$initialization\"\n")
                    currentInitialization = initialization
                }

                val programDateMs = piece.dateMs

                if (programDateMs != null) {
                    // Instant.toString gives an ISO-8601 UTC timestamp.
                    append("#EXT-X-PROGRAM-DATE-TIME:${Instant.ofEpochMilli(programDateMs)}\n")
                }

                // Locale.US keeps a dot as the decimal separator; 4.0 prints as 4.000000.
                append(String.format(Locale.US, "#EXTINF:%.6f,\n", piece.durationSeconds))
                append(piece.file)
                append('\n')
            }
            append("#EXT-X-ENDLIST\n")
        }
        writeFileAtomically(name, playlist)
    }
}
