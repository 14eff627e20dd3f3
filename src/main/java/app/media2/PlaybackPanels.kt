package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Slider
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import io.garronor.ray.R
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.selected
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.clickable
import theme.OverlayWhite
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.material3.Icon
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.background
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/** The player a panel works on: the playing item (TrackSelectionHandler asks it for its live channel). */
typealias PlaybackHost = MediaItem

/** A subtitle language chosen while the video has text tracks of its own, recorded for selection. */
data class SubtitleSelection(val languageCode: String, val languageName: String, val trackId: String?)

/** Which text formats the player can show: media3's subtitle parsers (TrackSelectionHandler's check). */
object FormatSupport {
    val supportChecker: SubtitleParser.Factory = DefaultSubtitleParserFactory()
}

/** The player's panels: the tracks they list and the subtitle search they start. */
object PlaybackPanels {
    /** The panels' natural (ascending) order of values; handlers read it to load this object first. */
    @JvmField
    val ascendingOrder = com.google.gson.internal.d_2()

    /**
     * Saves a player subtitle job's finished SRT ([srtFile], [cueCount] cues, [targetLanguage]) into
     * [cache] for the account signed in on [accountStore], the video [mediaItem] and the audio track
     * keyed [audioKey], and selects it there for that track; [statusState] says so meanwhile.
     * SubtitleGenerationJob calls it; StudioJobContinuation is its frame.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    suspend fun saveSubtitleFile(
        accountStore: RayApiClient,
        mediaItem: MediaItem,
        player: ExoPlayer,
        cache: SubtitleCache,
        statusState: MutableState<String?>,
        srtFile: java.io.File,
        cueCount: Int,
        targetLanguage: String,
        audioKey: String?,
    ) {
        val identity = RequestIdentity.current(accountStore.store) ?: throw IllegalStateException("Sign in to Ray before creating cloud subtitles.")
        statusState.value = "Saving subtitles"
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val owner = guestKey(identity.account)
            val saved = cache.saveCompleted(owner, identity.credential.epoch, mediaItem, CompletedSubtitleJob(srtFile, cueCount), targetLanguage, audioKey)
            if (audioKey != null) cache.selectSubtitles(owner, identity.credential.epoch, mediaItem, audioKey, saved.srtFile)
        }
    }

    /**
     * The player's start of a live channel's subtitles for [item] in [targetState]'s language (a
     * reading: its frame PlayerSetupCoroutine and StudioLoadTask's call are all there is). Across its
     * one suspension, the service client made from [context] on the IO dispatcher (as
     * MultiTaskSuspendLambda kind 2 makes it), the frame keeps the item's channel, the player, the context,
     * three states and [onStarted]; then the start goes through startLiveChannelSubtitles
     * (AppUtils.startExternalSubtitles' live branch: sign-in, licence and the player's audio track
     * checked there), the pipeline in [pipelineState], a refusal in [statusState], the channel's
     * pause and rewind in [recordingHost]; [onStarted] runs once it is handed on, and the call
     * returns when the started pipeline's work ends.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    suspend fun startSubtitleRequest(
        item: MediaItem,
        player: ExoPlayer,
        context: Context,
        targetState: MutableState<*>,
        pipelineState: MutableState<*>,
        statusState: MutableState<*>,
        recordingHost: MutableState<*>,
        onStarted: () -> Unit,
    ) {
        val target = targetState.value as SubtitleTarget
        val client = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { RayApiClient(RayStore(context.applicationContext)) }
        kotlinx.coroutines.coroutineScope {
            startLiveChannelSubtitles(
                context, client, item, target, this, pipelineState as MutableState<LiveSubtitlePipeline?>,
                statusState as MutableState<String?>, player, recordingHost as MutableState<PauseRewindController?>,
            )
            onStarted()
        }
    }

    /**
     * A control of the player overlay's bar (ModifierLambda restarts it): a round button described
     * by [description], its icon ([icon] before the drawable [iconId]) of [width] by [height] dp,
     * white when focused, dimmed when not [enabled]; a press runs [onClick], a long one
     * [onLongClick] where given.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun drawIconButton(
        iconId: Int,
        description: String,
        width: Float,
        height: Float,
        enabled: Boolean,
        modifier: Modifier?,
        focusRequester: FocusRequester?,
        icon: ImageVector?,
        onClick: () -> Unit,
        onLongClick: (() -> Unit)?,
        composer: Composer,
        changed: Int,
        flags: Int,
    ) {
        val restart = composer.startRestartGroup(-1_402_317_733)
        val body: @Composable () -> Unit = {
            val interaction = remember { MutableInteractionSource() }
            val focused by interaction.collectIsFocusedAsState()
            Box(
                (modifier ?: Modifier)
                    .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
                    .size(27.dp)
                    .background(if (focused) Color.White else Color.Transparent, CircleShape)
                    .combinedClickable(interactionSource = interaction, indication = null, enabled = enabled, onLongClick = onLongClick, onClick = onClick)
                    .semantics { contentDescription = description },
                contentAlignment = Alignment.Center,
            ) {
                val tint = if (!enabled) OverlayWhite.copy(alpha = 0.35f) else if (focused) Color(0xFF0B0B0C) else OverlayWhite
                if (icon != null) {
                    Icon(icon, null, Modifier.size(width.dp, height.dp), tint = tint)
                } else {
                    Icon(painterResource(iconId), null, Modifier.size(width.dp, height.dp), tint = tint)
                }
            }
        }
        composeRestartable(restart, body, ModifierLambda(iconId, description, width, height, enabled, modifier, focusRequester, icon, onClick, onLongClick, changed, flags))
    }

    /**
     * A choice list over the player (ListAction restarts it): [label] above one row per item of
     * [items] (its text, key, second line and leading mark from the four providers), those whose
     * key is in [selectedIds] marked (with [showSelectedIcon], a check); pressing a row adds or
     * removes its key and hands the new list to [onSelectedIdsChange], then [onSelectionChange]
     * hears it. [movie] and [repository] are the item and client the list is for.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun PlaybackOverlay(
        movie: MediaItem?,
        selectedIds: List<*>,
        repository: RayApiClient?,
        onSelectedIdsChange: (Any?) -> Any?,
        onSelectionChange: () -> Any?,
        items: List<*>,
        itemLabel: (Any?) -> Any?,
        itemKey: (Any?) -> Any?,
        itemSubtitle: (Any?) -> Any?,
        itemLeading: (Any?) -> Any?,
        showSelectedIcon: Boolean,
        enabled: Boolean,
        compact: Boolean,
        label: String?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-381_227_004)
        val body: @Composable () -> Unit = {
            Column(Modifier.background(Color(0xE6101012), RoundedCornerShape(12.dp)).padding(12.dp)) {
                label?.let { Text(it, color = Color.White, fontSize = 16.sp, modifier = Modifier.padding(bottom = 8.dp)) }
                for (item in items) {
                    val key = itemKey(item)
                    val chosen = key in selectedIds
                    Column(
                        Modifier.fillMaxWidth().semantics { selected = chosen }.clickable(enabled = enabled) {
                            onSelectedIdsChange(if (chosen) selectedIds - key else selectedIds + key)
                            onSelectionChange()
                        }.padding(horizontal = 10.dp, vertical = if (compact) 4.dp else 8.dp),
                    ) {
                        val leading = itemLeading(item)?.toString().orEmpty()
                        Text((if (chosen && showSelectedIcon) "✓ " else "") + (if (leading.isEmpty()) "" else "$leading ") + itemLabel(item), color = Color.White, fontSize = 14.sp)
                        itemSubtitle(item)?.toString()?.takeIf { it.isNotEmpty() }?.let { Text(it, color = Color.Gray, fontSize = 12.sp) }
                    }
                }
            }
        }
        composeRestartable(restart, body, ListAction(movie, selectedIds, repository, onSelectedIdsChange, onSelectionChange, items, itemLabel, itemKey, itemSubtitle, itemLeading, showSelectedIcon, enabled, compact, label, changed, changed1, defaults))
    }

    /**
     * The playback speed choices (ContentBlockLambda restarts it): one row per choice of
     * [choices] (its label and speed), the one at [selected] marked; with [enabled] a row hands its
     * speed to [onPick]. Nothing shows unless [visible].
     */
    @JvmStatic
    fun speedControls(selected: Int, enabled: Boolean, visible: Boolean, choices: Map<*, *>, onPick: (Any?) -> Any?, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_119_548_120)
        val body: @Composable () -> Unit = {
            if (visible) Column {
                choices.entries.forEachIndexed { index, (label, speed) ->
                    Text(
                        (if (index == selected) "✓ " else "") + label,
                        color = Color.White,
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth().semantics { this.selected = index == selected }
                            .clickable(enabled = enabled) { onPick(speed) }.padding(horizontal = 10.dp, vertical = 8.dp),
                    )
                }
            }
        }
        composeRestartable(restart, body, ContentBlockLambda(selected, enabled, visible, choices, onPick, changed))
    }

    /**
     * A titled list (ListOrTextContent mode 0 restarts it): the [title] row in [color], marked while
     * [selected], runs [onClick]; below it a row per item of [items], which hands the item to [onPick].
     * Reading: written from its restart's values alone, in the style of showPlaybackOverlay's row.
     */
    @JvmStatic
    fun FilteredList(items: List<*>, title: String, selected: Boolean, color: Long, onPick: (Any?) -> Any?, onClick: () -> Any?, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_781_374_206)
        val body: @Composable () -> Unit = {
            Column {
                Text(
                    (if (selected) "\u2713 " else "") + title,
                    color = Color(color),
                    fontSize = 15.sp,
                    modifier = Modifier.fillMaxWidth().semantics { this.selected = selected }
                        .clickable { onClick() }.padding(horizontal = 16.dp, vertical = 10.dp),
                )
                for (item in items) {
                    Text(
                        item.toString(),
                        color = Color.White,
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth().clickable { onPick(item) }.padding(horizontal = 24.dp, vertical = 8.dp),
                    )
                }
            }
        }
        composeRestartable(restart, body, ListOrTextContent(items, title, selected, color, onPick, onClick, changed))
    }

    /** The easing of a panel's content fade: the usual one, and the one a reduced panel hides with (FadeAnimationCoroutine; AnimateFloatSuspend times it). */
    @JvmField
    val defaultFadeSpec: Easing = FastOutSlowInEasing

    @JvmField
    val reducedFadeSpec: Easing = LinearEasing

    /**
     * Opens [section] of the TV player's settings menu from one of its rows (StyleOptionAction):
     * the section becomes the menu's panel, and [selectionState] records it, as GoBackAction
     * records the panel it leaves. The row's label, position and texts are what it shows.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun setSortLabel(label: String, position: Int, primary: String?, secondary: String?, tertiary: String?, selectionState: MutableState<*>, menuState: MutableState<*>, section: MenuSection) {
        (selectionState as MutableState<Any?>).value = section.name
        (menuState as MutableState<Any?>).value = section
    }

    /**
     * A remote key while a panel is open (KeyEventHandler7): Back or Escape closes the topmost
     * panel of [panels] (the controls stay, [controlsVisible]), and the key is taken.
     */
    @JvmStatic
    fun handleKeyEvent(panels: ArrayDeque<*>, controlsVisible: MutableState<Boolean>, focusState: MutableState<Boolean>, event: android.view.KeyEvent): Boolean {
        if (panels.isEmpty()) return false
        if (event.keyCode != android.view.KeyEvent.KEYCODE_BACK && event.keyCode != android.view.KeyEvent.KEYCODE_ESCAPE) return false
        if (event.action == android.view.KeyEvent.ACTION_UP) {
            panels.removeLastOrNull()
            controlsVisible.value = true
            focusState.value = false
        }
        return true
    }

    /** Whether the player's gestures and keys are locked (the lock flag's accessor). */
    @JvmStatic
    fun getFinished(state: MutableState<Boolean>): Boolean = state.value

    /** Closes the subtitle menu: its flag off, its row back to the first. */
    @JvmStatic
    fun hideSubtitleMenu(menuVisible: MutableState<Boolean>, selectedRow: MutableIntState) {
        menuVisible.value = false
        selectedRow.intValue = 0
    }

    /**
     * The player's controls coming up (PlayerLambda's body; ComposableAction restarts it): each
     * time [action] is handed in anew (PlayerLambda rebuilds it when the controller, the player or
     * the volume states change) it runs once, then [content], the caller's follow-up.
     */
    @JvmStatic
    fun showPlaybackControls(content: () -> Unit, action: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_190_442_127)
        val body: @Composable () -> Unit = {
            androidx.compose.runtime.LaunchedEffect(action) {
                action()
                content()
            }
        }
        composeRestartable(restart, body, ComposableAction(content, action, changed, 1))
    }

    /**
     * The television player's Purple panel drawn with the caller's composer (SourceRowContent
     * restarts it): its seventeen values are the panel's own (PlaybackControls) but for the list's
     * state, the resume button's focus, its focus flag and the style list, which it remembers.
     * A reading from the restart's types alone (two Strings, two Longs, the subtitle story, four
     * flags, two taps, a one-value action, a flag and three taps): the first String the title, the
     * second the subtitle language; the flags in the panel's order (subtitles on; processing,
     * playing, catching up, can resume), the taps Resume and Stop, the lone flag whether there are
     * audio tracks, then Change Subtitles, Change Audio and the close mark. The panel reads neither
     * the one-value action nor its other flag (false).
     */
    @JvmStatic
    fun showStoryPlayback(
        title: String, positionMillis: Long, durationMillis: Long, language: String, subtitlesEnabled: Boolean,
        story: SubtitleStatusInfo, isProcessing: Boolean, isPlaying: Boolean, isCatchingUp: Boolean, canResume: Boolean,
        onResume: () -> Unit, onStop: () -> Unit, onEvent: (Any?) -> Unit, hasAudioTracks: Boolean,
        onChangeSubtitles: () -> Unit, onChangeAudio: () -> Unit, onClose: () -> Unit, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_624_109_371)
        val body: @Composable () -> Unit = {
            PlaybackControls(
                subtitlesEnabled, androidx.compose.foundation.lazy.rememberLazyListState(), hasAudioTracks, story, language,
                onClose, title, positionMillis, durationMillis, isProcessing, isPlaying, isCatchingUp, canResume,
                rememberInitialFocusRequester(), onResume, onStop, remember { mutableStateOf(false) },
                remember { mutableStateListOf() }, onChangeSubtitles, onChangeAudio, false, onEvent,
            ).invoke(androidx.compose.runtime.currentComposer, 0)
        }
        composeRestartable(
            restart, body,
            SourceRowContent(
                title, positionMillis, durationMillis, language, subtitlesEnabled, story, isProcessing, isPlaying,
                isCatchingUp, canResume, onResume, onStop, onEvent, hasAudioTracks, onChangeSubtitles, onChangeAudio,
                onClose, changed,
            ),
        )
    }

    /**
     * The remote's left and right on the cinema player (PlayerAction, KeyEventHandler7): with the
     * subtitle controls open ([subtitleControlsVisible]) [amountMs] moves the subtitles' delay
     * ([subtitleDelayMs]); otherwise the player seeks by it, within the duration and, while live
     * subtitles play from their buffer ([subtitleState]), within its headroom
     * (ImportCounts.seekTarget), and the controls show.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun seekRelativeOrSubtitle(
        player: ExoPlayer,
        dashSession: DashSidecarState?,
        scope: CoroutineScope,
        subtitleState: SubtitleState?,
        selectedLanguage: String?,
        currentMediaKey: String?,
        focus: Any?,
        subtitleDelayMs: MutableState<*>,
        systemSubtitleDelayMs: MutableState<*>,
        allowedLanguages: MutableState<*>,
        controlsVisible: MutableState<*>,
        gesturesLocked: MutableState<*>,
        controlsType: MutableIntState,
        controlsFocus: Any?,
        controlsVisible2: MutableState<*>,
        subtitleIndex: MutableIntState,
        subtitleControlsVisible: MutableState<*>,
        audioIndex: MutableIntState,
        amountMs: Long,
    ) {
        if (subtitleControlsVisible.value == true) {
            val delay = subtitleDelayMs as MutableState<Any?>
            delay.value = ((delay.value as? Number)?.toLong() ?: 0L) + amountMs
            return
        }
        val position = player.currentPosition
        var target = (position + amountMs).coerceAtLeast(0L)
        if (player.duration > 0L) target = target.coerceAtMost(player.duration)
        player.seekTo(ImportCounts.seekTarget(subtitleState, position, target))
        (controlsVisible as MutableState<Any?>).value = true
    }

    /**
     * A track row taking the focus (ListActionHandler): it becomes the list's focused row
     * ([selection], the row's id when there is more than one to choose from) and the list's status
     * clears.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun updateSelection(
        scope: CoroutineScope,
        store: FocusRequester,
        selectedId: String?,
        cache: Map<*, *>,
        selection: MutableState<*>,
        status: MutableState<*>,
        onLoad: () -> Unit,
        onSelect: (Any?) -> Any?,
    ) {
        (selection as MutableState<Any?>).value = selectedId
        (status as MutableState<Any?>).value = null
    }

    /**
     * The player's current tracks of [type] (a media3 `C.TRACK_TYPE_*`), one entry per track: its
     * group and index in it, whether it is selected, its language, and a label (the track's own,
     * else its language's name, else "Track N").
     */
    @JvmStatic
    fun collectTrackInfo(player: Player, type: Int): List<TvPlayerTrack> = tracksOf(player.currentTracks, type)

    /** [collectTrackInfo] of the tracks given (the player's, as its listeners hear them). */
    @JvmStatic
    fun tracksOf(currentTracks: Tracks, type: Int): List<TvPlayerTrack> {
        val tracks = ArrayList<TvPlayerTrack>()
        currentTracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type != type) return@forEachIndexed
            for (index in 0 until group.length) {
                val format = group.getTrackFormat(index)
                val language = format.language?.let { code -> Locale.forLanguageTag(code).displayLanguage.ifEmpty { code } }
                tracks += TvPlayerTrack(
                    id = format.id ?: "$groupIndex:$index",
                    label = format.label ?: language ?: "Track ${tracks.size + 1}",
                    group = group,
                    trackIndex = index,
                    selected = group.isTrackSelected(index),
                    languageCode = format.language,
                )
            }
        }
        return tracks
    }

    /**
     * The subtitle search for a language the video has no usable text track in: the player's
     * language choice (chooseSubtitleLanguage: a track of that language, else sign-in through
     * [onSelect], else the account's cloud job) runs for [languageCode] and [label] on [host] with
     * [selectedTrack]'s session, its status in [errorState]. The other states are the cinema
     * player's panels, which this player does not keep. The cinema player's press
     * (PlayerStateAction, whose requestSubtitles this is: the same arguments one for one) asks it
     * too; [repository] (PanelState there, the request identity here) is not read.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun launchSubtitleSearch(
        repository: Any?,
        selectedTrack: SubtitleRepository2,
        host: PlaybackHost,
        onSelect: () -> Unit,
        settings: ContentLanguageStore,
        scope: CoroutineScope,
        dismissAction: MutableState<Any?>,
        player: ExoPlayer,
        volumeState: SnapshotStateList<Any?>,
        speedState: SnapshotStateList<Any?>,
        subtitleToggle: MutableState<Any?>,
        captionStyle: MutableState<Any?>,
        audioTrackList: MutableState<Any?>,
        videoTrackList: MutableState<Any?>,
        chapterList: MutableState<Any?>,
        queueList: MutableState<Any?>,
        repeatMode: MutableState<Any?>,
        shuffleMode: MutableState<Any?>,
        seekAction: MutableState<Any?>,
        rewindAction: MutableState<Any?>,
        forwardAction: MutableState<Any?>,
        pauseAction: MutableState<Any?>,
        stopAction: MutableState<Any?>,
        nextAction: MutableState<Any?>,
        previousAction: MutableState<Any?>,
        volumeAction: MutableState<Any?>,
        muteAction: MutableState<Any?>,
        speedAction: MutableState<Any?>,
        zoomAction: MutableState<Any?>,
        gestureListener: ArrayDeque<Any?>,
        lockAction: MutableState<Any?>,
        unlockAction: MutableState<Any?>,
        aspectAction: MutableState<Any?>,
        orientationAction: MutableState<Any?>,
        toolbarState: MutableIntState,
        analytics: TimeshiftState?,
        captionsAction: MutableState<Any?>,
        chapterAction: MutableState<Any?>,
        queueAction: MutableState<Any?>,
        playlistState: MutableIntState,
        context: Context,
        errorState: MutableState<Any?>,
        retryAction: MutableState<Any?>,
        reloadAction: MutableState<Any?>,
        resumeAction: MutableState<Any?>,
        sessionTracker: SubtitleCache,
        languageCode: String,
        label: String,
    ) {
        chooseSubtitleLanguage(
            context, player, host, selectedTrack, SubtitleTarget(languageCode, label), scope,
            errorState as MutableState<String?>, onSelect,
        )
    }

    /**
     * A row of the player's track and language lists (VideoSectionItem's tracks, TrackSection's
     * language header, LanguageItem's languages): [text], ticked when [selected], its [subtitle]
     * below ("In video"), the language [trailingContent] shows after it (its own name), and an
     * on/off mark when [enabled] is given; [highlighted] sets the label bold. A click runs [onClick].
     * Drawn with the caller's composer; MessageRowLambda restarts it.
     */
    @JvmStatic
    fun subtitleSettingsItem(
        text: String,
        selected: Boolean,
        modifier: Modifier,
        trailingContent: RayLanguage?,
        highlighted: Boolean,
        subtitle: String?,
        enabled: Boolean?,
        onClick: () -> Unit,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1_402_317_734)
        val body: @Composable () -> Unit = {
            val interaction = remember { MutableInteractionSource() }
            val focused by interaction.collectIsFocusedAsState()
            val color = if (focused) Color(0xFF0B0B0C) else Color.White
            androidx.compose.foundation.layout.Row(
                modifier
                    .fillMaxWidth()
                    .background(if (focused) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
                    .semantics { this.selected = selected }
                    .clickable(interactionSource = interaction, indication = null, onClick = onClick)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        (if (selected) "\u2713 " else "") + text,
                        color = color,
                        fontSize = 14.sp,
                        fontWeight = if (highlighted) androidx.compose.ui.text.font.FontWeight.Bold else null,
                    )
                    subtitle?.let { Text(it, color = color.copy(alpha = 0.7f), fontSize = 12.sp) }
                }
                trailingContent?.localName?.takeIf { it != text }?.let { Text(it, color = color, fontSize = 12.sp) }
                enabled?.let { Text(if (it) "\u25A0" else "\u25A1", color = color, fontSize = 14.sp, modifier = Modifier.padding(start = 8.dp)) }
            }
        }
        composeRestartable(restart, body, MessageRowLambda(text, selected, modifier, trailingContent, highlighted, subtitle, enabled, onClick, changed, defaults))
    }
    /**
     * The cinema player's controls bar (ScreenContentLambda7 restarts it; the arguments are those
     * the first commit's PlayerContentLambda4 gives its PlayerControls): while [controlsShown],
     * faded by [alpha], the position and duration ("LIVE" while [isLive]) over a bar filled to the
     * position and, lighter, to [bufferedMs]; previous and next ([onPrevious], [onNext], while
     * [previousAvailable], [nextAvailable]), skip back and forward, play or pause ([onPrimary]),
     * volume ([onVolume] mutes or unmutes, [volumeShown] is the mute; a slider of [volume]'s
     * percent raises or lowers it through [onVolumeChange], VolumeControlLambda's mode 1, which
     * takes whether to raise; [onVolumeUpdate], its command form, is not drawn), options and full
     * screen.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun drawControlsOverlay(
        modifier: Modifier, isLive: Boolean, alpha: Float, controlsShown: Boolean, showControls: Boolean,
        volumeShown: Boolean, volume: PercentLevel, fullscreen: Boolean, scrubPreview: ThemeConfig?, startSeconds: Int,
        isSeekable: Boolean, positionMs: Long, lengthMs: Long, durationMs: Long, buffering: Boolean,
        hintsVisible: Boolean, hasLiveSegment: Boolean, bufferedMs: Long, timeshiftPaused: Boolean,
        timeshiftAvailable: Boolean, samples: List<*>, labels: Map<*, *>, onPrimary: () -> Any?,
        onSkipBack: () -> Any?, onSkipForward: () -> Any?, onPlayerCallback: () -> Any?, onOptions: () -> Any?,
        onVolume: () -> Any?, onVolumeChange: (Any?) -> Any?, onVolumeUpdate: (Any?) -> Any?,
        onToggleFullscreen: () -> Any?, previousAvailable: Boolean, nextAvailable: Boolean, onPrevious: () -> Any?,
        onNext: () -> Any?, statsVisible: Boolean, onPreviewChange: (Any?) -> Any?, onToggleStats: () -> Any?,
        onSeekTo: (Any?) -> Any?, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_902_551_316)
        val body: @Composable () -> Unit = {
            if (controlsShown) Column(modifier.alpha(alpha), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                val progress = if (durationMs > 0L) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
                val buffered = if (durationMs > 0L) (bufferedMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
                Row(Modifier.fillMaxWidth().padding(horizontal = 40.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(formatPlaybackTime(positionMs), color = Color.White, fontSize = 13.sp)
                    Box(Modifier.weight(1f).padding(horizontal = 12.dp).height(4.dp).background(Color.White.copy(alpha = 0.2f), CircleShape)) {
                        Box(Modifier.fillMaxWidth(buffered).fillMaxHeight().background(Color.White.copy(alpha = 0.4f), CircleShape))
                        Box(Modifier.fillMaxWidth(progress).fillMaxHeight().background(Color.White, CircleShape))
                    }
                    Text(if (isLive) "LIVE" else formatPlaybackTime(durationMs), color = Color.White, fontSize = 13.sp)
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ControlButton(R.drawable.ray_cinema_skip_back, "Previous", enabled = previousAvailable, onClick = { onPrevious() })
                    ControlButton(R.drawable.ray_cinema_replay_10, "Skip back", onClick = { onSkipBack() })
                    ControlButton(R.drawable.ray_cinema_play, "Play or pause", onClick = { onPrimary() })
                    ControlButton(R.drawable.ray_cinema_forward_10, "Skip forward", onClick = { onSkipForward() })
                    ControlButton(R.drawable.ray_cinema_skip_forward, "Next", enabled = nextAvailable, onClick = { onNext() })
                    ControlButton(
                        if (volumeShown || volume.percent == 0) R.drawable.ray_cinema_volume_muted_control else R.drawable.ray_cinema_volume,
                        "Volume",
                        onClick = { onVolume() },
                    )
                    // Each 5 % tick the slider moves raises or lowers the level by one step.
                    Slider(
                        value = volume.percent / 100f,
                        onValueChange = {
                            val target = Math.round(it * 100)
                            if (target != volume.percent) onVolumeChange(target > volume.percent)
                        },
                        steps = 19,
                        modifier = Modifier.width(120.dp),
                    )
                    ControlButton(R.drawable.ray_cinema_settings, "Options", onClick = { onOptions() })
                    ControlButton(
                        if (fullscreen) R.drawable.ray_cinema_minimize_fullscreen else R.drawable.ray_cinema_maximize,
                        if (fullscreen) "Exit full screen" else "Full screen",
                        onClick = { onToggleFullscreen() },
                    )
                }
            }
        }
        composeRestartable(
            restart, body,
            ScreenContentLambda7(
                modifier, isLive, alpha, controlsShown, showControls, volumeShown, volume, fullscreen, scrubPreview,
                startSeconds, isSeekable, positionMs, lengthMs, durationMs, buffering, hintsVisible, hasLiveSegment,
                bufferedMs, timeshiftPaused, timeshiftAvailable, samples, labels, onPrimary, onSkipBack, onSkipForward,
                onPlayerCallback, onOptions, onVolume, onVolumeChange, onVolumeUpdate, onToggleFullscreen,
                previousAvailable, nextAvailable, onPrevious, onNext, statsVisible, onPreviewChange, onToggleStats,
                onSeekTo, changed,
            ),
        )
    }

    /**
     * The player's status ([action]: an icon and a label, as updateState shows "Playing" or a
     * seek's "+10s") while [visible], in its compiled form (ChoiceAction kinds 0 and 1 restart it),
     * written from that call alone (a reading): [shown] counts its showings, as updateState does.
     */
    @JvmStatic
    @JvmName("setVolumeControl")
    internal fun setVolumeControl(action: TvPlaybackAction, shown: Int, visible: Boolean, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_486_127_541)
        val body: @Composable () -> Unit = {
            if (visible) {
                Row(
                    Modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(painterResource(action.icon), contentDescription = null, tint = Color.White)
                    Text(action.label, Modifier.padding(start = 8.dp), color = Color.White)
                }
            }
        }
        composeRestartable(restart, body, ChoiceAction(action, shown, visible, changed, 0))
    }

    /**
     * The overlay's top-row icon button (ComposeStatusInvoker, which hands on to it) under its Java
     * name, in its compiled form: ComposableWrapper kind 1 is its restart.
     */
    @JvmStatic
    fun drawFocusableButton(iconRes: Int, label: String, modifier: Modifier, onFocus: () -> Unit, onClick: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_650_318_004)
        val body: @Composable () -> Unit = { ControlButton(iconRes = iconRes, label = label, modifier = modifier, onFocus = onFocus, onClick = onClick) }
        composeRestartable(restart, body, ComposableWrapper(iconRes, label, modifier, onFocus, onClick, changed))
    }

    /**
     * A settings menu in its compiled form (ActionBarComposable is its restart), written from its
     * twenty-one values alone: while [isVisible], the [iconRes] icon in [colorRes] with the
     * [titleRes] title, the texts, the [count], a button per action (enabled by [isEnabled]) and
     * [actionLabel]'s button, which runs [onDone].
     */
    @JvmStatic
    fun SettingsMenu(
        iconRes: Int, titleRes: Int, colorRes: Int, titleText: String, subtitleText: String, count: Int,
        labelText: String, hintText: String, actionLabel: String, secondaryLabel: String, isVisible: Boolean,
        isEnabled: Boolean, onStart: (Any?) -> Any?, onEnd: (Any?) -> Any?, onSelect: (Any?) -> Any?,
        onDismiss: (Any?) -> Any?, onOpen: (Any?) -> Any?, onClose: (Any?) -> Any?, onRefresh: (Any?) -> Any?,
        onRetry: (Any?) -> Any?, onDone: () -> Any?, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_207_435_226)
        val body: @Composable () -> Unit = {
            if (isVisible) {
                val colour = androidx.compose.ui.res.colorResource(colorRes)
                Column(
                    Modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(12.dp)).padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(painterResource(iconRes), contentDescription = null, tint = colour)
                        Text(androidx.compose.ui.res.stringResource(titleRes), Modifier.padding(start = 8.dp), color = colour, fontSize = 16.sp)
                    }
                    for (text in listOf(titleText, subtitleText, labelText, count.toString(), hintText, secondaryLabel)) {
                        Text(text, color = Color.White, fontSize = 14.sp)
                    }
                    // Reading: each one-value action is a button named for it, handed the menu's titleText.
                    val actions = listOf("Start" to onStart, "End" to onEnd, "Select" to onSelect, "Dismiss" to onDismiss,
                        "Open" to onOpen, "Close" to onClose, "Refresh" to onRefresh, "Retry" to onRetry)
                    for ((name, action) in actions) {
                        androidx.compose.material3.TextButton({ action(titleText) }, enabled = isEnabled) { Text(name.translate(), color = Color.White) }
                    }
                    androidx.compose.material3.Button({ onDone() }, enabled = isEnabled) { Text(actionLabel) }
                }
            }
        }
        composeRestartable(
            restart, body,
            ActionBarComposable(
                iconRes, titleRes, colorRes, titleText, subtitleText, count, labelText, hintText, actionLabel,
                secondaryLabel, isVisible, isEnabled, onStart, onEnd, onSelect, onDismiss, onOpen, onClose, onRefresh,
                onRetry, onDone, changed,
            ),
        )
    }

    /**
     * The TV player's floating subtitle dialog, in its compiled form (ComposableWrapper kind 0 is
     * its restart), written from that call alone: [content] in a dialog that [onDismiss] closes,
     * placed [placement]'s width in from the bottom-right corner when given, else centred.
     */
    @JvmStatic
    fun subtitleDialog(onDismiss: () -> Unit, placement: TvCinemaFloatingPlacement?, focusRequester: FocusRequester, content: androidx.compose.runtime.internal.ComposableLambda, composer: Composer, changed: Int, defaults: Int) {
        val restart = composer.startRestartGroup(-2_083_511_861)
        val body: @Composable () -> Unit = {
            androidx.compose.ui.window.Dialog(onDismiss, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
                Box(Modifier.fillMaxSize(), contentAlignment = if (placement != null) Alignment.BottomEnd else Alignment.Center) {
                    val placed = if (placement != null) Modifier.padding(end = placement.right.dp, bottom = placement.bottom.dp).width(placement.width.dp) else Modifier
                    Box(placed.focusRequester(focusRequester)) { content.invoke(androidx.compose.runtime.currentComposer, 0) }
                }
            }
        }
        composeRestartable(restart, body, ComposableWrapper(onDismiss, placement, focusRequester, content as Any, changed, defaults, 0))
    }
}

