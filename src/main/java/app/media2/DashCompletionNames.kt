package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

// The members DashCompletionHandler (the cinema player's subtitle track click) calls that no other
// file holds, written from its calls. Nothing makes the handler yet (its screen is in no file).

/** The cinema player's track click: it gets the picked track, null for Off. */
typealias OnItemClick<T> = (T?) -> Unit

// Reading: the cues the player shows, as a finished job (RayRemoteSubtitleJob.cues) holds them.
typealias Subtitle = SubtitleCue

// Reading: a running cloud job's progress, as the player's status shows it.
typealias Progress = SubtitleProgress

// Reading: the pending subtitle request (isCancelled()): once cancelled, a finished result no longer applies.
typealias TracksPaginator = java.util.concurrent.Future<*>

// Reading: a subtitle download the player waits on or shows, known by its id.
data class SubtitleDownload(val id: String)

// Reading: only handed on (to applySubtitleResult and stopSubtitles): no file reads a member.
class TvPlayerUrls

// Reading: only handed on (the player's track panel, to resetSearch): no file reads a member.
class ControlsState

// Reading: the handler's names for the finished result's two strings, in their order (url, path).
val RayDashCompletedSubtitles.mediaUrl: String get() = url
val RayDashCompletedSubtitles.mediaVersion: String get() = path

// Reading: AppUtils' own DASH test of a source, called with the source as its value.
fun AppUtils.isDashManifest(source: RayWebExtractedSource): Boolean = with(AppUtils) { source.isDashManifest() }

// Reading: MutableIntState's setter, as the first commit's Java (ResetAction, ToggleAction) calls it.
fun HashUtils.setIntValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

// Reading (weak): as SubtitleCache keys a saved result by its media and the account's generation
// (findSavedSubtitles passes the account key as the generation): the result is for the media playing
// now (its url is the current key) and was made under this account (its version is the account key).
fun SyncUtils.matchesAudioKey(mediaUrl: String, mediaVersion: String, currentKey: String?, accountKey: String): Boolean =
    currentKey != null && mediaUrl == currentKey && mediaVersion == accountKey

// Reading (weak: the names of the other values disagree with the states passed, so they are carried):
// the key of what the player plays now, the address of its current media item, else the item's own.
@Suppress("UNUSED_PARAMETER")
internal fun currentSubtitleKey(
    exoPlayer: ExoPlayer,
    session: MediaItem,
    activeSubtitles: SnapshotStateList<SubtitleDownload>,
    pendingSubtitles: SnapshotStateList<SubtitleDownload>,
    live: MutableState<LiveSubtitlePipeline?>,
    detect: MutableState<Progress?>,
    pipeline: MutableState<Triple<Int, String, String>?>,
    redirect: MutableState<String?>,
    selectedSubtitleId: MutableState<String?>,
    selectedSubtitleUrl: MutableState<Long?>,
    subtitlePosition: MutableState<Long?>,
    embeddedSubtitleId: MutableState<Long?>,
    embeddedSubtitleUrl: MutableState<String?>,
    completedKey: MutableState<Boolean>,
    pendingKey: MutableState<String?>,
    currentCues: MutableState<String?>,
    live2: MutableState<List<Subtitle>>,
): String? = exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString() ?: session.uri.takeIf { it.isNotBlank() }

/**
 * A finished DASH job shown in the cinema player (DashCompletionHandler, after it wrote the result's
 * url, version and language into [mediaIdHolder], [mimeHolder] and [requestIdHolder]).
 */
// Reading: as the built applySubtitleResult: the job's cues are shown from the first one, with no
// error, under the language's name; the other states are carried.
@JvmName("applyDashSubtitleResult")
@Suppress("UNUSED_PARAMETER")
fun applySubtitleResult(
    session: MediaItem,
    subtitleHolder: MutableState<List<Subtitle>>,
    sessionIdHolder: MutableState<TvPlayerUrls?>,
    mediaIdHolder: MutableState<String?>,
    mimeHolder: MutableState<String?>,
    requestIdHolder: MutableState<String?>,
    resultHolder: MutableState<RayDashCompletedSubtitles?>,
    playbackHolder: MutableState<Int>,
    errorHolder: MutableState<String?>,
    messageHolder: MutableState<String?>,
    result: ProgressInfo2,
    selectedLanguageName: String,
) {
    subtitleHolder.value = result.cues
    playbackHolder.value = 0
    errorHolder.value = null
    messageHolder.value = selectedLanguageName
}

// Reading: as the built two-value resetSearch (a pick closes the player's open overlay): the five
// panel flags go off and the count goes back to 0.
@Suppress("UNUSED_PARAMETER")
internal fun resetSearch(
    trackSelector: ControlsState,
    retry: MutableState<Boolean>,
    speed: MutableState<Boolean>,
    volume: MutableState<Boolean>,
    quality: MutableState<Boolean>,
    language: MutableState<Boolean>,
    counter: MutableIntState,
) {
    retry.value = false
    speed.value = false
    volume.value = false
    quality.value = false
    language.value = false
    counter.intValue = 0
}

// Reading: a pending download given up: its job is cancelled and dropped and its row removed.
@Suppress("UNUSED_PARAMETER")
internal fun removePendingDownload(
    pendingMap: MutableMap<String, Job>,
    pendingDownloads: SnapshotStateList<SubtitleDownload>,
    lastEvent: MutableState<String?>,
    id: String,
) {
    pendingMap.remove(id)?.cancel()
    pendingDownloads.removeAll { it.id == id }
}
