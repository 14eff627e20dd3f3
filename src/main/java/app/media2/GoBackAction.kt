/*
 * Back handler for a layered menu. From a sub-panel it records the panel's name in selectedTab and
 * moves panelState to its parent. From the top panel it calls onBack instead. Both mode branches
 * run the same steps.
 */
package app.media2

import androidx.compose.runtime.MutableState

class GoBackAction(
    private val onBack: () -> Unit,
    private val panelState: MutableState<MenuSection>,
    private val selectedTab: MutableState<String>,
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Sub-panels step back to their parent panel; the first panel closes the menu.
                val parent = when (panelState.value.ordinal) {
                    0 -> null
                    1, 7 -> MenuSection.Main
                    2, 3, 4, 5, 6 -> MenuSection.Style
                    else -> throw NoWhenBranchMatchedException()
                }
                if (parent == null) {
                    onBack()
                } else {
                    // The name is saved before panelState changes, so selectedTab holds the panel
                    // being left, not the parent.
                    selectedTab.value = panelState.value.name
                    panelState.value = parent
                }
            }
            else -> {
                // Ordinals 2 to 6 return to Style, 1 and 7 to Main, and any ordinal above 7
                // throws, so a new MenuSection entry needs a branch in both modes.
                val parent = when (panelState.value.ordinal) {
                    0 -> null
                    1, 7 -> MenuSection.Main
                    2, 3, 4, 5, 6 -> MenuSection.Style
                    else -> throw NoWhenBranchMatchedException()
                }
                if (parent == null) {
                    onBack()
                } else {
                    selectedTab.value = panelState.value.name
                    panelState.value = parent
                }
            }
        }
    }
}
