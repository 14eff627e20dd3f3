package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The theme flag the channel cards read. */
object Theme {
    val isDark: Boolean get() = SyncUtils.enabled
}

/** The browser's overlays follow the dark theme (the Cinema "aurora" look). */
val isCinemaAuroraMode: Boolean get() = SyncUtils.enabled

/** The element that takes the focus when the screen opens (the requester asks for it). */
fun Modifier.initialFocus(requester: FocusRequester): Modifier = focusRequester(requester)

/** A channel logo from its address. */
@Composable
fun ThumbnailImage(url: String, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
    AsyncImage(model = url, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}

/**
 * A focusable, clickable chip of the channel browser: its colours, its border and its scale when
 * focused; [onFocusChanged] hears the focus.
 */
@Composable
fun TvChip(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    containerColor: Color = AppColors.secondaryButton,
    contentColor: Color = AppColors.textPrimary,
    focusedScale: Float = 1.04f,
    borderColor: Color = AppColors.accent,
    onFocusChanged: (Boolean) -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier
            .scale(if (focused) focusedScale else 1f)
            .onFocusChanged {
                focused = it.isFocused
                onFocusChanged(it.isFocused)
            }
            .background(containerColor, shape)
            .then(if (focused) Modifier.border(2.dp, borderColor.takeUnless { it == Color.Transparent } ?: AppColors.accent, shape) else Modifier)
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .focusable()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        androidx.compose.runtime.CompositionLocalProvider(
            androidx.compose.material3.LocalContentColor provides contentColor,
        ) { content() }
    }
}

/**
 * The Channels experience: the channels imported on this device by section (the Browse menu),
 * search and sort; a channel plays in the player and joins the recents. On television the
 * experiences' tabs run along the top ([onTab]); Back leaves through [onBack].
 */
