package app.media2

import android.content.Context
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The queue under the name StudioSessionCache and MarkSpeakerDubbingTask give it, and its state. */
typealias QueueStore = StudioQueue
typealias QueueState2 = BatchState

/** What a row's cloud job has come to (ChannelStateUpdate's update). */
typealias JobStatus = ItemOutcome

/**
 * The phone Studio's queue: its rows (StudioJob, one a video) in a BatchState, written from its
 * callers: the frames of its suspend functions (ConfigContinuation enqueue, DelegatingContinuation2
 * startItem, PlayerContinuation startRun, RegenerateContinuation regenerate, SuspendContinuation2
 * clearCompleted, RunSaveContinuation runQueue, IdleContinuation clearError), FetchItemAction (regenerate or start one row),
 * ChannelStateUpdate and MarkSpeakerDubbingTask (a row's update under the lock, checked against
 * the run's generation). StudioSessionCache makes it: its identity (MultiTypeHolder kind 9), owner
 * check (GroupMatcher mode 0), recovery warning (LambdaDispatcher2 kind 27), StudioTask and the job
 * runner StudioDubbingCoroutine, which takes each row to Ray Cloud (createSubtitleFlow) and reports
 * through ChannelStateUpdate. The rows are kept for the queue's life.
 */
class StudioQueue(
    private val identity: () -> RequestIdentity?,
    val scope: CoroutineScope,
    private val ownerCheck: () -> Any?,
    private val recoveryWarning: (Any?) -> Any?,
    private val task: StudioTask,
    private val runner: suspend (StudioJob, ProgressCallback, suspend () -> Unit) -> Unit,
    private val quality: String = "moonlight",
    private val coverage: String = "standard",
) {
    val mutex = Mutex()

    /** Bumped by each run; an update of an older run is cancelled. */
    @Volatile
    var generation = 0L
    val state = MutableStateFlow(BatchState())
    val uiState: StateFlow<BatchState> get() = state
    var accountEnded = false
    var refreshJob: Job? = null

    fun isActive(): Boolean = !accountEnded

    /** Throws CancellationException once the account has ended or is signed out. */
    fun requireSignedIn() {
        if (accountEnded || identity() == null || ownerCheck() != true) throw CancellationException("Studio account ended")
    }

    fun saveQueue(jobs: List<StudioJob>) {
        state.value = state.value.copy(jobs = jobs, loaded = true)
    }

    /** Adds the video [id] (at [path], from [source], titled [name], for the subtitle [language]) unless it is queued already. */
    suspend fun enqueue(id: String?, source: String?, path: String?, name: String?, language: String? = null): Boolean = mutex.withLock {
        requireSignedIn()
        val jobs = state.value.jobs
        val mediaId = id ?: path ?: return@withLock false
        if (jobs.any { it.media.id == mediaId }) return@withLock false
        val media = MediaItem(mediaId, name.orEmpty(), "", "", ItemOrigin.Local, source.orEmpty(), path.orEmpty())
        saveQueue(jobs + StudioJob(media, quality, coverage, name, batchId = UUID.randomUUID().toString(), priority = 0, index = jobs.size, lastError = null, sourceLanguage = language))
        true
    }

    /** Starts a run over the rows that are ready. */
    suspend fun startRun(): Job = start(null)

    /** Starts a run of the row [id] alone. */
    suspend fun startItem(id: String?): Job = start(id)

    /** Makes the row [id] ready again (its error cleared) and runs it. */
    suspend fun regenerate(id: String?): Job {
        mutex.withLock {
            requireSignedIn()
            saveQueue(state.value.jobs.map { if (it.media.id == id) it.copy(status = ItemStatus.Ready, lastError = null, retries = it.retries + 1) else it })
        }
        return start(id)
    }

    /**
     * Makes the rows [ids] ready again and starts a run over the ready rows (LoadContinuation is its
     * frame: the set of ids is kept while the lock is taken), as [regenerate] does for one row.
     */
    suspend fun startItems(ids: Collection<String>?): Job {
        val wanted = ids.orEmpty().toSet()
        mutex.withLock {
            requireSignedIn()
            saveQueue(state.value.jobs.map { if (it.media.id in wanted) it.copy(status = ItemStatus.Ready, lastError = null) else it })
        }
        return start(null)
    }

    /**
     * Runs all the rows again that a run has not finished: the failed ones made ready, as
     * [startItems] does (ResultContinuation is its frame: the queue kept across the suspension).
     * Reading: "all" as the failed rows with the ready ones; only the name and frame tell it.
     */
    suspend fun startAll(): Job = startItems(state.value.jobs.filter { it.status == ItemStatus.Failed }.map { it.media.id })

    /** Removes the finished rows. */
    suspend fun clearCompleted() = mutex.withLock {
        requireSignedIn()
        saveQueue(state.value.jobs.filter { it.status != ItemStatus.Completed })
    }

    /** Clears the queue's error (IdleContinuation's frame: the lock, then the state). */
    suspend fun clearError() = mutex.withLock {
        state.value = state.value.copy(error = null)
    }

    private suspend fun start(only: String?): Job {
        val runGeneration = mutex.withLock {
            requireSignedIn()
            state.value = state.value.copy(running = true, error = null)
            ++generation
        }
        return scope.launch { runQueue(this@StudioQueue, only, runGeneration) }
    }

    companion object {
        /**
         * Runs the ready rows (or the row [only]) one after another; each row's outcomes go to it
         * through ChannelStateUpdate, which cancels the run once a newer one has started.
         */
        @JvmStatic
        suspend fun runQueue(queue: StudioQueue, only: String?, runGeneration: Long) {
            try {
                val ids = queue.state.value.jobs
                    .filter { if (only != null) it.media.id == only else it.status == ItemStatus.Ready }
                    .map { it.media.id }
                for (id in ids) {
                    val job = queue.state.value.jobs.firstOrNull { it.media.id == id } ?: continue
                    val update = ChannelStateUpdate(queue, runGeneration, id)
                    update(PreparingAudio, null)
                    try {
                        queue.runner(job, update, MarkSpeakerDubbingTask(queue, runGeneration, id))
                    } catch (failure: Exception) {
                        if (failure is CancellationException) throw failure
                        val message = failure.message ?: "Ray Cloud could not create subtitles for this video."
                        update(Failed(message), message)
                    }
                }
            } finally {
                if (queue.generation == runGeneration) queue.state.value = queue.state.value.copy(running = false)
            }
        }
    }
}

/** A cloud outcome as the row's status. */
fun ItemOutcome.toItemStatus(): ItemStatus = when (this) {
    is CompletedSubtitleJob -> ItemStatus.Completed
    is Failed -> ItemStatus.Failed
    else -> ItemStatus.Processing
}
