package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.C
import androidx.media3.common.Player
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The player's subtitle language choice, as CloudSubtitleRequest decides it (that class and
 * SubtitleTrackSelectAction wait for the subtitle sheet's state classes): a supported text track
 * of the playing video in [target]'s language (embedded or sidecar; a sidecar also by the name
 * it was given), else the subtitles already made for it in that language, is selected and no cloud job
 * starts. Otherwise a signed-in account's cloud job starts (CloudSubtitleFetcher, its upload in the
 * upload service); signed out, [statusMessage] asks for sign-in and [onSignInRequired] is called.
 * [statusMessage] shows the job's state over the player, and its refusal's message when it fails;
 * the finished job's SRT goes to the player's TrackSwitcher as the track "generated" and is
 * selected there (selectGeneratedSubtitle).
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
    val identity = RequestIdentity.current(session.store)
    if (identity == null) {
        statusMessage.value = "Sign in to Ray before creating cloud subtitles."
        onSignInRequired?.invoke()
        return null
    }
    statusMessage.value = "Starting ${target.name} subtitles on Ray Cloud…"
    val audioTrack = SyncUtils.buildTrackInfo(player)
    val accountKey = RayApiClient.currentAccountKey(session)
    // The player keeps no selected cloud file apart from this job: its key is the job's language.
    val selectedKey = mutableStateOf(target.code)
    val remoteJob = mutableStateOf<RayRemoteSubtitleJob?>(null)
    return scope.launch {
        try {
            val result = withContext(Dispatchers.IO) {
                CloudSubtitleFetcher(
                    identity, context.applicationContext, target.code, true, media.id, null, media.uri,
                    "video/*", media.title,
                    { progress: SubtitleProgress ->
                        // Each report reaches the status through the first commit's sync, which
                        // drops it once another account is signed in.
                        scope.launch(block = CloudSubtitleStatusSync(
                            target.code, session, accountKey, progress, target.name, selectedKey, media, remoteJob,
                            statusMessage, mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
                            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
                            mutableStateOf(null),
                        ))
                    },
                    "cloud",
                ).run(this)
            }
            // The finished job goes through the cinema player's collector (CinemaSubtitleSaver): it
            // is dropped after an account switch, else saved into SubtitleCache for the account, the
            // video and the audio track it was made from.
            val completed = CompletedSubtitleJob(result.srtFile, result.cues.size, cloudJobId = result.jobId, cloudContentId = result.contentId)
            val outcome = mutableStateOf<ItemOutcome?>(completed)
            if (audioTrack != null) {
                CinemaSubtitleSaver(
                    RayStore.accountKey(identity.account), session, audioTrack, target, media, outcome, mutableStateOf(null),
                    mutableStateOf(audioTrack), SubtitleCache(context), identity.account, identity, mutableStateOf(null),
                ).emit(completed)
            }
            val saved = outcome.value as? CompletedSubtitleJob
            if (saved == null) {
                statusMessage.value = (outcome.value as? Failed)?.message
                return@launch
            }
            if (!selectGeneratedSubtitle(player, saved.srtFile, target.code, null)) return@launch
            statusMessage.value = null
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            statusMessage.value = failure.message
        }
    }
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
                listOf(format.label, format.language).any { it?.trim().equals(name, ignoreCase = true) })
    } ?: return false
    applyTrackSelection(player, C.TRACK_TYPE_TEXT, track)
    return true
}
