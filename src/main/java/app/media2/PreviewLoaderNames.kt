package app.media2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

// Names PreviewLoader.kt uses (R8's merged suspend lambda, written as four functions: a picked
// file's cloud subtitles, the channel preview, the channel safety check, the Studio queue). Where a
// call's shape is all there is, the body is a reading, said so below.

/** The account the upload runs for: PinFlowAction's upload step hands its RayActivationSession here. */
typealias UserSettings = RayActivationSession

/** The preview's player owner: loadChannel's playbackCoordinator, the PlayerController. */
typealias RayCoordinator = PlayerController

/** What a picked file's cloud job makes; the origin its telemetry is tagged with. */
enum class MediaFileKind(val origin: SubtitleOrigin) { Subtitle(SubtitleOrigin.Studio) }

/**
 * A picked file's cloud subtitle job: createSubtitleFlow for [uri] in [language] at [quality] (a
 * reading: the call's first five values are that flow's first five; the file is its own source).
 */
fun uploadMediaFile(
    context: Context, uri: String, language: String, quality: String, credentials: SessionCredentials, kind: MediaFileKind,
): Flow<ItemOutcome> = createSubtitleFlow(
    context, uri, language, quality, credentials, null, false, null,
    RayWebExtractedSource(uri, localPath = Uri.parse(uri).path), kind.origin, null, 0, 0,
)

/**
 * One report of the picked file's job (a reading: its callers give the states and no more). The
 * report is kept as the upload's step, the one PinFlowAction reads (Preparing and Transcribing keep
 * a second click out); a failure shows its message and the finished job opens the player.
 */
fun handlePreviewFileState(
    scope: CoroutineScope, state: ItemOutcome, settings: UserSettings, selectedRayFileKey: String,
    step: MutableState<Placeholder?>, error: MutableState<String?>, showPlayer: MutableState<Boolean>,
    playbackCoordinator: MutableState<RayCoordinator?>, showVisualizer: MutableState<Boolean>,
) {
    step.value = state
    when (state) {
        is Failed -> error.value = state.message
        is CompletedSubtitleJob -> showPlayer.value = true
        else -> Unit
    }
}

/** Whether the PIN prompt is up: a preview waits while it is. */
fun isUnlockPromptVisible(unlockPrompt: State<Boolean>): Boolean = unlockPrompt.value

/**
 * The preview's 30 s timeout: a preview player still not ready (the listener removes the
 * timeout once it is) is let go as PlayerStateListener lets a failed one go, unavailable.
 */
fun PlayerController.onPreviewTimeout(expected: ExoPlayer) {
    pendingTask = null
    if (player.value === expected) reload()
}

/** What runs once the channel is allowed (verifyChannelSafety's Allowed, or after the PIN). */
typealias PlayChannelAction = () -> Unit

/** No PIN request left from an earlier channel. */
fun resetUnlockState(unlockState: MutableState<Any?>) {
    unlockState.value = null
}

/**
 * The PIN step before [onAllowed]: promptChannelUnlock's call with this check's states, [unlockState]
 * getting the Unlock (or Create) request. BrowseScreen.startSync reads only the store, that state
 * and the action.
 */
fun showUnlockPrompt(
    profile: TvAccountUiState, requestToken: Any?, channelId: String, apiClient: RayApiClient,
    currentChannelId: State<String?>, unlockState: MutableState<Any?>, errorMessage: MutableState<String?>,
    permissionGranted: MutableState<Boolean>, openedChannel: MutableState<RayChannel?>, unlockPrompt: MutableState<Boolean>,
    title: String, onAllowed: PlayChannelAction,
) = BrowseScreen.startSync(
    profile, requestToken, channelId, apiClient, unlockState, unlockState, errorMessage, permissionGranted, openedChannel, unlockPrompt, title, onAllowed,
)

/** The Studio's queue that runs the picked files (SelectMediaAction hands its StudioQueue here). */
typealias TrackOrchestrator = StudioQueue

/** Where a Studio run stands once its files are handed over. */
enum class QueueProcessState { Batch }

/** A failure to save the Studio queue that carries the text to show. */
class StudioQueueException(val userMessage: String?) : Exception(userMessage)

/** The videos waiting to be processed, one a line (id, address, title) in the app's files. */
private fun studioQueueFile(context: Context) = File(context.filesDir, "studio_queue")

/** The videos saved for later. */
fun readStudioQueue(context: Context): List<MediaItem> {
    val file = studioQueueFile(context)
    if (!file.exists()) return emptyList()
    return file.readLines().map { it.split('\t') }.filter { it.size == 3 }
        .map { (id, uri, title) -> MediaItem(id, title, "", "", ItemOrigin.Local, "", uri) }
}

/**
 * Adds [files] (the chosen rows) to the Studio queue (a reading: the call gives the rows and a
 * context, and its caller says a non-null result means they were queued for later instead of
 * uploaded now). With no network the queue is saved and returned; with one, the rows saved earlier
 * join [files] to be uploaded now, and null is returned.
 */
fun appendToStudioQueue(files: MutableList<MediaItem>, context: Context): List<MediaItem>? {
    val saved = studioQueueFile(context)
    try {
        if (context.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null) {
            files.addAll(0, readStudioQueue(context).filter { old -> files.none { it.id == old.id } })
            saved.delete()
            return null
        }
        val queued = (readStudioQueue(context) + files).distinctBy { it.id }
        saved.writeText(queued.joinToString("\n") { "${it.id}\t${it.uri}\t${it.title}" })
        return queued
    } catch (e: java.io.IOException) {
        throw StudioQueueException(null)
    }
}

/**
 * Hands [files] to [orchestrator] as its rows for the subtitle language [targetUserId] (null: the
 * spoken language; a video already there once is not added again) and starts its run.
 */
suspend fun startBatchUpload(
    credentials: SessionCredentials, orchestrator: TrackOrchestrator, files: List<MediaItem>,
    channelId: String, userId: String, targetUserId: String?,
) {
    for (item in files) orchestrator.enqueue(item.id, item.subtitle, item.uri, item.title, targetUserId)
    orchestrator.startRun()
}
