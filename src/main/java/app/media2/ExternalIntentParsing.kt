package app.media2

import io.garronor.ray.R
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.rotate
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Devices
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector
import java.net.URI
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The import helpers' members that read another app's VIEW intent (RayExternalPlaybackActivity):
 * which addresses can be played, the start position among the players' usual extras, and the
 * request headers from "Name: value" lines. Other members of ImportCounts join this object.
 */
/**
 * [value] as the function type the caller takes, by a plain class cast: ScreenContent's callbacks
 * (StateCallback, ServerStateHandler) implement two function types, and Kotlin's checked cast to a
 * function type sees only the first of them (Studio's restart, ImportCounts.renderChannels).
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> callbackAs(value: Any?): T = value as T

object ImportCounts {
    /** LaunchPlaybackAction's launch of a Studio queue action: the one DispatchLambda3 kind 13 calls launchWithProgress. */
    @JvmStatic
    fun launchWithState(scope: kotlinx.coroutines.CoroutineScope, state: androidx.compose.runtime.MutableState<Any?>, block: suspend () -> Unit) =
        launchWithProgress(scope, state, block)

    /**
     * runForPage's compiled name (FeedSyncJob's check of a resumed section), which its frame
     * ResolveContinuation re-enters: the frame keeps the section's checkpoint and the fingerprint
     * it expects across the read of the page before it.
     */
    @JvmStatic
    fun resolveSource(page: Any?, snapshot: Any?, continuation: Continuation<Any?>): Any? {
        // Both internal types (RayStalkerPageCheckpoint, ChannelSnapshot), so taken untyped here.
        val call: suspend () -> Any? = { runForPage(page as RayStalkerPageCheckpoint, snapshot as ChannelSnapshot) }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * The channels of [page] of a paged channel list (CacheContinuation is its frame): the static
     * form of the loader's page fetch (PagedChannelLoader.load: a page of the local list, else one
     * fetched by cursor and kept among the three most recent).
     */
    // Reading: the int as the page, the second value as the loader whose page it is (its frame keeps a cursor key and a LinkedHashMap of pages, as PagedChannelLoader's fetch does).
    @JvmStatic
    suspend fun fetchPage(page: Int, loader: PagedChannelLoader): List<RayChannel>? = loader.load(page)

    /**
     * loadList's compiled name, which its frame ListLoadContinuation re-enters: three values, and
     * only the list it returns kept across its one step.
     */
    @JvmStatic
    fun loadList(shown: Any?, loadPage: Any?, cursor: Any?, continuation: Continuation<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = { app.media2.loadList(shown as List<*>, loadPage as suspend (Any?) -> List<*>, cursor) }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * The live AI subtitles' card of a channel (AuthStepComposable is its restart, all four kinds
     * alike): [title] over the subtitle state's message and detail, its progress while known, and
     * the audio track it listens to ([audio]'s label or language); Start ([onStart], usable while
     * [enabled] and the subtitles are not running), Retry ([onRetry], while the state allows it),
     * Stop ([onStop], while they run) and Close ([onClose]).
     */
    // Reading: the live subtitle state (SubtitleState, RayLiveSubtitleState) with its audio selection read as a status card; its four callbacks with no value as Start, Retry, Stop and Close in order, the rest (context, extractor, account, texts, bound content, the Function1) carried unread, as TrackSelectionSheet's are.
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun Y(
        title: String?, enabled: Boolean, state: SubtitleState?, onStart: () -> Unit, context: android.content.Context?,
        extractor: AudioExtractor?, audio: AudioTrackSelection?, language: String?, onRetry: () -> Unit, onStop: () -> Unit,
        account: RayActivationSession?, text1: String?, text2: String?, text3: String?, content: Any?, onChange: ((Any?) -> Any?)?,
        onClose: () -> Unit, composer: Composer, changed: Int, changedDefault: Int,
    ) {
        val restart = composer.startRestartGroup(-1_941_077_305)
        val body: @Composable () -> Unit = {
            val shown = state ?: SubtitleState()
            Column(
                Modifier.fillMaxWidth().background(Color(0xE6101114), androidx.compose.foundation.shape.RoundedCornerShape(12.dp)).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                title?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color.White, fontSize = 18.sp) }
                Text(shown.message, color = Color.White, fontSize = 14.sp)
                if (shown.detail.isNotBlank()) Text(shown.detail, color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
                shown.progress?.let { androidx.compose.material3.LinearProgressIndicator(progress = { it }, modifier = Modifier.fillMaxWidth()) }
                (audio?.label ?: audio?.language)?.takeIf { it.isNotBlank() }?.let {
                    Text(translate("Audio") + ": " + it, color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (!shown.isActive) androidx.compose.material3.Button(onClick = onStart, enabled = enabled) { Text(translate("Start")) }
                    if (shown.canRetry) androidx.compose.material3.TextButton(onClick = onRetry) { Text(translate("Retry")) }
                    if (shown.isActive) androidx.compose.material3.TextButton(onClick = onStop) { Text(translate("Stop")) }
                    androidx.compose.material3.TextButton(onClick = onClose) { Text(translate("Close")) }
                }
            }
        }
        composeRestartable(
            restart, body,
            AuthStepComposable(
                title, enabled, state, onStart, context, extractor, audio, language, onRetry, onStop, account, text1, text2, text3,
                content as RayAudioBoundContent?, onChange, onClose, changed, changedDefault, 0,
            ),
        )
    }

    /** A row of the phone track sheet (TrackRowContent), drawn with the caller's composer. */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun trackItem(title: String, detail: String, selected: Boolean, icon: androidx.compose.ui.graphics.vector.ImageVector, onClick: () -> Unit) =
        app.media2.trackItem(title, detail, selected, icon, onClick)

    /** A flag's new value, as StateResetAction2's modes 0 to 2 write it. */
    @JvmStatic
    fun setState(state: androidx.compose.runtime.MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    /**
     * The first commit's [audioPrefetch] (AudioPrefetchLambda.kt) under the name its frame,
     * SuspendContinuation7, re-enters: one argument, and nothing kept across the IO step, whose
     * result is dropped.
     */
    @JvmStatic
    suspend fun loadCounts(queue: StudioQueueRunner) = audioPrefetch(queue)

    /**
     * The browse screens' Guide section ([ChannelGuide]'s grid of the channels' programmes), drawn
     * with the caller's composer; it recomposes through TrackListLambda.
     */
    @JvmStatic
    fun channelGuide(
        channels: List<Any?>, guide: RayChannelGuideResult, timeOffset: Long, onScroll: (Any?, Any?) -> Unit,
        onPlay: (Any?) -> Unit, summary: String, onShowFilters: () -> Unit, onRefresh: () -> Unit,
        onFocusBrowse: () -> Unit, onScrollTarget: (String) -> Unit, onGuideEvent: (Any?) -> Any?,
        hasMenuChannel: Boolean, isMenuOpen: Boolean, onMenuAction: () -> Unit, modifier: Modifier,
        composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1469323463)
        ComposerCalls.run(restart) {
            ChannelGuide(
                channels, guide, timeOffset, onScroll, onPlay, summary, onShowFilters, onRefresh, onFocusBrowse,
                onScrollTarget, onGuideEvent, hasMenuChannel, isMenuOpen, onMenuAction, modifier,
            )
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            TrackListLambda(
                channels, guide, timeOffset, onScroll, onPlay, summary, onShowFilters, onRefresh, onFocusBrowse,
                onScrollTarget, onGuideEvent, hasMenuChannel, isMenuOpen, onMenuAction, modifier, changed, 0,
            ) as (Composer, Int) -> Unit,
        )
    }

    /**
     * The Studio's subtitle batch list (a LazyColumn of [SessionListContent]: the batch header, the
     * empty item, one row per video), drawn with the caller's composer; it recomposes through
     * ScreenLambda, whose sixteen values are SessionListContent's, type for type and in order.
     */
    @JvmStatic
    fun importSummary(
        items: ArrayList<MediaItem>, phases: Map<String, SubtitlePhase>, texts: Map<String, String>, isLoading: Boolean,
        done: Set<Any?>, cachedIds: Set<String>, language: String, onRetry: () -> Any?, onSelect: () -> Any?,
        onDismiss: () -> Any?, onRefresh: () -> Any?, onItemSelect: (MediaItem) -> Unit, onItemDelete: (MediaItem) -> Unit,
        onItemRetry: (MediaItem) -> Unit, onItemShow: (MediaItem) -> Unit, onClose: () -> Unit,
        composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1289316772)
        // Reading: the header's index is the first video the batch has not finished (all done: the count).
        val reached = items.indexOfFirst { it.id !in done }.let { if (it < 0) items.size else it }
        val content = SessionListContent(
            reached, language, items, phases, texts, done, cachedIds, onRetry, onSelect, onDismiss, onRefresh,
            onClose, onItemSelect, onItemDelete, onItemRetry, onItemShow, isLoading,
        )
        ComposerCalls.run(restart) {
            androidx.compose.foundation.lazy.LazyColumn(Modifier.fillMaxSize()) { content(this) }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ScreenLambda(
                changed, language, items, phases, texts, done, cachedIds, onRetry, onSelect, onDismiss, onRefresh,
                onClose, onItemSelect, onItemDelete, onItemRetry, onItemShow, isLoading,
            ) as (Composer, Int) -> Unit,
        )
    }

    /**
     * The browse body's list pane ([ChannelListPane], the View menu's List), drawn with the caller's
     * composer; it recomposes through ScreenContentLambda9. [onMenuAction] takes no channel: Menu on a
     * row acts on the channel selected (the row focused sets it).
     */
    @JvmStatic
    fun ItemListScreen(
        channels: List<Any?>, channelId: String, controller: PlayerController, onGuidePosition: (Any?) -> Unit,
        onChannelFocus: (Any?) -> Unit, onChannelPlay: (Any?) -> Unit, onChannelOptions: (Any?) -> Unit,
        onFocusedIndex: (Any?) -> Any?, focusRequester: androidx.compose.ui.focus.FocusRequester, detailsVisible: Boolean,
        onToggleDetails: () -> Unit, hasMenuChannel: Boolean, isMenuOpen: Boolean, onMenuAction: () -> Unit,
        onLongPress: (Any?) -> Unit, modifier: Modifier, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1052671021)
        ComposerCalls.run(restart) {
            ChannelListPane(
                channels, channelId, controller, onGuidePosition, onChannelFocus, onChannelPlay, onChannelOptions,
                onFocusedIndex, focusRequester, detailsVisible, onToggleDetails, hasMenuChannel, isMenuOpen,
                { onMenuAction() }, onLongPress, modifier,
            )
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ScreenContentLambda9(
                channels, channelId, controller, onGuidePosition, onChannelFocus, onChannelPlay, onChannelOptions,
                onFocusedIndex, focusRequester, detailsVisible, onToggleDetails, hasMenuChannel, isMenuOpen,
                onMenuAction, onLongPress, modifier, changed, 0,
            ) as (Composer, Int) -> Unit,
        )
    }

    /**
     * The phone video's details ([fi.VideoDetailContent], whose 26 arguments these are in order and
     * kind: the player or the reason it waits, and the status under it), drawn with the caller's
     * composer; it recomposes through VideoPlayerContent.
     */
    @JvmStatic
    fun renderVideoPlayer(
        item: MediaItem, playbackUrl: String?, subtitleFile: String?, translationFile: String?, outcome: ItemOutcome?,
        isSuppressed: Boolean, detectedLanguage: String?, notice: String?, audioTrack: AudioTrackSelection?,
        onAudioTrack: (AudioTrackSelection) -> Unit, pipeline: PipelineState?, positionMs: Long?, isPreparing: Boolean,
        repository: RayApiClient, awaitingStream: Boolean, playerError: String?, onStartSubtitles: (SubtitleTarget) -> Unit,
        onPickChannel: (String) -> Unit, onStopSubtitles: () -> Unit, isBuffering: Boolean, canRetry: Boolean,
        statusMessage: String?, onRetry: () -> Unit, onPlayerState: (Long, PlayerState) -> PlaybackDecision,
        onSeek: (Long) -> Long, onClose: () -> Unit, composer: Composer, changed: Int, changed1: Int, changed2: Int,
    ) {
        val restart = composer.startRestartGroup(-1_380_246_215)
        ComposerCalls.run(restart) {
            fi.VideoDetailContent(
                item, playbackUrl, subtitleFile, translationFile, outcome, isSuppressed, detectedLanguage, notice,
                audioTrack, onAudioTrack, pipeline, positionMs, isPreparing, repository, awaitingStream, playerError,
                onStartSubtitles, onPickChannel, onStopSubtitles, isBuffering, canRetry, statusMessage, onRetry,
                onPlayerState, onSeek, onClose,
            )
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            VideoPlayerContent(
                item, playbackUrl, subtitleFile, translationFile, outcome, isSuppressed, detectedLanguage, notice,
                audioTrack, onAudioTrack, pipeline, positionMs, isPreparing, repository, awaitingStream, playerError,
                onStartSubtitles, onPickChannel, onStopSubtitles, isBuffering, canRetry, statusMessage, onRetry,
                onPlayerState, onSeek, onClose, changed, changed1, changed2,
            ) as (Composer, Int) -> Unit,
        )
    }

    /**
     * Ray Studio ([StudioScreen], ScreenContent's destination 10) drawn with the caller's composer,
     * in its compiled form: SurveyAction (mode 0) restarts it with the same values, the processing
     * policy where StudioScreen makes it. It draws [StudioContent]; reading: the tab callback is
     * ScreenContent's StateCallback, also the `(ExperienceType) -> Unit` the page takes.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun renderChannels(
        isTv: Boolean, client: RayApiClient, policy: ProcessingPolicy, languages: List<*>, selectedIndex: Int, total: Int,
        cloudQuality: String, coverage: String, account: RayActivationSession?, endpoint: String, onTarget: Function1<*, *>,
        onTab: Function0<*>, onBack: Function0<*>, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_086_412_377)
        ComposerCalls.run(restart) {
            StudioContent(
                isTv, client, policy, languages as List<RayLanguage>, selectedIndex, total, cloudQuality, coverage, account, endpoint,
                callbackAs(onTarget), callbackAs(onTab), { onBack() },
            )
        }
        restart.endRestartGroup()?.updateScope(
            SurveyAction(
                isTv, client, policy, languages, selectedIndex, total, cloudQuality, coverage, account, endpoint, onTarget, onTab, onBack,
                changed, 0,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A one-action composable drawn with the caller's composer (ActionDispatcher3 index 3 restarts
     * it): only its action is known, a Retry chip that runs [onAction].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun render(onAction: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1740291554)
        ComposerCalls.run(restart) { BrowseChip(null, "Retry", onClick = onAction) }
        restart.endRestartGroup()?.updateScope(ActionDispatcher3(changed, 3, onAction) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /** A missing picture's place: a plain grey shape filling [modifier] (SimpleAction is its restart). */
    @JvmStatic
    fun PlaceholderView(holder: Placeholder?, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-927356270)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Box(modifier.background(androidx.compose.ui.graphics.Color(0xFF2A2A2A)))
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(SimpleAction(holder, modifier, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * A labelled switch row in its compiled form (ScreenRenderer2 variant 1 is its restart): [label]
     * with a switch showing [checked]; the row or the switch runs [onToggle]. Read from that
     * restart alone, drawn as the settings' own switch row (ToggleSettingsRow).
     */
    @JvmStatic
    fun ToggleRow(label: String, checked: Boolean, onToggle: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_187_402_116)
        ComposerCalls.run(restart) { ToggleSettingsRow(label, checked, false, null, onToggle) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenRenderer2(label, checked, onToggle, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * A list of choices in its compiled form (QueuedOperation kind 0 is its restart): the [title]
     * over a row per entry of [items], checked while [selected] holds it; a tap on a row hands the
     * entry to [onToggle]. Reading: from the restart's names and types alone; the second callback
     * and the three actions have no label in any file and are not read.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun ChoiceList(
        items: ArrayList<*>, title: String?, selected: Set<*>, onToggle: Function1<Any?, *>, onValue: Function1<*, *>?,
        first: (() -> Any?)?, second: (() -> Any?)?, third: (() -> Any?)?, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-204_771_356)
        val body: @Composable () -> Unit = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                title?.let { Text(translate(it), color = Color.White, fontSize = 16.sp) }
                for (item in items) {
                    Text(
                        (if (item in selected) "\u2713 " else "") + item.toString(), color = Color.White,
                        modifier = Modifier.fillMaxWidth().clickable { onToggle(item) }.padding(vertical = 8.dp),
                    )
                }
            }
        }
        composeRestartable(restart, body, QueuedOperation(items, title, selected, onToggle, onValue, first, second, third, changed))
    }

    /**
     * An account's activation card in its compiled form (QueuedOperation kind 1 is its restart): the
     * [title] over [message] and, when a licence is stored, its account's e-mail. Reading: from the
     * restart's names and types alone; the two callbacks and three actions have no label in any
     * file and are not read. Nothing here checks or grants a licence.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun ActivationCard(
        title: String?, message: String?, session: RayActivationSession?, onValue: Function1<*, *>?, onValue2: Function1<*, *>?,
        first: (() -> Any?)?, second: (() -> Any?)?, third: (() -> Any?)?, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1_390_655_218)
        val body: @Composable () -> Unit = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                title?.let { Text(translate(it), color = Color.White, fontSize = 18.sp) }
                message?.let { Text(translate(it), color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp) }
                session?.let { Text(it.emailAddress, color = Color.White, fontSize = 14.sp) }
            }
        }
        composeRestartable(restart, body, QueuedOperation(title, message, session, onValue, onValue2, first, second, third, changed))
    }

    /**
     * A dialog in its compiled form (ReusableRowContent kind 0 is its restart): [title] over
     * [message] and [content], a [confirmLabel] button running [onConfirm], Cancel running
     * [onCancel]; a tap outside or Back runs [onDismiss]. Reading: from the restart's names and
     * types alone (which String and action is which follows their order); [defaults] leaves every
     * value given.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun ContentDialog(
        title: String?, message: String?, onDismiss: () -> Any?, confirmLabel: String?, onConfirm: () -> Any?, onCancel: () -> Any?,
        content: androidx.compose.runtime.internal.ComposableLambda?, composer: Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(1_844_305_977)
        val body: @Composable () -> Unit = {
            androidx.compose.material3.AlertDialog(
                onDismissRequest = { onDismiss() },
                confirmButton = { androidx.compose.material3.TextButton(onClick = { onConfirm() }) { Text(translate(confirmLabel.orEmpty())) } },
                dismissButton = { androidx.compose.material3.TextButton(onClick = { onCancel() }) { Text(translate("Cancel")) } },
                title = title?.let { { Text(translate(it)) } },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        message?.let { Text(translate(it)) }
                        content?.invoke(androidx.compose.runtime.currentComposer, 0)
                    }
                },
            )
        }
        composeRestartable(restart, body, ReusableRowContent(title, message, onDismiss, confirmLabel, onConfirm, onCancel, content, changed, defaults))
    }

    /**
     * The phone player's gesture layer in its compiled form (PlaybackGuardAction is its restart): a
     * box over the video that reads each touch through [playerGestureHandler] (brightness, volume,
     * hold for 2x, double tap to seek, a swipe down in the middle, a single tap), its taps' times,
     * place and job remembered here. [showMessage] shows the gestures' short message, [onSwipe] is
     * the swipe's action, [onTap] the single tap's, [seekLimit] the handler's.
     * Reading: [locked] is the handler's one flag (gestures locked); [flag], [level] and
     * [onValue] have no counterpart in the handler and are not read.
     */
    @JvmStatic
    fun PlaybackGuard(
        locked: Boolean, flag: Boolean, player: ExoPlayer, activity: android.app.Activity?, audioManager: android.media.AudioManager,
        level: Int, showMessage: (String) -> Unit, onSwipe: () -> Unit, onTap: () -> Unit, onValue: Function1<*, *>?,
        seekLimit: Long, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_632_118_905)
        val body: @Composable () -> Unit = {
            val scope = androidx.compose.runtime.rememberCoroutineScope()
            val currentShowMessage = androidx.compose.runtime.rememberUpdatedState(showMessage)
            val currentOnSwipe = androidx.compose.runtime.rememberUpdatedState(onSwipe)
            val currentOnTap = androidx.compose.runtime.rememberUpdatedState(onTap)
            androidx.compose.foundation.layout.Box(
                Modifier.fillMaxSize().pointerInput(player, locked, seekLimit) {
                    val lastTapTime = kotlin.jvm.internal.Ref.LongRef()
                    val lastTapPosition = kotlin.jvm.internal.Ref.LongRef()
                    val tapJob = kotlin.jvm.internal.Ref.ObjectRef<kotlinx.coroutines.Job?>()
                    awaitEachGesture(
                        playerGestureHandler(
                            activity, audioManager, player, scope, locked, { currentShowMessage.value(it) }, { currentOnSwipe.value() },
                            lastTapTime, lastTapPosition, tapJob, seekLimit, { currentOnTap.value() },
                        ),
                    )
                },
            )
        }
        composeRestartable(
            restart, body,
            PlaybackGuardAction(locked, flag, player, activity, audioManager, level, showMessage, onSwipe, onTap, onValue, seekLimit, changed, 0),
        )
    }

    /**
     * A collapsible metadata section in its compiled form (MetadataSectionContent is its restart):
     * a "Metadata" header whose chevron is turned [chevronTurn] degrees, a tap on it handing
     * [onExpand] whether to open; under it the playback editor's switch ([editor]'s state, a tap
     * handing [onEditorVisible] the other value), the preferred source (its label from
     * [sourceLabel]; a tap hands [onSourceList] true to open the source list), whether sync is on
     * ([syncConsent]), and an Analytics action ([onAnalytics]).
     */
    // Reading: from the restart's field names (icon, playbackEditorVisible, preferredSourceId, syncConsent, playbackPanelVisible, onExpand, sourceLabels, sourceListState, analyticsConsent) and types alone; nothing makes the restart, so no caller tells more.
    @JvmStatic
    fun MetadataSection(
        chevronTurn: Float, editor: PlaybackEditorState, source: SourcePreference, syncConsent: Boolean,
        onEditorVisible: Function1<Any?, *>, onExpand: Function1<Any?, *>, sourceLabel: Function1<Any?, *>, onSourceList: Function1<Any?, *>,
        onAnalytics: () -> Any?, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_352_020_145)
        val body: @Composable () -> Unit = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(
                    Modifier.fillMaxWidth().clickable { onExpand(chevronTurn == 0f) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(translate("Metadata"), color = Color.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
                    androidx.compose.material3.Icon(
                        androidx.compose.material.icons.Icons.Default.KeyboardArrowDown, null,
                        tint = Color.White, modifier = Modifier.rotate(chevronTurn),
                    )
                }
                ToggleSettingsRow(translate("Playback editor"), editor.visible, false, null) { onEditorVisible(!editor.visible) }
                TwoLineText(translate("Preferred source"), sourceLabel(source.sourceId) as? String ?: translate("Automatic"))
                TextButtonRow("Choose source", { onSourceList(true) })
                TwoLineText(translate("Sync"), translate(if (syncConsent) "On" else "Off"))
                TextButtonRow("Analytics", { onAnalytics() })
            }
        }
        composeRestartable(restart, body, MetadataSectionContent(chevronTurn, editor, source, syncConsent, onEditorVisible, onExpand, sourceLabel, onSourceList, onAnalytics, changed))
    }

    /**
     * A section's header label above its content, StatusSection's other form (ScreenAction mode 0
     * is its restart), drawn with the caller's composer.
     */
    @JvmStatic
    fun renderHeaderLabel(label: String, content: androidx.compose.runtime.internal.ComposableLambda, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(1130426473)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)) {
                androidx.compose.material3.Text(translate(label), color = androidx.compose.ui.graphics.Color.White, fontSize = 15.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                content.invoke(androidx.compose.runtime.currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenAction(label, content, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /** DispatchFunction22 kind 5's form: a titled list whose rows can each be taken out (renderRemovableList). */
    @JvmStatic
    fun renderCounts(title: String, entries: ArrayList<*>, onRemove: kotlin.jvm.functions.Function1<Any?, Any?>, composer: Composer, changed: Int) =
        renderRemovableList(title, entries, onRemove, composer, changed)

    /**
     * A count with its label and value, in its compiled form (ComposeViewHolder kind 2 restarts
     * it). Nothing constructs that kind yet.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun renderCounts(count: Int, label: String, value: String, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1546227301)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Row {
                androidx.compose.material3.Text(label)
                androidx.compose.material3.Text(value)
                androidx.compose.material3.Text(count.toString())
            }
        }
        restart.endRestartGroup()?.updateScope(ComposeViewHolder(count, label, value, changed) as (Composer, Int) -> Unit)
    }

    /**
     * A list of subtitle languages in its compiled form (LanguageSelector restarts it; nothing
     * calls it yet). A reading from that restart's seventeen values alone: [title] (with
     * [showHeader]) over the [languages], each a language row ticked when its code is in
     * [selectedCodes] and picked through [onSelect] while [enabled]; while [loading], the
     * directory's loading line stands in their place. The other values are carried unread.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun renderLanguages(
        enabled: Boolean, languages: List<*>, selectedCodes: Set<*>, showHeader: Boolean, showFooter: Boolean,
        compact: Boolean, title: String, loading: Boolean, onSelect: (RayLanguage) -> Unit, onBack: () -> Unit,
        current: RayLanguage?, onRetry: () -> Unit, onClose: () -> Unit, target: SubtitleTarget?, onCancel: () -> Unit,
        onCreate: () -> Unit, onDismiss: () -> Unit, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_262_511_914)
        ComposerCalls.run(restart) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (showHeader) Text(translate(title), fontSize = 16.sp)
                if (loading) {
                    Text(translate("Loading the language list\u2026"), fontSize = 14.sp)
                } else {
                    for (language in languages.filterIsInstance<RayLanguage>()) {
                        sourceItem(language, language.resolveCatalogCode() in selectedCodes, if (enabled) ({ onSelect(language) }) else null)
                    }
                }
            }
        }
        restart.endRestartGroup()?.updateScope(
            LanguageSelector(
                enabled, languages, selectedCodes, showHeader, showFooter, compact, title, loading, onSelect, onBack,
                current, onRetry, onClose, target, onCancel, onCreate, onDismiss, changed,
            ) as (Composer, Int) -> Unit,
        )
    }

    /** An SRT timestamp ("01:02:03,004", or with a dot) in milliseconds; null when the text is not one. */
    @JvmStatic
    fun parseTimeMs(text: String): Long? {
        val match = Regex("^(\\d{2,}):(\\d{2}):(\\d{2})[,.](\\d{3})$").find(text) ?: return null
        val (hours, minutes, seconds, millis) = match.destructured
        return ((hours.toLong() * 60L + minutes.toLong()) * 60L + seconds.toLong()) * 1_000L + millis.toLong()
    }

    /**
     * The phone player's controls over the video (PlayerOverlay2 restarts it), while
     * [showControls]: play or pause ([onPlayPause], by [isPlaying]), 10 s back and forward
     * ([onBack], [onForward]), mute ([onMute], by [isMuted]) and close ([onClose]), "Loading…"
     * while [isBuffering], and the video's subtitle tracks of [tracks], a press on one handing it
     * to [onTrack].
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun PlayerOverlay(
        player: ExoPlayer,
        tracks: PhonePlayerTracks,
        placeholder: Placeholder?,
        showControls: Boolean,
        isPlaying: Boolean,
        isBuffering: Boolean,
        isMuted: Boolean,
        onPlayPause: () -> Any?,
        onBack: () -> Any?,
        onForward: () -> Any?,
        onTrack: (Any?) -> Any?,
        onMute: () -> Any?,
        onClose: () -> Any?,
        composer: Composer,
        changed: Int,
    ) {
        val restart = composer.startRestartGroup(1_264_830_117)
        val body: @Composable () -> Unit = {
            if (showControls) Column(horizontalAlignment = Alignment.CenterHorizontally) {
                if (isBuffering) Text("Loading\u2026", color = Color.White, fontSize = 13.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.CenterVertically) {
                    ControlButton(R.drawable.ray_cinema_replay_10, "Back 10 seconds", onClick = { onBack() })
                    ControlButton(if (isPlaying) R.drawable.ray_cinema_pause else R.drawable.ray_cinema_play, if (isPlaying) "Pause" else "Play", onClick = { onPlayPause() })
                    ControlButton(R.drawable.ray_cinema_forward_10, "Forward 10 seconds", onClick = { onForward() })
                    ControlButton(if (isMuted) R.drawable.ray_cinema_volume_muted_control else R.drawable.ray_cinema_volume, if (isMuted) "Unmute" else "Mute", onClick = { onMute() })
                    Text("\u2715", color = Color.White, modifier = Modifier.clickable { onClose() }.semantics { contentDescription = "Close" })
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    for (track in tracks.subtitles) {
                        Text(track.label, color = Color.White, fontSize = 13.sp, modifier = Modifier.clickable { onTrack(track) })
                    }
                }
            }
        }
        composeRestartable(restart, body, PlayerOverlay2(player, tracks, placeholder, showControls, isPlaying, isBuffering, isMuted, onPlayPause, onBack, onForward, onTrack, onMute, onClose, changed))
    }

    /**
     * Where a 10 s seek from [position] to [target] lands (SeekButtonAction): with live subtitles
     * playing from their buffered stream ([offsetHolder] has its playlist), no further than the
     * stream's headroom past [position]; otherwise where asked.
     */
    @JvmStatic
    fun seekTarget(offsetHolder: SubtitleState?, position: Long, target: Long): Long {
        if (offsetHolder == null || offsetHolder.playlistUri == null) return target
        return target.coerceAtMost(position + offsetHolder.availableHeadroomMs)
    }
    /** A video's tile of the library's grid (MediaDialogs.itemCard, re-run by ScreenRecomposeBlock). */
    @JvmStatic
    fun itemCard(item: MediaItem, modifier: androidx.compose.ui.Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
        MediaDialogs.itemCard(item, modifier, composer, changed)

    /** A video's row of the library's list (MediaDialogs.MediaItemSlot, re-run by ContentSlotLambda). */
    @JvmStatic
    fun MediaItemSlot(
        item: MediaItem, showHeader: Boolean, isEnabled: Boolean, action: () -> Unit, onClick: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) = MediaDialogs.MediaItemSlot(item, showHeader, isEnabled, action, onClick, composer, changed)

    /**
     * The player sheet (ScreenContentAction is its restart). Its body is in no file; a reading:
     * its values are those of the sheet's phone layout, PhonePlayerControls, which nothing else
     * makes (the playing [item], the playlist, the search text, the repeat mode, the marked ids,
     * and the search, press, long press and repeat callbacks in that class's order, Back first),
     * and one more no-argument callback ([onRename]) that nothing shows the use of.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun ItemScreenContent(
        item: MediaItem, options: List<*>, title: String, callbacks: RepeatMode, flags: Set<*>,
        onSelect: (Any?) -> Any?, onDelete: (Any?) -> Any?, onEdit: (Any?) -> Any?, onShare: (Any?) -> Any?,
        onDismiss: () -> Any?, onRename: () -> Any?, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_207_342_561)
        val controls = PhonePlayerControls(
            title, onSelect as (String) -> Unit, options as? ArrayList<Any> ?: ArrayList<Any>(options as List<Any>), item, flags as Set<Any>,
            onDelete as (Any?) -> Unit, onEdit as (Any?) -> Unit, onDismiss as () -> Unit, callbacks, onShare as (RepeatMode) -> Unit,
        )
        ComposerCalls.run(restart) {
            Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { controls(this) }
        }
        restart.endRestartGroup()?.updateScope(
            ScreenContentAction(item, options, title, callbacks, flags, onSelect, onDelete, onEdit, onShare, onDismiss, onRename, changed) as (Composer, Int) -> Unit,
        )
    }

    private val playableSchemes = setOf("http", "https", "content", "file")
    private val headerName = Regex("[!#$%&'*+.^_`|~0-9A-Za-z-]+")

    /** A backend code as it may go into a log ([logValueOrNull]), as the subtitle job errors name it. */
    @JvmStatic
    fun cleanOrNull(value: String?): String? = logValueOrNull(value)

    /** An http(s) address with a host, or a content or file address with a path. */
    @JvmStatic
    fun isPlayableUri(uri: String): Boolean {
        if (uri.isBlank() || uri.length > 8192) return false
        val parsed = runCatching { URI(uri.trim()) }.getOrNull() ?: return false
        val scheme = parsed.scheme?.lowercase(Locale.ROOT) ?: return false
        if (scheme !in playableSchemes) return false
        return when (scheme) {
            "http", "https" -> !parsed.host.isNullOrBlank()
            else -> !parsed.path.isNullOrBlank() || !parsed.authority.isNullOrBlank()
        }
    }

    /**
     * The start position in milliseconds: the first of "position", "extra_position" and
     * "startfrom" that holds a whole number above zero (a number or its text), else 0 when
     * "from_start" is true, else null (the player decides).
     */
    @JvmStatic
    fun parseStartPosition(extras: Map<String, Any?>): Long? {
        for (key in listOf("position", "extra_position", "startfrom")) {
            val millis = when (val value = extras[key]) {
                is Number -> value.toLong()
                is String -> value.trim().toLongOrNull()
                else -> null
            }
            if (millis != null && millis > 0) return millis
        }
        val fromStart = extras["from_start"]
        return if (fromStart == true || (fromStart as? String)?.equals("true", ignoreCase = true) == true) 0L else null
    }

    /**
     * Header lines "Name: value" as a map. A line without a colon, with a name that is not an
     * HTTP token, or with a line break in it is skipped; a later line of the same name (in any
     * case) replaces the earlier one.
     */
    @JvmStatic
    fun parseHeaders(lines: List<String>): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        for (line in lines) {
            val colon = line.indexOf(':')
            if (colon <= 0 || line.contains('\r') || line.contains('\n')) continue
            val name = line.substring(0, colon).trim()
            val value = line.substring(colon + 1).trim()
            if (!headerName.matches(name)) continue
            headers.keys.firstOrNull { it.equals(name, ignoreCase = true) }?.let { headers.remove(it) }
            headers[name] = value
        }
        return headers
    }

    /** The icon of a device card (deviceCard): a phone, a TV, or any other Ray device. */
    fun deviceIcon(platform: RayPlatform): ImageVector = when (platform) {
        RayPlatform.Android -> Icons.Filled.PhoneAndroid
        RayPlatform.AndroidTv -> Icons.Filled.Tv
        RayPlatform.Other -> Icons.Filled.Devices
    }

    /**
     * A colour slider of the subtitle sheet (ChannelRenderer.GradientSlider) drawn with the caller's
     * composer, its thumb colour packed; it recomposes through ElevatedCardComposable.
     */
    @JvmStatic
    fun showElevatedCard(
        icon: androidx.compose.ui.graphics.vector.ImageVector, value: Float, gradient: List<androidx.compose.ui.graphics.Color>,
        thumbColor: Long, onChange: (Float) -> Unit, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1958393140)
        ComposerCalls.run(restart) { GradientSliderContent(icon, value, gradient, androidx.compose.ui.graphics.Color(thumbColor.toULong()), onChange) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ElevatedCardComposable(icon, value, gradient, thumbColor, onChange, changed) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** An icon button named by [label] that runs [onClick] while [enabled] (InputComposable mode 1 is its restart). */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun n0(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, enabled: Boolean, onClick: () -> Unit) {
        androidx.compose.material3.IconButton(onClick = onClick, enabled = enabled) {
            androidx.compose.material3.Icon(icon, contentDescription = label)
        }
    }

    /** A label over its value, each on its own line (DispatchLambda6 kind 2 is its restart). */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun TwoLineText(label: String, value: String) {
        androidx.compose.foundation.layout.Column {
            androidx.compose.material.Text(
                label,
                color = androidx.compose.ui.graphics.Color(if (AppTheme.isDark) 4294309624 else 4278913804).copy(alpha = 0.6f),
                maxLines = 1,
            )
            androidx.compose.material.Text(
                value,
                color = androidx.compose.ui.graphics.Color(if (AppTheme.isDark) 4294309624 else 4278913804),
                maxLines = 1,
            )
        }
    }

    /**
     * A choice card in its compiled form (ContentComposable restarts it; the first commit's
     * ComposeSlotLambda kind 5 calls it as ChannelRenderer.OptionRow for the appearance step's
     * Automatic, Dark and Light with both defaults taken): the icon, the title over the detail
     * and a check when [selected]; a tap runs [onClick]. Read from those callers alone: the
     * defaulted [iconBackground] (16 in [defaults], true) circles the icon, as PlanOption does,
     * and the defaulted [tint] (32, unspecified) colours the check, else the primary text colour.
     */
    @JvmStatic
    fun show(
        icon: ImageVector, title: String, detail: String, selected: Boolean, iconBackground: Boolean, tint: Long,
        onClick: () -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1_410_233_626)
        val circled = if (defaults and 16 != 0) true else iconBackground
        val check = if (defaults and 32 != 0) Color.Unspecified else Color(tint.toULong())
        ComposerCalls.run(restart) {
            val primary = Color(if (ChannelPanel.isDarkTheme) 4294309624L else 4278913804L)
            val muted = Color(if (ChannelPanel.isDarkTheme) 4288389288L else 4283783263L)
            Row(
                Modifier.fillMaxWidth()
                    .background(Color(if (selected) (if (ChannelPanel.isDarkTheme) 4280098334L else 4293915382L) else (if (ChannelPanel.isDarkTheme) 4279834905L else 4294967295L)), androidx.compose.foundation.shape.RoundedCornerShape(20.dp))
                    .selectable(selected, role = androidx.compose.ui.semantics.Role.RadioButton, onClick = onClick)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                androidx.compose.foundation.layout.Box(
                    Modifier.size(42.dp).then(if (circled) Modifier.background(Color(if (ChannelPanel.isDarkTheme) 4280624421L else 4294046453L), androidx.compose.foundation.shape.CircleShape) else Modifier),
                    contentAlignment = Alignment.Center,
                ) { androidx.compose.material3.Icon(icon, null, Modifier.size(18.dp), tint = muted) }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(StringResources.translate(title), color = primary, fontSize = 16.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
                    Text(StringResources.translate(detail), color = muted, fontSize = 13.sp)
                }
                if (selected) {
                    androidx.compose.material3.Icon(Icons.Filled.Check, null, Modifier.size(20.dp), tint = if (check == Color.Unspecified) primary else check)
                }
            }
        }
        restart.endRestartGroup()?.updateScope(ContentComposable(icon, title, detail, selected, iconBackground, tint, onClick, changed, defaults) as (Composer, Int) -> Unit)
    }

    /** A text button with its translated label (ComposeAction mode 1 restarts it). */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun TextButtonRow(text: String, onClick: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
        androidx.compose.material3.TextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
            Text(StringResources.translate(text))
        }
    }

    /**
     * A switch in its compiled form (ConditionalRender restarts it; its order: the flags, the
     * modifier, the composer, then the change and the state): a flip runs [onCheckedChange].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun renderToggle(changed: Int, modifier: Modifier, composer: Composer, onCheckedChange: () -> Unit, checked: Boolean) {
        val restart = composer.startRestartGroup(-1233542405)
        ComposerCalls.run(restart) {
            androidx.compose.material3.Switch(checked, { onCheckedChange() }, modifier)
        }
        restart.endRestartGroup()?.updateScope(ConditionalRender(checked, modifier, onCheckedChange, changed, 0) as (Composer, Int) -> Unit)
    }

    /** A switch row (MultiLambda kind 2 is its restart): the row's click runs [onClick], the switch [onCheckedChange]. */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun renderToggle(checked: Boolean, onCheckedChange: (Boolean) -> Unit, onClick: () -> Unit) {
        androidx.compose.foundation.layout.Row(
            androidx.compose.ui.Modifier.clickable(onClick = onClick),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            androidx.compose.material3.Switch(checked, onCheckedChange)
        }
    }

    /**
     * One media item of a multi-select list: its checkbox and its title (the row ListItemContent5
     * draws as MediaItemRow; MultiLambda kind 3 is its restart).
     */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun renderItem(item: MediaItem, selected: Boolean, onClick: () -> Unit) {
        androidx.compose.foundation.layout.Row(
            androidx.compose.ui.Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            androidx.compose.material.Checkbox(selected, onCheckedChange = null)
            androidx.compose.material.Text(
                item.title,
                color = androidx.compose.ui.graphics.Color(if (AppTheme.isDark) 4294309624 else 4278913804),
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }

    /**
     * A row of the phone player's gesture guide (ComposableAdapter kind 0 draws one for each of
     * the guide's entries): the gesture's icon, its title over its detail, and its badge.
     * SwitchingInvoker kind 8 restarts it.
     */
    @JvmStatic
    fun gestureGuideRow(guide: PhoneGestureGuide, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(932_922_691)
        val body: @Composable () -> Unit = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                androidx.compose.material3.Icon(guide.icon, contentDescription = null, tint = Color.White)
                Column(modifier = Modifier.weight(1f)) {
                    Text(guide.title, color = Color.White, fontSize = 15.sp)
                    Text(guide.detail, color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
                }
                Text(guide.badge, color = Color.White, fontSize = 12.sp)
            }
        }
        composeRestartable(restart, body, app.dispatch2.SwitchingInvoker(8, guide))
    }

    /**
     * A Close control at [zIndex] that runs [onDismissRequest], in three styles (DispatchStep's
     * variants 0 to 2 restart them): a plain box, an outlined button and a filled one. [defaults]
     * bit 1: no zIndex given (0). Reading: from the restarts' values and names alone; no caller
     * and no body is in any file.
     */
    @JvmStatic
    fun renderBoxed(onDismissRequest: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderDismiss(0, onDismissRequest, zIndex, composer, changed, defaults)

    @JvmStatic
    fun renderOutlined(onDismissRequest: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderDismiss(1, onDismissRequest, zIndex, composer, changed, defaults)

    @JvmStatic
    fun renderFilled(onDismissRequest: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderDismiss(2, onDismissRequest, zIndex, composer, changed, defaults)

    private fun renderDismiss(variant: Int, onDismissRequest: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderClose(variant, true, onDismissRequest, if (defaults and 2 != 0) 0f else zIndex, composer, -1_652_093_170 + variant,
            DispatchStep(onDismissRequest, zIndex, changed, defaults, variant))

    /**
     * The same three Close controls with an [enabled] flag (OverlayComposable's modes 0 to 2 restart
     * them: i0 plain, f0 outlined, Z filled). [defaults] bit 2: no zIndex given (0).
     */
    // Reading: R8's names tell nothing; the values' kinds and order are DispatchStep's controls' plus the flag.
    @JvmStatic
    fun i0(enabled: Boolean, onClick: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderClose(0, enabled, onClick, if (defaults and 4 != 0) 0f else zIndex, composer, 1_130_574_092, OverlayComposable(enabled, onClick, zIndex, changed, defaults, 0))

    @JvmStatic
    fun f0(enabled: Boolean, onClick: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderClose(1, enabled, onClick, if (defaults and 4 != 0) 0f else zIndex, composer, 1_130_574_093, OverlayComposable(enabled, onClick, zIndex, changed, defaults, 1))

    @JvmStatic
    fun Z(enabled: Boolean, onClick: () -> Unit, zIndex: Float, composer: Composer, changed: Int, defaults: Int) =
        renderClose(2, enabled, onClick, if (defaults and 4 != 0) 0f else zIndex, composer, 1_130_574_094, OverlayComposable(enabled, onClick, zIndex, changed, defaults, 2))

    private fun renderClose(variant: Int, enabled: Boolean, onClick: () -> Unit, zIndex: Float, composer: Composer, key: Int, restartLambda: Any) {
        val restart = composer.startRestartGroup(key)
        val modifier = androidx.compose.ui.Modifier.zIndex(zIndex)
        val body: @Composable () -> Unit = {
            val label = StringResources.translate("Close")
            when (variant) {
                0 -> androidx.compose.foundation.layout.Box(
                    modifier.clickable(enabled = enabled, onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
                ) { Text(label) }
                1 -> androidx.compose.material3.OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) { Text(label) }
                else -> androidx.compose.material3.Button(onClick = onClick, modifier = modifier, enabled = enabled) { Text(label) }
            }
        }
        composeRestartable(restart, body, restartLambda)
    }

    /** A section's name as a channel query's content type (ParentalPinLambda kind 0): lower case. */
    @JvmStatic
    fun formatName(name: String): String = name.lowercase(java.util.Locale.ROOT)

    /** Whether a request still applies (ParentalPinLambda kind 2): [isStillCurrent] in its Java form. */
    @JvmStatic
    fun canSubmit(expected: Any?, current: Any?, key: String?, currentKey: String?): Boolean =
        isStillCurrent(expected, current, key, currentKey)

    /**
     * The cinema player's refresh of its states from the player (MediaLoadAction's call):
     * [ChannelRenderer.syncPlayerState], whose selected audio track it returns.
     */
    @JvmStatic
    fun resolveAudioTrack(
        player: androidx.media3.exoplayer.ExoPlayer, item: MediaItem, contentId: String?, subtitleTrackUrl: String?,
        sessionId: String?, positionState: androidx.compose.runtime.MutableState<Long?>,
        durationState: androidx.compose.runtime.MutableState<Long?>, bufferState: androidx.compose.runtime.MutableState<Long?>,
        trackState: androidx.compose.runtime.MutableState<Int?>, videoSizeState: androidx.compose.runtime.MutableState<Any?>,
        cueState: androidx.compose.runtime.MutableState<Any?>, audioState: androidx.compose.runtime.MutableState<Any?>,
    ): AudioTrackSelection? = ChannelRenderer.syncPlayerState(
        player, item, contentId, subtitleTrackUrl, sessionId, positionState, durationState, bufferState, trackState,
        videoSizeState, cueState, audioState,
    )

    /**
     * Three value rows (ComposeSettingsLambda is its restart), drawn with the caller's composer:
     * each Float a slider that hands a move to its setter and runs its action once the move ends.
     * Reading: no file holds the body; the types pair each value with one (Float) -> Unit and one
     * () -> Unit, in the order Slider takes them, and the range is Slider's own (0 to 1).
     */
    @JvmStatic
    fun renderLayout(
        first: Float, second: Float, third: Float,
        onFirst: (Float) -> Unit, onSecond: (Float) -> Unit, onThird: (Float) -> Unit,
        onFirstDone: () -> Unit, onSecondDone: () -> Unit, onThirdDone: () -> Unit,
        composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_733_906_211)
        val body: @Composable () -> Unit = {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                androidx.compose.material3.Slider(first, onFirst, onValueChangeFinished = onFirstDone)
                androidx.compose.material3.Slider(second, onSecond, onValueChangeFinished = onSecondDone)
                androidx.compose.material3.Slider(third, onThird, onValueChangeFinished = onThirdDone)
            }
        }
        composeRestartable(
            restart, body,
            ComposeSettingsLambda(first, second, third, onFirst, onSecond, onThird, onFirstDone, onSecondDone, onThirdDone, changed),
        )
    }

    /**
     * The items within [radius] places of [index] (ChunkCollector hands each emitted index here),
     * cut at the list's ends; an index outside the list gives an empty window. Reading: from the
     * name and its one call, selectWindow(index, 0, items), which takes the item at the index alone.
     */
    @JvmStatic
    fun selectWindow(index: Int, radius: Int, items: List<*>): ArrayList<Any?> {
        val window = ArrayList<Any?>()
        if (index !in items.indices) return window
        for (i in maxOf(0, index - radius)..minOf(items.lastIndex, index + radius)) window.add(items[i])
        return window
    }

    /**
     * A card of [items] (ColoredCardComposable is its restart), drawn with the caller's composer:
     * the card in [containerColor], each item's text in [contentColor] and a divider in
     * [accentColor] between them; a tap on a row hands its item to [onItemClick]. Reading: no file
     * holds the body; the three longs are read as colours (Color's compiled form), and the two
     * flags' roles are not shown anywhere, so they are taken and not read.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun showColoredCard(
        containerColor: Long, contentColor: Long, accentColor: Long, items: List<*>, firstFlag: Boolean, secondFlag: Boolean,
        onItemClick: (Any?) -> Unit, modifier: Modifier?, composer: Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-2_071_482_933)
        val body: @Composable () -> Unit = {
            Column((modifier ?: Modifier).fillMaxWidth().background(Color(containerColor.toULong())).padding(12.dp)) {
                items.forEachIndexed { i, item ->
                    if (i > 0) androidx.compose.material3.HorizontalDivider(color = Color(accentColor.toULong()))
                    Text(
                        item.toString(), Modifier.fillMaxWidth().clickable { onItemClick(item) }.padding(vertical = 10.dp),
                        color = Color(contentColor.toULong()),
                    )
                }
            }
        }
        composeRestartable(
            restart, body,
            ColoredCardComposable(containerColor, contentColor, accentColor, items, firstFlag, secondFlag, onItemClick, modifier, changed, defaults),
        )
    }

    /**
     * The channel actions sheet ([ChannelActionsSheet]) for a channel known by its [name], drawn
     * with the caller's composer (CommandAction is its restart): Watch, Guide, the favourite, Add
     * to collection, the lock, Hide, Remove from Recents (while [isInRecents]), Move earlier and
     * later, and Close; Watch takes the focus once it is laid out.
     */
    // Reading: a text, three flags and ten actions are showItemMenu's values (ContentLambda2's order: the flags, nine actions, then Close) with the channel given by its name and no title; the sheet is drawn for a channel of that name.
    @JvmStatic
    fun ActionMenu(
        name: String, isFavorite: Boolean, isLocked: Boolean, isInRecents: Boolean, onWatch: () -> Unit, onGuide: () -> Unit,
        onFavorite: () -> Unit, onCollection: () -> Unit, onLock: () -> Unit, onHide: () -> Unit, onRemoveRecent: () -> Unit,
        onMoveEarlier: () -> Unit, onMoveLater: () -> Unit, onClose: () -> Unit, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_388_024_132)
        ComposerCalls.run(restart) {
            ChannelActionsSheet(
                RayChannel("", name, "", "", "", ""), null, rememberInitialFocusRequester(), onWatch, onGuide, isFavorite, onFavorite,
                onCollection, isLocked, onLock, onHide, isInRecents, onRemoveRecent, onClose, onMoveEarlier, onMoveLater,
            )
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            CommandAction(
                name, isFavorite, isLocked, isInRecents, onWatch, onGuide, onFavorite, onCollection, onLock, onHide,
                onRemoveRecent, onMoveEarlier, onMoveLater, onClose, changed, 0,
            ) as (Composer, Int) -> Unit,
        )
    }

    /**
     * A pair of buttons in its compiled form (ActionLambda3 kind 0 is its restart): a text button
     * for [secondAction] that [secondEnabled] enables and a filled button for [firstAction] that
     * [firstEnabled] enables, at the row's end.
     */
    // Reading: two flags and two unlabelled actions, each flag read as its own button's enabled and the pair as confirm ("OK") and dismiss ("Cancel").
    @JvmStatic
    fun ActionPairButtons(firstEnabled: Boolean, secondEnabled: Boolean, firstAction: () -> Unit, secondAction: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_036_652_408)
        val body: @Composable () -> Unit = {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                androidx.compose.material3.TextButton(onClick = secondAction, enabled = secondEnabled) { Text(StringResources.translate("Cancel")) }
                androidx.compose.material3.Button(onClick = firstAction, enabled = firstEnabled) { Text(StringResources.translate("OK")) }
            }
        }
        composeRestartable(restart, body, ActionLambda3(firstEnabled, secondEnabled, firstAction, secondAction, changed))
    }

    /**
     * A target's row in its compiled form (ActionLambda3 kind 1 is its restart; kind 2 of that
     * class is the network entry's row of the same shape): the target's text across the row, taller
     * while [expanded], that runs [onClick] when tapped while [enabled].
     */
    // Reading: the target's type is Any (ActionTarget); its text is its toString, the flags read as the network entry row's (expanded, enabled).
    @JvmStatic
    fun TargetActions(target: Any?, expanded: Boolean, enabled: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_036_652_409)
        val body: @Composable () -> Unit = {
            Row(
                Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick)
                    .padding(horizontal = 14.dp, vertical = if (expanded) 14.dp else 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { Text(target?.toString().orEmpty(), fontSize = 14.sp) }
        }
        composeRestartable(restart, body, ActionLambda3(target, expanded, enabled, onClick, changed, 1))
    }

    /**
     * Three actions in their compiled form (ComposeBlock kind 3 is its restart), drawn with the
     * caller's composer: a column of three buttons, one for each action in order, the first a
     * filled button that [enabled] enables, the others text buttons.
     */
    // Reading: a flag and three unlabelled actions read as a primary action the flag enables ("OK"), a secondary one ("More") and a dismiss ("Cancel"); no caller gives the labels.
    @JvmStatic
    fun Content(enabled: Boolean, firstAction: () -> Unit, secondAction: () -> Unit, thirdAction: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_036_652_410)
        val body: @Composable () -> Unit = {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                androidx.compose.material3.Button(onClick = firstAction, enabled = enabled, modifier = Modifier.fillMaxWidth()) { Text(StringResources.translate("OK")) }
                androidx.compose.material3.TextButton(onClick = secondAction, modifier = Modifier.fillMaxWidth()) { Text(StringResources.translate("More")) }
                androidx.compose.material3.TextButton(onClick = thirdAction, modifier = Modifier.fillMaxWidth()) { Text(StringResources.translate("Cancel")) }
            }
        }
        composeRestartable(restart, body, ComposeBlock(enabled, firstAction, secondAction, thirdAction, changed))
    }
}
