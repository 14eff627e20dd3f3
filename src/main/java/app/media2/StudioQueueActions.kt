package app.media2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

/*
 * What the Studio screen asks of its queue (AppStrings.StudioScreen and pauseQueue): load, reload
 * and recover the saved queue, add videos, retry, regenerate (ApplyPlanTask) and remove a row, clear
 * the finished rows, and settle a pause. Each change is saved before it is shown, as the runner's own steps are.
 */

/** The names the screen gives the runner's run counter, current run, state and stop flag. */
val StudioQueueRunner.generation get() = executionId
val StudioQueueRunner.currentJob get() = activeJob
val StudioQueueRunner.mutableState get() = state
val StudioQueueRunner.isReleased get() = stopped

/** The names the screen reads from the queue's state. */
val QueueState.isLoaded get() = loaded
val QueueState.error get() = restoreError
val QueueState.recoveryPending get() = legacyRecoveryRequired
val QueueState.isRunning get() = running
val QueueState.revision get() = legacyRecoveryRevision
val QueueState.notice get() = message

/** Loads the saved queue the first time the screen shows it. */
suspend fun StudioQueueRunner.observe() = restore()

/** Reads the saved queue again, unless a run is going. */
fun StudioQueueRunner.reload(isRunning: Boolean) {
    if (!isRunning) launchTask { RestoreQueueCoroutine(this@reload, true, false) }
}

/** Takes up a saved queue that needs recovery (after sign-in), unless a run is going. */
fun StudioQueueRunner.recover(isRunning: Boolean) {
    if (!isRunning) launchTask { RestoreQueueCoroutine(this@recover, false, true) }
}

fun StudioQueueRunner.removeJob(id: String): Job = launchTask(RemoveVideoCoroutine(this, id, null, 1))

/** Adds new rows at the end of the queue. */
fun StudioQueueRunner.addJobs(jobs: List<StudioTvJob>): Job = launchTask {
    executionLock.withLock {
        ensureOwned()
        publishItems(state.value.jobs + jobs, null)
    }
}

/** Drops the completed rows; their saved files stay. */
fun StudioQueueRunner.clearFinished(): Job = launchTask {
    executionLock.withLock {
        ensureOwned()
        publishItems(state.value.jobs.filterNot { it.status == JobStatus2.Completed }, null)
    }
}

/**
 * A failed row, or one that needs attention, is made ready again with its plan and its finished
 * targets kept and a new owner token (RowMapper kind 18; LambdaDispatcher's kind 3 gives the
 * notice). The active row is left alone.
 */
fun StudioQueueRunner.retryJob(id: String, isActive: Boolean): Job = launchTask {
    if (isActive) return@launchTask
    executionLock.withLock {
        ensureOwned()
        val job = state.value.jobs.singleOrNull { it.id == id }
        if (job == null || job.status !in setOf(JobStatus2.Failed, JobStatus2.NeedsReview)) return@withLock
        publishItems(state.value.jobs.map { if (it.id == id) RowMapper(18)(it) as StudioTvJob else it }, null)
        updateState { LambdaDispatcher(3, job)(it) as QueueState }
    }
}

/**
 * Starts the row [id] over with [plan], as DispatchLambda3 kind 17 launches it on the runner: under
 * the runner's lock the row goes through LambdaDispatcher kind 2 (nothing it made before counts; a
 * running or dubbing row is refused there) and the queue is saved.
 */
// Reading: a runner coroutine (as RemoveVideoCoroutine) whose row reset is LambdaDispatcher kind 2, which nothing else makes.
@Suppress("UNUSED_PARAMETER")
fun ApplyPlanTask(runner: StudioQueueRunner, id: String, plan: StudioTvPlan, completion: Any?): suspend CoroutineScope.() -> Unit = {
    runner.executionLock.withLock {
        runner.ensureOwned()
        runner.publishItems(StudioQueueRunner.updateItem(runner.state.value.jobs, id) { LambdaDispatcher(2, plan)(it) as StudioTvJob }, null)
    }
}

/**
 * The restore as a coroutine of its own, the form ResetAction2 and SuspendTaskLambda kind 14 launch on
 * the runner: [RestoreQueueCoroutine] with the same two flags.
 */
// Reading: the four-value maker is R8's suspend lambda over the restore (runner, force, manual, completion).
class RestoreQueueCoroutine(
    private val runner: StudioQueueRunner,
    private val force: Boolean,
    private val manual: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = RestoreQueueCoroutine(runner, force, manual)
}

/**
 * After a pause has cancelled the run, settles the queue for the pause numbered token: a row
 * left running waits for Start again. A later start or pause makes this one do nothing.
 */
suspend fun StudioQueueRunner.onPaused(token: Long) {
    executionLock.withLock {
        if (executionId.get() != token || stopped) return
        val jobs = state.value.jobs.map {
            if (it.status == JobStatus2.Running) it.copy(status = JobStatus2.Paused, stage = "Paused \u2014 press Start to resume") else it
        }
        if (jobs != state.value.jobs) publishItems(jobs, null)
        updateState { it.copy(running = false, activeJobId = null, message = null) }
    }
}
