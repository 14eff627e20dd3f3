package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

// Names SubtitleLoadCoroutine.kt calls that no built file holds. The coroutine is the auto start of
// an item's subtitles that the first commit's SubtitleStartup (out) launches with the states of
// fi.renderVideoItem's subtitle load (fi.loadItemSubtitles' arguments, slot for slot); after its
// wait it starts them as the item's Subtitles choice does (fi.startSubtitles, its SubtitleStarter).

/**
 * Whether an auto start is still current (SubtitleStartup.matchesCurrentRequest, the first commit's
 * body, under the name the coroutine calls): nothing loads, failed, downloads or runs, the audio
 * track is still the one keyed [expected], and the signed-in account ([accountKey]) and its session
 * token's epoch ([epoch]) are still the ones it started for.
 */
@Suppress("UNCHECKED_CAST", "UnusedReceiverParameter")
fun IconRenderer.Companion.matchesCurrentRequest(
    expected: String,
    repository: SubtitleRepository2,
    accountKey: String?,
    epoch: String?,
    isLoadingState: MutableState<*>,
    errorState: MutableState<*>,
    downloadState: MutableState<*>,
    failureState: MutableState<*>,
    currentTrackState: MutableState<*>,
): Boolean = isLoadingState.value != true &&
    errorState.value == null &&
    (downloadState.value as Job?)?.isActive != true &&
    failureState.value == null &&
    (currentTrackState.value as AudioTrackSelection?)?.fingerprint() == expected &&
    SubtitleRepository2.currentAccountKey(repository) == accountKey &&
    RequestIdentity.current(repository.store)?.credential?.epoch == epoch
