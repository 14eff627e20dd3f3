package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

// SeatItemContent's names (the television grid's channel card), written from its calls.

/** The card's click that keeps the channel in a state: the first commit's SetStateAction (kinds 2 and 3 are the card's). */
typealias ChannelStateCallback = SetStateAction

/**
 * The card's focus: a focused channel becomes the selected one ([channelId]), remembered for the
 * [section], [source] and [group] in [store], as the list's ChannelFocusHandler remembers it.
 */
class ChannelItem16(
    private val channel: RayChannel,
    private val store: SectionStore,
    private val channelId: MutableState<Any?>,
    private val section: MutableState<Any?>,
    private val source: MutableState<Any?>,
    private val group: MutableState<Any?>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (!state.isFocused) return
        channelId.value = channel.id
        store.putTripleValue((section.value as BrowseSection).name, source.value as String?, group.value as String?, channel.id)
    }
}

/** The card's open: the first commit's RemoveSourceAction, its 35 arguments in the same order. */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun ChannelItem17(
    channel: RayChannel, controller: PlayerController, selecting: MutableState<Any?>, selection: MutableState<Any?>,
    scope: CoroutineScope, context: Any, serverUrl: String, client: RayApiClient, a9: MutableState<Any?>,
    guardian: RayGuardianState, channels: List<Any?>, onChannel: Function1<*, *>, a13: MutableState<Any?>,
    a14: MutableState<Any?>, a15: MutableState<Any?>, a16: MutableState<Any?>, a17: MutableState<Any?>,
    a18: MutableState<Any?>, a19: MutableState<Any?>, a20: MutableState<Any?>, a21: MutableState<Any?>,
    a22: MutableState<Any?>, a23: MutableState<Any?>, onEvent: Function2<*, *, *>, controls: ChannelControlStore,
    a26: MutableState<Any?>, a27: MutableState<Any?>, a28: MutableState<Any?>, a29: MutableState<Any?>,
    a30: MutableState<Any?>, a31: MutableState<Any?>, a32: MutableState<Any?>, a33: MutableState<Any?>,
    a34: MutableState<Any?>, a35: MutableState<Any?>,
): () -> Unit = RemoveSourceAction(
    channel, controller, selecting as MutableState<Boolean>, selection as MutableState<List<RayChannel>>, scope, context,
    serverUrl, client, a9, guardian, channels, onChannel as Function1<Any?, Unit>, a13, a14, a15, a16, a17, a18, a19,
    a20, a21, a22, a23, onEvent as Function2<Any?, Any?, Unit>, controls, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35,
)

/** Whether the channel is among the favourites' keys. */
fun MediaUtils.isFavorite(channel: RayChannel, favorites: Set<*>): Boolean =
    core.isFavorite(channel, favorites.filterIsInstance<String>().toSet())

/** Whether a flag of the browser is set, read from an untyped state. */
fun BrowseScreen.isVisible(state: MutableState<Any?>): Boolean = state.value == true

/** The card without a programme read: [BrowseScreen.showThumbnail]'s card with the [title] given. */
@Composable
fun BrowseScreen.showPreviewThumbnail(
    channel: RayChannel, title: String?, favorite: Boolean, modifier: Modifier, onClick: Function0<*>, onLongClick: () -> Unit,
) = showThumbnail(channel, title, null, 0L, favorite, modifier, { onClick() }, onLongClick)

/** [BrowseScreen.showThumbnail] with a click of Java's raw Function0 (SetStateAction). */
@Composable
fun BrowseScreen.showThumbnail(
    channel: RayChannel, title: String?, programme: ChannelProgramme?, nowMs: Long, favorite: Boolean, modifier: Modifier,
    onClick: Function0<*>, onLongClick: () -> Unit,
) = showThumbnail(channel, title, programme, nowMs, favorite, modifier, { onClick() }, onLongClick)
