package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The filter panel's sort: the browser's [ChannelSort] (custom or provider order). */
typealias SortOrder = ChannelSort

/** The label a sort shows. */
val ChannelSort.label: String get() = title

/** The content type a section or source lists: the kind a [BrowseSection] names (live, movie, series). */
typealias RayContentType = String

/** A source refreshed by its content type: a source of this device. */
typealias RayPlaylistSource = ChannelSource

/**
 * The server's group catalogue of a source (the group order store's): ChannelGroupLoader saves a
 * group's place in it through GroupOrderCoroutine. Nothing in the build makes one yet.
 */
interface RayGroupCatalogue {
    suspend fun updateGroupSidecar(label: String, index: Int, request: RayChannelGroupRequest)
}

/** A two-letter country code as its flag (regional indicator letters); any other text as it is. */
fun String.toFlagEmoji(): String =
    if (length == 2 && all { it in 'A'..'Z' || it in 'a'..'z' }) uppercase().map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("") else this

/** The filter panel's header buttons: Refresh (reloads the lists) and Close. */
val includeButtonContent: @Composable BoxScope.() -> Unit = {
    Text(translate("Refresh"), Modifier.padding(horizontal = 14.dp, vertical = 8.dp), color = AppColors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

val excludeButtonContent: @Composable BoxScope.() -> Unit = {
    Text(translate("Close"), Modifier.padding(horizontal = 14.dp, vertical = 8.dp), color = AppColors.textPrimary, fontWeight = FontWeight.SemiBold)
}

/** A surface of the filter panel in [color], scaled by [scale] while focused. */
@Composable
fun ClickableSurface(onClick: () -> Unit, content: @Composable BoxScope.() -> Unit, color: Color, shape: Shape, scale: Float) =
    ClickableSurface(onClick = onClick, shape = shape, containerColor = color, focusedScale = scale, content = content)

/** A titled choice of chips: [items] are key to label, the chip of [selectedKey] is marked. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BrowseScreen.renderGrid(key: String, items: List<Pair<String, String>>, selectedKey: String, onSelected: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(translate(key), color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items.forEach { (value, label) ->
                TvChip(onClick = { onSelected(value) }, containerColor = if (value == selectedKey) AppColors.accent else AppColors.secondaryButton) { Text(translate(label)) }
            }
        }
    }
}

/**
 * The channel browser's groups page (the Filter Channels panel): the sort, the country and language
 * of the list, and for the group picked ("All categories" lists every group of the section, hidden
 * ones too) its visibility, its lock behind the parental PIN and its place in the custom group
 * order, kept in the channel controls ([ChannelControlStore]) of the account or of this device.
 */
@Composable
internal fun ChannelFiltersDialog(
    client: RayApiClient,
    section: BrowseSection,
    sort: ChannelSort,
    onSort: (ChannelSort) -> Unit,
    group: String?,
    onGroup: (String?) -> Unit,
    country: String?,
    onCountry: (String?) -> Unit,
    language: String?,
    onLanguage: (String?) -> Unit,
    onChanged: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val controls = remember { channelControls(context, client) }
    var revision by remember { mutableIntStateOf(0) }
    // The controls' state (UnlockChannelsAction's lock state: "Unlock all" sets it once the PIN is given).
    val lockState = remember(revision) { mutableStateOf(controls.reloadState()) }
    val state = lockState.value
    val channels by produceState(emptyList<TvChannel>(), section, revision) {
        value = withContext(Dispatchers.IO) {
            client.store.deviceChannels().filter { section.kind == null || RayApiClient.matchesFilter(it, ChannelFilter(kind = section.kind)) }
        }
    }
    val groups = KeyHelper.orderByCustomOrder(channels.map { it.group }.filter { it.isNotBlank() }.distinct(), state.customGroupOrder)
    val picking = remember { mutableStateOf(false) }
    // A change of a lock asks for the PIN first (or creates it when there is none yet).
    val pinState = remember { mutableStateOf<Pair<RayParentalPinMode, () -> Unit>?>(null) }
    var pin by pinState
    val save: (ChannelManagementState) -> Unit = { controls.saveState(it); revision++; onChanged() }
    val withPin: (Boolean, () -> Unit) -> Unit = { unlocking, action ->
        pin = when {
            unlocking -> RayParentalPinMode.Unlock to action
            !controls.hasParentalPin() -> RayParentalPinMode.Create to action
            else -> null.also { action() }
        }
    }
    // The group the page acts on; a hidden group leaves the browser's list but stays picked here.
    val pickedState = remember { mutableStateOf(group) }
    var picked by pickedState
    val group = picked
    val pick: (String?) -> Unit = { picked = it; onGroup(it) }
    val token = group?.let { KeyHelper.groupKey(it) }
    val hidden = group != null && state.isGroupHidden(group)
    val locked = group != null && state.isGroupLocked(group)
    val filters = RayChannelFilters(
        countries = channels.map { it.country }.filter { it.isNotBlank() }.distinct().sorted(),
        languages = channels.flatMap { it.languages }.filter { it.isNotBlank() }.distinct().sorted(),
    )
    // A group's move goes through the first commit's ChannelGroupLoader: the section's groups in
    // the custom group order, the group put at its new place, kept and queued for the account.
    val scope = rememberCoroutineScope()
    val move: (Int) -> Unit = { step ->
        val from = groups.indexOf(group)
        if (from >= 0 && from + step in groups.indices) {
            ChannelGroupLoader(
                sourceIds = channels.mapNotNull { it.sourceId }.distinct(),
                scope = scope,
                isLoading = mutableStateOf(false),
                channelGroups = mutableStateOf(filters),
                selectedSource = mutableStateOf(ChannelSource(section.name, "section", "ready", section.title, null, channels.size, channels.size, null)),
                sourceState = mutableStateOf(state),
                loadRequest = mutableStateOf(null),
                loadedChannels = mutableStateOf(channels),
                repository = client,
                groupKey = section.name,
                groupRepository = controls,
                extra = section,
                errorState = mutableStateOf(null),
                progressState = mutableStateOf(null),
                resultState = mutableStateOf(null),
                pendingState = mutableStateOf(null),
            )(group!!, from + step)
            revision++
            onChanged()
        }
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val asked = pin
        when {
            asked != null -> Column(Modifier.width(520.dp).background(AppColors.background, RoundedCornerShape(18.dp)).padding(24.dp)) {
                ParentalPinForm(controls, asked.first, if (asked.first == RayParentalPinMode.Create) "Create a parental PIN" else "Unlock", { pin = null }) {
                    pin = null
                    asked.second()
                    revision++
                    onChanged()
                }
            }
            picking.value -> {
                // The first commit's TV group picker panel (ChannelGroupsContent2: Channel groups,
                // Close, the search field, the count) around its group list (CatalogueContent): "All
                // categories", the section's groups matching the search (the picked one selected),
                // its Done past 80 groups, and its empty row. All groups are listed at once, so no
                // page is left to load; no saved source is offered for a refresh here.
                val focus = remember { List(3) { FocusRequester() } }
                val pending = remember { mutableStateOf("") }
                val requested = remember { mutableStateOf<Any?>(null) }
                val search = remember { mutableStateOf("") }
                val close = { picking.value = false }
                val shown = groups.filter { it.contains(search.value.trim(), ignoreCase = true) }
                val window = ChannelGroupPickerState(search.value, { search.value = it }, ChannelGroupWindow(shown, groups.size.toLong()), false, null, {}, close)
                ChannelGroupsContent2(
                    LocalSoftwareKeyboardController.current, focus[0], null, false, window, null, shown, rememberLazyListState(), group,
                    { pick(it); close() }, emptyList(), null, pending, requested, close, null, focus[1], focus[2],
                )(currentComposer, 0)
            }
            else -> FilterChannelsContent(
                { revision++; onChanged() },
                onClose,
                sort,
                { onSort(ChannelSort.valueOf(it)) },
                group,
                state.hiddenChannelTokens.size + state.hiddenGroupTokens.size,
                state.lockedChannelTokens.size + state.lockedGroupTokens.size,
                filters,
                country,
                { onCountry(it.ifEmpty { null }) },
                language,
                { onLanguage(it.ifEmpty { null }) },
                // The panel offers "Show group" for a hidden group and "Hide group" for a shown one.
                hidden,
                {
                    if (token != null) {
                        // The first commit's GroupVisibilityLambda turns the group the other way.
                        GroupVisibilityLambda(
                            client, controls, scope, section, section.name, mutableStateOf(state),
                            mutableStateOf(channels.map { KeyHelper.channelKey(it) }), mutableStateOf(null),
                            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(setOf(group)),
                        )(setOf(group))
                        revision++
                        onChanged()
                        if (!hidden) onGroup(null)
                    }
                },
                locked,
                {
                    // The first commit's PinFlowAction (step 2) on the picked group: a locked group asks
                    // for the PIN, an unlocked one is locked (creating the PIN first when there is none);
                    // its HeaderContent keeps the change and queues it for the account.
                    PinFlowAction(
                        pickedState, lockState, mutableStateOf(channels), client, scope, section.name, controls, null, pinState,
                        mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
                        mutableStateOf(null),
                    ).invoke()
                    if (pin == null) {
                        revision++
                        onChanged()
                    }
                },
                { move(-1) },
                { move(1) },
                { save(state.copy(hiddenChannelTokens = emptySet(), hiddenGroupTokens = emptySet())) },
                {
                    // The first commit's UnlockChannelsAction (kind 1): with something locked, the PIN
                    // step, then every channel and group unlocked (RetryAction kind 3).
                    UnlockChannelsAction(
                        lockState, client, scope, section.name, controls, section, pinState, mutableStateOf(null),
                        mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
                    ).invoke()
                },
                picking,
            )()
        }
    }
}
