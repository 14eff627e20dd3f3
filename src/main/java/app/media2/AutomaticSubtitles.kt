@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package app.media2

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

/*
 * Automatic subtitles per video: when a video plays again, the subtitle language chosen for it
 * (ContentLanguageStore, while automatic subtitles are on) is restored by SubtitleLoader4.
 */

/**
 * The player's join of SubtitleLoader4: once [player] is ready, the loader restores the language
 * remembered for [media] (the item as playing, with its duration, is the reference item). A text
 * track it requests, or the track it loads, is selected through the player's language choice
 * (chooseSubtitleLanguage, or a live channel's live subtitles in [livePipeline]); [status] shows its
 * state as the Subtitles panel's choice does.
 */
@Composable
internal fun AutomaticSubtitles(
    media: MediaItem,
    player: ExoPlayer,
    session: SubtitleRepository2,
    scope: CoroutineScope,
    livePipeline: MutableState<LiveSubtitlePipeline?>,
    status: MutableState<String?>,
) {
    val context = LocalContext.current
    val requested = remember(media.id) { mutableStateOf<Any?>(null) }
    LaunchedEffect(media.id) {
        val activation = session.store.currentSession() ?: return@LaunchedEffect
        player.awaitReady()
        fun state() = mutableStateOf<Any?>(null)
        val reference = media.copy(durationMs = player.duration.takeIf { it != C.TIME_UNSET } ?: media.durationMs)
        SubtitleLoader4(
            item = media, referenceItem = reference, repository = ContentLanguageStore(context),
            mediaController = session, settings = activation, player = player,
            languageCode = "", fileName = "", trackName = "",
            loadingState = state(), selectedTrackState = state(), languageState = state(), formatState = state(),
            subtitleState = requested, coroutineScope = PanelState(), onFinished = {}, dispatcher = scope,
            pendingState = livePipeline as MutableState<Any?>, startTrigger = SnapshotStateList(), endTrigger = SnapshotStateList(),
            offsetState = state(), durationState = state(), volumeState = state(), speedState = state(),
            muteState = state(), repeatState = state(), seekState = state(), bufferState = state(),
            errorState = status as MutableState<Any?>, retryState = state(), cueState = state(), rateState = state(),
            positionState = state(), lengthState = state(), timeoutState = state(), cueList = ArrayDeque(),
            visibleState = state(), highlightState = state(), searchState = state(), filterState = state(),
            scrollState = mutableIntStateOf(0), lazyHolder = null, sizeState = state(), colorState = state(),
            alphaState = state(), listState = mutableIntStateOf(0), context = context, linkState = state(),
            modeState = state(), pageState = state(), tabState = state(), outputSink = null,
        ).invoke()
    }
    // The loader's request for the video's own text track in the remembered language.
    LaunchedEffect(media.id) {
        val request = snapshotFlow { requested.value }.filterIsInstance<TvEmbeddedSubtitleRequest>().first()
        chooseSubtitleLanguage(context, player, media, session, SubtitleTarget(request.targetCode, request.targetName), scope, status, null)
    }
}

/** Waits until the player has its media ready (its tracks known). */
private suspend fun Player.awaitReady() {
    val ready = CompletableDeferred<Unit>()
    val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) ready.complete(Unit)
        }
    }
    addListener(listener)
    try {
        if (playbackState != Player.STATE_READY) ready.await()
    } finally {
        removeListener(listener)
    }
}

/**
 * The restore's still-current check (the first commit's local `stillCurrent`, whose reference is
 * StillCurrentCheck): SubtitleLoader4 may still restore a language while nothing was chosen
 * ([languageCode], [fileName], [trackName]) and no subtitle was requested, selected or loaded meanwhile.
 */
object RayAutoSyncProviderGroup {
    fun stillCurrent(
        languageCode: String,
        session: SubtitleRepository2,
        fileName: String,
        trackName: String,
        loading: MutableState<*>,
        selectedTrack: MutableState<*>,
        language: MutableState<*>,
        format: MutableState<*>,
    ): Boolean = languageCode.isBlank() && fileName.isBlank() && trackName.isBlank() &&
        loading.value != true && selectedTrack.value == null && language.value == null && format.value == null
}

/** The subtitle parsers the player has: whether a text format can be parsed (SubtitleLoader4). */
val AudioDecoder.Companion.ANCHOR: SubtitleParser.Factory
    get() = subtitleParsers

private val subtitleParsers = DefaultSubtitleParserFactory()

/** The signed-in account's request identity, as an activation check needs it; null signed out. */
fun RayApiClient.refreshActivation(refresh: Boolean): RequestIdentity? = RequestIdentity.current(store)

/**
 * Loads [item]'s subtitles in the language [code] ([name]) for SubtitleLoader4's restore, as the
 * player's language choice does: a live channel's live subtitles ([livePipeline]), else the video's
 * track in that language or its cloud job (chooseSubtitleLanguage), with its state in [status]; then
 * [onFinished]. The other arguments are the subtitle panel's states, which the player does not keep.
 */
fun PlaybackPanels.loadSubtitleTrack(
    panel: PanelState, session: SubtitleRepository2, item: MediaItem, onFinished: () -> Unit,
    languages: ContentLanguageStore, scope: CoroutineScope, livePipeline: MutableState<Any?>, player: ExoPlayer,
    startTrigger: SnapshotStateList<Any?>, endTrigger: SnapshotStateList<Any?>, offset: Any?, duration: Any?,
    volume: Any?, speed: Any?, format: Any?, mute: Any?, repeat: Any?, seek: Any?, buffer: Any?,
    status: MutableState<Any?>, retry: Any?, cue: Any?, rate: Any?, loading: Any?, position: Any?,
    selectedTrack: Any?, length: Any?, language: Any?, timeout: Any?, cueList: Any?, visible: Any?,
    highlight: Any?, search: Any?, filter: Any?, scroll: Any?, lazyHolder: Any?, size: Any?, color: Any?,
    alpha: Any?, list: Any?, context: Context, link: Any?, mode: Any?, page: Any?, tab: Any?, outputSink: Any?,
    code: String, name: String,
) {
    val target = SubtitleTarget(code, name)
    val message = status as MutableState<String?>
    if (item.liveChannel != null) {
        startLiveChannelSubtitles(context, session, item, target, scope, livePipeline as MutableState<LiveSubtitlePipeline?>, message, player, null)
    } else {
        chooseSubtitleLanguage(context, player, item, session, target, scope, message, null)
    }
    onFinished()
}

/**
 * ActionDispatcher5 kind 14's record of a finished subtitle job for [contentId]: the content is taken
 * back among those that get automatic subtitles.
 */
// Reading: as picking the generated track does (DispatchLambda kind 13), a finished job lifts the content's suppression.
fun ContentLanguageStore.add(contentId: String) = unsuppress(contentId)
