package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Names CloudSubtitleRequest calls that no other file of the first commit holds, written from its
// calls (the job's seventeen values in the order it hands them on).

/** Applies [update] to [tracks]' entry [id] while [requestId] is still its request. */
fun updateTrack(tracks: SnapshotStateList<DownloadItem>, id: String, requestId: String, update: (DownloadItem) -> DownloadItem) {
    val index = tracks.indexOfFirst { it.id == id && it.requestId == requestId }
    if (index >= 0) tracks[index] = update(tracks[index])
}

/** R8-merged track entry updates; kind 6 (the only one called) records the account key [value] the request runs under. */
class TrackUpdates(private val value: Any?, private val kind: Int) : (DownloadItem) -> DownloadItem {
    override fun invoke(track: DownloadItem): DownloadItem = when (kind) {
        6 -> track.copy(accountKey = value as String)
        else -> throw IllegalStateException("TrackUpdates kind $kind")
    }
}

/**
 * CloudSubtitleRequest's cloud job for the track entry [id] (request [requestId]): the video's audio
 * goes to Ray Cloud (CloudSubtitleFetcher, its upload in the upload service), each report reaches
 * [statusMessage] through the first commit's CloudSubtitleStatusSync, and the finished SRT is saved
 * for the account, the video and [audioTrack] (CinemaSubtitleSaver). The entry then holds the saved
 * file ([DownloadItem.subtitleId], complete) and [requestState] the request's end; a refusal goes to
 * the entry, [requestState] and [statusMessage]. [track] and [pickerState] are carried (a reading:
 * no caller tells what the job reads of them).
 */
@Suppress("UNUSED_PARAMETER")
class CloudSubtitleJob(
    private val context: Context,
    private val media: MediaItem,
    private val identity: RequestIdentity,
    private val session: SubtitleRepository2,
    private val code: String,
    private val track: DownloadItem,
    private val audioTrack: AudioTrackSelection,
    private val accountKey: String,
    private val source: VideoSourceRequest,
    private val requestId: String,
    private val id: String,
    private val name: String,
    private val pickerState: MutableState<Any?>,
    private val tracks: SnapshotStateList<DownloadItem>,
    private val requestState: MutableState<SubtitleStatusInfo?>,
    private val statusMessage: MutableState<String?>,
    private val progressStatus: MutableState<SubtitleProgress?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        statusMessage.value = "Starting $name subtitles on Ray Cloud…"
        // The player keeps no selected cloud file apart from this job: its key is the job's language.
        val selectedKey = mutableStateOf(code)
        val remoteJob = mutableStateOf<RayRemoteSubtitleJob?>(null)
        try {
            val result = withContext(Dispatchers.IO) {
                CloudSubtitleFetcher(
                    identity, context.applicationContext, code, true, media.id, null, source.url,
                    "video/*", media.title,
                    { progress: SubtitleProgress ->
                        progressStatus.value = progress
                        // Each report reaches the status through the first commit's sync, which
                        // drops it once another account is signed in.
                        scope.launch(block = CloudSubtitleStatusSync(
                            code, session, accountKey, progress, name, selectedKey, media, remoteJob,
                            statusMessage, mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
                            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
                            mutableStateOf(null),
                        ))
                    },
                    "cloud",
                ).run(this)
            }
            // Dropped after an account switch, else saved into SubtitleCache for the account, the
            // video and the audio track it was made from.
            val completed = CompletedSubtitleJob(result.srtFile, result.cues.size, cloudJobId = result.jobId, cloudContentId = result.contentId)
            val outcome = mutableStateOf<ItemOutcome?>(completed)
            CinemaSubtitleSaver(
                RayStore.accountKey(identity.account), session, audioTrack, SubtitleTarget(code, name), media, outcome,
                mutableStateOf(null), mutableStateOf(audioTrack), SubtitleCache(context), identity.account, identity,
                mutableStateOf(null),
            ).emit(completed)
            val saved = outcome.value as? CompletedSubtitleJob
            if (saved == null) {
                fail((outcome.value as? Failed)?.message)
                return
            }
            updateTrack(tracks, id, requestId) { it.copy(subtitleId = saved.srtFile.path, isComplete = true, message = null, error = null) }
            requestState.value = setRequestStatus(requestState.value, requestId, SubtitleStatus.Complete, "$name subtitles are ready.")
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            fail(failure.message)
        }
    }

    private fun fail(message: String?) {
        updateTrack(tracks, id, requestId) { it.copy(message = message, error = message, isComplete = false) }
        requestState.value = setRequestStatus(requestState.value, requestId, SubtitleStatus.Failed, message.orEmpty())
        statusMessage.value = message
    }
}
