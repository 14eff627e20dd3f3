/*
 * Function object whose drawing depends on which public constructor built it: the first stores
 * mode 0 with a list of ranges, the second mode 1 with a MutableState. In mode 0, invoke casts its
 * argument to DrawScope and paints track, fill, progress, ranges and thumb in that order, so later
 * layers cover earlier ones. In mode 1 it passes the stored values and the argument, cast to
 * ContentDrawScope, to FinStreamingRowKt.c and returns that call's result.
 */
package app.media2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.m5.conversation.ui.components.row.FinStreamingRowKt
import androidx.compose.runtime.MutableState

/**
 * Canvas content of a seek bar: track, filled fraction, progress up to [threshold],
 * highlighted ranges and a thumb. The second form delegates to the streaming row drawing.
 */
class WaveformCanvas private constructor(
    private val mode: Int,
    private val fillFraction: Float,
    private val threshold: Float,
    private val payload: Any?,
    private val showAllSegments: Boolean
) : (Any?) -> Any? {

    /**
     * Range endpoints use the same 0..1 scale as fillFraction and threshold, since each is
     * multiplied by the track span.
     */
    constructor(
        fillFraction: Float,
        threshold: Float,
        segments: List<ClosedFloatingPointRange<Double>>,
        showAllSegments: Boolean
    ) : this(0, fillFraction, threshold, segments, showAllSegments)

    /**
     * first and second are stored as fillFraction and threshold, state as payload and flag as
     * showAllSegments; mode 1 passes them on as flag, state, first, second.
     */
    constructor(
        flag: Boolean,
        state: MutableState<Any?>,
        first: Float,
        second: Float
    ) : this(1, first, second, state, flag)

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val segments = payload as List<ClosedFloatingPointRange<Double>>
                val dc = p1 as DrawScope
                // Both ends are inset by 9dp, the thumb radius, so the thumb stays inside the
                // canvas at fractions 0 and 1.
                val pad = dc.run { 9.dp.toPx() }
                val trackEnd = dc.size.width - pad
                // Floors at 1px for canvases narrower than twice the inset. Example: width 10px
                // with pad 9px gives trackEnd 1 and a raw span of -8, which becomes 1.
                val span = (trackEnd - pad).coerceAtLeast(1f)
                val cy = dc.size.height / 2f
                dc.drawLine(
                    color = Color.White.copy(alpha = 0.16f),
                    start = Offset(pad, cy),
                    end = Offset(trackEnd, cy),
                    strokeWidth = dc.run { 6.dp.toPx() },
                    cap = StrokeCap.Round
                )
                // fillFraction is used unclamped, so callers keep it within 0..1 to stay on the
                // track.
                dc.drawLine(
                    color = Color.White.copy(alpha = 0.40f),
                    start = Offset(pad, cy),
                    end = Offset(pad + span * fillFraction, cy),
                    strokeWidth = dc.run { 6.dp.toPx() },
                    cap = StrokeCap.Round
                )
                // Progress is drawn over the fill, so it hides the fill wherever threshold reaches
                // past fillFraction.
                dc.drawLine(
                    color = Color(0xFF107EF2),
                    start = Offset(pad, cy),
                    end = Offset(pad + span * threshold, cy),
                    strokeWidth = dc.run { 6.dp.toPx() },
                    cap = StrokeCap.Round
                )
                // Ranges are only drawn past the progress position unless all of them are shown
                for (range in segments) {
                    // Example: range 0.2..0.7 with threshold 0.5 draws 0.5..0.7 normally and
                    // 0.2..0.7 when all ranges are shown.
                    val s = if (showAllSegments) {
                        range.start.toFloat()
                    } else {
                        maxOf(range.start.toFloat(), threshold)
                    }
                    // The end is capped at 1, so a range of 0.9..1.3 stops at the track end.
                    val e = minOf(range.endInclusive.toFloat(), 1f)
                    // Skips ranges that are empty after trimming. Example: 0.1..0.4 with threshold
                    // 0.5 gives s 0.5 and e 0.4, so nothing is drawn.
                    if (e > s) {
                        // Butt caps keep range ends exact, while the rounded layers extend half a
                        // stroke past their ends.
                        dc.drawLine(
                            color = Color(0xFF88FFC1).copy(alpha = 0.8f),
                            start = Offset(pad + span * s, cy),
                            end = Offset(pad + span * e, cy),
                            strokeWidth = dc.run { 6.dp.toPx() },
                            cap = StrokeCap.Butt
                        )
                    }
                }
                // The thumb is drawn last, so it sits above any range at the progress position.
                dc.drawCircle(
                    color = Color.White,
                    radius = dc.run { 9.dp.toPx() },
                    center = Offset(pad + span * threshold, cy),
                    style = Fill
                )
                return Unit
            }
            else -> {
                return FinStreamingRowKt.c(
                    showAllSegments,
                    payload as MutableState<Any?>,
                    fillFraction,
                    threshold,
                    p1 as ContentDrawScope
                )
            }
        }
    }
}
