package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.session.PlayerSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Names DispatchLambda8 uses that no file holds, written from its own calls. Only ActionRunner3's
// catalogue build (out) makes a kind (0); the others are readings of their kind alone.

/** The group names of a catalogue's source, handed one by one to the insert (OrderStoreLambda kind 1). */
typealias ChannelSyncTask = ((Any?) -> Any?) -> Any?

/** What a source's load hands the browse (kinds 1 and 4): a value, nothing more is recorded. */
typealias SourceState = Any

/** Kind 3: the browse's player is let go when the source changes (a reading). */
fun PlayerController.refresh() = release()

/** Kind 5: a source that runs its own sync under [session] (the shape is all there is). */
fun interface SyncableSource {
    fun sync(scope: CoroutineScope, session: PlayerSession, reconcilingSourceId: MutableState<String?>, pendingReset: MutableState<ChannelGroupReset?>, sync: () -> Unit, switchCategory: (Any?) -> Any?)
}

typealias ChannelGroupReset = Any

fun AuthHelpers.syncSource(
    scope: CoroutineScope, session: PlayerSession, sourceId: String, sources: Map<String, SyncableSource>,
    reconcilingSourceId: MutableState<String?>, pendingReset: MutableState<ChannelGroupReset?>, sync: () -> Unit, switchCategory: (Any?) -> Any?,
) {
    sources[sourceId]?.sync(scope, session, reconcilingSourceId, pendingReset, sync, switchCategory)
}

/** Kind 6: the live player's cloud subtitle jobs, each for a video ([item]) with its [status]. */
class LiveSubtitleJob(val item: MediaItem, val status: Any?)
class LivePlayerInfo(val jobs: List<LiveSubtitleJob>)

/** A subtitle track kind 6 hands the player: a completed result saved for the video. */
typealias SubtitleTrack2 = CompletedSubtitleJob

/**
 * Kind 6's watch of a completed result (a reading: its ten values are all there is): the result is
 * saved for the signed-in account and the video in [language] (as PlaybackPanels.saveSubtitleFile
 * saves one) and becomes the video's subtitle track; when that fails, [error] says it is gone.
 */
@Suppress("UNUSED_PARAMETER")
fun ViewLoadContinuation(
    account: RayApiClient, language: String, app: Context, item: MediaItem, error: MutableState<String?>,
    subtitles: SubtitleCache, completed: CompletedSubtitleJob, job: LiveSubtitleJob?,
    tracks: MutableState<List<SubtitleTrack2>?>, continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    try {
        val identity = checkNotNull(RequestIdentity.current(account.store))
        tracks.value = listOf(withContext(Dispatchers.IO) {
            subtitles.saveCompleted(guestKey(identity.account), identity.credential.epoch, item, completed, language, null)
        })
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        error.value = "The subtitle result is no longer available. Regenerate it to watch."
    }
}
