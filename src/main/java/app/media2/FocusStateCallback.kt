/*
 * Reacts to focus changes in one of two ways, chosen by branch. Branch 9 mirrors isFocused into
 * the first state. Every other branch, including numbers not listed, ignores loss of focus. On
 * gaining focus it calls PlaybackPanels.updateSelection with the scope, requester, map, both
 * states and both callbacks. Branches 0 to 4 and the else case have identical bodies, so in
 * practice the branch value only separates 9 from the rest.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope

/**
 * Fields are handed to updateSelection under other names: focusManager becomes store, values the
 * cache, first the selection, second the status, onResult onLoad and onFocus onSelect.
 */
class FocusStateCallback(
    val onFocus: (Any?) -> Unit,
    val first: MutableState<*>,
    val onResult: () -> Unit,
    val scope: CoroutineScope,
    val second: MutableState<*>,
    val values: Map<*, *>,
    val focusManager: FocusRequester,
    val branch: Int,
) : (FocusState) -> Unit {
    /** Kind 9 (PlaybackControls' resume button): [focused] follows whether its target has the focus. */
    constructor(focused: MutableState<Boolean>, branch: Int) :
        this({}, focused, {}, kotlinx.coroutines.GlobalScope, focused, emptyMap<Any, Any>(), FocusRequester(), branch)

    /**
     * Each branch evaluates to Unit, so the callback returns nothing whichever path runs.
     */
    override fun invoke(focusEvent: FocusState): Unit = when (branch) {
        0 ->
            {
                // Only a gain of focus reaches updateSelection; a loss falls through to Unit with
                // no effect.
                if (!focusEvent.isFocused) {
                    Unit
                } else {
                    // The selected id is always null here, never taken from the incoming focusEvent.
                    PlaybackPanels.updateSelection(
                        scope = scope,
                        store = focusManager,
                        selectedId = null,
                        cache = values,
                        selection = first,
                        status = second,
                        onLoad = onResult,
                        onSelect = onFocus,
                    )
                    Unit
                }
            }

        // Same guard and call as branch 0, with the same arguments.
        1 ->
            {
                if (!focusEvent.isFocused) {
                    Unit
                } else {
                    PlaybackPanels.updateSelection(
                        scope = scope,
                        store = focusManager,
                        selectedId = null,
                        cache = values,
                        selection = first,
                        status = second,
                        onLoad = onResult,
                        onSelect = onFocus,
                    )
                    Unit
                }
            }

        // Same guard and call as branch 0.
        2 ->
            {
                if (!focusEvent.isFocused) {
                    Unit
                } else {
                    PlaybackPanels.updateSelection(
                        scope = scope,
                        store = focusManager,
                        selectedId = null,
                        cache = values,
                        selection = first,
                        status = second,
                        onLoad = onResult,
                        onSelect = onFocus,
                    )
                    Unit
                }
            }

        // Same guard and call as branch 0.
        3 ->
            {
                if (!focusEvent.isFocused) {
                    Unit
                } else {
                    PlaybackPanels.updateSelection(
                        scope = scope,
                        store = focusManager,
                        selectedId = null,
                        cache = values,
                        selection = first,
                        status = second,
                        onLoad = onResult,
                        onSelect = onFocus,
                    )
                    Unit
                }
            }

        // Same guard and call as branch 0.
        4 ->
            {
                if (!focusEvent.isFocused) {
                    Unit
                } else {
                    PlaybackPanels.updateSelection(
                        scope = scope,
                        store = focusManager,
                        selectedId = null,
                        cache = values,
                        selection = first,
                        status = second,
                        onLoad = onResult,
                        onSelect = onFocus,
                    )
                    Unit
                }
            }

        // Branch 9 writes on both gain and loss, so the flag turns false again when focus leaves.
        // The cast is unchecked, so nothing verifies the state's type at this point. With the
        // secondary constructor, first and second are the same Boolean state.
        @Suppress("UNCHECKED_CAST")
        9 -> (first as MutableState<Boolean>).value = focusEvent.isFocused

        else ->
            {
                // Any branch value outside 0 to 4 and 9 lands here and behaves like branch 0.
                if (!focusEvent.isFocused) {
                    Unit
                } else {
                    PlaybackPanels.updateSelection(
                        scope = scope,
                        store = focusManager,
                        selectedId = null,
                        cache = values,
                        selection = first,
                        status = second,
                        onLoad = onResult,
                        onSelect = onFocus,
                    )
                    Unit
                }
            }
    }
}
