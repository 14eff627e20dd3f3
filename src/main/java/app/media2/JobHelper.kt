/*
 * Requeues a stored job: it checks that the job can restart, recovers its plan, and returns an
 * execution with the job reset to running, the plan, and the targets still to do.
 */
package app.media2


fun isRestartable(job: StudioTvJob) =
    job.status in setOf(JobStatus2.Ready, JobStatus2.Paused, JobStatus2.Failed)

fun queueJob(job: StudioTvJob, defaults: StudioTvPlan): StudioExecution {
    val token = job.ownerToken
    val status = job.status
    val fingerprint = job.planFingerprint
    val completed = job.completedTargets
    if (!isRestartable(job)) throw SupportEmailException()
    // A stored fingerprint wins; defaults apply only to a job that never ran, and anything else is
    // rejected.
    val plan = when {
        fingerprint.isNotEmpty() -> parse(fingerprint) ?: throw SupportEmailException()
        status == JobStatus2.Ready && token == null && job.attempt == 0 &&
            job.remoteJobId.isEmpty() && completed.isEmpty() && job.outputs.isEmpty() ->
            checkPlan(defaults)
        else -> throw SupportEmailException()
    }
    // Completed targets must all belong to the plan, so progress stays within 0..100.
    if (!plan.effectiveTargetCodes().containsAll(completed)) throw SupportEmailException()
    // Failed jobs get Retry, others Resume.
    val nextToken = resolveOrGenerateId(
        action = if (status == JobStatus2.Failed) RetryAction2.Retry else RetryAction2.Resume,
        token = token
    )
    // Attempt holds percent done, e.g. 3 of 4 targets gives 75; only unfinished targets are passed
    // on.
    return StudioExecution(
        job.copy(
            status = JobStatus2.Running,
            stage = "Queued on Ray Cloud",
            attempt = completed.size * 100 / plan.effectiveTargetCodes().size,
            planFingerprint = plan.toCacheKey(),
            error = "",
            cancelled = false,
            remoteJobId = "",
            paused = false,
            priority = 0,
            ownerToken = nextToken,
        ),
        plan,
        ArrayList(plan.effectiveTargetCodes().filterNot(completed::contains)),
    )
}
