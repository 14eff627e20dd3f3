package app.media2

import androidx.compose.runtime.MutableState

/**
 * R8's merged `() -> Unit` over four states, by kind, as SourcesListContent builds it (kind 2):
 * multiview's Close. The open multiview ([third]) goes, the browser's status line ([first]) and
 * its PIN step ([second]) are cleared, and the list loads again ([fourth], a count). No file
 * makes another kind.
 */
class StateBinder(
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
    private val third: MutableState<Any?>,
    private val fourth: MutableState<Any?>,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        third.value = null
        first.value = null
        second.value = null
        fourth.value = ((fourth.value as? Int) ?: 0) + 1
    }
}