@Composable
fun ChannelsBrowser(isTv: Boolean, client: RayApiClient, onTab: ((ExperienceType) -> Unit)?, onBack: () -> Unit, accountText: String) {
    val context = LocalContext.current
    var section by remember { mutableStateOf(BrowseSection.LiveTv) }
    var query by remember { mutableStateOf("") }
    val sortState = remember { mutableStateOf(ChannelSort.Provider) }
    var sort by sortState
    val playing = remember { mutableStateOf<TvChannel?>(null) }
    // A locked channel (or one in a locked group) asks for the parental PIN before it plays.
    val pinFor = remember { mutableStateOf<TvChannel?>(null) }
    // A series opens its seasons and episodes (SeriesDetails), whose episode plays.
    val series = remember { mutableStateOf<TvChannel?>(null) }
    val open: (TvChannel) -> Unit = { c ->
        if (channelControls(context, client).reloadState().isChannelLocked(c)) { playing.value = null; pinFor.value = c }
        else if (c.contentType == "series" && c.streamUrl.isBlank()) series.value = c
        else BrowseScreen.playChannel(client, c, playing)
    }
    val browseOpen = remember { mutableStateOf(false) }
    val multiview = remember { MultiviewPick() }
    // The channel whose actions sheet is open (a long press, or Menu on television).
    val actionsFor = remember { mutableStateOf<TvChannel?>(null) }
    // The groups page (Filter Channels) and the country and language it picks.
    var filtering by remember { mutableStateOf(false) }
    var country by remember { mutableStateOf<String?>(null) }
    var language by remember { mutableStateOf<String?>(null) }
    var reloads by remember { mutableIntStateOf(0) }
    var listed by remember { mutableStateOf<List<TvChannel>?>(null) }
    // The guide of the listed channels' source and the time it is read at (the programme on air).
    val guide = remember { mutableStateOf(RayChannelGuideResult(emptyMap(), "")) }
    val clock = remember { mutableStateOf<Long?>(null) }
    var guideSource by remember { mutableStateOf<ChannelSource?>(null) }
    val guideLoader = remember { BrowseScreen.guideLoader { guideSource } }
    var groups by remember { mutableStateOf<List<String>>(emptyList()) }
    var group by remember { mutableStateOf<String?>(null) }
    var adding by remember { mutableStateOf(false) }
    // The source browsed from the Sources section (its Browse): its channels are listed there, and
    // how many of them the source holds (RayChannelSourceBrowseResult's count label).
    var browsing by remember { mutableStateOf<ChannelSource?>(null) }
    var browsingTotal by remember { mutableIntStateOf(0) }
    // The Guide section's loader: the XMLTV guide of the channels' source, else the backend's guide batches.
    val guideAction = remember {
        handlers.GuideAction(20, GuideLoader(GuideKeySelector(9), { guideSource?.epgUrl }, { PageListLambda().fetchGuide(client.store.currentAccount(), it, client) }))
    }
    // The exit context's UI snapshot follows the section shown (ChannelSyncJob kind 0).
    LaunchedEffect(section) { ChannelSyncJob(0, mutableStateOf<Any>(HomeSection.valueOf(section.name))).invokeSuspend(this) }
    // Signed in, the account's channel preference changes still waiting (refused or offline) go again.
    LaunchedEffect(Unit) { client.store.currentAccount()?.let { ChannelPreferenceSync.send(client, it) } }
    LaunchedEffect(section, query, sort, group, reloads, country, language, browsing) {
        val found = withContext(Dispatchers.IO) {
            val store = client.store
            val account = store.currentAccount()
            val controls = ChannelControlStore(context, store.prefs, RayStore.accountKey(account)).reloadState()
            val all = BrowseScreen.sectionChannels(section, store.deviceChannels(), store.favorites(account?.email), store.recents(account?.email), controls, query, sort, ChannelFilter(countries = listOfNotNull(country), languages = listOfNotNull(language), sourceIds = listOfNotNull(browsing?.id)))
            browsing?.let { source -> browsingTotal = store.deviceChannels().count { ChannelRules.matchesSources(it, listOf(source.id)) } }
            groups = BrowseScreen.sectionGroups(all, controls)
            all.filter { channel -> group.let { it == null || channel.group.equals(it, true) } }
        }
        val live = found.filter { it.live }
        guideSource = withContext(Dispatchers.IO) { BrowseScreen.guideSourceOf(live, client.store.deviceSources()) }
        listed = found
        if (live.isNotEmpty() && guideSource != null) {
            guide.value = guideLoader.load(guide.value, live) { true }
            clock.value = System.currentTimeMillis()
        }
    }
    Box(Modifier.fillMaxSize().background(AppColors.background)) {
        // Multiview (below) stands in place of the list while it is open.
        if (multiview.opened.value == null) Column(Modifier.fillMaxSize().padding(horizontal = if (isTv) 44.dp else 16.dp, vertical = if (isTv) 24.dp else 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (isTv && onTab != null) ExperienceTabBar(ExperienceType.Channels, true, onTab)
            Text(translate(ExperienceType.Channels.title), color = AppColors.textSecondary, fontSize = 13.sp)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(translate(section.title), Modifier.weight(1f), color = AppColors.textPrimary, fontSize = if (isTv) 28.sp else 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                TvChip(onClick = { browseOpen.value = true; group = null }) { Text(translate("Browse")) }
                TvChip(onClick = { adding = true }) { Text(translate("Add Channels")) }
                MultiviewChip(multiview)
                TvChip(onClick = onBack) { Text(translate("Back")) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                TvChip(onClick = { sort = if (sort == ChannelSort.Provider) ChannelSort.Custom else ChannelSort.Provider }) { Text(translate(sort.title)) }
                TvChip(onClick = { filtering = true }) { Text(translate("Filters")) }
                Text(accountText, color = AppColors.textSecondary, fontSize = 13.sp)
            }
            // The section's groups (genres): the custom group order first; a chip lists that group only.
            if (groups.size > 1 && section != BrowseSection.Sources) {
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TvChip(onClick = { group = null }, containerColor = if (group == null) AppColors.accent else AppColors.secondaryButton) { Text(translate("All")) }
                    groups.forEach { name ->
                        TvChip(onClick = { group = name }, containerColor = if (group == name) AppColors.accent else AppColors.secondaryButton) { Text(name) }
                    }
                }
            }
            MultiviewSelectionBar(multiview)
            browsing?.takeIf { section == BrowseSection.Sources }?.let { source ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(source.name ?: source.url ?: source.type, Modifier.weight(1f), color = AppColors.textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    Text(RayChannelSourceBrowseResult(browsingTotal, listed.orEmpty()).countLabel() + " " + translate("channels"), color = AppColors.textSecondary, fontSize = 13.sp)
                    TvChip(onClick = { browsing = null }) { Text(translate("All sources")) }
                }
            }
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().downLeavesField(), singleLine = true, placeholder = { Text(translate("Search channels")) })
            val channels = listed
            when {
                pinFor.value != null -> pinFor.value?.let { locked ->
                    ParentalPinForm(channelControls(context, client), RayParentalPinMode.Unlock, "Unlock ${locked.name}", { pinFor.value = null }) {
                        pinFor.value = null
                        BrowseScreen.playChannel(client, locked, playing)
                    }
                }
                section == BrowseSection.Sources && browsing == null -> SourcesPane(client, reloads, { reloads++ }, Modifier.weight(1f)) { listed = null; browsing = it }
                section == BrowseSection.Guide && !channels.isNullOrEmpty() -> ChannelGuide(
                    channels, GuidePosition(), 0, {}, { (it as? TvChannel)?.let(open) },
                    channels.size.toString() + " " + translate("channels"), { filtering = true }, { guideAction.loader.load(); reloads++ }, {}, {}, guideAction, actionsFor.value != null, actionsFor.value != null, { (it as? TvChannel)?.let { c -> actionsFor.value = c } },
                    Modifier.weight(1f).fillMaxWidth(),
                )
                channels == null -> Text(translate("Loading channels\u2026"), color = AppColors.textSecondary)
                channels.isEmpty() -> Text(translate("No channels here yet. Add a playlist or portal to start."), color = AppColors.textSecondary)
                else -> LazyColumn(Modifier.weight(1f).channelListRemoteKeys(isTv), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(channels, key = { it.id }) { channel ->
                        // While picking for multiview a tap picks the channel (a locked one asks the PIN and plays alone).
                        TvChip(onClick = { if (channelControls(context, client).reloadState().isChannelLocked(channel) || !multiview.toggle(channel)) open(channel) }, modifier = Modifier.fillMaxWidth().onMenuKey { actionsFor.value = channel }, onLongClick = { actionsFor.value = channel }, containerColor = if (multiview.isSelected(channel)) AppColors.accent else AppColors.secondaryButton) {
                            Column {
                                cellPadding(0, channel)
                                val now = BrowseScreen.findCurrentProgram(guide, clock, channel)
                                if (now != null) Text(translate("Now") + ": " + now.title, Modifier.padding(start = 14.dp, bottom = 10.dp), color = AppColors.accent, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
        multiview.opened.value?.let { MultiviewScreen(isTv, client, it, listed.orEmpty()) { multiview.opened.value = null; reloads++ } }
        series.value?.let { s -> SeriesDetails(client, s, isTv, { playing.value = it.asChannel(s) }, { series.value = null }) }
        if (browseOpen.value) {
            BrowseListContent(BrowseScreen.navItems.map { translate(it.title) }, BrowseScreen.navItems.indexOf(section), { section = BrowseScreen.navItems[it]; browsing = null }, browseOpen)
        }
    }
    if (adding) AddChannelsDialog(client, { adding = false }, { reloads++ })
    if (filtering) {
        ChannelFiltersDialog(client, section, sort, { sort = it }, group, { group = it }, country, { country = it }, language, { language = it }, { reloads++ }) { filtering = false }
    }
    actionsFor.value?.let { c ->
        ChannelActionsDialog(client, c, listed.orEmpty(), open, { section = BrowseSection.Guide }, { reloads++ }, sortState, actionsFor) { actionsFor.value = null }
    }
    val channel = playing.value
    if (channel != null) {
        Dialog(onDismissRequest = { playing.value = null; reloads++ }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // Previous and next are the channels beside it in the list shown.
            val index = listed.orEmpty().indexOfFirst { it.id == channel.id }
            val before = listed?.getOrNull(index - 1)?.takeIf { index > 0 }
            val after = listed?.getOrNull(index + 1)?.takeIf { index >= 0 }
            PlayerViews.MiniPlayer(
                BrowseScreen.toMediaItem(channel), isTv, client, channel.name,
                before?.let { { open(it) } },
                after?.let { { open(it) } },
            ) {
                playing.value = null
                reloads++
            }
        }
    }
}
