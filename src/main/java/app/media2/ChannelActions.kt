package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.compose.ComposableBlock

/**
 * An action button of the channel panels (the channel actions sheet, the filter panel): a chip
 * with its translated label. [enabled] marks the destructive actions (Hide channel, Remove from
 * Recents), drawn in red as their labels are.
 */
@Composable
fun GuideNotice(text: String, onClick: () -> Unit, enabled: Boolean = false, modifier: Modifier = Modifier) {
    TvChip(onClick = onClick, modifier = modifier) {
        Text(translate(text), color = if (enabled) Color(0xFFFF4D3A) else AppColors.textPrimary, fontSize = 15.sp)
    }
}

/**
 * The actions of a channel of the channel browser (a long press on the phone, Menu on television),
 * over the stores of the signed-in account or of this device: favourites and recents
 * ([RayApiClient.toggleFavorite], [RayApiClient.removeRecent]), the cinema collections
 * ([CollectionStore]), and the channel controls (hidden, locked behind the parental PIN, custom
 * order). [shown] is the list the channel is in; [onChanged] reloads it. Move earlier / later
 * (SetCustomModeAction) moves the channel, lists in the custom order ([sort]) and closes the sheet
 * ([menuChannel], the channel whose sheet is open).
 */
@Composable
internal fun ChannelActionsDialog(
    client: RayApiClient,
    channel: TvChannel,
    shown: List<TvChannel>,
    onWatch: (TvChannel) -> Unit,
    onGuide: () -> Unit,
    onChanged: () -> Unit,
    sort: MutableState<ChannelSort>,
    menuChannel: MutableState<TvChannel?>,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val account = client.store.currentAccount()
    var revision by remember { mutableIntStateOf(0) }
    val controls = remember { channelControls(context, client) }
    // The controls' state, as the sheet's Hide and Lock (StateRefreshAction) read and set it.
    val controlsState = remember(revision) { mutableStateOf<Any?>(controls.reloadState()) }
    val state = controlsState.value as ChannelManagementState
    val scope = rememberCoroutineScope()
    val unused = remember { mutableStateOf<Any?>(null) }
    val favorite = remember(revision) { ChannelKeys.favoriteKeys(channel).any { it in client.store.favorites(account?.email) } }
    val inRecents = remember(revision) { client.store.recents(account?.email).any { it.id == channel.id } }
    val key = KeyHelper.channelKey(channel)
    val locked = key in state.lockedChannelTokens
    // Locking without a PIN first creates one; unlocking asks for it (the first commit's
    // unlockChannel puts the PIN step and the lock change to run after it here).
    val pinState = remember { mutableStateOf<Any?>(null) }
    @Suppress("UNCHECKED_CAST")
    val pin = pinState.value as Pair<RayParentalPinMode, () -> Unit>?
    var collecting by remember { mutableStateOf(false) }
    val changed = { revision++; onChanged() }
    // Lock / Unlock: the first commit's unlockChannel; its ChannelUnlockAction turns the channel's
    // lock the other way through StateRefreshAction kind 1 (kind 0 hides it, then the sheet closes),
    // kept and queued for the account.
    @Suppress("UNCHECKED_CAST")
    val toggleLock = {
        unlockChannel(
            channel, controlsState as MutableState<ChannelManagementState>, mutableStateOf(shown), client, scope,
            RayApiClient.accessBaseUrl, controls, null, pinState as MutableState<Set<String?>>, mutableStateOf(null),
            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
        )
        if (pinState.value == null) changed()
    }
    // Signed in, a change of the channel controls is queued for the account (ChannelPreferenceSync).
    // Move earlier (mode 0) or later: the first commit's SetCustomStatusTask moves it through
    // MoveDirectionHandler and launchSync, and the list shows the custom order.
    @Suppress("UNCHECKED_CAST")
    val move = { step: Int ->
        SetCustomStatusTask(
            mutableStateOf<Any?>(shown), channel, client, scope, RayApiClient.accessBaseUrl, controls, null, unused, unused, unused,
            controlsState as MutableState<ChannelManagementState>, unused, sort, unused, if (step < 0) 0 else 1,
        ).invoke()
        changed()
        ChannelPreferenceSync.queue(client, channelPreferenceMutation(channel, order = controls.reloadState().customOrder.indexOf(key) + 1))
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val mode = pin
        when {
            mode != null -> Column(Modifier.width(520.dp).background(AppColors.background, RoundedCornerShape(18.dp)).padding(24.dp)) {
                ParentalPinForm(controls, mode.first, (if (locked) "Unlock " else "Lock ") + channel.name, { pinState.value = null }) {
                    mode.second()
                    changed()
                }
            }
            collecting -> CollectionPicker(channel) { collecting = false }
            // The sheet as the first commit's BrowseScreen draws it (showItemMenu; Watch takes the focus).
            else -> BrowseScreen.showItemMenu(
                channel, favorite, locked, inRecents, { onClose(); onWatch(channel) }, { onClose(); onGuide() },
                { client.toggleFavorite(account, channel); changed() },
                { collecting = true },
                toggleLock,
                {
                    @Suppress("UNCHECKED_CAST")
                    StateRefreshAction(channel, controlsState, unused, client, scope, RayApiClient.accessBaseUrl, controls, null, unused, unused, unused, unused, menuChannel as MutableState<Any?>, 0).invoke()
                    changed()
                    onClose()
                },
                { client.removeRecent(account, channel); changed() },
                { SetCustomModeAction({ _, step -> move(step as Int) }, channel, sort, menuChannel, 0).invoke() },
                { SetCustomModeAction({ _, step -> move(step as Int) }, channel, sort, menuChannel, 1).invoke() },
                null, onClose, currentComposer, 0,
            )
        }
    }
}

