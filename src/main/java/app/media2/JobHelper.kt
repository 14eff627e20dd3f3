package app.media2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun parseCatalog(json: String): WhatsNewCatalog {
    val root = JSONObject(json)
    require(root.getInt("schema") == 1)
    val edition = root.getString("edition")
    require(edition.isNotBlank())
    val items = root.getJSONArray("items")
    require(items.length() <= 40)
    val parsed = (0 until items.length()).map {
        val item = items.getJSONObject(it)
        val plats = item.getJSONArray("platforms")
        val id = item.getString("id")
        val title = item.getString("title")
        val body = item.getString("body")
        // The item is built first and the checks in also run afterwards, so a blank or oversized
        // field fails with IllegalArgumentException, not JSONException.
        WhatsNewItem(id, title, body, ArrayList((0 until plats.length()).map(plats::getString))).also {
        require(id.isNotBlank() && title.isNotBlank() && body.isNotBlank())
        require(title.length <= 200 && body.length <= 2_000)
    }
    }
    // Item ids must be unique within the catalog.
    require(parsed.map { it.id }.distinct().size == parsed.size)
    return WhatsNewCatalog(edition, ArrayList(parsed))
}

fun isRestartable(job: StudioTvJob) =
    job.status in setOf(JobStatus2.Ready, JobStatus2.Paused, JobStatus2.Failed)

fun queueJob(job: StudioTvJob, defaults: StudioTvPlan): StudioExecution {
    val token = job.ownerToken
    val status = job.status
    val fingerprint = job.planFingerprint
    val completed = job.completedTargets
    if (!isRestartable(job)) throw SupportEmailException()
    val plan = when {
        fingerprint.isNotEmpty() -> parse(fingerprint) ?: throw SupportEmailException()
        // Defaults are used only for a job never started: Ready, no owner token, attempt zero, no
        // remote id, and no completed targets or outputs.
        status == JobStatus2.Ready && token == null && job.attempt == 0 &&
            job.remoteJobId.isEmpty() && completed.isEmpty() && job.outputs.isEmpty() ->
            checkPlan(defaults)
        else -> throw SupportEmailException()
    }
    // Every completed target must belong to the plan, because remainingTargets below is the plan
    // minus these.
    if (!plan.effectiveTargetCodes().containsAll(completed)) throw SupportEmailException()
    val nextToken = resolveOrGenerateId(
        action = if (status == JobStatus2.Failed) RetryAction2.Retry else RetryAction2.Resume,
        token = token
    )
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
