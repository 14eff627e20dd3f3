package app.media2

import androidx.compose.foundation.background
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