/**
 * Adds a channel to the cinema collections or takes it out of them: the first commit's collection
 * dialog (ComposableBlock kind 1: the collections with a checkbox each, and a new one named here)
 * over [CollectionStore], then Done.
 */
@Composable
private fun CollectionPicker(channel: TvChannel, onDone: () -> Unit) {
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val collections = remember { ChannelCollections(CollectionStore(context), BrowseScreen.toMediaItem(channel), channel.id) }
    Column(
        Modifier.width(520.dp).background(AppColors.background, RoundedCornerShape(18.dp)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(translate("Add to collection"), color = AppColors.textPrimary, fontSize = 20.sp)
        ComposableBlock(1, channel, name, collections).invoke(currentComposer, 0)
        GuideNotice("Done", onDone)
    }
}

/**
 * The cinema collections as the collection dialog reads them (a collection's name to its channel
 * ids): the store keeps the channel's media item, so its id stands for the channel's here, and a
 * change is saved with the item.
 */
private class ChannelCollections(
    private val store: CollectionStore,
    private val item: MediaItem,
    private val channelId: String,
) : MutableState<Map<String, Set<Any?>>> {
    private val state = mutableStateOf<Map<String, Set<Any?>>>(
        store.loadCollections().mapValues { (_, ids) -> ids.map { if (it == item.id) channelId else it }.toSet() },
    )

    override var value: Map<String, Set<Any?>>
        get() = state.value
        set(collections) {
            state.value = collections
            store.saveRemoteItem(item)
            store.saveCollections(collections.mapValues { (_, ids) -> ids.map { if (it == channelId) item.id else it.toString() }.toSet() })
        }

    override fun component1() = value

    override fun component2(): (Map<String, Set<Any?>>) -> Unit = { value = it }
}

/** Menu (the remote's menu key) on a focused channel opens its actions, as the guide's Menu does. */
fun Modifier.onMenuKey(action: () -> Unit): Modifier = onKeyEvent { event ->
    if (event.key == Key.Menu && event.type == KeyEventType.KeyDown) {
        action()
        true
    } else {
        false
    }
}

/** D-pad down leaves a text field for what lies below it (the channel list under the search field on television). */
@Composable
fun Modifier.downLeavesField(): Modifier {
    val focus = LocalFocusManager.current
    return onPreviewKeyEvent { event ->
        event.key == Key.DirectionDown && event.type == KeyEventType.KeyDown && focus.moveFocus(FocusDirection.Down)
    }
}
