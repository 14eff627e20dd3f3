/*
 * Packs several unrelated three-argument callbacks into one function class: kind picks the body
 * and captured holds the single value that body needs. The bodies cover a forwarded
 * stalkerEpisodeUrl call, a throwable handler, text-field selection updates, pointer position
 * reporting, two measure-and-layout policies, and releasing a Mutex or a Semaphore. Arguments
 * arrive as Any? and are cast per kind, so passing argument types that do not match the kind
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.net.Uri
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import kotlinx.coroutines.sync.MutexImpl
import app.layout.PlacementAction

class DispatchFunction3(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Builds the kind 5 callback that unlocks the given mutex.
     */
    internal constructor(mutex: MutexImpl, owner: Any?) : this(5, mutex)

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (kind) {
            // Passes captured and all three arguments straight through and returns whatever
            // stalkerEpisodeUrl returns.
            0 -> return stalkerEpisodeUrl(captured, first, second, third)
            1 -> {
                // kotlinx.coroutines' three-value cancellation handler over a one-value one. R8 typed
                // the handler as the app's LambdaDispatcher (out), the one class it saw passed here.
                val dispatcher = captured as (Throwable) -> Unit
                // Only the first argument is used; the second and third are ignored.
                val error = first as Throwable
                dispatcher.invoke(error)
                return Unit
            }
            2 -> {
                val node = captured as CoreTextFieldSemanticsModifierNode
                var start = first as Int
                var end = second as Int
                val skipMapping = third as Boolean
                // When skipMapping is false, both endpoints are mapped through node.offsetMapping.
                if (!skipMapping) {
                    start = node.offsetMapping.transformedToOriginal(start)
                }
                if (!skipMapping) {
                    end = node.offsetMapping.transformedToOriginal(end)
                }
                var changed = false
                // A disabled field never changes its value or its selection mode here.
                if (node.enabled) {
                    // The current selection is packed as start in the high and end in the low 32 bits.
                    val selection = node.value.selection
                    // Re-sending the current range does nothing and returns false.
                    if (start != selection.start || end != selection.end) {
                        // Both ends must lie within the text. For text "hello" (length 5), range
                        // 1..5 is accepted, while 2..6 only leaves selection mode.
                        if (Math.min(start, end) >= 0 && Math.max(start, end) <= node.value.annotatedString.text.length) {
                            // A non-empty range that was mapped enters selection mode; a collapsed
                            // range, or a call with mapping skipped, exits it.
                            if (!skipMapping && start != end) {
                                node.manager.enterSelectionMode(true)
                            } else {
                                node.manager.exitSelectionMode()
                            }
                            // The new value keeps the current text and replaces only the
                            // selection, with composition passed as null.
                            node.state.onValueChange.invoke(TextFieldValue(node.value.annotatedString, TextRange(start, end), null))
                            changed = true
                        } else {
                            node.manager.exitSelectionMode()
                        }
                    }
                }
                // true only when a new range was passed to node.state.onValueChange.
                return changed
            }
            3 -> {
                val onPosition = captured as (Any?) -> Any?
                val change = second as androidx.compose.ui.input.pointer.PointerInputChange
                // Only the second argument is read, as a PointerInputChange, and its position is
                // passed to the captured callback.
                val position = change.position
                onPosition(position)
                return Unit
            }
            4 -> {
                val sizeProvider = captured as () -> Any?
                val scope = first as androidx.compose.ui.layout.MeasureScope
                val measurable = second as androidx.compose.ui.layout.Measurable
                val constraints = third as androidx.compose.ui.unit.Constraints
                val size = (sizeProvider() as Dp).value
                val packed = constraints
                // An unspecified Dp gives 0. Any other Dp is rounded to pixels and clamped into
                // the constraints' height range: 48.dp at density 2 becomes 96 px, or the maximum
                // height if that is smaller.
                val minHeight = packed.constrainHeight(if (Dp(size) != Dp.Unspecified) with(scope) { Dp(size).roundToPx() } else 0)
                // Only the minimum height is raised; width constraints pass through unchanged, and
                // placement is left to PlacementAction.
                val placeable = measurable.measure(constraints.copy(minHeight = minHeight))
                return scope.layout(placeable.width, placeable.height, emptyMap(), PlacementAction(placeable, 10) as (androidx.compose.ui.layout.Placeable.PlacementScope) -> Unit)
            }
            5 -> {
                // The owner is set to null before unlock(null) runs.
                val mutex = captured as MutexImpl
                hiddenCall(MutexImpl::class.java, mutex, "setOwner\$volatile", null)
                mutex.unlock(null)
                return Unit
            }
            6 -> {
                val semaphore = captured as kotlinx.coroutines.sync.Semaphore
                // Releases one permit; all three arguments are ignored.
                semaphore.release()
                return Unit
            }
            else -> {
                // foundation's TextFieldSize (textFieldMinSize), a class private to its file: its
                // minSize is read by reflection.
                val layoutState = captured as Any
                val scope = first as androidx.compose.ui.layout.MeasureScope
                val measurable = second as androidx.compose.ui.layout.Measurable
                val constraints = third as androidx.compose.ui.unit.Constraints
                // minSize packs the width in the high 32 bits and the height in the low 32 bits.
                val size = layoutState.libraryField("minSize") as Long
                val packed = constraints
                val minWidth = packed.minWidth
                val current = constraints
                // Example: minSize (200 shl 32) or 50, with width constraints 0..150 and height
                // constraints 0..400, gives minWidth 150 and minHeight 50.
                val placeable = measurable.measure(
                    packed.copy(
                        minWidth = (size shr 32).toInt().coerceIn(minWidth, current.maxWidth),
                        minHeight = (size and 0xffffffffL).toInt().coerceIn(current.minHeight, current.maxHeight),
                    )
                )
                return scope.layout(placeable.width, placeable.height, emptyMap(), PlacementAction(placeable, 13) as (androidx.compose.ui.layout.Placeable.PlacementScope) -> Unit)
            }
        }
    }
}
