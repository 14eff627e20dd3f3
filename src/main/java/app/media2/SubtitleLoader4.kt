/*
 * A suspending task that picks how subtitles are loaded for an item with a stored language. It
 * returns early unless the item qualifies and its activation check passes. It then waits 350 ms
 * and stops if StillCurrentCheck, given the language, file and track names and four states,
 * returns false. Items without a live channel prefer an embedded text track the parser factory
 * accepts, and signal it through subtitleState and loadingState. Every other item hands the shared
 * state set, with the saved code and name, to PlaybackPanels.loadSubtitleTrack.
 */
package app.media2

import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Most constructor states are only forwarded. This class itself writes just loadingState and
 * subtitleState.
 */
class SubtitleLoader4(
    val item: MediaItem,
    val referenceItem: MediaItem,
    val repository: ContentLanguageStore,
    val mediaController: SubtitleRepository2,
    val settings: RayActivationSession,
    val player: ExoPlayer,
    val languageCode: String,
    val fileName: String,
    val trackName: String,
    val loadingState: androidx.compose.runtime.MutableState<Any?>,
    val selectedTrackState: androidx.compose.runtime.MutableState<Any?>,
    val languageState: androidx.compose.runtime.MutableState<Any?>,
    val formatState: androidx.compose.runtime.MutableState<Any?>,
    val subtitleState: androidx.compose.runtime.MutableState<Any?>,
    val coroutineScope: PanelState,
    val onFinished: () -> Unit,
    val dispatcher: CoroutineScope,
    val pendingState: androidx.compose.runtime.MutableState<Any?>,
    val startTrigger: SnapshotStateList<Any?>,
    val endTrigger: SnapshotStateList<Any?>,
    val offsetState: androidx.compose.runtime.MutableState<Any?>,
    val durationState: androidx.compose.runtime.MutableState<Any?>,
    val volumeState: androidx.compose.runtime.MutableState<Any?>,
    val speedState: androidx.compose.runtime.MutableState<Any?>,
    val muteState: androidx.compose.runtime.MutableState<Any?>,
    val repeatState: androidx.compose.runtime.MutableState<Any?>,
    val seekState: androidx.compose.runtime.MutableState<Any?>,
    val bufferState: androidx.compose.runtime.MutableState<Any?>,
    val errorState: androidx.compose.runtime.MutableState<Any?>,
    val retryState: androidx.compose.runtime.MutableState<Any?>,
    val cueState: androidx.compose.runtime.MutableState<Any?>,
    val rateState: androidx.compose.runtime.MutableState<Any?>,
    val positionState: androidx.compose.runtime.MutableState<Any?>,
    val lengthState: androidx.compose.runtime.MutableState<Any?>,
    val timeoutState: androidx.compose.runtime.MutableState<Any?>,
    val cueList: ArrayDeque<Any?>,
    val visibleState: androidx.compose.runtime.MutableState<Any?>,
    val highlightState: androidx.compose.runtime.MutableState<Any?>,
    val searchState: androidx.compose.runtime.MutableState<Any?>,
    val filterState: androidx.compose.runtime.MutableState<Any?>,
    val scrollState: MutableIntState,
    val lazyHolder: Any?,
    val sizeState: androidx.compose.runtime.MutableState<Any?>,
    val colorState: androidx.compose.runtime.MutableState<Any?>,
    val alphaState: androidx.compose.runtime.MutableState<Any?>,
    val listState: MutableIntState,
    val context: android.content.Context,
    val linkState: androidx.compose.runtime.MutableState<Any?>,
    val modeState: androidx.compose.runtime.MutableState<Any?>,
    val pageState: androidx.compose.runtime.MutableState<Any?>,
    val tabState: androidx.compose.runtime.MutableState<Any?>,
    val outputSink: Any?
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        val mediaItem = item
        val duration = referenceItem.durationMs
        val liveChannel = mediaItem.liveChannel

        // The duration comes from referenceItem, not item. For example, an externally sourced item
        // with no live channel and durationMs 0 ends the call here.
        if (mediaItem.externalSource != null && liveChannel == null && duration <= 0L) return

        // Without a stored language for this item's id, nothing happens.
        val savedLanguage = repository.getLanguageFor(mediaItem.id) ?: return
        if (liveChannel != null) {
            // Live channels need refreshActivation(true) to return non-null; the returned value
            // itself is not used.
            val resolvedActive = mediaController.refreshActivation(true) ?: return
        } else {
            // Items without a live channel instead need BillingUtils.isComplete(settings) to be
            // true.
            if (!BillingUtils.isComplete(settings)) return
        }

        // delay suspends and is cancellable, so state may change during the wait, and cancelling
        // the scope ends the call here.
        delay(350L)

        val isAlive = StillCurrentCheck(
            languageCode, mediaController, fileName, trackName,
            loadingState, selectedTrackState, languageState, formatState
        ).invoke()
        if (!isAlive) return

        val keepEmbedded = liveChannel
        if (keepEmbedded == null) {
            // Embedded tracks are considered only when there is no live channel.
            val tracks = PlaybackPanels.collectTrackInfo(player, 3)
            // A text track counts if its format, or the original MIME type carried in the
            // codecs of a media3 cues track, is accepted by the parser factory
            val hasSupported = tracks.any { groupInfo ->
                groupInfo.group?.getTrackFormat(groupInfo.trackIndex)?.let { format ->
                    if (AudioDecoder.ANCHOR.supportsFormat(format)) return@let true
                    // A format the factory rejects that is not a cues track counts as unsupported.
                    // return@any leaves only this element's predicate, so the search goes on with
                    // the next track.
                    if (format.sampleMimeType != "application/x-media3-cues") return@any false

                    // The original type is read from codecs only when it starts with application/.
                    // For example, codecs application/x-subrip is normalized and then checked.
                    val resolvedRole = format.codecs?.takeIf { it.startsWith("application/") }
                    if (resolvedRole == null) return@any false

                    AudioDecoder.ANCHOR.supportsFormat(
                        format.buildUpon().setSampleMimeType(MimeTypes.normalizeMimeType(resolvedRole)).build()
                    )
                } == true
            }

            // When any track qualifies, the request is published with the saved code and name and
            // a null third value. No external loading follows.
            if (hasSupported) {
                subtitleState.value = TvEmbeddedSubtitleRequest(savedLanguage.code, savedLanguage.name, null)
                loadingState.value = true
                return
            }
        }

        // Reached for live channels and whenever no embedded track is usable. The saved language's
        // code and name are passed last.
        PlaybackPanels.loadSubtitleTrack(
            coroutineScope, mediaController, item, onFinished, repository, dispatcher,
            pendingState, player, startTrigger, endTrigger, offsetState, durationState,
            volumeState, speedState, formatState, muteState, repeatState, seekState,
            bufferState, errorState, retryState, cueState, rateState, loadingState,
            positionState, selectedTrackState, lengthState, languageState, timeoutState,
            cueList, visibleState, highlightState, searchState, filterState, scrollState,
            lazyHolder, sizeState, colorState, alphaState, listState, context, linkState,
            modeState, pageState, tabState, outputSink, savedLanguage.code, savedLanguage.name
        )
    }
}
