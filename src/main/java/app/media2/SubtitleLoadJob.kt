/*
 * Runs one subtitle generation job as a suspend lambda. It loads audio bytes on the IO dispatcher,
 * prepares cloud audio when requested, and generates subtitles while reporting progress through
 * the session. The result is then published into the subtitle list and status state, but only
 * while the signed-in account still matches; a track change between start and finish marks the
 * work stopped instead of complete. Failures other than cancellation become an error entry and a
 * Failed status, and the key leaves pendingJobs on every exit.
 */
package app.media2

import androidx.media3.common.Player
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Format

class SubtitleLoadJob(
    private val appContext: Context,
    private val store: VideoSourceRequest,
    private val mediaItem: Format,
    private val requested: Boolean,
    private val source: VideoEntry,
    private val provider: RequestIdentity,
    private val name: String,
    private val session: AccountStore,
    private val currentId: String,
    private val selectedTrack: AudioTrackOption?,
    private val key: String,
    private val workId: String,
    private val languageName: String,
    private val resumeOnReady: Boolean,
    private val player: ExoPlayer,
    private val pendingJobs: MutableMap<String, *>,
    private val scope: SnapshotStateList<AdditionalTrack>,
    private val selectedTrackState: MutableState<AudioTrackOption?>,
    private val statusState: MutableState<SubtitleStatusInfo?>,
    private val resumedState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            val prepared = withContext(Dispatchers.IO) {
                store.loadAudioBytes(mediaItem, appContext)
            }
            var cloudResult: PreparedCloudAudio? = null
            // cloudResult is assigned inside this try, so the finally cleans up only audio that
            // was actually prepared; if prepareCloudAudio throws, nothing is cleaned and the error
            // reaches the outer catch.
            val result = try {
                if (requested) {
                    cloudResult = withContext(Dispatchers.IO) {
                        store.prepareCloudAudio(source.uri, appContext)
                    }
                }
                val cloudAudio = cloudResult

                // "und" marks an undetermined language
                val preferredAssLanguage = mediaItem.language?.takeIf { it != "und" }
                val onProgress: (String, SubtitleJobResult) -> Unit = { _, progress ->
                    session.reportProgress(currentId, key, workId, scope, progress)
                }
                withContext(Dispatchers.IO + TranscriptionContext.create(provider.id)) {
                    generateSubtitles(prepared, cloudAudio, provider, preferredAssLanguage, onProgress, name, appContext)
                }
            } finally {
                cloudResult?.cleanup()
            }

            // Only publish the result while the account the job started for is still signed in
            if (session.currentAccountKey() == currentId) {
                // With requested true, ready means the track selected now has the same fingerprint
                // as the one the job started with, and both being null also counts as equal;
                // without a request the result is always ready.
                val ready = if (requested) {
                    selectedTrackState.value?.fingerprint() == selectedTrack?.fingerprint()
                } else {
                    true
                }
                updateSubtitleEntry(scope, key, workId, ResultEntryUpdate(result, ready, 0))
                val status = statusState.value
                statusState.value = setRequestStatus(
                    status,
                    workId,
                    if (ready) SubtitleStatus.Complete else SubtitleStatus.Stopped,
                    if (ready) "$languageName subtitles are ready."
                    else "Audio track changed. Start subtitles again to use this track. Current work keeps its original audio track."
                )
                // Playback resumes only for a ready result when resumeOnReady was set, and
                // resumedState records that it did.
                if (ready && resumeOnReady) {
                    (player as Player).play()
                    resumedState.value = true
                }
            }
        } catch (err: CancellationException) {
            // Cancellation is rethrown, so a cancelled job records no error entry and sets no
            // Failed status, while the finally still runs.
            throw err
        } catch (err: Exception) {
            updateSubtitleEntry(scope, key, workId, ErrorEntryUpdate(workId, err, requested, 2))
            statusState.value =
                setRequestStatus(statusState.value, workId, SubtitleStatus.Failed, errorMessage(err, requested))
        } finally {
            // Runs on success, failure and cancellation alike, so no exit path leaves this key in
            // pendingJobs.
            pendingJobs.remove(key)
        }
    }

}
