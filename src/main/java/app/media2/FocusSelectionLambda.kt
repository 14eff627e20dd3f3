/*
 * Runs one of two single-argument bodies chosen by variant. Variant 0 sets the down target on a
 * focus properties receiver from a map of focus requesters. Variant 1 stores selection handle info
 * in a semantics receiver, using a position read from an OffsetProvider. Each constructor fixes
 * the variant and what source holds, and invoke casts receiver and source to match.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey

// Two lambda bodies share this class; variant selects the one that runs.
@Suppress("UNCHECKED_CAST")
internal class FocusSelectionLambda : Function1<Any, Unit> {
    @JvmField val variant: Int
    /**
     * Holds a FocusArea to FocusRequester map in variant 0 and an OffsetProvider in variant 1.
     */
    @JvmField val source: Any
    @JvmField val isSelectionStart: Boolean
    @JvmField val isLeft: Boolean

    constructor(selection: OffsetProvider, isSelectionStart: Boolean, isLeft: Boolean) {
        variant = 1
        source = selection
        this.isSelectionStart = isSelectionStart
        this.isLeft = isLeft
    }

    override fun invoke(receiver: Any) {
        when (variant) {
            0 -> {
                val focusRequesters = source as Map<FocusArea, FocusRequester>
                val properties = receiver as FocusProperties
                // Down is set only when isSelectionStart is false: to Record when isLeft is true
                // and to RayAi otherwise, and getValue throws if the map lacks that area.
                if (!isSelectionStart) {
                    properties.down = focusRequesters.getValue(if (isLeft) FocusArea.Record else FocusArea.RayAi) as FocusRequester
                }
            }
            else -> {
                val selection = source as OffsetProvider
                val semantics = receiver as SemanticsPropertyReceiver
                // The position is read each time invoke runs, so the handle info reflects the
                // provider at that moment.
                val position = selection.provide()
                val handleKey = SelectionHandleInfoKey
                val handleInfo = SelectionHandleInfo(
                    if (isSelectionStart) Handle.SelectionStart else Handle.SelectionEnd,
                    position,
                    if (isLeft) SelectionHandleAnchor.Left else SelectionHandleAnchor.Right,
                    // false when the packed position is the unspecified (NaN, NaN) offset
                    (0x7fffffff7fffffffL and position.packedValue) != 9205357640488583168L
                )
                semantics.set(handleKey, handleInfo)
            }
        }
    }

    constructor(isSelectionStart: Boolean, focusRequesters: Map<FocusArea, FocusRequester>, isLeft: Boolean) {
        variant = 0
        this.isSelectionStart = isSelectionStart
        source = focusRequesters
        this.isLeft = isLeft
    }
}
