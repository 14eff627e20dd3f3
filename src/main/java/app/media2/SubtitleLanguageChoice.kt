package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.C
import androidx.media3.common.Player
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The player's subtitle language choice: a supported text track of the playing video in [target]'s
 * language (embedded or sidecar; a sidecar also by the name it was given), else the subtitles
 * already made for it in that language, is selected; else the first commit's CloudSubtitleRequest
 * decides for [target] (its track list one entry, the language): with any other supported text
 * track the choice is only recorded; signed out [statusMessage] asks for sign-in and
 * [onSignInRequired] is called, signed in the cloud job starts (CloudSubtitleJob) and, once done,
 * its SRT goes to the player's TrackSwitcher as the track "generated" and is selected there
 * (selectGeneratedSubtitle). [statusMessage] shows the request's state, or why it can't start.
 * Returns the cloud job, or null when none started.
 */
internal fun chooseSubtitleLanguage(
    context: Context,
    player: Player,
    media: MediaItem,
    session: SubtitleRepository2,
    target: SubtitleTarget,
    scope: CoroutineScope,
    statusMessage: MutableState<String?>,
    onSignInRequired: (() -> Unit)?,
): Job? {
    ContentLanguageStore(context).rememberLanguage(media.id, target)
    val language = Locale.forLanguageTag(target.code).language
    if (selectTextTrack(player, language, target.name)) {
        statusMessage.value = null
        return null
    }
    // The subtitles already made for the video in that language (its TrackSwitcher's "generated").
    if (selectGeneratedSubtitle(player, language)) {
        statusMessage.value = null
        return null
    }
    val tracks = mutableStateListOf(DownloadItem(target.code))
    val jobs = HashMap<String, Job>()
    val selection = mutableStateOf<SubtitleSelection?>(null)
    fun state() = mutableStateOf<Any?>(null)
    CloudSubtitleRequest(
        media, player as ExoPlayer, RequestIdentity.current(session.store), tracks, jobs, session, scope,
        onSignInRequired, statusMessage, tracks, state(), state(), mutableStateOf(null), state(), mutableStateOf(null),
        state(), state(), state(), state(), state(), state(), mutableStateOf(null), mutableStateOf(SubtitleStatusInfo()),
        mutableStateOf(false), ArrayDeque(), state(), state(), mutableStateOf(null), mutableStateOf(null),
        mutableIntStateOf(0), context.applicationContext, state(), selection,
    ).invoke(target.code, target.code, target.name)
    // A supported text track in another language: the choice is only recorded.
    if (selection.value != null) return null
    val job = jobs[target.code] ?: return null
    job.invokeOnCompletion {
        val srt = tracks.firstOrNull()?.takeIf { it.isComplete }?.subtitleId ?: return@invokeOnCompletion
        scope.launch { if (selectGeneratedSubtitle(player, java.io.File(srt), target.code, null)) statusMessage.value = null }
    }
    return job
}

/**
 * Selects the player's supported text track in [language] (embedded or sidecar; a sidecar named by
 * its sender also by that [name]: its label, or the language it is given); false when it has none.
 */
internal fun selectTextTrack(player: Player, language: String, name: String?): Boolean {
    val track = PlaybackPanels.collectTrackInfo(player, C.TRACK_TYPE_TEXT).firstOrNull { track ->
        val group = track.group ?: return@firstOrNull false
        val format = group.getTrackFormat(track.trackIndex)
        group.isTrackSupported(track.trackIndex) &&
            (format.language?.let { Locale.forLanguageTag(it).language == language } == true ||
                name != null && listOf(format.label, format.language).any { it?.trim().equals(name, ignoreCase = true) })
    } ?: return false
    applyTrackSelection(player, C.TRACK_TYPE_TEXT, track)
    return true
}
