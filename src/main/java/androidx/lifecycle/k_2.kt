package androidx.lifecycle

import androidx.compose.runtime.MutableState
import app.media2.ExternalMediaUtils
import app.media2.HlsTimeshiftSession
import app.media2.MediaItem
import app.media2.StreamType
import app.media2.withSource
import androidx.media3.common.C
import androidx.media3.extractor.DefaultExtractorInput
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext

/**
 * The app's coroutine bodies that R8 merged into one class (kept in this package), chosen by
 * kind. Kind 16 is the external player's playback job (RayExternalPlaybackActivity.launchPlaybackJob):
 * it opens the item's stream with the caller's headers to learn whether it is live (an HLS media
 * playlist without an end, or a dynamic DASH manifest), then hands the item to the player through
 * its holder (with a channel entry for a live stream, withSource); a stream that can't be opened puts a message into the message holder instead.
 * Kind 17 reads a data source's audio into a WAV writer (LiveSyncCoroutine: its one kind given a data
 * source, not a scope). Kind 21 tears down a channel's live session (PauseRewindController.resetState). The three-argument
 * form runs the block it is given (LiveRecordingJob).
 */
class k_2(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (Any?) -> Unit {
    /** The three-argument form runs its block in the scope for its owner (LiveRecordingJob's recording run). */
    constructor(block: Any?, owner: Any?, completion: Continuation<Any?>?) : this(block, owner, null, completion, RUN_BLOCK)

    /** One value and a kind (kind 26: MultiStateLambda kind 11's request identity). */
    constructor(first: Any?, completion: Continuation<Any?>?, kind: Int) : this(first, null, null, completion, kind)

    /** Two values and a kind (kind 14: AppTask kind 12's cancellation signal and descriptor). */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, kind: Int) : this(first, second, null, completion, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: Any?) {
        when (kind) {
            RUN_BLOCK -> (first as suspend CoroutineScope.() -> Any?).invoke(scope as CoroutineScope)
            // ReceiverFunction kind 0: the node's context menu, shown by the presenter it read.
            2 -> (second as app.ui.approval.ViewMode).show(third as app.callbacks2.ContextMenuRequest)
            14 -> {
                // Waits while a subtitle track is read; a cancelled read cancels the open and
                // closes the descriptor, so a blocked read returns.
                try {
                    kotlinx.coroutines.awaitCancellation()
                } finally {
                    (first as android.os.CancellationSignal).cancel()
                    runCatching { (second as java.util.concurrent.atomic.AtomicReference<android.content.res.AssetFileDescriptor?>).getAndSet(null)?.close() }
                }
            }
            16 -> {
                val item = first as MediaItem
                val playerHolder = second as MutableState<Any?>
                val messageHolder = third as MutableState<Any?>
                val source = item.externalSource
                if (source == null) {
                    playerHolder.value = item
                    return
                }
                val kind = try {
                    withContext(Dispatchers.IO) { probeStreamType(source.url, source.mimeType, item.streamHeaders) }
                } catch (error: IOException) {
                    messageHolder.value = "This video couldn't be opened. Check the link, or play it anyway."
                    return
                }
                val resolved = withSource(item, source.copy(kind = kind))
                ExternalMediaUtils.sharedState.value = resolved
                playerHolder.value = resolved
            }
            // Kind 17, LiveSyncCoroutine's read: the audio of the data source it is handed goes into the
            // writer's open period (the caller opens and ends the period).
            17 -> app.media2.extractAudioTrack(
                DefaultExtractorInput(app.media2.MediaDataSourceReader(scope as android.media.MediaDataSource, kotlin.jvm.internal.Ref.LongRef(), 0), 0, C.LENGTH_UNSET.toLong()),
                first as app.media2.WavAudioWriter,
            )
            21 -> {
                // Kind 21 is PauseRewindController's teardown: after the previous teardown, the
                // session's preparation (which follows the stream) is stopped, then the session
                // finishes its recording and removes its segments.
                (first as Job?)?.join()
                (second as Job?)?.cancelAndJoin()
                (third as HlsTimeshiftSession?)?.close()
            }
            10 -> {
                // Kind 10 is XtreamSyncAction variant 5's: once the channel's old session was
                // released, the channel is done unless a new session took its place meanwhile.
                if ((second as MutableState<Any?>).value == null) (third as MutableState<Any?>).value = true
            }
            26 -> {
                // Reading: MultiStateLambda kind 11 runs this in a coroutineScope with only a request
                // identity and returns its (Unit) value, so it is read as the Cloud work's guard: the
                // identity's account must still be the signed-in one with this session token, else the
                // work is cancelled (as the Studio queue's requireSignedIn does).
                val identity = first as app.media2.RequestIdentity
                if (!identity.isIdentityValid()) throw kotlinx.coroutines.CancellationException("Ray account signed out")
            }
            11 -> {
                // ActionDispatcher5 kind 12's record toggle of a channel's live session, as the player's
                // (p0_2 kind 15) but for a screen that shows only a failure: a recording that could not
                // start or saved nothing leaves its message, else the message is cleared.
                // Reading: the same RecorderLambdas start and stop, with the toggle's failure texts.
                val state = first as app.media2.RayLiveTimeshiftState
                val controller = second as app.media2.PauseRewindController
                val failure = third as MutableState<app.media2.ErrorCode?>
                val message = if (!state.recording) {
                    val started = withContext(Dispatchers.IO, app.RecorderLambdas(controller, null, 0)) as Boolean
                    controller.state.value.recordingError ?: if (started) null else "Recording is not ready"
                } else {
                    val saved = withContext(Dispatchers.IO, app.RecorderLambdas(controller, null, 1)) as String?
                    controller.state.value.recordingError ?: if (saved != null) null else "No media recorded"
                }
                failure.value = message?.let { app.media2.ErrorCode(it) }
            }
            // ActionDispatcher5 kinds 19 and 18: a text put on the clipboard (compose's Clipboard, whose write
            // suspends); a failed write leaves its message. Reading: kind 27 copies the session's licence key
            // (the account text the account rows show), kind 28 the text it is given.
            27, 28 -> {
                val text = if (kind == 27) (second as app.media2.RayActivationSession).licenseKey else second as String
                val failure = third as MutableState<app.media2.ErrorCode?>
                try {
                    (first as androidx.compose.ui.platform.Clipboard).setClipEntry(
                        androidx.compose.ui.platform.ClipEntry(android.content.ClipData.newPlainText(if (kind == 27) "License key" else "Ray", text)),
                    )
                    failure.value = null
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    failure.value = app.media2.ErrorCode(e.message ?: "Ray couldn't copy that text.")
                }
            }
            else -> throw IllegalArgumentException("k_2 kind $kind")
        }
    }

    private companion object {
        /** The kind of the three-argument form. */
        const val RUN_BLOCK = -1

        /** Reads at most this much of a playlist or manifest. */
        const val PROBE_LIMIT = 1 shl 20

        fun probeStreamType(url: String, mimeType: String?, headers: Map<String, String>): StreamType {
            if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) {
                return StreamType.Unknown
            }
            val text = fetchText(url, headers) ?: return StreamType.Unknown
            if (text.startsWith("#EXTM3U")) {
                val variant = text.lineSequence().map { it.trim() }
                    .firstOrNull { text.contains("#EXT-X-STREAM-INF") && it.isNotEmpty() && !it.startsWith("#") }
                val media = if (variant != null) fetchText(URL(URL(url), variant).toString(), headers) ?: return StreamType.Unknown else text
                val ended = media.contains("#EXT-X-ENDLIST") || media.contains("#EXT-X-PLAYLIST-TYPE:VOD")
                return if (ended) StreamType.Unknown else StreamType.Live
            }
            if (text.contains("<MPD") && Regex("""type\s*=\s*["']dynamic["']""").containsMatchIn(text)) {
                return StreamType.Live
            }
            return StreamType.Unknown
        }

        /** The start of the response as text when it looks like a playlist or manifest; null for media. */
        fun fetchText(url: String, headers: Map<String, String>): String? {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 15_000
                connection.readTimeout = 15_000
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                val status = connection.responseCode
                if (status !in 200..299) throw IOException("HTTP $status for the external stream")
                val type = connection.contentType.orEmpty().lowercase()
                val textual = type.contains("mpegurl") || type.contains("dash+xml") || type.startsWith("text/") ||
                    type.contains("xml") || url.substringBefore('?').let { it.endsWith(".m3u8", true) || it.endsWith(".mpd", true) }
                if (!textual) return null
                val bytes = connection.inputStream.use { input ->
                    val buffer = java.io.ByteArrayOutputStream()
                    val chunk = ByteArray(8192)
                    while (buffer.size() < PROBE_LIMIT) {
                        val read = input.read(chunk)
                        if (read < 0) break
                        buffer.write(chunk, 0, read)
                    }
                    buffer.toByteArray()
                }
                return String(bytes, Charsets.UTF_8).trimStart('\uFEFF')
            } finally {
                connection.disconnect()
            }
        }
    }
}

/** The player's record toggle (p0_2 kind 15) reads a channel recording's error under this name. */
val app.media2.RayLiveTimeshiftState.error: String? get() = recordingError