/**
 * Selects [track] of [type] in the player, or, with no track, turns that type off (no text track
 * shows, or the player's own choice of audio).
 */
fun applyTrackSelection(player: Player, type: Int, track: TvPlayerTrack?) {
    val group = track?.group
    player.trackSelectionParameters = if (group == null) {
        player.trackSelectionParameters.buildUpon().clearOverridesOfType(type)
            .setTrackTypeDisabled(type, type == C.TRACK_TYPE_TEXT).build()
    } else {
        player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(type, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, track.trackIndex))
            .build()
    }
}

/**
 * The player's subtitle language choice through TrackSelectionHandler: with usable text tracks in
 * the video (an embedded or sidecar one) the choice is recorded as a SubtitleSelection, and the
 * track in that language (or by that name) is selected; without, its subtitle search runs
 * (PlaybackPanels.launchSubtitleSearch).
 */
internal fun chooseSubtitleTrack(
    context: Context,
    player: ExoPlayer,
    media: MediaItem,
    session: SubtitleRepository2,
    target: SubtitleTarget,
    scope: CoroutineScope,
    statusMessage: MutableState<String?>,
) {
    val settings = ContentLanguageStore(context)
    settings.rememberLanguage(media.id, target)
    val pending = mutableStateOf<Any?>(null)
    fun state() = mutableStateOf<Any?>(null)
    @Suppress("UNCHECKED_CAST")
    TrackSelectionHandler(
        media, player, PanelState(), session, {}, settings, scope, state(),
        mutableStateListOf(), mutableStateListOf(), state(), state(), state(), state(), state(), state(),
        state(), state(), state(), state(), state(), state(), state(), state(), state(), state(), state(),
        state(), state(), ArrayDeque(), state(), state(), state(), state(), mutableIntStateOf(0),
        TimeshiftState(), state(), state(), state(), mutableIntStateOf(0), context,
        statusMessage as MutableState<Any?>, state(), state(), state(), SubtitleCache(context), pending,
    ).invoke(target.code, target.name)
    val selection = pending.value as? SubtitleSelection ?: return
    if (selectTextTrack(player, Locale.forLanguageTag(selection.languageCode).language, selection.languageName)) {
        statusMessage.value = null
    }
}

/**
 * Runs [body] in [restart] (a composer whose restart group the caller opened) as the compiled
 * composables do, and ends the group with [restartLambda] as its restart scope (the Java restart
 * lambdas of the first commit).
 */
@Suppress("UNCHECKED_CAST")
internal fun composeRestartable(restart: Composer, body: @Composable () -> Unit, restartLambda: Any) {
    (body as (Composer, Int) -> Unit).invoke(restart, 1)
    restart.endRestartGroup()?.updateScope(restartLambda as (Composer, Int) -> Unit)
}
