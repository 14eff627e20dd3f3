/*
 * Implements a one-argument callback that writes into four MutableStates, with `kind` deciding
 * what each state means. Kind 0 advances a step counter and stores a text result, kind 1 passes an
 * error list to ResultHandlers, and kind 2 stores a segment index and switches the screen's
 * segment. Kind 3 and the else branch store an edited copy of a StudioTvPlan and then set
 * resultState to false and loadingState to true.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.dash.DashSegmentIndex as SeekableExtractor

class StateUpdater4(
    val step: MutableState<Any?>,
    val queryState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(param1: Any?) {
        when (kind) {
            0 -> {
                val result = param1 as String
                // The step is read as an Int, so a step of 2 becomes 3.
                step.value = step.readInt() + 1
                queryState.value = false
                resultState.value = result
                // The e-mail step reads the message as a String: "" where null was stored.
                loadingState.value = ""
            }
            1 -> {
                val errors = param1 as List<*>
                ResultHandlers.applyResults(step, queryState, resultState, loadingState, errors)
            }
            2 -> {
                val buffer = param1 as SeekableExtractor
                step.value = buffer
                queryState.value = false
                // The cinema screen's segment switch, as NavigationStateAction kind 14 names it.
                MediaLibraryKt.setSegment(resultState, loadingState, LazyItemPlacement.Filters)
            }
            3 -> {
                val list = param1 as List<String>
                // The edit starts from the plan already in step and falls back to the one in
                // queryState. If both are null, the cast throws.
                val t = (step.value as StudioTvPlan?) ?: (queryState.value as StudioTvPlan)
                // Sorting makes the stored order independent of the order in which codes were
                // picked.
                val sortedList = list.sorted()
                val finalList = if (sortedList.isEmpty()) {
                    // An empty selection is stored as a single empty string, so targetCodes is
                    // never an empty list.
                    listOf("")
                } else {
                    sortedList
                }
                val updatedT = t.copy(targetCodes = finalList)
                step.value = updatedT
                resultState.value = false
                loadingState.value = true
            }
            else -> {
                val message = param1 as String
                // Same fallback as kind 3, but only audioTargetCode is replaced.
                val t = (step.value as StudioTvPlan?) ?: (queryState.value as StudioTvPlan)
                val updatedT = t.copy(audioTargetCode = message)
                step.value = updatedT
                resultState.value = false
                loadingState.value = true
            }
        }
    }
}
