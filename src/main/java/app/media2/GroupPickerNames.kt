package app.media2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter

// The names the group picker's files (ComposeSlotLambda2, ChannelGroupsContent2, DispatchLambda7) call.

/**
 * The group picker's load-more button's focus callback (a reading: ComposeSlotLambda2 names it and
 * the values it holds, no file its body). As the D-pad reaches the button with another page left
 * and none loading or failed, the last group listed becomes the list's row to focus (the pending
 * row of SelectableItemContent) and the next page is asked, once for its cursor.
 */
class GroupPageLoader(
    private val state: ChannelGroupPickerState,
    private val groups: List<*>,
    private val focusTarget: MutableState<*>,
    private val requested: MutableState<*>,
) : (Boolean) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(focused: Boolean) {
        val next = state.window.next
        if (!focused || next == null || state.loading || state.error != null || requested.value == next) return
        groups.lastOrNull()?.let { (focusTarget as MutableState<Any?>).value = it }
        (requested as MutableState<Any?>).value = next
        state.loadMore()
    }
}

/** ComposeSlotLambda2's button drawn with the caller's composer: the TV chip ([compact] smaller), told of its focus. */
@Suppress("UNUSED_PARAMETER")
fun ActionButton(
    text: String, compact: Boolean, modifier: Modifier?, onFocusChanged: (Boolean) -> Unit, onClick: () -> Unit,
    composer: Composer, changed: Int, default: Int,
) = ComposerCalls.run(composer) {
    TvChip(onClick, modifier ?: Modifier, onFocusChanged = onFocusChanged) { Text(text, fontSize = if (compact) 13.sp else 14.sp) }
}

/**
 * Coil's scope of a subcomposed image's content (`RealSubcomposeAsyncImageScope`, internal to coil):
 * the box, painter, description and scale ComposeSlotLambda2 gives, coil's defaults for the rest
 * (centred, opaque, no colour filter, clipped).
 */
fun subcomposeAsyncImageScope(box: BoxScope, painter: AsyncImagePainter, description: String?, scale: ContentScale): Any =
    Class.forName("coil.compose.RealSubcomposeAsyncImageScope").declaredConstructors.single().apply { isAccessible = true }
        .newInstance(box, painter, description, Alignment.Center, scale, 1f, null, true)

/**
 * The TV group picker's first focus (ChannelGroupsContent2, as it opens; a reading, no file holds
 * its body): the "All categories" row takes the focus and the keyboard is hidden.
 */
fun requestInitialFocus(requester: FocusRequester, keyboard: SoftwareKeyboardController?) {
    requester.requestFocus()
    keyboard?.hide()
}

/** The TV group picker's panel colour. */
val PanelBackground: Color get() = SyncUtils.panelBackground()

/** The TV group picker's round icon button (its Close): the TV chip, round, grown by [scale] while focused. */
@Composable
fun CircleIconButton(onClick: () -> Unit, scale: Float, content: @Composable () -> Unit) =
    TvChip(onClick, shape = CircleShape, focusedScale = scale, content = content)
