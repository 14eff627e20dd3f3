/*
 * Draws one guide list row as a focusable, full-width rounded card that shows its label. A click
 * passes the item key, the list, the action callback, the scope and all fourteen shared state
 * holders to openCard. The row keeps no state of its own and only forwards what its owner
 * supplied.
 */
package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

class GuideListItem(
    private val actions: CardActions,
    private val environment: CardEnvironment,
    private val scope: CoroutineScope,
    private val itemKey: Any?,
    private val items: List<*>,
    private val pendingState: MutableState<*>,
    private val labelState: MutableState<*>,
    private val progressState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val resultState: MutableState<*>,
    private val dialogState: MutableState<*>,
    private val selectionState: MutableState<*>,
    private val queryState: MutableState<*>,
    private val filterState: MutableState<*>,
    private val sortState: MutableState<*>,
    private val pageState: MutableState<*>,
    private val loadingState: MutableState<*>,
    private val retryState: MutableState<*>,
    private val expandedState: MutableState<*>,
    private val onAction: (Any?, Any?) -> Unit,
) {

    /**
     * Declared as an extension on LazyItemScope, so it can only be called inside a lazy list item
     * block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // openCard takes its arguments by position in an order unlike the constructor's, so
        // swapping two of the same-typed states here would pass the wrong one without any compile
        // error.
        FocusCard(
            onClick = {
                openCard(
                    itemKey, scope, pendingState, labelState, items, loadingState, progressState, errorState,
                    resultState, retryState, onAction, dialogState, actions, environment, selectionState,
                    queryState, filterState, sortState, pageState, expandedState,
                )
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(13.dp),
            containerColor = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
            focusedScale = 1.015f,
        ) {
            // While drawing, only labelState is read; the other states are only handed to openCard
            // on click.
            CardLabel(labelState)
        }
    }
}
