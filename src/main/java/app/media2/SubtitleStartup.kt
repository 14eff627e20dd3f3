package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds every input and state holder one subtitle startup attempt reads or writes, so invoke needs
 * no arguments.
 */
class SubtitleStartup(
    val session: SubtitleRepository2,
    val request: MediaItem,
    val subtitleKey: String?,
    val allowCache: Boolean,
    val policy: ContentLanguageStore,
    val currentTrackState: MutableState<AudioTrackSelection?>,
    val sourceInfoState: androidx.compose.runtime.State<fi.ItemSettings?>,
    val isLoadingState: MutableState<Boolean>,
    val errorState: MutableState<ItemOutcome?>,
    val downloadState: MutableState<Job?>,
    val failureState: MutableState<LiveSubtitlePipeline?>,
    val dataSource: SubtitleCache,
    val cacheDir: File?,
    val segmentState: MutableState<String?>,
    val offsetState: MutableState<String?>,
    val languageState: MutableState<String?>,
    val renditionState: MutableState<String?>,
    val forceRefresh: Boolean,
    val onRetry: (() -> Unit)?,
    val dispatcher: RequestIdentity?,
    val contentId: String?,
    val coroutineScope: CoroutineScope,
    val renderState: MutableState<String?>,
    val timingState: MutableState<PipelineState?>,
    val resources: RayLiveTimeshiftState?,
    val appContext: Context,
    val trackListState: MutableState<String?>,
    val selectionState: MutableState<PauseRewindController?>,
) {
    /**
     * Returns quietly when there is no selected track, when work is already loading, running or
     * failed, or when required identity values are missing.
     */
    suspend fun invoke(): Unit {
        val selectedTrack = currentTrackState.value ?: return
        val selectedKey = selectedTrack.fingerprint()
        val epoch = sourceInfoState.value?.epoch
        if (isLoadingState.value || errorState.value != null) return
        if (downloadState.value?.isActive == true || failureState.value != null) return
        val credential = session.store.currentSession()
        // Live items may start with null subtitleKey, epoch or credential; all other items need
        // all three.
        if (request.liveChannel == null && (subtitleKey == null || epoch == null || credential == null)) {
            return
        }
        try {
            runUntilCondition(
                MediaWorkJob(request, subtitleKey, epoch, credential, dataSource, selectedKey, cacheDir, null, 1),
                {
                    // Re-checks that the player is still idle and still on the same track
                    // fingerprint, account key and epoch captured above.
                    matchesCurrentRequest(
                        selectedKey,
                        session,
                        subtitleKey,
                        epoch,
                        isLoadingState,
                        errorState,
                        downloadState,
                        failureState,
                        currentTrackState,
                    )
                },
                FolderSaveJob(
                    cacheDir,
                    subtitleKey,
                    selectedKey,
                    dataSource,
                    credential,
                    epoch,
                    request,
                    session,
                    isLoadingState,
                    errorState,
                    downloadState,
                    failureState,
                    currentTrackState,
                    segmentState,
                    offsetState,
                    languageState,
                    renditionState,
                    null,
                ),
                SubtitleLoadCoroutine(
                    request,
                    allowCache,
                    policy,
                    session,
                    forceRefresh,
                    credential,
                    errorState,
                    selectedKey,
                    subtitleKey,
                    epoch,
                    isLoadingState,
                    downloadState,
                    failureState,
                    currentTrackState,
                    onRetry,
                    dispatcher,
                    contentId,
                    coroutineScope,
                    renderState,
                    renditionState,
                    offsetState,
                    segmentState,
                    timingState,
                    resources,
                    appContext,
                    trackListState,
                    selectionState,
                    dataSource,
                    languageState,
                    null,
                ),
                // Only non-live items the policy accepts start without waiting, and only when the cache is not allowed.
                request.liveChannel == null && !allowCache && policy.allows(request.key),
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops normally instead of being reported
            // as a subtitle failure.
            throw error
        } catch (failure: Exception) {
            // Only the exception class name is logged, not its message.
            Analytics.log(
                "Subtitle startup failed",
                mapOf("failure_type" to failure.javaClass.simpleName),
            )
            // A stale attempt must not set an error after the track, account or epoch has changed,
            // or while other work is in flight.
            if (matchesCurrentRequest(
                    selectedKey,
                    session,
                    subtitleKey,
                    epoch,
                    isLoadingState,
                    errorState,
                    downloadState,
                    failureState,
                    currentTrackState,
                )
            ) {
                errorState.value = Failed("Ray could not prepare subtitles. Try again.")
            }
        }
    }

    companion object {
        /**
         * True only when nothing is loading, failed or downloading and the track fingerprint,
         * account key and epoch all equal the expected values. A null epoch matches only a null
         * current epoch.
         */
        fun matchesCurrentRequest(
            expected: String,
            repository: SubtitleRepository2,
            accountKey: String?,
            epoch: String?,
            isLoadingState: MutableState<Boolean>,
            errorState: MutableState<ItemOutcome?>,
            downloadState: MutableState<Job?>,
            failureState: MutableState<LiveSubtitlePipeline?>,
            currentTrackState: MutableState<AudioTrackSelection?>,
        ): Boolean = !isLoadingState.value &&
            errorState.value == null &&
            downloadState.value?.isActive != true &&
            failureState.value == null &&
            currentTrackState.value?.fingerprint() == expected &&
            SubtitleRepository2.currentAccountKey(repository) == accountKey &&
            RequestIdentity.current(repository.store)?.credential?.epoch == epoch
    }
}
