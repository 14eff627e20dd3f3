package app.media2

import java.io.IOException
import java.util.UUID

/**
 * Status of a TV Studio job; the Studio screen names it PlaybackStatus. The runner names
 * Processing ("Processing subtitles") Running, and Translating Dubbing.
 */
enum class JobStatus2 {
    Ready, Processing, Paused, Translating, NeedsReview, Completed, Failed;

    companion object {
        val Running: JobStatus2 get() = Processing
        val Dubbing: JobStatus2 get() = Translating
    }
}

typealias PlaybackStatus = JobStatus2

/** The names the Studio files give the queue's rows, state, runner and plan. */
typealias QueueItem = StudioTvJob
typealias StudioBatch = QueueState
typealias PlaybackSession = StudioQueueRunner
typealias SubtitleLanguage = StudioTvPlan
typealias StudioTvSource = StudioTvPlan

/** queueJob refuses a job with SupportEmailException; the runner and StudioErrorMapper catch it under these names. */
typealias QueueJobException = SupportEmailException
typealias StorageFullException = SupportEmailException

/**
 * The failures of a Studio job's media that StudioErrorMapper tells apart from the others: the
 * network, a timeout, the account's authorisation, the audio's decoding.
 */
open class NetworkError(message: String?, cause: Throwable? = null) : IOException(message, cause)
open class TimeoutError(message: String?, cause: Throwable? = null) : IOException(message, cause)
open class AuthError(message: String?, cause: Throwable? = null) : IOException(message, cause)
open class DecodeError(message: String?, cause: Throwable? = null) : IOException(message, cause)

/**
 * What a request does with an id: Create, Update and Verify keep the requested one, Restore gets
 * a fresh one; a queue job keeps its owner token on Resume and gets a fresh one on Retry or
 * Regenerate.
 */
enum class RetryAction2 { Create, Update, Verify, Restore, Retry, Resume, Regenerate }

/**
 * The queue's persistent store: the rows as last saved, read again after a restart.
 * StudioQueueStore keeps them in an encrypted manifest.
 */
interface QueueSnapshot {
    fun loadQueue(): List<StudioTvJob>

    /** Loads again after a recovery, taking the owner lock first. */
    fun refreshQueue(): List<StudioTvJob>

    /** Replaces the saved rows with these. */
    fun saveQueue(jobs: List<StudioTvJob>)
}

/** Holds the queue's store, made on first use. */
class StudioQueueData(val queueStore: Lazy<QueueSnapshot>)

/** Hands on to the top-level functions of JobHelper.kt under the name the runner calls. */
object JobHelper {
    fun isRestartable(job: StudioTvJob): Boolean = app.media2.isRestartable(job)

    fun queueJob(job: StudioTvJob, defaults: StudioTvPlan): StudioExecution = app.media2.queueJob(job, defaults)
}

/** A Resume keeps the job's owner token (or makes one for a job that has none); other actions get a fresh one. */
fun resolveOrGenerateId(action: RetryAction2, token: String?): String =
    if (action == RetryAction2.Resume || action == RetryAction2.Update) token ?: UUID.randomUUID().toString()
    else UUID.randomUUID().toString()

/**
 * A plan as the Studio stores it: quality moonlight or sunlight, coverage standard or extended,
 * one or two lines, and at least one target code. Anything else is refused.
 */
internal fun checkPlan(plan: StudioTvPlan): StudioTvPlan {
    if (plan.quality !in setOf("moonlight", "sunlight") || plan.coverage !in setOf("standard", "extended") ||
        plan.lineCount !in 1..2
    ) {
        throw SupportEmailException()
    }
    return plan.copy(targetCodes = plan.effectiveTargetCodes())
}

/** Reads a plan back from its cache key (StudioTvPlan.toCacheKey); null when it is not one. */
internal fun parse(fingerprint: String): StudioTvPlan? {
    val parts = fingerprint.split("|")
    if (parts.size != 5) return null
    val lines = parts[4].toIntOrNull() ?: return null
    val plan = StudioTvPlan(parts[0], parts[1], parts[2].split(","), parts[3], lines, false)
    return runCatching { checkPlan(plan) }.getOrNull()
}

/** The names the runner reads from an execution. */
val StudioExecution.item: StudioTvJob get() = job
val StudioExecution.targets: List<String> get() = remainingTargets.map { it as String }
val StudioExecution.language: StudioTvPlan get() = plan

/** LoadSubtitleTrackJob's names: the execution's job, its finished targets, and the plan's targets. */
val StudioExecution.status: StudioTvJob get() = job
val StudioTvJob.completedSteps: Set<String> get() = completedTargets
fun StudioTvPlan.steps(): List<String> = effectiveTargetCodes()

/** Replaces the row [jobId] with [transform]'s result (LoadSubtitleTrackJob hands a SwitchFunction). */
fun StudioQueueRunner.Companion.subtitlePolicy(queue: List<QueueItem>, jobId: String, transform: (Any?) -> Any?): ArrayList<QueueItem> =
    updateItem(queue, jobId) { transform(it) as QueueItem }

/** The plan's dubbing target; blank when no dubbed audio is wanted. */
val StudioTvPlan.code: String get() = audioTargetCode

/**
 * Makes one target of a queued job: the subtitles in one language, through Ray Cloud.
 * checkActive throws once the run has been stopped or replaced; progress reports the target's
 * stage to its row (the runner hands a LoadSubtitleTrackJob).
 */
interface StudioTargetResolver {
    suspend fun resolve(
        job: StudioTvJob, plan: StudioTvPlan, target: String, checkActive: () -> Unit,
        progress: suspend (RayTvStudioProgress) -> Unit,
    ): StudioTvOutput
}

/** The notice after a row is removed: ActionLambda2's kind 9 (the runner's updateState takes it typed). */
fun ErrorCodeState(title: String, kind: Int): (QueueState) -> QueueState =
    ActionLambda2(title, kind).let { action -> { batch -> action(batch) as QueueState } }

/** The notice after a failed row is removed, the same as for any other row. */
fun ItemOutcomeUpdate(kind: Int, job: StudioTvJob): (QueueState) -> QueueState = ErrorCodeState(job.title, 9)

/** Matches a row by its id. */
class ContentTypeProvider(val kind: Int) : (StudioTvJob, String) -> Boolean {
    override fun invoke(job: StudioTvJob, id: String): Boolean = job.id == id
}

/** The runner's lock under the name the removals use. */
val StudioQueueRunner.mutex get() = executionLock

/** Removes a row in the runner's scope: kind 1 any row but the active one, otherwise a failed row. */
fun RemoveVideoCoroutine(runner: StudioQueueRunner, id: String, completion: Any?, kind: Int): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
    { if (kind == 1) runner.removeActiveVideo(id) else runner.markFailedVideoRemoved(id) }

/** The names the queue's start gives the runner's lock, run counter and interrupted rows. */
val StudioQueueRunner.mutexJob get() = executionLock
val StudioQueueRunner.requestCounter get() = executionId
var StudioQueueRunner.ownership: Set<String>
    get() = placeholder
    set(value) { placeholder = value }

/** A start needs a queue that is loaded without a restore error, and an owner. */
fun StudioQueueRunner.reset() = ensureOwned()

/** Whether the plan resumes the rows an interruption paused. */
val StudioTvPlan.running: Boolean get() = resumeInterrupted
