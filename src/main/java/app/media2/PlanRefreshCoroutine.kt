/*
 * Runs a plan refresh flow from AudioDecoder and hands every value it emits to a
 * CinemaSubtitleSaver built from the captured states. The same RequestIdentity goes to the flow as
 * its request identity and to the saver as its upload status. The store's current and companion
 * states are read when invoke starts, not when the object is built.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

    /**
     * Runs as a suspend block in a scope (startExternalSubtitles' file branch). It feeds the cloud
     * job's outcomes into CinemaSubtitleSaver, which updates the status, subtitle and audio states.
     */
    internal class PlanRefreshCoroutine(
        private val repository: RayApiClient,
        private val accountSettings: RequestIdentity,
        private val context: Context,
        private val forceRefresh: Boolean,
        private val deviceId: String,
        private val dataStore: SubtitleCache,
        private val resultState: MutableState<String?>,
        private val session: SubtitleTarget,
        private val clientInfo: RayWebExtractedSource,
        private val sessionInfo: RayActivationSession,
        private val usageState: MediaItem,
        private val callbackKey: String,
        private val messageState: MutableState<AudioTrackSelection?>,
        private val sessionState: MutableState<String?>,
        private val licenseState: AudioTrackSelection,
        private val planState: MutableState<ItemOutcome?>
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Collection suspends this block until the flow completes or throws, so the coroutine
            // running it stays busy for the whole refresh.
            AudioDecoder.planRefreshFlow(
                requestIdentity = accountSettings,
                state = repository.store.currentState(),
                companionState = repository.store.companionState(),
                requestId = context,
                subtitleFile = session.code,
                deviceId = forceRefresh,
                deviceUid = clientInfo,
                disposition = deviceId,
            ).collect(
                CinemaSubtitleSaver(
                    accountId = callbackKey,
                    accountStore = repository,
                    audioTrackState = licenseState,
                    subtitleSource = session,
                    videoSession = usageState,
                    subtitleResult = planState,
                    subtitleUrl = sessionState,
                    selectedAudioTrack = messageState,
                    saveBlock = dataStore,
                    uploadClient = sessionInfo,
                    uploadStatus = accountSettings,
                    saveStatus = resultState,
                )
            )
        }
    }
