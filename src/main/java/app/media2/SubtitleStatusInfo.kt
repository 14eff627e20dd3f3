/*
 * Keeps an immutable log of subtitle-request progress. steps records each stage a request enters,
 * active names the requests still running, and languages maps each request to its language. update
 * refreshes or advances a request's Working step. setRequestStatus closes the request out. Both
 * return a new copy and ignore requests that are not in active.
 */
package app.media2

data class SubtitleStatusInfo(
    val steps: List<Step> = emptyList(),
    val active: Set<String> = emptySet(),
    val languages: Map<String, String> = emptyMap()
) {
    fun update(
        request: String,
        stage: String,
        title: String,
        message: String,
        progress: Float? = null,
        time: Long = System.currentTimeMillis(),
        eta: IntRange? = null
    ): SubtitleStatusInfo {
        // NaN or infinite becomes null, and finite values are clamped, e.g. 1.4 to 1.0 and -0.2 to
        // 0.0.
        val p = progress?.takeIf { it.isFinite() }?.coerceIn(0f, 1f)
        if (request !in active) return this
        // Picks the newest Working step of this request, or -1 if there is none.
        val currentIndex = steps.indexOfLast { it.request == request && it.status == SubtitleStatus.Working }
        val next = steps.toMutableList()
        if (currentIndex >= 0 && next[currentIndex].stage == stage) {
            // Same stage means a progress refresh: title and started stay as they were.
            next[currentIndex] = next[currentIndex].copy(message = message, progress = p, estimatedRemainingSeconds = eta)
        } else {
            // A new stage closes the previous one at the same instant it starts, e.g. download
            // ended=t and transcribe started=t.
            if (currentIndex >= 0) next[currentIndex] = next[currentIndex].copy(status = SubtitleStatus.Complete, ended = time)
            next += Step(request = request, stage = stage, title = title, message = message, progress = p, started = time, language = languages[request], estimatedRemainingSeconds = eta)
        }
        return copy(steps = next)
    }

    fun setRequestStatus(request: String, status: SubtitleStatus, message: String): SubtitleStatusInfo {
        val now = System.currentTimeMillis()
        if (request !in active || status == SubtitleStatus.Working) return this
        // Result titles follow the declaration position of the status
        val label = when (status.ordinal) { 1 -> "Subtitles ready"; 2 -> "Couldn\u2019t create subtitles"; else -> "Stopped" }
        // Closes every Working step of the request, not only the latest one.
        val finalized = steps.map { if (it.request == request && it.status == SubtitleStatus.Working) it.copy(status = status, ended = now) else it }
        // Removing the request from active turns later update or setRequestStatus calls for it
        // into no-ops.
        return copy(steps = finalized + Step(request = request, stage = "result", title = label, message = message, status = status, started = now, ended = now, language = languages[request]), active = active - request)
    }

    override fun toString(): String =
        "RaySubtitleStory(steps=$steps, active=$active, languages=$languages)"
}
