package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Card content that shows [content] as it is. */
internal fun focusableTvCardContent(content: @Composable () -> Unit): @Composable BoxScope.() -> Unit =
    { content() }

/** Card content that places [content] in a full-width box with an inset. */
internal fun insetFocusableTvCardContent(content: @Composable () -> Unit): @Composable BoxScope.() -> Unit =
    {
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 14.dp)) { content() }
    }
