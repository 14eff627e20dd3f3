package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.ExoPlayer

// Names SubtitleTrackSelectAction.kt calls that no other file of the first commit holds, written
// from its calls and from the two jobs it launches (SubtitleGenerationJob, SubtitleLoadJob).

/**
 * The video's text track the action is given: its [index] in [group] (null: no usable track).
 * The cinema overlay (SubtitleOverlay) reads its other subtitle tracks as these too: one [enabled]
 * shows its line under the main cue, from the cues its load gave ([recoveryInfo]).
 */
// Reading: the overlay's tracks are this class with the two members it reads (a track not shown, none loaded by default).
class SubtitleTrack(val index: Int, val group: TrackGroup?, val enabled: Boolean = false, val recoveryInfo: DownloadProgress? = null)

object PlaybackItems {
    /** The video of [item] as the jobs read its audio: its address and the headers it plays with. */
    fun toAudioSource(item: PlaybackItem): VideoSourceRequest = VideoSourceRequest(item.uri, item.streamHeaders)
}

/** [account]'s key while it is still the signed-in session, else null. */
fun RayApiClient.accountKeyOrNull(account: RayActivationSession): String? = accountStore.accountKeyFor(account)

/**
 * A cloud subtitle request [requestId] begins (both of SubtitleTrackSelectAction's paths). A
 * reading: the action reads the playing state just before this call and its jobs play the player
 * again when the subtitles are ready (then setting [resumed]), so the player pauses here; the
 * request joins [statuses]' story as running in [languageName] (setRequestStatus ends only a
 * running request). The queue, the five states, the index and the flag are carried and not read:
 * no caller tells their role.
 */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun PlaybackPanels.startSubtitleCreation(
    player: ExoPlayer,
    resumed: MutableState<Boolean>,
    statuses: MutableState<SubtitleStatusInfo?>,
    events: ArrayDeque<Any?>,
    temp: MutableState<*>,
    hint: MutableState<*>,
    editor: MutableState<*>,
    loading: MutableState<*>,
    index: MutableIntState,
    requestId: String,
    languageName: String,
    flag: Boolean,
) {
    player.pause()
    resumed.value = false
    val info = statuses.value ?: SubtitleStatusInfo()
    statuses.value = info.copy(active = info.active + requestId, languages = info.languages + (requestId to languageName))
}
