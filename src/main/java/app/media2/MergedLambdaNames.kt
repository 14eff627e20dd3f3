package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.disabled
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Members that the R8-merged lambdas of part shared-3 call and no file holds, written from their
// calls.

/** A SectionStore key: one section's value for a source and group. */
data class SourceLocation(val section: String, val sourceId: String?, val group: String?)

/** An account's store key (RayStore.accountKey) under the name SourceMatchPredicate calls. */
fun RayStore.Companion.keyOf(account: RayAccount?): String = RayStore.accountKey(account)

/** RetryLoop's task: the background task run in place. */
fun BackgroundTask.execute() = run()

/** What StateLoader loads: the media list that ActionDispatcher5's reload hands it. */
typealias LoadResult = List<MediaItem>

/** The channel browser's section, as the status labels and the browse actions name it. */
typealias TrackType = BrowseSection

/** The channel browser's helpers, under the name the merged lambdas call them. */
object AuthHelpers {
    /**
     * The channel query of the browse filters at [cursor]: the trimmed search, the groups,
     * countries and languages picked, 40 a page, the section as its content type, and the
     * sources; ParentalPinLambda kind 0 and ChannelSyncTask2 build it (ChannelSyncTask2 compares a page's query
     * with it to drop a page of filters since changed).
     */
    @JvmStatic
    fun buildChannelQuery(
        sourceIds: List<String>, search: MutableState<String>, genres: MutableState<Set<String>>,
        countries: MutableState<Set<String>>, languages: MutableState<Set<String>>, section: MutableState<GuideSection>, cursor: String?,
    ) = RayChannelQuery(
        search.value.trim(), genres.value.toList(), countries.value.toList(), languages.value.toList(), cursor, 40,
        ImportCounts.formatName(section.value.name), sourceIds,
    )

