/*
 * Handles finished subtitle jobs. It stores a completed job in the subtitle cache and makes it the
 * selection, maps job progress onto observable state, runs one HTTP exchange, and writes
 * normalised SRT text to shared storage. The cache key uses the session's guest key and the
 * identity's credential epoch, so both must be present when execute runs. Progress updates are
 * dropped once the job is no longer the active one. On Android Q and later, files go through
 * MediaStore Downloads. On older versions they go to app-specific storage with numbered names so
 * nothing is overwritten.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.runtime.MutableState
import java.io.File
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref

/**
 * Captures one account, item, target and audio track at construction, so execute acts on those
 * values and not on later state.
 */
internal class SubtitleDownloader(
    private val subtitleCache: SubtitleCache,
    private val session: RayActivationSession?,
    private val identity: RequestIdentity?,
    private val item: MediaItem,
    private val placeholder: ItemOutcome,
    private val target: SubtitleTarget,
    private val audioTrack: AudioTrackSelection,
) {
    /** Saves the completed job for the captured account, video and audio track (CinemaSubtitleSaver). */
    suspend fun execute(): CachedSubtitle =
        fetchCompletedSubtitle(subtitleCache, session, identity, item, placeholder, target, audioTrack)

    /**
     * The placeholder must already be a CachedSubtitle, or the cast throws. Saving comes before
     * selecting because the selection uses the saved entry's srtFile.
     */
    private suspend fun fetchCompletedSubtitle(
        subtitleCache: SubtitleCache,
        session: RayActivationSession?,
        identity: RequestIdentity?,
        item: MediaItem,
        placeholder: ItemOutcome,
        target: SubtitleTarget,
        audioTrack: AudioTrackSelection
    ): CachedSubtitle {
            val activeSession = requireNotNull(session)
            // The generation is the identity's: the epoch of its session token (a new sign-in is a new one).
            val cached = subtitleCache.saveCompleted(
                guestKey(activeSession),
                requireNotNull(identity).credential.epoch,
                item,
                placeholder as CachedSubtitle,
                target.code,
                audioTrack.streamId
            )
            subtitleCache.selectSubtitles(
                guestKey(activeSession),
                requireNotNull(identity).credential.epoch,
                item,
                audioTrack.streamId,
                cached.srtFile
            )
            return cached
        }
    /**
     * Writes the status text and a job snapshot for one progress report.
     */
    private fun pollProgress(
        jobId: String,
        progressState: MutableState<RayRemoteSubtitleJob?>,
        statusState: MutableState<String>,
        progress: SubtitleProgress,
        expectedJobId: String,
        activeJobState: MutableState<String?>,
        apiClient: RayApiClient
    ) {
            // Returns without touching either state if this job is no longer the active one or the
            // account key does not equal expectedJobId.
            if (activeJobState.value != jobId ||
                RayApiClient.currentAccountKey(apiClient) != expectedJobId
            ) {
                return
            }

            // Status text is chosen by the position of the stage in its enum.
            statusState.value = when (progress.stage.ordinal) {
                // Ordinals not listed here, including 0 and 1, fall through to "Preparing
                // subtitles".
                2, 4 -> "Processing on Ray Cloud"
                3 -> "Queued"
                5 -> "Translating"
                6 -> "Downloading"
                else -> "Preparing subtitles"
            }
            // With no fraction reported, 0.05 gives 5%. The value is held between 1 and 99, so 1.0
            // shows 99 and a fraction of 0 shows 1.
            progressState.value = RayRemoteSubtitleJob(
                jobId = progress.jobId ?: jobId,
                provider = "cloud",
                status = if (progress.stage == JobStage.Queued) {
                    ProgressStatus.Queued
                } else {
                    ProgressStatus.Processing
                },
                progressPct = (
                    (progress.fraction ?: 0.05f) * 100
                    ).toInt().coerceIn(1, 99),
                cues = emptyList()
            )
    }
    /**
     * Configures the connection, sends an optional body, and reads status, body and headers into
     * an HttpResponse.
     */
    private fun sendRequest(
        connection: HttpURLConnection,
        method: String,
        body: ByteArray?,
        identity: java.io.Closeable?,
        pollType: RequestType,
        headers: Map<String, String>,
        ready: Ref.BooleanRef
    ): HttpResponse {
            connection.requestMethod = method
            connection.connectTimeout = 30_000
            // Job polls get a 15-second read timeout; every other request gets 60 seconds.
            connection.readTimeout = if (pollType == RequestType.PollJob) 15_000 else 60_000
            // Redirects are not followed, so a 3xx status reaches the caller as is.
            connection.instanceFollowRedirects = false
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (body != null) {
                identity?.close()
                connection.doOutput = true
                // Fixed-length mode sends the body without buffering it first. ready becomes true
                // once the output stream has opened, before any bytes are written.
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { output ->
                    ready.element = true
                    output.write(body)
                }
            }
            return HttpResponse(
                status = connection.responseCode,
                body = connection.readResponseBody(pollType),
                etag = connection.getHeaderField("ETag"),
                retryAfterSeconds = connection.getHeaderField("Retry-After")
                    .parseTrimmedLong(),
                operation = pollType,
                requestId = connection.getRequestId()
            )
    }

    /** The TV Studio's save of a finished target's subtitles (StudioYtQueuePolicy.resolve). */
    internal companion object {
    /**
     * Returns the language, the job ID and the path of the written file relative to the storage
     * root.
     */
    suspend fun saveSubtitleFile(
        context: Context,
        target: SubtitleLanguage,
        job: QueueItem,
        subtitleText: String,
        language: String,
        jobId: String
    ): SubtitleOutput {
            val minimumWords = target.lineCount
            require(subtitleText.isNotBlank()) { "The completed subtitle file was empty." }
            // Line endings become \n. Runs of two or more newlines split the text into cues, and
            // whitespace inside each line collapses to one space. The cues are joined by one blank
            // line and end with a newline, so "Hi   there\r\n\r\n\r\n2" becomes "Hi there\n\n2\n".
            val subtitle = subtitleText
                .replace("\r\n", "\n")
                .trim()
                .split(Regex("\n{2,}"))
                .joinToString("\n\n") { block ->
                    block.lines().joinToString("\n") { line ->
                        line.replace(Regex("\\s+"), " ").trim()
                    }
                }
                .plus("\n")
            // Drops the last extension and replaces unsafe characters, then trims spaces and dots,
            // falls back to a default name and caps the length at 100. For example, "My:Film.mkv"
            // becomes "My_Film".
            val safeTitle = job.title.substringBeforeLast('.')
                .replace(Regex("""[^A-Za-z0-9._ -]"""), "_")
                .trim(' ', '.')
                .ifBlank { "Ray subtitles" }
                .take(100)
            val safeLanguage = language
                .ifBlank { "original" }
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
                .take(40)
            val fileName =
                "$safeTitle.ray.${target.quality}.${target.coverage}.$safeLanguage.srt"
            // Q and later publish through MediaStore, so the app needs no storage permission for
            // Downloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/x-subrip")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        "${Environment.DIRECTORY_DOWNLOADS}/Ray/Subtitles"
                    )
                    // IS_PENDING keeps the entry hidden from other apps until the text is fully
                    // written and the flag is reset to 0.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val uri = context.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values
                ) ?: error("Ray could not create the subtitle file.")
                try {
                    context.contentResolver.openOutputStream(uri, "w")
                        ?.bufferedWriter(Charsets.UTF_8)
                        ?.use { output -> output.write(subtitle) }
                        ?: error("Ray could not write the subtitle file.")
                    context.contentResolver.update(
                        uri,
                        ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) },
                        null,
                        null
                    )
                } catch (error: Throwable) {
                    // If the write or the update fails, the half-made entry is removed and the
                    // original error is rethrown.
                    runCatching { context.contentResolver.delete(uri, null, null) }
                    throw error
                }
                // The provider may change the name, for example when it clashes with an existing
                // file, so the stored name is read back. The name that was asked for is used if
                // nothing comes back.
                val publishedName = context.contentResolver.query(
                    uri,
                    arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                    null,
                    null,
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                }.orEmpty().ifBlank { fileName }
                return SubtitleOutput(
                    language,
                    jobId,
                    "Downloads/Ray/Subtitles/$publishedName"
                )
            }

            // Uses the app's external documents folder, or internal storage when external storage
            // is not available.
            val baseDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                ?: context.filesDir
            val subtitleDirectory = File(baseDirectory, "Ray/Subtitles").apply { mkdirs() }
            var outputFile = File(subtitleDirectory, fileName)
            // Clashing names get a counter before the extension, starting at 2: "a.srt" becomes "a
            // 2.srt", then "a 3.srt".
            if (outputFile.exists()) {
                val baseName = outputFile.nameWithoutExtension
                val extension = outputFile.extension
                var revision = 2
                do {
                    outputFile = File(subtitleDirectory, "$baseName $revision.$extension")
                    revision += 1
                } while (outputFile.exists())
            }
            // writeText writes UTF-8, which matches the MediaStore path.
            outputFile.writeText(subtitle)
            return SubtitleOutput(language, jobId, "Ray/Subtitles/${outputFile.name}")
    }
    }
}
