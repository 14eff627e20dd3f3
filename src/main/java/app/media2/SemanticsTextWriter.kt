/*
 * Sets an accessibility content description built from a prefix and a suffix.
 */
package app.media2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class SemanticsTextWriter(
    private val mode: Int,
    private val prefix: String,
    private val suffix: String
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(props: SemanticsPropertyReceiver) {
        // Mode 0 joins them as two sentences, e.g. "Live. News"; any other mode uses a comma, e.g.
        // "Live, News".
        val label = when {
            mode == 0 -> "${prefix}. $suffix"
            else -> "$prefix, $suffix"
        }
        props.contentDescription = label
    }
}