    /** The browse body's open of a channel as ChannelOpenReference calls it ([BrowseScreen.openChannel]). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun openChannel(
        scope: kotlinx.coroutines.CoroutineScope, host: Any, channelId: String, repository: RayAndroidRepository,
        playingState: androidx.compose.runtime.State<Boolean>, preview: TvChannelPreview, guardianState: RayGuardianState,
        channels: List<RayChannel>, onChannelSelected: (RayChannel) -> Unit,
        s1: androidx.compose.runtime.MutableState<*>, s2: androidx.compose.runtime.MutableState<*>, s3: androidx.compose.runtime.MutableState<*>,
        s4: androidx.compose.runtime.MutableState<*>, s5: androidx.compose.runtime.MutableState<*>, s6: androidx.compose.runtime.MutableState<*>,
        s7: androidx.compose.runtime.MutableState<*>, s8: androidx.compose.runtime.MutableState<*>, s9: androidx.compose.runtime.MutableState<*>,
        observedState: androidx.compose.runtime.State<*>, s10: androidx.compose.runtime.MutableState<*>,
        onChannelEvent: (Boolean, Boolean) -> Unit, management: RayChannelManagement,
        s11: androidx.compose.runtime.MutableState<*>, s12: androidx.compose.runtime.MutableState<*>, s13: androidx.compose.runtime.MutableState<*>,
        s14: androidx.compose.runtime.MutableState<*>, s15: androidx.compose.runtime.MutableState<*>, s16: androidx.compose.runtime.MutableState<*>,
        s17: androidx.compose.runtime.MutableState<*>, s18: androidx.compose.runtime.MutableState<*>, s19: androidx.compose.runtime.MutableState<*>,
        channelRequest: androidx.compose.runtime.MutableState<Boolean>, channel: RayChannel,
    ) = BrowseScreen.openChannel(
        scope, host, channelId, repository, playingState as androidx.compose.runtime.MutableState<*>, preview, guardianState, channels,
        { onChannelSelected(it as RayChannel) }, s1, s2, s3, s4, s5, s6, s7, s8, s9, observedState as androidx.compose.runtime.MutableState<*>, s10,
        { a, b -> onChannelEvent(a as Boolean, b as Boolean) }, management, s11, s12, s13, s14, s15, s16, s17, s18, s19, channelRequest, channel,
    )

    /** A flag state's new value (PlaylistLoadCallback's saved-source pick: shown, not loading, ...). */
    @JvmStatic
    fun setFlag(state: MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    @JvmStatic
    fun setBooleanValue(state: MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    @JvmStatic
    fun setFlagState(state: MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    @JvmStatic
    fun setBooleanState2(state: MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    /** A switch's new state (OnboardingStateAction kind 10). */
    @JvmStatic
    fun setSwitchState(state: MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    /** The index a state holds, as OnboardingStateAction kind 7 hands it on. */
    @JvmStatic
    fun readIndex(state: MutableState<Any?>): Any? = state.value

    /** The centred message of a channel list with nothing to show yet (loading or syncing). */
    @androidx.compose.runtime.Composable
    fun EmptyChannelsMessage(text: String) {
        androidx.compose.foundation.layout.Box(
            androidx.compose.ui.Modifier.fillMaxWidth().padding(vertical = 32.dp),
            contentAlignment = androidx.compose.ui.Alignment.Center,
        ) {
            androidx.compose.material3.Text(text, color = SyncUtils.secondaryTextColor(), fontSize = 14.sp)
        }
    }

    /**
     * A channel's playlist tracks in their compiled form (ContentLambda4's other kind is its
     * restart): a "Tracks" heading with a "Play" button that runs [onAction], the channel's row,
     * which gives the channel to [onItemClick] when tapped, and the [content] slot, the tracks.
     */
    // Reading: the same four values as ProviderSection: the Function2 as the list's composable slot, the Function1 as the tap on the channel's row, the action as play.
    @JvmStatic
    fun PlaylistTracks(
        channel: RayChannel, content: @androidx.compose.runtime.Composable () -> Unit, onAction: () -> Unit, onItemClick: (RayChannel) -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1_417_094_861)
        val body: @androidx.compose.runtime.Composable () -> Unit = {
            androidx.compose.foundation.layout.Column(androidx.compose.ui.Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                androidx.compose.foundation.layout.Row(
                    androidx.compose.ui.Modifier.fillMaxWidth(),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    androidx.compose.material3.Text(StringResources.translate("Tracks"), androidx.compose.ui.Modifier.weight(1f), fontSize = 16.sp)
                    androidx.compose.material3.Button(onClick = onAction) { androidx.compose.material3.Text(StringResources.translate("Play")) }
                }
                androidx.compose.material3.Text(
                    channel.name,
                    androidx.compose.ui.Modifier.fillMaxWidth().clickable { onItemClick(channel) }.padding(vertical = 8.dp),
                    fontSize = 14.sp,
                )
                content()
            }
        }
        composeRestartable(restart, body, ContentLambda4(channel, callbackAs(content), onAction, onItemClick, changed, 1))
    }
}

/** The channel's live controller under the name RetryTileAction gives it. */
typealias RayLiveTimeshiftController = PauseRewindController

/** A screen's reload, run in a coroutine (ResumeSuspendLambda kinds 0 and 1). */
fun interface Refresher {
    suspend fun refresh()
}

/** The label's layout report (label, overflowed) under the name TvCardContent12 gives it. */
typealias LabelLayoutCallback = PlanToggleHandler

/** StateUpdater3 kind 3: the flag's new value. */
fun setFlag(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}

/** A provider the user picks in a list (StateUpdater3 kind 0 selects or clears its id). */
interface MediaSource2 {
    val providerId: String
}

/** The empty list that R8 left unused reads of in the polling loops (StatusPoller, PlaybackTask). */
object ListDefaults {
    @JvmField
    val items: List<Any?> = emptyList()
}

/** The app's Gson, which StatusPoller's wait only touches. */
object GsonDefaults {
    @JvmField
    val instance: com.google.gson.Gson = com.google.gson.Gson()
}

/** The localized text in the composer given (the explicit-composer TV cards). */
fun Strings.localized(source: String?, composer: androidx.compose.runtime.Composer): String = TextResources.text(source.orEmpty(), composer)

/** The translation in the composer given (the explicit-composer TV cards). */
fun StringResources.translate(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)

/** The season list's defaults, which TvCardRenderer's season card only touches. */
typealias SeasonDefaults = ListDefaults

/** A string resolved in the composer given (TvCardRenderer's badge label). */
object StringResolveKt {
    @JvmStatic
    fun resolveString(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)
}

/** A white round-capped stroke from (f1x, f1y) to (f2x, f2y) scaled by f0x, f0y wide (UiLambda kind 0). */
fun androidx.compose.ui.graphics.drawscope.DrawScope.drawCornerBorder(f0x: Float, f0y: Float, f1x: Float, f1y: Float, f2x: Float, f2y: Float) =
    ActionButtonContent.drawCornerBorder(this, f0x, f0y, f1x, f1y, f2x, f2y)

/** UiLambda's semantics: a disabled control is marked so. */
fun applyFlag(receiver: androidx.compose.ui.semantics.SemanticsPropertyReceiver, enabled: Boolean) {
    if (!enabled) receiver.disabled()
}

/** A progress bar's state as StateUpdater writes it: the fraction shown, its label, whether done. */
data class ProgressUiState(val progress: Float, val message: String, val done: Boolean)

/** A URL split as UrlUtils.parseUrl reads it: the first commit's Parts (UriParts.kt) under the name UrlUtils gives it. */
typealias UrlParts = Parts

/** ToggleFlagAction's read of the flag it flips. */
object ToggleState {
    @JvmStatic
    fun isOn(state: MutableState<*>): Boolean = state.value == true
}

/** An account a picker row offers (StateUpdater2 kind 17, ActionHandler2.selectAccountAction). */
typealias AccountEntry = RayAccount

/** The Int a focus-tracking state holds (StateUpdater2 kinds 19 to 24). */
fun MutableState<Any?>.readIntState(): Int = value as Int

fun MutableState<Any?>.setIntState(value: Int) {
    this.value = value
}

/** The sort-by-name icon TvComposables kind 3 builds once and keeps. */
object SortByAlphaIcon {
    var cached: androidx.compose.ui.graphics.vector.ImageVector? = null
}

/** What TvComposables kind 3 labels its sort button with. */
interface LabelHolder {
    val label: String
}

/** The player's track lists: subtitles or audio (the track sheet's tabs, TvComposables kind 7). */
enum class Filter(val label: String) {
    Subtitles("Subtitles"),
    Audio("Audio"),
}

/** The merged graphicsLayer blocks: kind 29 turns the menu's chevron to point back ("Back to"). */
class ModifierLambdas(val kind: Int) : (androidx.compose.ui.graphics.GraphicsLayerScope) -> Unit {
    override fun invoke(scope: androidx.compose.ui.graphics.GraphicsLayerScope) {
        scope.rotationZ = 180f
    }
}

/** R8's unused reads that StateMutationAction kinds 0 and 1 keep (a state read, a composition local). */
object MutableStateReader {
    @JvmStatic
    fun touch() = Unit
}

object LocalsHolder {
    @JvmField
    val local: androidx.compose.runtime.ProvidableCompositionLocal<Any?> = androidx.compose.runtime.staticCompositionLocalOf { null }
}

/** The localized text in the composer given (RayComposableSlot's row label). */
object RayStrings {
    fun resolve(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)
}

/** The guide's focus target and timeline entry under the names RevisionSyncJob gives them. */
typealias ChannelFocus = RayGuideFocusTarget

typealias Programme = RayGuideTimelineEntry

/** The guide load a focus was restored for (RevisionSyncJob compares its generation). */
data class LoadToken(val generation: Int)

/** foundation's background, size and padding in a form Java can call (their Kotlin names are mangled). */
object JavaModifiers {
    @JvmStatic
    fun background(modifier: androidx.compose.ui.Modifier, color: Long, shape: androidx.compose.ui.graphics.Shape): androidx.compose.ui.Modifier =
        modifier.background(androidx.compose.ui.graphics.Color(color.toULong()), shape)

    @JvmStatic
    fun size(modifier: androidx.compose.ui.Modifier, width: Float, height: Float): androidx.compose.ui.Modifier =
        modifier.size(width.dp, height.dp)

    @JvmStatic
    fun padding(modifier: androidx.compose.ui.Modifier, start: Float, top: Float, end: Float, bottom: Float): androidx.compose.ui.Modifier =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
}

// SwitchedAction's kinds: the row types its callers hand it.
/** Kind 4: the track row VideoSectionItem selects. */
typealias RowHeader = TvPlayerTrack

/** Kind 5: the transcript line LazyItemLambda's row was clicked on; its value is where it starts. */
typealias RowAction = TvTranscriptLine

val TvTranscriptLine.value: Long get() = startMs

/** Kind 3: a row handed to its click callback as it is. */
typealias RowItem = Any

/** Kind 6: an action and its handler. */
typealias HandledAction = Any

typealias ActionHandler = (HandledAction) -> Unit

/** Kinds 7 and 9: a menu option and a guide entry, each handing on its value. */
interface MenuOption {
    val value: Any?
}

interface GuideEntry {
    val value: Any?
}

/** The player's panel mode (SwitchedAction kind 8; PlaybackTask kind 3 opens the assistant). */
enum class PanelMode { Assistant }

/** Where a focused TV navigation item sends the screen (StateUpdateCallback kinds 5 to 7). */
enum class NavAction { Home, NoOp, RecentTabs }

// SubtitleTaskLambda kind 0 (a selection sync), written from its use.
/**
 * Which stored selection a sync reconciles: the signed-in account's (PlaybackSyncCoroutine's
 * runSyncVariant hands its RayActivationSession as the key), a group its e-mail and an item its
 * licence key, as removeChannelAcrossAccount keys the account's channels.
 */
typealias SelectionKey = RayActivationSession

val RayActivationSession.group: String get() = emailAddress
val RayActivationSession.item: String get() = licenseKey

/** The ids stored as [group]'s [item] selection. */
fun RayStore.selections(group: String, item: String): List<String> =
    prefs.getString("selections.$group.$item", null)?.let { RayApiClient.stringList(org.json.JSONArray(it)) } ?: emptyList()

fun RayStore.saveSelections(group: String, item: String, ids: List<*>, commit: Boolean) {
    val editor = prefs.edit().putString("selections.$group.$item", org.json.JSONArray(ids).toString())
    if (commit) editor.commit() else editor.apply()
}

/**
 * The stored selection after a sync: ids of [baseline] that the backend no longer confirms drop
 * out, others stay; [selectedId] is in it when [enabled], out of it otherwise.
 */
fun ChannelPanel.reconcileSelection(current: List<String>, baseline: List<*>, selectedId: String, confirmed: Set<*>, enabled: Boolean): List<String> {
    val kept = current.filter { it in confirmed || it !in baseline }.toMutableList()
    if (enabled && selectedId !in kept) kept.add(selectedId)
    if (!enabled) kept.remove(selectedId)
    return kept
}

// ScreenContentLambda6's names, written from its kinds' use.
/** Kind 0's info line: the app keeps no network for a channel, so the line leaves it out. */
val RayChannel.network: String get() = ""

/** Kind 1: an option of a choice list, shown by its label. */
interface ChoiceOption {
    val label: String
}

/** Kind 0's Done: a button with its text translated. */
@androidx.compose.runtime.Composable
fun AuthHelpers.ActionButton(text: String, onClick: () -> Unit) {
    androidx.compose.material3.Button(onClick = onClick) { androidx.compose.material3.Text(translate(text)) }
}

/** Kind 2: a filter's section, its [title] over the value chosen in [state] (none: "Any"). */
@androidx.compose.runtime.Composable
fun ChannelRenderer.FilterSection(state: MutableState<Any?>, title: String) {
    androidx.compose.foundation.layout.Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp)) {
        androidx.compose.material3.Text(translate(title), color = SyncUtils.textColor(), fontSize = 16.sp)
        androidx.compose.material3.Text(translate(state.value?.toString() ?: "Any"), color = SyncUtils.secondaryTextColor(), fontSize = 14.sp)
    }
}

/** Kind 4's search: the query's field and its two buttons. */
@androidx.compose.runtime.Composable
fun AppStrings.InputField(modifier: androidx.compose.ui.Modifier, value: String, onValueChange: (String) -> Unit) {
    androidx.compose.material3.OutlinedTextField(value = value, onValueChange = onValueChange, modifier = modifier, singleLine = true)
}

@androidx.compose.runtime.Composable
fun AppStrings.SecondaryButton(modifier: androidx.compose.ui.Modifier, text: String, icon: androidx.compose.ui.graphics.vector.ImageVector?, onClick: () -> Unit) {
    androidx.compose.material3.OutlinedButton(onClick = onClick, modifier = modifier) {
        icon?.let { androidx.compose.material3.Icon(it, null) }
        androidx.compose.material3.Text(translate(text))
    }
}

@androidx.compose.runtime.Composable
fun AppStrings.PrimaryButton(modifier: androidx.compose.ui.Modifier, text: String, icon: androidx.compose.ui.graphics.vector.ImageVector?, onClick: () -> Unit) {
    androidx.compose.material3.Button(onClick = onClick, modifier = modifier) {
        icon?.let { androidx.compose.material3.Icon(it, null) }
        androidx.compose.material3.Text(translate(text))
    }
}

// ScreenStateUpdater's names, written from its modes' use.
/**
 * The guide's content filter (ScreenStateUpdater mode 5; GroupsGridContent's empty-state filters),
 * and the phone browse list's other sections (GuideHeaderItem's tabs, by [label]): the browse
 * menu's sections ([BrowseSection], one for one by position), All being its live channels.
 */
enum class GuideSection(val label: String) { All("Live TV"), Movies("Movies"), Series("Series"), Sources("Sources"), Guide("Guide"), Favorites("Favorites"), Recents("Recents"), Discover("Discover") }

/** Mode 16: a subtitle colour choice; Custom opens the colour's own picker ([ColorOption]). */
typealias ColorChoice = SubtitleColor

/** Which custom colour a picker edits. */
enum class ColorOption { SubtitleColor }

/** Mode 22: the subtitle typeface picked by its index. */
typealias CaptionStyle = SubtitleFont

/** Mode 18: a catalogue language's shown name. */
fun RayLanguage.displayName(): String = displayName

/**
 * Modes 8 and 9 as a DisposableEffect's body: when the effect leaves, the value and its error
 * are cleared (both kinds alike: their use shows no difference).
 */
class ResetOnDispose(
    private val kind: Int,
    private val value: MutableState<Any?>,
    private val error: MutableState<Any?>,
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        value.value = null
        error.value = null
    }
}

// PlayerContentLambda3's names, written from its kinds' use and joined where the app holds them.
/** The screens' theme as the content blocks read it. */
object SettingsFlags {
    val dark: Boolean get() = SyncUtils.enabled

