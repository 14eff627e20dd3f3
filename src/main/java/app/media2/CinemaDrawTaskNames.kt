@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.android.TextLayout

// Names CinemaDrawTask.kt calls that no file held.

/** The telemetry-side helpers of the live transcript (CinemaDrawTask kind 0). */
object RayTelemetry2 {
    /**
     * Where choosing a transcript line seeks, written from CinemaDrawTask kind 0's call alone (a
     * reading): the cue's start moved by [delayMs] (the subtitle delay), not before 0 and, while
     * the pipeline streams ([PipelineState.mediaUrl] set), not past where it lets the player go.
     */
    @JvmStatic
    fun seekPositionForCue(state: PipelineState, delayMs: Long, cueStartMs: Long): Long {
        val target = (cueStartMs + delayMs).coerceAtLeast(0L)
        return if (state.mediaUrl != null) target.coerceAtMost(state.playableEndMs()) else target
    }
}

/**
 * The paragraph's text layout (CinemaDrawTask kind 4, ui-text's bounding boxes): the served
 * ui-text keeps the field private, where R8's build read it directly.
 */
internal val AndroidParagraph.textLayout: TextLayout
    get() = AndroidParagraph::class.java.getDeclaredField("layout").apply { isAccessible = true }.get(this) as TextLayout
