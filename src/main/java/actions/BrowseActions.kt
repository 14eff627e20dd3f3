package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.media2.BrowseSection
import app.media2.SectionStore

/** Moves the focus to [requester] (kind 18: the guide hands it back to the header's Browse chip). */
class FocusAction(val kind: Int, private val requester: FocusRequester) : () -> Unit {
    override fun invoke() {
        runCatching { requester.requestFocus() }
    }
}

/**
 * "All categories" (kind 8): the group filter is cleared, the channel remembered for the section
 * and source without a group is selected again, and the details close.
 */
class SectionResetAction(
    private val store: SectionStore,
    private val section: MutableState<BrowseSection>,
    private val source: MutableState<String?>,
    private val group: MutableState<String?>,
    private val channelId: MutableState<String>,
    private val details: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        group.value = null
        channelId.value = store.getTripleValue(section.value.name, source.value, null).orEmpty()
        details.value = false
    }
}
