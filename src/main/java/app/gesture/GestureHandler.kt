package app.gesture

import androidx.compose.runtime.MutableState
import app.media2.LiveSubtitlePipeline
import app.media2.PipelineState
import app.media2.RayApiClient
import app.media2.RayActivationSession
import kotlin.jvm.internal.Ref
import app.media2.start
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The one retry of a failed live subtitle session that LiveSubtitlesSync launches: once the
 * failed pipeline's cue poll has ended, a new pipeline for the same channel, account and
 * language takes its place in [sessionState] and starts, unless another start took the place
 * meanwhile. [retryState] is the failed state kept, without cues, while it
 * runs; [retries] holds the retry's pipeline.
 */
internal class GestureHandler(
    private val session: LiveSubtitlePipeline,
    private val retryState: PipelineState,
    @Suppress("unused") private val accountSource: RayApiClient,
    private val sessionState: MutableState<LiveSubtitlePipeline?>,
    private val trackState: MutableState<PipelineState?>,
    @Suppress("unused") private val accountState: MutableState<String>,
    private val retries: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        session.restart()
        // A newer start took the place meanwhile. (Another account is LiveSubtitlesSync's to end,
        // on the retry's first state.)
        if (sessionState.value != null || trackState.value !== retryState) return
        val retry = LiveSubtitlePipeline(
            session.appContext, session.channel, session.account, session.installationId,
            session.targetLanguage, session.settings, session.label,
        )
        sessionState.value = retry
        retries.value = retry
        withContext(Dispatchers.IO) { retry.start() }
    }

    companion object {
        /**
         * The saved-sources sync's local check `snapshotCurrent` (DelegatingFunctionReference kind
         * 1, AccountSyncTask's isCurrent): the account key [snapshot] took when the sync began is
         * still the signed-in one's, and [account] is still the current account.
         */
        @JvmStatic
        fun isSnapshotCurrent(snapshot: Ref.ObjectRef<Any?>, client: RayApiClient, account: RayActivationSession): Boolean =
            snapshot.element == RayApiClient.storedAccountKey(client) && client.isCurrentAccount(account)
    }
}
