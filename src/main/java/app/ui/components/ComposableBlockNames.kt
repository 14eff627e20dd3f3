@file:Suppress("UNCHECKED_CAST")

package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.AddChannelsUtils
import app.media2.AppColors
import app.media2.ChannelItemUi
import app.media2.ChannelPanelStyle
import app.media2.ComposerCalls
import app.media2.FilterPreferences
import app.media2.KeyBinding
import app.media2.RayChannel
import app.media2.SeatKeyIndex
import app.media2.translate
import app.tv.colorArg
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The app names ComposableBlock (app/ui/compose) reads: its dialogs' actions, cards and slots.

/** The channel kind 1 files into collections and kind 6's sheet shows (Reading: the app's channel). */
typealias Channel = RayChannel

/** Kind 2's channel view choices (Reading: the browser's channel panel style, List or Grid). */
typealias ChannelViewMode = ChannelPanelStyle

/** Kind 5's controller: the remote keys' store (Reading: ConfirmAction 25 writes each binding's default key to it). */
typealias RemoteController = FilterPreferences

/** Kind 3's cinema options (Reading: the player's cinema mode is toggled on and off; no file names more). */
enum class CinemaMode(val label: String) { Off("Off"), On("On") }

/** Kind 6's sheet settings, only handed on to the sheet. */
interface ChannelSheetConfig

/** A dialog's closing step: kinds 1 (Back), 2 (Cancel) and 12 (the sheet's dismiss) put the shown state back. */
// Reading: each closes the dialog that reads the state; a shown flag turns false, a shown value null.
class StateAction(val state: MutableState<*>, val kind: Int) : () -> Unit {
    override fun invoke() {
        (state as MutableState<Any?>).value = if (state.value is Boolean) false else null
    }
}

/** Kind 1's name field: the typed name (kind 5). */
class ValueChangeHandler(val state: MutableState<String>, val kind: Int) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}

/** Kind 3's option: its focus flag follows the card's focus (kind 28). */
class FocusChangeHandler(val focused: MutableState<Boolean>, val kind: Int) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        focused.value = state.isFocused
    }
}

/** Kind 6's sheet click on its one channel (kind 16). */
// Reading: remembered with no key and nothing captured, so it has nothing to act on: the sheet's channel is already the one shown.
class ItemClickHandler(val kind: Int) : (Channel) -> Unit {
    override fun invoke(channel: Channel) = Unit
}

/** The first-entry focus request, launched once when a dialog comes in (kinds 0 and 4). */
// Reading: a launched effect's suspend block over the requester given; the null is its continuation.
class FocusRequestEffect(val requester: FocusRequester, val continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { requester.requestFocus() }
    }
}

/** The collections' map as kind 1 reads it: a collection's name to its channel ids. */
private fun State<Map<String, Set<Any?>>>.put(collections: Map<String, Set<Any?>>) {
    (this as MutableState<Map<String, Set<Any?>>>).value = collections
}

/** A collection row's click: the channel joins the collection, or leaves it when [contains] (kind 1). */
// Reading: the row and its checkbox carry the same four values; membership is by channel id, as the row reads it.
class ToggleAction(
    val name: String, val contains: Boolean, val channel: Channel, val collections: State<Map<String, Set<Any?>>>, val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val members = collections.value[name].orEmpty()
        collections.put(collections.value + (name to if (contains) members - channel.id else members + channel.id))
    }
}

/** A collection row's checkbox: the same change as the row's click. */
class CheckedChangeHandler(
    val name: String, val contains: Boolean, val channel: Channel, val collections: State<Map<String, Set<Any?>>>, val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked != contains) ToggleAction(name, contains, channel, collections, kind).invoke()
    }
}

/**
 * Kind 1's Create (kind 16: a collection of the typed name made with the channel in it, the field
 * cleared) and kind 3's option (kind 26: the mode picked, the dialog closed).
 */
class ClickAction private constructor(
    val kind: Int, val first: Any?, val second: Any?, val third: Any?, @Suppress("UNUSED_PARAMETER") marker: Unit,
) : () -> Unit {
    constructor(kind: Int, channel: Channel, name: MutableState<String>, collections: State<Map<String, Set<Any?>>>) :
        this(kind, channel, name, collections, Unit)

    constructor(onSelect: (CinemaMode) -> Unit, mode: CinemaMode, dialogState: MutableState<*>, kind: Int) :
        this(kind, onSelect, mode, dialogState, Unit)

    override fun invoke() {
        when (kind) {
            16 -> {
                val channel = first as Channel
                val name = second as MutableState<String>
                val collections = third as State<Map<String, Set<Any?>>>
                val title = name.value.trim()
                if (title.isEmpty()) return
                // Reading: an existing collection of that name takes the channel in.
                collections.put(collections.value + (title to collections.value[title].orEmpty() + channel.id))
                name.value = ""
            }
            else -> {
                (first as (CinemaMode) -> Unit).invoke(second as CinemaMode)
                StateAction(third as MutableState<*>, kind).invoke()
            }
        }
    }
}

/** Kind 5's Restore defaults (kind 25): each remote key back to its default, then the dialog closes. */
class ConfirmAction(val kind: Int, val controller: RemoteController, val dialogState: MutableState<*>) : () -> Unit {
    override fun invoke() {
        controller.saveState(SeatKeyIndex(KeyBinding.entries.mapNotNull { key -> key.defaultKey?.let { key to it } }.toMap()))
        StateAction(dialogState, kind).invoke()
    }
}

