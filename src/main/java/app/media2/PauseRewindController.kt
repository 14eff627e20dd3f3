/*
 * Runs pause-and-rewind setup for one stream channel and publishes its progress through a state
 * flow. startTimeshift first calls resetState, which snapshots and clears the session, cache key
 * and preparation job and launches a teardown for them. It then either reports a live-only
 * fallback or launches preparation with a fresh cache key and that teardown job. dispose resets
 * and then cancels the scope.
 */
package app.media2

import android.content.Context
import androidx.lifecycle.k_2
import kotlin.jvm.Volatile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.net.URI
import java.util.Locale
import java.util.UUID
import app.media2.TimeshiftStatus as PlaybackStatus

class PauseRewindController(
    context: Context,
    val channel: StreamChannel,
) {
    val context = context.applicationContext
    /**
     * SupervisorJob keeps one failing child from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val mutableState = MutableStateFlow(TimeshiftState())

    @Volatile
    var session: HlsTimeshiftSession? = null

    @Volatile
    var cacheKey: String? = null
    private var prepareJob: Job? = null
    internal var pendingJob: Job? = null

    val state: StateFlow<TimeshiftState> = mutableState.asStateFlow()

    fun dispose() {
        resetState()
        scope.cancel()
    }

    fun startTimeshift() {
        resetState()
        // The teardown launched by resetState, if any, which the new preparation waits on
        val cleanupJob = pendingJob
        if (!isTimeshiftCandidate(channel.streamUrl)) {
            mutableState.value = TimeshiftState(
                stage = PlaybackStatus.DirectFallback,
                message = "This channel plays live without pause and rewind.",
            )
            return
        }

        // Each start gets its own key, and resetState sets the field back to null.
        val nextCacheKey = UUID.randomUUID().toString()
        cacheKey = nextCacheKey
        mutableState.value = TimeshiftState(
            stage = PlaybackStatus.Starting,
            message = "Preparing pause and rewind…",
        )

        prepareJob = scope.launch(
            block = TaskCoroutine(this, nextCacheKey, cleanupJob, null, 14),
        )
    }

    internal fun resetState() {
        // Old values are captured before the fields are cleared, so the teardown receives them
        // while later calls see null.
        val startingSession = session
        val activePrepareJob = prepareJob
        val previousJob = pendingJob

        session = null
        cacheKey = null
        activePrepareJob?.cancel()
        prepareJob = null

        // With neither a session nor a preparation job, nothing is launched and pendingJob keeps
        // its earlier value. For example, a second resetState in a row reuses the first teardown.
        if (startingSession != null || activePrepareJob != null) {
            // Teardown runs non-cancellable so it completes even while the scope is being cancelled
            pendingJob = scope.launch(
                NonCancellable + Dispatchers.IO,
                block = k_2(previousJob, activePrepareJob, startingSession, null, 21),
            )
        }

        mutableState.value = TimeshiftState()
    }

    private fun isTimeshiftCandidate(streamUrl: String): Boolean {
        return runCatching {
            val uri = URI(streamUrl)
            val scheme = uri.scheme?.lowercase(Locale.US)
            scheme in setOf("http", "https") && !uri.host.isNullOrBlank()
        }.getOrDefault(false)
    }
}
