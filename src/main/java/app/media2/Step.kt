/*
 * Immutable record of one stage of a subtitle request, holding its progress, status, timing and
 * language; isSuspended flags working steps that are paused or awaiting authorization.
 */
package app.media2

import java.util.UUID

data class Step(
    val id: String = UUID.randomUUID().toString(),
    val request: String,
    val stage: String,
    val title: String,
    val message: String,
    val progress: Float? = null,
    val status: SubtitleStatus = SubtitleStatus.Working,
    val started: Long,
    val ended: Long? = null,
    val language: String?,
    val estimatedRemainingSeconds: IntRange? = null
) {
    val isSuspended: Boolean
        get() = status == SubtitleStatus.Working &&
            (stage.equals("Paused", ignoreCase = true) || stage.equals("AuthorizationRequired", ignoreCase = true))
}
