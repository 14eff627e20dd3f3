package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.media2.BrowseScreen
import app.media2.BrowseSection
import app.media2.SectionStore

/**
 * Moves the focus to [requester] (kind 18: the guide hands it back to the header's Browse chip);
 * kind 6 (TrackSection's language header) adds [key] to [keys] or takes it out: the language's
 * tracks fold or unfold.
 */
class FocusAction private constructor(
    val kind: Int,
    private val requester: FocusRequester?,
    private val key: String?,
    private val keys: MutableState<Set<String>>?,
) : () -> Unit {
    constructor(kind: Int, requester: FocusRequester) : this(kind, requester, null, null)

    constructor(kind: Int, key: String, keys: MutableState<Set<String>>) : this(kind, null, key, keys)

    override fun invoke() {
        if (kind == 6) {
            val set = keys!!
            set.value = if (key!! in set.value) set.value - key else set.value + key
            return
        }
        runCatching { requester!!.requestFocus() }
    }
}

/**
 * "All categories" (kind 8): the group filter is cleared, the channel remembered for the section
 * and source without a group is selected again, and the details close (BrowseScreen.storeSectionValue).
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
    override fun invoke() = BrowseScreen.storeSectionValue(store, section, source, group, channelId, details, null)
}
