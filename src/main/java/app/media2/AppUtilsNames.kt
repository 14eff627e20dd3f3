package app.media2

import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption

// Names AppUtils.kt calls that no other file of the first commit holds, written from its calls.

/** The device a sign-in code is matched against (AppUtils.matchedCode, CueCallback's kind 2). */
typealias SignInState2 = NearbyDevice

/** Forces a directory's entries to disk, so a file created or deleted in it survives a crash. */
@Throws(IOException::class)
fun fsyncDirectory(directory: File) {
    FileChannel.open(directory.toPath(), StandardOpenOption.READ).use { it.force(true) }
}

/** A subtitle job answer that does not describe the job asked about, or no state at all. */
class InvalidJobResponse : IOException("The subtitle service sent an invalid job response.")

/** A subtitle job the service reports as failed, with its error code and whether a retry may help. */
class JobFailedException(val code: String?, val retryable: Boolean?) :
    IOException("The subtitle job failed" + (code?.takeIf { it.isNotBlank() }?.let { " ($it)." } ?: "."))

/** Outcomes of a subtitle attempt before its progress is known (AppUtils.subtitlePanel). */
data object PreparingAudio : ItemOutcome

data object SignInRequired : ItemOutcome

/** A picked file's cloud subtitles refused for a licence that is not active (PinFlowAction's upload step). */
data object UpgradeRequired : ItemOutcome

/** Turns a media item's descriptor (its title, duration and quality) into the label shown. */
fun interface LabelFormatter {
    fun format(parts: List<String>): String
}

fun descriptorOf(media: MediaItem): List<String> = listOf(media.title, media.duration, media.quality).filter { it.isNotBlank() }

fun labelFor(descriptor: List<String>, formatter: LabelFormatter): String = formatter.format(descriptor)

/**
 * Whether the first bytes of a video (up to 564, three transport-stream packets) are of a
 * container the player reads: MP4 (ftyp), Matroska or WebM (EBML), or an MPEG transport stream.
 */
fun isSupportedMediaHeader(header: ByteArray): Boolean {
    if (header.size >= 8 && String(header, 4, 4, Charsets.US_ASCII) == "ftyp") return true
    if (header.size >= 4 && header[0] == 0x1A.toByte() && header[1] == 0x45.toByte() && header[2] == 0xDF.toByte() && header[3] == 0xA3.toByte()) return true
    return header.size >= 564 && (0 until 3).all { header[it * 188] == 0x47.toByte() }
}

/** A request that stopped being the current one before or after its preparation (runWhileCurrent). */
class StaleRequestException(val step: Int, val retryable: Boolean) :
    java.util.concurrent.CancellationException("This request was replaced by a newer one.")

/** retryWithTimeout's attempts ran out, or its time did; [cause] is the last attempt's error. */
class RetryTimeoutException(val attempts: Int, val elapsedMs: Long, cause: Exception?) :
    IOException("Ray Cloud did not answer in time. Please try again.", cause)


/** Waits until the recording host's teardown (its resetState) has finished. */
internal suspend fun PauseRewindController.awaitReset() {
    pendingJob?.join()
}

/**
 * The store's signed-in account and its key, read when PlanRefreshCoroutine builds its flow (as
 * CloudSubtitleLoader reads currentAccount and currentAccountKey for its request).
 */
fun RayStore.currentState(): RayActivationSession? = currentAccount()

fun RayStore.companionState(): String = RayStore.accountKey(currentAccount())

/** A counter held in an untyped state, as ActionRunner's kind 4 reads it. */
fun androidx.compose.runtime.MutableState<Any?>.readInt(): Int = (value as Number).toInt()

/** A Studio row as ConnectionRequestJob's reloadEntries keeps it selectable: its id is its key. */
typealias SelectableEntry = CaptureRow

internal val CaptureRow.key: String get() = id

/** A library video's key, as the channel lists and the subtitle start read it: its id. */
internal val MediaItem.key: String get() = id

/**
 * The Media tab's list reloadEntries runs on the IO threads: MultiTaskSuspendLambda kind 6, which
 * takes the same context, flag and completion (this device's captures, newest first, then, when
 * [refresh] says the library may be read, its local videos, one row per uri).
 */
// Reading: R8's name for MultiTaskSuspendLambda as its kind 6 is made.
@Suppress("UNCHECKED_CAST")
fun LoadEntriesTask(context: android.content.Context, refresh: Boolean, completion: Any?, kind: Int): suspend kotlinx.coroutines.CoroutineScope.() -> List<SelectableEntry> =
    MultiTaskSuspendLambda(context, refresh, completion as kotlin.coroutines.Continuation<Any?>?, kind) as suspend kotlinx.coroutines.CoroutineScope.() -> List<SelectableEntry>
