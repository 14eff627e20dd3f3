package app.media2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

// The names ListItemRenderer calls that no file holds under them.

/**
 * ListItemRenderer phase 0's row card: SwitchRenderer.kt's ClickableSurface (the twelve values of
 * ChipComponents.ClickableSurface) in the compiled form, the composer given; [defaults] marks
 * enabled (bit 3) and borderColor (bit 9) as left at their defaults.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER", "UNCHECKED_CAST")
fun ChipComponents.FocusableTvCard(
    onClick: Function0<*>, onLongClick: Function0<*>?, modifier: Modifier, enabled: Boolean, shape: Shape,
    containerColor: Color, focusedContainerColor: Color, focusedScale: Float, focusedBorderColor: Color, borderColor: Color?,
    onFocusChanged: Function1<*, *>?, content: ComposableLambda, composer: Composer, changed: Int, changed1: Int, defaults: Int,
) = ComposerCalls.run(composer) {
    // Reading: the row's focus handler (KeyEventHandler6 kind 1) takes whether the card is focused.
    val onFocusChange = (onFocusChanged as ((Boolean) -> Any?)?)?.let { handler -> { state: FocusState -> handler(state.isFocused); Unit } }
    ClickableSurface(
        onClick as () -> Unit, onLongClick as (() -> Unit)?, modifier, if (defaults and 0x8 != 0) true else enabled, shape,
        containerColor, focusedContainerColor, focusedScale, focusedBorderColor, if (defaults and 0x200 != 0) null else borderColor,
        onFocusChange,
    ) { content.invoke(this as BoxScope, currentComposer, 0) }
}
