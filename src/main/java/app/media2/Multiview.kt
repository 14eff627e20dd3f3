package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.currentComposer
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/** The channels of the editor's grid (ChannelEditorContent): the browser's channels. */
typealias CachedChannelEntry = RayChannel

/** The theme flag the multiview editor reads: set while the app's dark look is on (its dark colours go with it). */
object Settings {
    val isLightTheme: Boolean get() = SyncUtils.enabled

    /**
     * The settings card (SettingsPages.kt's SettingsCard: a rounded column, its rows 12dp apart)
     * drawn with the caller's composer; it recomposes through IntDispatchLambda (kind 0).
     */
    @JvmStatic
    fun SettingsCard(content: androidx.compose.runtime.internal.ComposableLambda, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_243_861_771)
        ComposerCalls.run(restart) {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (SyncUtils.enabled) Color(0xFF191919) else Color.White)
                    .padding(16.dp),
            ) {
                // Content runs inside the Column's scope, so each child is spaced 12dp apart inside the
                // 16dp padding.
                content.invoke(this, currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(IntDispatchLambda(content, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * The plan's content section (ConstantsKt.ContentSection: title, session, plan, content) drawn with
     * the caller's composer; it recomposes through DispatchLambda5 (kind 0).
     */
    // Reading: kind 0's four values are ContentSection's own, type for type.
    @JvmStatic
    fun ContentSection(title: String, session: RayActivationSession?, plan: RayPlanDetails?, content: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_610_441_207)
        ComposerCalls.run(restart) { ContentSection(title, session, plan, content) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DispatchLambda5(title, session, plan, content, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * An empty tile's click (ItemListComposable): the tile gets the audio ([activeIndex]) and the tile
 * editor opens for it ([editingTile]) with an empty search ([query]).
 */
class RetryLambda(val index: Int, val activeIndex: MutableState<Any?>, val query: MutableState<Any?>, val editingTile: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        activeIndex.value = index
        query.value = ""
        editingTile.value = index
    }
}

/**
 * The tile editor's check of a channel picked (the channel, its placing as a `() -> Unit`, a refusal's
 * `(message) -> Unit`), as MultiviewScreen provides it: ChannelApprovalHandler's lock check in the browser.
 */
val LocalTileApproval = androidx.compose.runtime.staticCompositionLocalOf<(Any?, Any?, Any?) -> Unit> {
    { _, place, _ -> @Suppress("UNCHECKED_CAST") (place as () -> Unit)() }
}

/** A tile's ‹ and › (the channel before or after its own in the browser's list), as MultiviewScreen provides them. */
val LocalTileStep = androidx.compose.runtime.staticCompositionLocalOf<(Int, Int) -> Unit> { { _, _ -> } }

/**
 * A channel tile's content as ItemListComposable builds it (its six captures): [AudioTileContent]
 * with the tile's audio ([activeIndex], [isMuted]) and its ‹ › from [LocalTileStep].
 */
class AudioTileContent(
    val index: Int, val channel: RayChannel, val recordingIndexes: MutableState<Set<Int>>, val isMuted: MutableState<Boolean>,
    val activeIndex: MutableState<Int>, val error: MutableState<Any?>,
) : (androidx.compose.foundation.layout.BoxScope, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(scope: androidx.compose.foundation.layout.BoxScope, composer: androidx.compose.runtime.Composer, changed: Int) {
        ComposerCalls.run(composer) {
            val step = LocalTileStep.current
            AudioTileContent(
                index, channel, recordingIndexes, isMuted, activeIndex, error,
                { step(it, -1) },
                { i, audio -> if (audio == true) { activeIndex.value = i; isMuted.value = false } else isMuted.value = true },
                { step(it, 1) },
            )
        }
    }
}

/** The text in the app language, with its {name} placeholders filled. */
@Composable
fun String.loc(vararg args: Pair<String, Any?>): String = localized(this, *args)

/** The editor's search field colours, in the app's palette. */
@Composable
fun editorFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = AppColors.textPrimary,
    unfocusedTextColor = AppColors.textPrimary,
    focusedBorderColor = AppColors.accent,
    unfocusedBorderColor = AppColors.textSecondary,
)

/** A chip with a text (Cancel in the tile editor). */
@Composable
fun ActionChip(text: String, enabled: Boolean, onClick: () -> Unit) {
    TvChip(onClick = { if (enabled) onClick() }) { Text(text.loc(), color = if (enabled) AppColors.textPrimary else AppColors.textSecondary) }
}

/** The recording badge of a multiview tile: a filled dot. */
val RecordingIcon: ImageVector = ImageVector.Builder("Recording", 24.dp, 24.dp, 24f, 24f).apply {
    path(fill = SolidColor(Color.Black)) {
        moveTo(12f, 4f)
        arcToRelative(8f, 8f, 0f, true, true, 0f, 16f)
        arcToRelative(8f, 8f, 0f, true, true, 0f, -16f)
        close()
    }
}.build()

/**
 * The channels the tile editor offers: a card each, the tile's own channel marked. Picking one
 * puts it on [tile] ([onSelect] hears the tile, the channel and whether it replaced one) and
 * closes the editor.
 */
fun LazyGridScope.channelEditorItems(
    channels: ArrayList<CachedChannelEntry>,
    onSelect: (Int, CachedChannelEntry, Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
    @Suppress("UNUSED_PARAMETER") repo: RayApiClient,
    tile: Int,
    editingTile: MutableState<Int?>,
    currentId: MutableState<Any?>,
    tileChannels: MutableState<List<Any?>>,
    pendingChannel: MutableState<Any?>,
    playable: MutableState<Any?>,
) {
    items(channels, key = { it.id }) { channel ->
        val current = currentId.value == channel.id
        val approval = LocalTileApproval.current
        TvChip(
            onClick = {
                // The channel waits (pendingChannel) for the check, then takes the tile.
                pendingChannel.value = channel
                approval(channel, {
                    val replaced = tileChannels.value[tile] != null
                    tileChannels.value = tileChannels.value.toMutableList().also { it[tile] = channel }
                    currentId.value = channel.id
                    playable.value = channel
                    pendingChannel.value = null
                    editingTile.value = null
                    onSelect(tile, channel, replaced)
                }, { _: Any? -> pendingChannel.value = null })
            },
            containerColor = if (current) AppColors.accent else AppColors.secondaryButton,
        ) {
            Column {
                Text(channel.name, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(listOf(channel.country, channel.genre).filter { it.isNotBlank() }.joinToString(" \u00b7 "), fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}

/**
 * The phone browser's multiview bar, shown while [selecting]: the count, Cancel (the browse body's
 * PairAction kind 10) and Open Multiview ([onOpen], 2 to 8 channels, "Opening…" while [opening]),
 * with the browse body's buttons. (The television's body, ChannelBrowserScreen, draws its own bar;
 * the phone's list is MediaUtils.Sidebar, so the bar stands here.)
 */
@Composable
fun MultiviewSelectionBar(selecting: MutableState<Boolean>, selection: MutableState<List<Any?>>, opening: MutableState<Boolean>, onOpen: () -> Any?) {
    if (!selecting.value) return
    Row(
        Modifier.fillMaxWidth().background(AppColors.secondaryButton, RoundedCornerShape(14.dp)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Choose 2\u20138 channels \u00b7 ${selection.value.size} selected", Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
        SelectionButton("Cancel", secondary = true, onClick = remember(selection) { PairAction(10, selecting, selection) })
        SelectionButton(if (opening.value) "Opening\u2026" else "Open Multiview", selection.value.size >= 2 && !opening.value, onClick = onOpen)
    }
}

/**
 * Multiview: the picked channels (2 to 8) in tiles, each playing in its own small player. One
 * tile has the audio (the first at the start), the others are muted; tapping a tile gives it the
 * audio (ResetStateAction3). A tile's record starts and stops its channel's recording and shows
 * the badge; Change channel opens the tile editor (ChannelEditorContent) over [channels], whose
 * pick [approve] checks first (LocalTileApproval).
 */
@Composable
fun MultiviewScreen(
    isTv: Boolean, client: RayApiClient, picked: List<TvChannel>, channels: List<TvChannel>, onClose: () -> Unit,
    approve: (Any?, Any?, Any?) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val tiles = remember { mutableStateOf<List<Any?>>(picked.take(8)) }
    val activeIndex = remember { mutableStateOf(0) }
    val isMuted = remember { mutableStateOf(false) }
    val recordingIndexes = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val error = remember { mutableStateOf<Any?>(null) }
    val editingTile = remember { mutableStateOf<Int?>(null) }
    val filterText = remember { mutableStateOf("") }
    val currentId = remember { mutableStateOf<Any?>(null) }
    val pendingChannel = remember { mutableStateOf<Any?>(null) }
    val playable = remember { mutableStateOf<Any?>(null) }
    BackHandler { if (editingTile.value != null) editingTile.value = null else onClose() }
    // The first tile takes the focus (on television the D-pad starts there, not in the browser beneath).
    val focusRequesters = remember { List(8) { FocusRequester() } }
    val shownAlone = remember { mutableStateOf<Int?>(null) }
    // The tiles keep their number (a tile's channel is replaced in place).
    val tileCount = remember { mutableStateOf(tiles.value.size) }
    LaunchedEffect(editingTile.value) { if (editingTile.value == null) runCatching { focusRequesters[0].requestFocus() } }
    // A tile's previous or next channel: the one beside its own in the browser's list.
    val step: (Int, Int) -> Unit = { index, by ->
        val channel = tiles.value[index] as? TvChannel
        val at = channels.indexOfFirst { it.id == channel?.id }
        channels.getOrNull(at + by)?.takeIf { at >= 0 }?.let { next ->
            recordingIndexes.value = recordingIndexes.value - index
            tiles.value = tiles.value.toMutableList().also { it[index] = next }
        }
    }
    // A portal channel (its page import's ray-stalker:// address) plays the link the portal makes for
    // it, as in the browser's player; one the portal gives no link for leaves its tile empty.
    val linking = tiles.value.any { (it as? TvChannel)?.isPortalAddress == true }
    LaunchedEffect(tiles.value) {
        if (linking) tiles.value = tiles.value.map { tile -> if ((tile as? TvChannel)?.isPortalAddress == true) client.portalLinked(tile) else tile }
    }
    val editing = editingTile.value
    if (editing != null) {
        currentId.value = (tiles.value[editing] as? TvChannel)?.id
        val query = filterText.value.trim()
        val offered = ArrayList(channels.filter { query.isEmpty() || it.name.contains(query, true) })
        // A channel picked goes through [approve] first; its refusal closes the editor with the message.
        val approval: (Any?, Any?, Any?) -> Unit = { channel, place, refused ->
            approve(channel, place, { message: Any? -> (refused as (Any?) -> Any?)(message); error.value = message; editingTile.value = null })
        }
        CompositionLocalProvider(LocalTileApproval provides approval) {
            ChannelEditorContent(
                offered, { index, _, _ -> recordingIndexes.value = recordingIndexes.value - index }, scope, client, editing,
                tiles, editingTile, filterText, currentId, pendingChannel, playable,
            )
        }
        return
    }
    Column(
        Modifier.fillMaxSize().background(AppColors.background).padding(if (isTv) 24.dp else 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(translate("Multiview"), Modifier.weight(1f), color = AppColors.textPrimary, fontSize = if (isTv) 24.sp else 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            ActionChip("Close", true, onClose)
        }
        // Change channel edits the tile that has the audio; Mute silences it.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ActionChip("Change channel", true) { filterText.value = ""; editingTile.value = activeIndex.value }
            ActionChip(if (isMuted.value) "Unmute" else "Mute", true) { isMuted.value = !isMuted.value }
        }
        (error.value as? String)?.let { Text(it, color = AppColors.textSecondary, fontSize = 12.sp) }
        // Two tiles a row on television, one on phones.
        val columns = if (isTv && tiles.value.size > 1) 2 else 1
        // The first commit's grid (ChannelGridLambda kind 1) over its tile body (ItemListComposable):
        // an empty tile offers Add channel (ChannelTileContent, RetryLambda), a channel tile plays it
        // (AudioTileContent). No tile is shown alone, so every tile up to the count is drawn.
        val addChannel = translate("Add channel")
        if (!linking) CompositionLocalProvider(LocalTileStep provides step) {
            LazyVerticalGrid(
                GridCells.Fixed(columns), Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                @Suppress("UNCHECKED_CAST")
                ChannelGridLambda(
                    shownAlone, tileCount, focusRequesters, addChannel, tiles, activeIndex as MutableState<Any?>,
                    filterText as MutableState<Any?>, editingTile as MutableState<Any?>, isMuted, recordingIndexes, error,
                ).invoke(this)
            }
        }
    }
}
