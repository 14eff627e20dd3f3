/*
 * Acts as one function object whose type chooses the job: rotating and mirroring a graphics layer
 * for three drawables, rewrapping the cue text of a subtitle block, setting semantics traversal
 * indices, or scheduling nested prefetches for a lazy list. data2 is the one value every branch
 * reads, whether as a drawable id, a wrap switch, a base index or a start position. The secondary
 * constructor fixes type 6, which falls to the prefetch branch.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.media2

import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.foundation.lazy.LazyListState
import io.intercom.android.sdk.ui.common.TransitionsKt
import io.garronor.ray.R
import java.util.regex.Pattern
import kotlin.math.abs
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.traversalIndex

class MultiActionLambda(
    val data2: Int,
    val type: Int,
) : (Any?) -> Any? {
    constructor(state: LazyListState, data2: Int) : this(data2, 6)

    override fun invoke(arg: Any?): Any? = when (type) {
        0 -> {
            val layer = arg as GraphicsLayerScope
            val rotation = when (data2) {
                // These three drawables get a rotation of -90 degrees, and the replay icon is also
                // mirrored by the negative scaleX below.
                R.drawable.ray_cinema_replay_10, R.drawable.ray_cinema_forward_10, R.drawable.ray_cinema_volume_muted_control -> -90f
                else -> 0f
            }
            val xScale = if (data2 == R.drawable.ray_cinema_replay_10) -1f else 1f
            layer.rotationZ = rotation
            layer.scaleX = xScale
            Unit
        }
        1 -> {
            val block = arg as String
            val lines = block.lines()
            val arrow = lines.indexOfFirst { it.contains("-->") }
            // If there is no timing line, or nothing follows it, the block comes back unchanged.
            if (arrow < 0 || arrow >= lines.lastIndex) block
            else {
                val header = lines.take(arrow + 1)
                // All text after the timing line is joined into one line, and runs of whitespace
                // shrink to single spaces.
                val text = Pattern.compile("\\s+").matcher(lines.drop(arrow + 1).joinToString(" ").trim()).replaceAll(" ")
                // Long cue text is split into two lines of similar width, penalising lines longer than 42 characters.
                val wrapped = if (data2 <= 1 || text.length <= 42) listOf(text)
                else {
                    val words = text.split(' ').filterNot { it.isBlank() }
                    // A single word cannot be split, so it stays on one line however long it is.
                    if (words.size < 2) {
                        listOf(text)
                    } else {
                        var bestIndex = 1
                        var bestScore = Int.MAX_VALUE
                        for (index in 1 until words.size) {
                            // The widths of each half include the single spaces between words:
                            // with word lengths 5, 5 and 5, index 1 gives left 5 and right 10 + 3
                            // - 1 - 1 = 11.
                            val left = words.take(index).sumOf { it.length } + index - 1
                            val right = words.drop(index).sumOf { it.length } + words.size - index - 1
                            // Each character past 42 on either side costs 4 and each character of
                            // imbalance costs 1. A tie keeps the earlier split, because only a
                            // strictly lower score replaces the best.
                            val score = maxOf(left - 42, 0) * 4 + maxOf(right - 42, 0) * 4 + abs(left - right)
                            if (score < bestScore) {
                                bestScore = score
                                bestIndex = index
                            }
                        }
                        listOf(
                            words.take(bestIndex).joinToString(" "),
                            words.drop(bestIndex).joinToString(" "),
                        )
                    }
                }
                (header + wrapped).joinToString("\n")
            }
        }
        2 -> {
            TransitionsKt.a(data2, arg as Int?)
        }
        // The integer argument is only cast, and data2 is returned whatever it holds.
        3 -> {
            arg as Int
            data2
        }
        4 -> {
            (arg as SemanticsPropertyReceiver).traversalIndex = data2 + 1f
            Unit
        }
        // For example, a data2 of 3 gives a traversal index of 15.
        5 -> {
            (arg as SemanticsPropertyReceiver).traversalIndex = 12f + data2
            Unit
        }
        else -> {
            val prefetch = arg as NestedPrefetchScope
            // The count is read without snapshot observation, so the read is not tracked as state.
            // A value of -1 falls back to two items, prefetched from index data2 onward.
            val requested = Snapshot.withoutReadObservation { prefetch.nestedPrefetchItemCount }
            val count = if (requested != -1) requested else 2
            for (index in 0 until count) {
                prefetch.schedulePrefetch(data2 + index)
            }
            Unit
        }
    }
}
