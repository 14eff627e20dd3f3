@file:Suppress("UNCHECKED_CAST")

package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** ChannelsListContent kind 0's host: only handed on (to [ChannelsListAction]); no file calls a member on it. */
interface ChannelsHost

/** ChannelsListContent kind 1's screen model: only handed on (to [ChannelSelectAction]); no file calls a member on it. */
interface ChannelsScreenModel


/**
 * A source's list button (ChannelsListContent kind 0): the channel panel opens for [source] under its
 * [title]: the source is selected, the search and the filter clear, no channel is active yet, and
 * [select] hears the source, its title and the panel's close ([back]) in [scope].
 */
// Reading: the button's kind shares its states with the panel (kind 1): selected, search, filter, expanded and the active channel.
internal class ChannelsListAction(
    val host: ChannelsHost,
    val selectedState: MutableState<Any?>,
    val scope: CoroutineScope,
    val searchState: MutableState<Any?>,
    val select: Function3<Any?, Any?, Any?, Any?>,
    val title: String,
    val source: ChannelSource,
    val back: Function0<Any?>,
    val expandedState: MutableState<Any?>,
    val activeChannel: MutableState<Any?>,
    val filterState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        selectedState.value = source
        searchState.value = ""
        filterState.value = null
        activeChannel.value = null
        expandedState.value = true
        scope.launch { select(source, title, back) }
    }
}

/**
 * A channel chosen in the channel panel (ChannelsListContent kind 1): it becomes the active one (the
 * panel marks it) and the panel closes ([expandedState]). The other states are the panel's, handed on.
 */
// Reading: the panel's highlight reads activeChannel, and the list button (kind 0) opens the panel through expandedState.
@Suppress("UNUSED_PARAMETER")
internal class ChannelSelectAction(
    val model: ChannelsScreenModel,
    val channel: Any?,
    val onSelectState: MutableState<Any?>,
    val activeChannel: MutableState<Any?>,
    val selectedState: MutableState<Any?>,
    val searchState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val titleState: MutableState<Any?>,
    val onConfirmState: MutableState<Any?>,
    val onBackState: MutableState<Any?>,
    val expandedState: MutableState<Any?>,
    val hostState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        activeChannel.value = channel
        expandedState.value = false
    }
}

/** The channel panel's rows: the app's chip ([TvChip]) with the row's focus handed on. */
object ChannelItemUi {
    /** A focus requester kept in the composer given. */
    @JvmStatic
    fun rememberFocus(composer: Composer): FocusRequester {
        composer.startReplaceGroup(-1_301_552_718)
        var requester = composer.rememberedValue()
        if (requester === Composer.Empty) {
            requester = FocusRequester()
            composer.updateRememberedValue(requester)
        }
        composer.endReplaceGroup()
        return requester as FocusRequester
    }

    /** The row that takes the focus as the panel opens: [modifier] with [requester], which asks for it once. */
    // Reading: "Only the first entry requests focus" (the panel's own note); the app's Modifier.initialFocus attaches the requester.
    @JvmStatic
    fun initialFocus(modifier: Modifier, requester: FocusRequester): Modifier = modifier.composed {
        LaunchedEffect(requester) { runCatching { requester.requestFocus() } }
        Modifier.initialFocus(requester)
    }

    /**
     * A channel row: [TvChip] with the row's click, shape, colours, focused scale and border; [onFocusChange]
     * hears the focus state; [content] (a composable lambda) draws inside. [enabled] and [glow] are the
     * surface's defaults in the first commit's call, which TvChip has no use for.
     */
    // Reading: the TV surface's parameter order (click, long click, modifier, enabled, shape, colours, scale, border, glow), joined to the browser's chip of that shape.
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun channelItem(
        onClick: () -> Any?, onLongClick: (() -> Any?)?, modifier: Modifier, enabled: Boolean, shape: Shape,
        containerColor: Color, contentColor: Color, scale: Float, borderColor: Color, glow: Any?,
        onFocusChange: (Any?) -> Any?, content: Any, composer: Composer, changed: Int, changed1: Int, default: Int,
    ) {
        ComposerCalls.run(composer) {
            TvChip(
                onClick = { onClick() }, modifier = modifier.onFocusChanged { onFocusChange(it) }, shape = shape,
                containerColor = containerColor, contentColor = contentColor, focusedScale = scale,
                borderColor = borderColor, onLongClick = onLongClick?.let { { it() } },
            ) { (content as (Composer, Int) -> Unit).invoke(currentComposer, 0) }
        }
    }
}

/** The channel panel's row content (kind 2): the channel's name, in semi-bold while the row has the focus. */
// Reading: ChannelCatalog.channels' items are the app's channels (RayChannel); the focused flag is the row's (StateCallbacks kind 29).
class ItemContentLambdas(val kind: Int, val item: Any?, val focused: MutableState<Any?>) : (Composer, Int) -> Unit {
    private val body: @Composable () -> Unit = {
        val name = (item as? RayChannel)?.name ?: item.toString()
        Text(name, fontSize = 16.sp, fontWeight = if (focused.value == true) FontWeight.SemiBold else FontWeight.Normal)
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            2 -> ComposerCalls.run(composer, body)
            else -> throw IllegalStateException("ItemContentLambdas kind $kind has no caller")
        }
    }
}