    /** Kind 0: the PIN form's spinner shows while its check runs. */
    fun isChecking(checking: MutableState<Boolean>): Boolean = checking.value

    fun accentColor(): androidx.compose.ui.graphics.Color = SyncUtils.accentColor()

    fun secondaryTextColor(): androidx.compose.ui.graphics.Color = SyncUtils.secondaryTextColor()
}

/** Kind 2: the TV home's categories (their icons follow HomeSection's order). */
typealias TvCategory = HomeSection

val HomeSection.label: String
    get() = when (this) {
        HomeSection.LiveTv -> "Live TV"
        HomeSection.Guide -> "Guide"
        HomeSection.Movies -> "Movies"
        HomeSection.Series -> "Series"
        HomeSection.Favorites -> "Favorites"
        HomeSection.Recents -> "Recents"
        HomeSection.Sources -> "Sources"
        HomeSection.Discover -> "Discover"
    }

/** Kind 3: an option of a TV choice list, its label over its description. */
interface TvChoiceOption {
    val label: String
    val description: String
}

/** Kind 4: a live channel's subtitles, as the live pipeline publishes them. */
typealias LiveSubtitleState = PipelineState

val PipelineState.status: PreparationState get() = stage

val PipelineState.errorMessage: String get() = detailText

fun PipelineState.isPreparing(): Boolean = stage == PreparationState.Creating || stage == PreparationState.Uploading

fun PipelineState.isActive(): Boolean = isPreparing() || stage == PreparationState.Ready

/** The pipeline's stages under the names kind 4 reads (Idle: off). */
object LiveSubtitleStatus {
    val Idle = PreparationState.Off
    val Ready = PreparationState.Ready
    val Failed = PreparationState.Failed
}

/** Kind 4's start button: "Try again" after a failure, else "Start subtitles". */
@androidx.compose.runtime.Composable
fun LiveSubtitleButtonContent(state: PipelineState?) {
    androidx.compose.material3.Text(StringResources.localized(if (state?.stage == PreparationState.Failed) "Try again" else "Start subtitles"))
}

/** Kinds 5 and 6: the subtitle typefaces and colours, each drawn as a sample. */
typealias TvLanguageOption = SubtitleFont

val SubtitleFont.fontFamily: androidx.compose.ui.text.font.FontFamily get() = androidx.compose.ui.text.font.FontFamily(typeface)

typealias TvSettingsChoice = SubtitleColor

/** A fixed subtitle colour (null for Custom, which the user mixes). */
val SubtitleColor.textColor: androidx.compose.ui.graphics.Color?
    get() = if (this == SubtitleColor.Custom) null else resolve(0f, 1f, 1f)

/** Kinds 7, 8 and 9: a TV panel's title, a menu item's label, a state's title. */
interface TvPanel {
    val title: String
}

interface TvMenuItem {
    val label: String
}

interface TvState {
    val title: String
}

/** Kind 10: the value a filter holds (none: "Any"), one of ComposeRowLambda2 kind 1's rows below it. */
typealias FilterValue = OptionNode

/** Kind 11's Try again. */
@androidx.compose.runtime.Composable
fun ActionButton(text: String, isPrimary: Boolean, isCompact: Boolean = false, onClick: () -> Unit) =
    ActionButton(text, isCompact, androidx.compose.ui.Modifier, onClick = onClick)

typealias CloudAuthBehaviour = SubtitleStatus

fun Step.isPaused(): Boolean = isSuspended

val Step.updatedAt: Long get() = started

val Step.estimatedEndAt: Long? get() = estimatedRemainingSeconds?.let { started + it.last * 1000L }

/** Kind 13: a catalogue language's code and coverage (its native name: SettingsScreensParts). */
fun RayLanguage.code(): String = resolveCatalogCode()

val RayLanguage.standard: Boolean get() = supportsStandardTranscription

val RayLanguage.extended: Boolean get() = supportsExtendedTranscription

/** Kinds 14 and 15: a TV settings card (its [title] over its [value]) and the version line. */
@Suppress("UNUSED_PARAMETER")
@androidx.compose.runtime.Composable
fun SettingsCard(title: String, value: String?, showAboutApp: Boolean = false, showDeveloperSettings: Boolean = false) {
    SettingsCard {
        androidx.compose.material3.Text(StringResources.localized(title), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp)
        androidx.compose.material3.Text(value.orEmpty(), color = SyncUtils.textColor(), fontSize = 16.sp)
    }
}

@androidx.compose.runtime.Composable
fun StatusSection(fontSize: androidx.compose.ui.unit.TextUnit) = VersionText(fontSize = fontSize)

/** The signed-in account (kinds 14 and 15), named by its account's name. */
typealias AccountSession = RayActivationSession

val RayActivationSession.accountName: String get() = displayName()

/** Kind 17: a subtitle plan (Studio's plan: its quality tier, coverage, first target, lines). */
typealias SubtitlePlan = StudioTvPlan

val StudioTvPlan.tier: String get() = quality

val StudioTvPlan.languageSet: String get() = coverage

val StudioTvPlan.targetLanguage: String? get() = targetCodes.firstOrNull()

/** The shown name of a language [code] among [languages] (the code itself when none matches). */
fun languageDisplayName(code: String?, languages: List<*>): String =
    languages.filterIsInstance<RayLanguage>().firstOrNull { it.resolveCatalogCode().equals(code, ignoreCase = true) }?.displayName ?: code.orEmpty()

/** Kind 10's row (ControlRenderer.option): a choice with its note, checked when [selected]. */
@Suppress("UNUSED_PARAMETER")
@androidx.compose.runtime.Composable
fun ControlOption(title: String, note: String, selected: Boolean, first: Boolean, second: Boolean, third: Boolean, onClick: () -> Unit) {
    androidx.compose.foundation.layout.Row(
        androidx.compose.ui.Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.foundation.layout.Column(androidx.compose.ui.Modifier.weight(1f)) {
            androidx.compose.material3.Text(StringResources.localized(title), color = SyncUtils.textColor())
            if (note.isNotEmpty()) androidx.compose.material3.Text(StringResources.localized(note), color = SyncUtils.secondaryTextColor(), fontSize = 12.sp)
        }
        if (selected) androidx.compose.material3.Text("\u2713", color = SyncUtils.accentColor())
    }
}

/**
 * A provider setup step's texts drawn with the caller's composer (ProviderStepAction is their
 * restart: kind 1 the primary text, others the secondary one).
 */
object ProviderTexts {
    @JvmStatic
    fun primaryText(text: String, modifier: androidx.compose.ui.Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1779437318)
        ComposerCalls.run(restart) {
            androidx.compose.material3.Text(text, modifier, color = SyncUtils.primaryText(), fontSize = 16.sp)
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ProviderStepAction(changed, 1, modifier, text) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    @JvmStatic
    fun secondaryText(text: String, modifier: androidx.compose.ui.Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(1573029374)
        ComposerCalls.run(restart) {
            androidx.compose.material3.Text(text, modifier, color = SyncUtils.secondaryText(), fontSize = 14.sp)
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ProviderStepAction(changed, 2, modifier, text) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/** A provider setup step's label drawn with the caller's composer (ProviderStepAction kind 0 is its restart). */
object ProviderStepTexts {
    @JvmStatic
    fun stepText(text: String, modifier: androidx.compose.ui.Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-460174702)
        ComposerCalls.run(restart) {
            androidx.compose.material3.Text(
                text, modifier, color = SyncUtils.secondaryText(), fontSize = 13.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
            )
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ProviderStepAction(changed, 0, modifier, text) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/** The synced channel settings of a page's channels, read again as the safety check before a channel plays reads them. */
suspend fun loadChannelControls(page: ChannelPage, client: RayApiClient, store: ChannelControlStore): ChannelManagementState =
    client.channelSettings(store, page.channels, true)

/** A further page's channels after those listed, without the ones listed already (isSameEntry). */
fun mergeChannelItems(listed: List<RayChannel>, page: List<RayChannel>): List<RayChannel> =
    listed + page.filter { channel -> listed.none { it.isSameEntry(channel) } }
