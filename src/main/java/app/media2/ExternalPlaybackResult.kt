package app.media2

import android.app.Activity
import android.content.Intent
import io.garronor.ray.RayExternalPlaybackActivity

/** How external playback ended: the position and duration reached, and whether it played to the end. */
data class PlaybackOutcome(
    val positionMs: Long,
    val durationMs: Long,
    val completed: Boolean,
    val onFinished: (() -> Unit)? = null,
)

/** The external player's finish (kind 13): its result from the tracker's last reading. */
class ActivityAction(
    private val kind: Int,
    private val activity: RayExternalPlaybackActivity,
    private val tracker: PlaybackPositionTracker,
) : () -> Unit {
    override fun invoke() {
        require(kind == 13) { "ActivityAction kind $kind" }
        finishPlaybackAction(activity, PlaybackOutcome(cappedPosition(tracker.positionMs, tracker.durationMs), tracker.durationMs, tracker.ended))()
    }
}

/**
 * A position as the players show it and external playback hands it back: it stops at a known
 * duration (a TS file's duration is read from its clock, and a stream's frames can run past its
 * playlist's length).
 */
internal fun cappedPosition(positionMs: Long, durationMs: Long): Long = if (durationMs > 0) positionMs.coerceAtMost(durationMs) else positionMs

internal fun finishPlaybackAction(activity: RayExternalPlaybackActivity, outcome: PlaybackOutcome): () -> Unit = {
    outcome.onFinished?.invoke()
    // Position and duration are also sent as ints, capped at Int.MAX_VALUE.
    val data = Intent("io.garronor.ray.PlaybackResult")
        .putExtra("position", outcome.positionMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        .putExtra("duration", outcome.durationMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        .putExtra("extra_position", outcome.positionMs)
        .putExtra("extra_duration", outcome.durationMs)
        .putExtra("end_by", if (outcome.completed) "playback_completion" else "user")
    activity.setResult(Activity.RESULT_OK, data)
    activity.finish()
}

