/*
 * Builds composable lambdas that each draw their content in a centered Box: sizedIconBox with a
 * fixed size (for example 36.dp gives 27.dp, and 40.dp or more gives 30.dp), and minWidthBox with
 * only a minimum width.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Centered box whose size shrinks for containers smaller than 40.dp.
internal fun sizedIconBox(size: Dp, content: @Composable BoxScope.() -> Unit): @Composable () -> Unit = {
    Box(
        modifier = Modifier.size(if (size < 40.dp) 27.dp else 30.dp),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

/**
 * Only the width gets a floor, and Dp.Unspecified leaves the height to the content, so content
 * wider than minWidth still widens the box.
 */
internal fun minWidthBox(minWidth: Dp, content: @Composable () -> Unit): @Composable () -> Unit = {
    Box(
        modifier = Modifier.defaultMinSize(minWidth = minWidth, minHeight = Dp.Unspecified),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
