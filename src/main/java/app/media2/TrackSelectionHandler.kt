/*
 * Handles a subtitle language choice, given as a language code and a display name. When the host
 * has no live channel, it asks PlaybackPanels for the player's text tracks and keeps those whose
 * format the shared FormatSupport checker accepts, either directly or after restoring the
 * container MIME type of a track media3 parsed into cues. With no such track, it hands all of its
 * player state, plus the code and name, to PlaybackPanels.launchSubtitleSearch. With at least one,
 * it only stores a SubtitleSelection in pendingAction.
 */
package app.media2

import androidx.media3.common.MimeTypes
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Most constructor values are only passed through to launchSubtitleSearch. Besides the language
 * arguments, invoke reads just host and player and writes just pendingAction.
 */
class TrackSelectionHandler(
    val host: PlaybackHost,
    val player: ExoPlayer,
    val repository: PanelState,
    val selectedTrack: SubtitleRepository2,
    val onSelect: () -> Unit,
    val settings: ContentLanguageStore,
    val scope: CoroutineScope,
    val dismissAction: MutableState<Any?>,
    val volumeState: SnapshotStateList<Any?>,
    val speedState: SnapshotStateList<Any?>,
    val subtitleToggle: MutableState<Any?>,
    val captionStyle: MutableState<Any?>,
    val audioTrackList: MutableState<Any?>,
    val videoTrackList: MutableState<Any?>,
    val chapterList: MutableState<Any?>,
    val queueList: MutableState<Any?>,
    val repeatMode: MutableState<Any?>,
    val shuffleMode: MutableState<Any?>,
    val seekAction: MutableState<Any?>,
    val rewindAction: MutableState<Any?>,
    val forwardAction: MutableState<Any?>,
    val pauseAction: MutableState<Any?>,
    val stopAction: MutableState<Any?>,
    val nextAction: MutableState<Any?>,
    val previousAction: MutableState<Any?>,
    val volumeAction: MutableState<Any?>,
    val muteAction: MutableState<Any?>,
    val speedAction: MutableState<Any?>,
    val zoomAction: MutableState<Any?>,
    val gestureListener: ArrayDeque<Any?>,
    val lockAction: MutableState<Any?>,
    val unlockAction: MutableState<Any?>,
    val aspectAction: MutableState<Any?>,
    val orientationAction: MutableState<Any?>,
    val toolbarState: MutableIntState,
    val analytics: TimeshiftState,
    val captionsAction: MutableState<Any?>,
    val chapterAction: MutableState<Any?>,
    val queueAction: MutableState<Any?>,
    val playlistState: MutableIntState,
    val context: Context,
    val errorState: MutableState<Any?>,
    val retryAction: MutableState<Any?>,
    val reloadAction: MutableState<Any?>,
    val resumeAction: MutableState<Any?>,
    val sessionTracker: SubtitleCache,
    val pendingAction: MutableState<Any?>,
) : Function2<String, String, Unit> {
    // Nothing is cached between calls, so each choice reads the player's tracks again. The code
    // and name reach either the search, as languageCode and label, or the pending selection
    // unchanged.
    public override fun invoke(code: String, name: String) {
        // A live channel skips the track lookup, so a language chosen on a live channel always
        // goes to the subtitle search.
        val currentTracks = if (host.liveChannel == null) {
            // Type 3 is media3's text track type (C.TRACK_TYPE_TEXT). Each entry carries its group
            // and the index of the track within that group.
            PlaybackPanels.collectTrackInfo(player, 3)
                .filter { track ->
                    val format: Format? = track.group?.let { group -> group.getTrackFormat(track.trackIndex) }
                    // A track whose group is null has no format to check and is dropped, as is any
                    // format that keepTrack rejects.
                    format != null && this.keepTrack(format)
                }
        } else {
            emptyList()
        }
        // This branch covers both the live case and a non-live item whose text tracks all fail
        // keepTrack, for example one whose only text track has an unsupported format.
        if (currentTracks.isEmpty()) {
            PlaybackPanels.launchSubtitleSearch(
                repository = repository,
                selectedTrack = selectedTrack,
                host = host,
                onSelect = onSelect,
                settings = settings,
                scope = scope,
                dismissAction = dismissAction,
                player = player,
                volumeState = volumeState,
                speedState = speedState,
                subtitleToggle = subtitleToggle,
                captionStyle = captionStyle,
                audioTrackList = audioTrackList,
                videoTrackList = videoTrackList,
                chapterList = chapterList,
                queueList = queueList,
                repeatMode = repeatMode,
                shuffleMode = shuffleMode,
                seekAction = seekAction,
                rewindAction = rewindAction,
                forwardAction = forwardAction,
                pauseAction = pauseAction,
                stopAction = stopAction,
                nextAction = nextAction,
                previousAction = previousAction,
                volumeAction = volumeAction,
                muteAction = muteAction,
                speedAction = speedAction,
                zoomAction = zoomAction,
                gestureListener = gestureListener,
                lockAction = lockAction,
                unlockAction = unlockAction,
                aspectAction = aspectAction,
                orientationAction = orientationAction,
                toolbarState = toolbarState,
                analytics = analytics,
                captionsAction = captionsAction,
                chapterAction = chapterAction,
                queueAction = queueAction,
                playlistState = playlistState,
                context = context,
                errorState = errorState,
                retryAction = retryAction,
                reloadAction = reloadAction,
                resumeAction = resumeAction,
                sessionTracker = sessionTracker,
                languageCode = code,
                label = name,
            )
        } else {
            // The third field is left null. Nothing here switches tracks; this branch only records
            // the chosen code and name.
            pendingAction.value = SubtitleSelection(code, name, null)
        }
    }

    // Keeps tracks that are supported directly or whose cue container type is supported.
    private fun keepTrack(format: Format): Boolean {
        // The same checker is asked up to twice: once for the format as media3 reports it, and
        // once for the rebuilt format below.
        val supportChecker = FormatSupport.supportChecker
        if (supportChecker.supportsFormat(format)) {
            return true
        } else if (format.sampleMimeType != "application/x-media3-cues") {
            return false
        } else {
            // media3 keeps the original MIME type of a track it parsed into cues in its codecs.
            val containerMimeType: String? = format.codecs
            // A cues track with no codecs string has no container type to test, so it is rejected.
            if (containerMimeType == null) {
                return false
            } else if (!containerMimeType.startsWith("application/", false)) {
                return false
            } else {
                // Only the sample MIME type changes; buildUpon carries every other field over. For
                // example, a cues format with codecs "application/x-subrip" is rebuilt with its
                // sampleMimeType set to the normalized form of that string.
                val updatedFormat: Format =
                    format
                        .buildUpon()
                        .setSampleMimeType(MimeTypes.normalizeMimeType(containerMimeType))
                        .build()
                // The answer for the rebuilt format decides the track, since the cues format
                // itself was already refused by the first check.
                return supportChecker.supportsFormat(updatedFormat)
            }
        }
    }
}
