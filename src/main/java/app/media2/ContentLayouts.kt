package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// The layout ComposeLambda4's kind 0 restarts; no file holds its body, so it is written from that
// call alone (a modifier, with a default, and a content).
object ContentLayouts {
    /** [content] in a box laid out by [modifier]. */
    @JvmStatic
    @Composable
    fun container(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
        Box(modifier) { content() }
    }
}
