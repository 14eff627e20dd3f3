package app.media2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.takeOrElse
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface

/** The TV chips and surfaces the screens' decompiled rows call. */
object ChipComponents {
    /**
     * A TV surface that takes focus and clicks: its colour at rest and focused (the rest colour when
     * [focusedContainerColor] is unspecified), growing to [focusedScale] when focused.
     */
    @Composable
    fun ClickableSurface(
        onClick: () -> Unit,
        onLongClick: (() -> Unit)? = null,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        shape: Shape,
        containerColor: Color,
        focusedContainerColor: Color = Color.Unspecified,
        focusedScale: Float = 1f,
        content: @Composable BoxScope.() -> Unit,
    ) = Surface(
        onClick = onClick,
        modifier = modifier,
        onLongClick = onLongClick,
        enabled = enabled,
        shape = ClickableSurfaceDefaults.shape(shape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            focusedContainerColor = focusedContainerColor.takeOrElse { containerColor },
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = focusedScale),
        content = content,
    )
}
