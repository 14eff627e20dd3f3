package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

// The names EmptyStateContent (the television grid's empty item) calls in their compiled form.

/** Its text in the composer given. */
fun localizedString(source: String, composer: Composer): String = TextResources.text(source, composer)

/** Its buttons (Try Again, Clear search, Clear filters): the browse body's chip, drawn with the caller's composer. */
fun ActionButton(text: String, onClick: () -> Unit, compact: Boolean, modifier: Modifier?, composer: Composer, changed: Int, default: Int) =
    BrowseScreen.ActionButton(null, text, false, compact, modifier, onClick, composer, changed, 0)

/**
 * Its Add Channels chip: the TV surface ([ClickableSurface]) with [content] (a
 * `ValueKeys` key), [default] the mask of the arguments left at their defaults.
 */
@Suppress("UNUSED_PARAMETER")
fun ChipComponents.ActionChip(
    onClick: () -> Unit, onLongClick: (() -> Unit)?, modifier: Modifier?, enabled: Boolean, shape: Shape,
    containerColor: Color, focusedContainerColor: Long, focusedScale: Float, focusedBorderColor: Color,
    borderColor: Color?, onFocusChange: Any?, content: ComposableLambda, composer: Composer, changed: Int, changed1: Int, default: Int,
) = ComposerCalls.run(composer) { ActionChip(onClick, modifier, enabled || default and 8 != 0, shape, containerColor, focusedScale, focusedBorderColor, content) }

@Composable
private fun ActionChip(
    onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape, containerColor: Color, focusedScale: Float,
    focusedBorderColor: Color, content: ComposableLambda,
) = ClickableSurface(
    onClick = onClick, modifier = modifier ?: Modifier, enabled = enabled, shape = shape, containerColor = containerColor,
    focusedScale = focusedScale, focusedBorderColor = focusedBorderColor,
) { content.invoke(this, androidx.compose.runtime.currentComposer, 0) }
