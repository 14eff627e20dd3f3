package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

/**
 * Folds every entry into the state one after another and collects the changes each step yields.
 * The entry's flag goes into the second slot when [flagAsSecond] is set, else into the first.
 */
internal fun listMergeStep(
    entries: ArrayList<Pair<String, Boolean>>,
    items: List<*>,
    flagAsSecond: Boolean
): (ListMergeState, List<*>, List<*>) -> ListMergeResult = { before, _, _ ->
    var state = before
    val changes = ArrayList<Any?>()
    for ((key, flag) in entries) {
        // Exactly one flag slot gets the flag and the other is always null; the second and third
        // lambda arguments are ignored.
        val result = mergeListEntry(
            state,
            key,
            items,
            if (flagAsSecond) null else flag,
            if (flagAsSecond) flag else null
        )
        // Each entry sees the state left by the one before, so entry order changes the result.
        state = result.state
        // Changes stay in entry order; no entries returns the incoming state with no changes.
        changes.addAll(result.changes)
    }
    ListMergeResult(state, changes)
}

/**
 * Measures the content with the tracked height as its upper bound; the tracked width is either
 * fixed ([fixedWidth]) or leaves the incoming width bounds untouched.
 */
internal fun trackedSizeMeasure(
    fixedWidth: Boolean,
    widthState: MutableIntState,
    heightState: MutableIntState
): MeasureScope.(Measurable, Constraints) -> MeasureResult = { measurable, constraints ->
    val width = constraints.constrainWidth(widthState.intValue)
    val maxHeight = constraints.constrainHeight(heightState.intValue)
    val placeable = measurable.measure(
        constraints.copy(
            minWidth = if (fixedWidth) width else constraints.minWidth,
            maxWidth = if (fixedWidth) width else constraints.maxWidth,
            maxHeight = maxHeight
        )
    )
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}
