package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The pieces of the What's New sheet: its divider, one entry, and the focused TV button.

@Composable
fun ThinDivider() = HorizontalDivider(thickness = 1.dp, color = SyncUtils.outlineColor())

/** One What's New entry: the first commit's ScreenContentLambda kind 2, larger on the TV. */
@Composable
fun WhatsNewItemRow(item: WhatsNewItem, compact: Boolean) {
    ScreenContentLambda(item, compact, 2)(currentComposer, 0)
}

/** A TV button for the main action: a ClickableSurface whose content shows centred in [contentColor]. */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = SyncUtils.accentColor(),
    focusedContainerColor: Color = containerColor,
    focusedScale: Float = 1.02f,
    contentColor: Color = SyncUtils.onAccentColor(),
    content: @Composable BoxScope.() -> Unit,
) = ClickableSurface(
    onClick = onClick,
    modifier = modifier.heightIn(min = 52.dp),
    shape = RoundedCornerShape(SurfaceCornerRadius),
    containerColor = containerColor,
    focusedContainerColor = focusedContainerColor,
    focusedScale = focusedScale,
) {
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        androidx.compose.material.LocalContentColor provides contentColor,
    ) { Box(contentAlignment = Alignment.Center) { content() } }
}

/** The main button takes the focus when it first shows. */
@Composable
fun rememberPrimaryButtonFocus(): FocusRequester = rememberFocusRequester()

fun Modifier.primaryButtonFocus(focus: FocusRequester): Modifier = focusRequester(focus)