/** Kind 2's and kind 3's card labels: kind 3 a view mode (the current one marked), kind 8 a cinema option (bold while focused). */
class OptionLabel(val kind: Int, val mode: Any, val state: Any?) : (Composer, Int) -> Unit {
    private val body: @Composable () -> Unit = {
        when (kind) {
            3 -> Text(
                translate((mode as ChannelViewMode).name), color = AppColors.textPrimary, fontSize = 17.sp,
                fontWeight = if (mode == state) FontWeight.SemiBold else FontWeight.Normal,
            )
            else -> Text(
                translate((mode as CinemaMode).label), color = Color.White, fontSize = 17.sp,
                fontWeight = if ((state as MutableState<Boolean>).value) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }

    override fun invoke(composer: Composer, changed: Int) = ComposerCalls.run(composer, body)
}

/** Kind 1's slots: the name field's placeholder and the Create button's label. */
object CollectionDialogSlots {
    @JvmField
    val namePlaceholder: @Composable () -> Unit = { Text(translate("Collection name")) }

    @JvmField
    val createButtonContent: @Composable RowScope.() -> Unit = { Text(translate("Create")) }
}

/** Kind 4's card labels: Continue (the primary card) and Cancel. */
// Reading: the dialog's text says continuing restores the volume; the other card leaves it.
object VolumeDialogSlots {
    @JvmField
    val primaryContent: @Composable () -> Unit = { Text(translate("Continue"), color = Color.White, fontSize = 17.sp) }

    @JvmField
    val secondaryContent: @Composable () -> Unit = { Text(translate("Cancel"), color = Color.White, fontSize = 17.sp) }
}

/**
 * A focusable card in the TV surface's form (click, long click, modifier, enabled, shape, colours,
 * scale, border, glow, focus listener, content): ChannelItemUi.channelItem (the browser's TvChip).
 * Colours come as a Color or 0L; a value whose [default] bit is set is the chip's own.
 */
// Reading: the same 16 values as ChannelItemUi.channelItem, with the shape, colours and focus listener left to defaults by bit.
fun FocusCard(
    onClick: () -> Unit, onLongClick: (() -> Unit)?, modifier: Modifier, enabled: Boolean, shape: Shape?,
    containerColor: Any?, contentColor: Any?, scale: Float, borderColor: Any?, glow: Any?,
    onFocusChange: ((FocusState) -> Unit)?, content: Any, composer: Composer, changed: Int, changed1: Int, default: Int,
) {
    fun given(bit: Int) = default and (1 shl bit) == 0
    ChannelItemUi.channelItem(
        onClick, onLongClick, modifier, enabled,
        if (given(4) && shape != null) shape else androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
        if (given(5)) colorArg(containerColor) else AppColors.secondaryButton,
        if (given(6)) colorArg(contentColor) else AppColors.textPrimary,
        if (given(7)) scale else 1.04f,
        if (given(8)) colorArg(borderColor) else AppColors.accent,
        glow, { state -> onFocusChange?.invoke(state as FocusState) }, content, composer, changed, changed1, default,
    )
}

/** A dialog button (DialogParts' DialogButton) in the composer given; bit 2 of [default] is the plain button. */
fun DialogButton(text: String, onClick: () -> Unit, primary: Boolean, modifier: Modifier, composer: Composer, changed: Int, default: Int) =
    ComposerCalls.run(composer) { app.media2.DialogButton(text, onClick, modifier, default and 4 == 0 && primary) }

/** The row that takes the focus as the dialog opens (ChannelItemUi.initialFocus). */
fun initialFocus(modifier: Modifier, requester: FocusRequester): Modifier = ChannelItemUi.initialFocus(modifier, requester)

/** A focus requester kept in the composer given (ChannelItemUi.rememberFocus). */
fun rememberFocusRequester(composer: Composer): FocusRequester = ChannelItemUi.rememberFocus(composer)

/** The collection name field's colours (AddChannelsUtils'). */
fun textFieldColors(composer: Composer): TextFieldColors {
    var colors: TextFieldColors? = null
    ComposerCalls.run(composer) { colors = AddChannelsUtils.textFieldColors(androidx.compose.runtime.currentComposer) }
    return colors!!
}

/**
 * Kind 6's sheet: the channels given, each a row that [onChannelClick] hears, and Close. The other
 * values are the sheet's defaults in the one call (nulls and false flags), handed on unread.
 */
// Reading: a channel sheet over a list with a click and a dismiss; nothing else in the call is set.
@Suppress("UNUSED_PARAMETER")
fun ChannelSheet(
    channel: Channel, channels: List<Channel>, config: ChannelSheetConfig, onChannelClick: (Channel) -> Unit,
    onDismiss: () -> Unit, a: Any?, b: Any?, c: Any?, d: Any?, e: Any?, f: Boolean, g: Boolean, h: Boolean, i: Any?,
    composer: Composer, changed: Int, changed1: Int, default: Int,
) = ComposerCalls.run(composer) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        for (item in channels) {
            Text(
                item.name, color = AppColors.textPrimary,
                fontWeight = if (item.id == channel.id) FontWeight.SemiBold else FontWeight.Normal,
                modifier = Modifier.fillMaxWidth().clickable { onChannelClick(item) }.padding(vertical = 10.dp),
            )
        }
        Text(translate("Close"), color = AppColors.accent, modifier = Modifier.clickable { onDismiss() }.padding(vertical = 10.dp))
    }
}
