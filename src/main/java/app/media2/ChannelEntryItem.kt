/*
 * Builds one channel row of a programme guide inside a lazy list. The row reads its programmes
 * from the cache by guide key and loads them through produceState. It keeps entries that have not
 * yet ended and start before the cutoff, and may append the selected programme when that programme
 * is not among them. Two launched effects keep the selection and the playback focus in step with
 * that list, and the shared MutableState fields carry selection, playback and drag state between
 * rows. The row shows a channel button and the programme strip, which scrolls items into view
 * through composeView.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.media2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width

/**
 * All inputs are held as fields, and invoke is called once per lazy item; index must lie within
 * items, or items[index] throws.
 */
class ChannelEntryItem(
    val items: List<RayChannel>,
    val cache: GuideState,
    val cutoffTime: Long,
    val key: Any?,
    val preferences: WindowInfo,
    val enabled: Boolean,
    val selectionState: MutableState<ChannelSelection?>,
    val playbackState: MutableState<SelectionState?>,
    val currentTime: MutableLongState,
    val onItemClick: (Any?) -> Unit,
    val latestTime: MutableLongState,
    val focusState: MutableState<Any?>,
    val keys: List<Any?>,
    val showHeader: Boolean,
    val onDismiss: () -> Unit,
    val nowTime: MutableLongState,
    val channelKeyState: MutableState<CacheEntry?>,
    val focusDirection: FocusRequester,
    val onRetry: () -> Unit,
    val onSwipe: (Any?, Any?) -> Unit,
    val isScrollable: Boolean,
    val animationDuration: Long,
    val shape: ScrollState,
    val elevation: Float,
    val onLongClick: (Any?) -> Unit,
    val dragState: MutableState<Pair<Channel, CacheEntry?>?>,
    val composeView: ZeroFloatFunction,
    val resultState: MutableState<Job?>,
    val threshold: Float?,
    val scrollState: State<Any?>,
    val coroutineScope: CoroutineScope,
    val lazyState: MutableIntState
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val channel = items[index]
        val channelKey = channel.cacheKey
        val guideKey = channel.guideKey
        // A channel with no guide key, or with a key missing from programmesByKey, gets an empty
        // list.
        val entries = if (guideKey != null) {
            cache.programmesByKey[guideKey] ?: emptyList()
        } else {
            emptyList()
        }

        val dirty = cache

        // A new owner token is made whenever the cache instance or the channel changes, or when
        // the entries flip between empty and non-empty; for example, going from 0 to 3 programmes
        // renews it.
        val owner = remember(dirty, channel, entries.isEmpty()) { Any() }
        // The revision renews on every new owner or entries list, and identity checks against it
        // tell fresh loads from stale ones.
        val revisionKey = remember(owner, entries) { Any() }
        val producer = remember(owner, revisionKey, entries) {
            @Suppress("UNCHECKED_CAST")
            (androidx.lifecycle.p0_2(owner, revisionKey, entries, null, 12) as suspend ProduceStateScope<LoadedEntries?>.() -> Unit)
        }
        // Starts from null and restarts the producer whenever revisionKey changes.
        val loadedState = produceState<LoadedEntries?>(null, revisionKey, producer)

        // The loaded entries are current only while they belong to this owner and revision.
        val loaded = loadedState.value
        // This is true only when both the owner and the revision match, so a result from an older
        // revision counts as not current.
        val isCurrent = if (loaded != null) {
            loaded.owner === owner && loaded.revision === revisionKey
        } else {
            false
        }
        val loadedNow = loadedState.value
        // Entries from the same owner are still shown while a newer revision loads; a result for
        // another owner, or no result yet, gives an empty list.
        val currentEntries = if (loadedNow != null) {
            if (loadedNow.owner === owner) loadedNow.entries else emptyList()
        } else {
            null
        } ?: emptyList()

        // Reading the clock here recomposes the row on each tick, and tick as a remember key
        // refreshes the filter.
        val tick = nowTime.longValue

        // Keeps entries with end after now and start before the cutoff; with now=1000 and
        // cutoff=5000, 500–1200 stays, 900–1000 is dropped because its end is not after now, and
        // 5000–6000 is dropped.
        val visible = remember(currentEntries, tick, cutoffTime) {
            currentEntries.filter { entry ->
                entry.endsAtMs > nowTime.longValue && entry.startsAtMs < cutoffTime
            }
        }

        val selected = selectionState.value
        val badge = channelKeyState.value

        // An entry for the selected program that is not among the visible entries.
        val extraEntry = remember(visible, selected, badge) {
            val selection = selectionState.value
            val cached = channelKeyState.value
            // Applies only when the selection is on this channel and a cached entry exists.
            if (selection != null && selection.channelKey == channelKey && cached != null) {
                val programKey = selection.programmeKey
                if (programKey != null) {
                    // A programme already in the visible list needs no extra entry.
                    if (visible.any { it.key == programKey }) {
                        null
                    } else if (rayGuideProgrammeKey(cached) == programKey) {
                        MenuItem(cached, cached.start, cached.end, programKey)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }

        val selectionNow = selectionState.value
        val playing = playbackState.value
        // Playback is stale when its revision differs from the current value of currentTime.
        val isStale = playing != null && playing.revision != currentTime.longValue
        val restoredSelection = if (extraEntry != null && selectionNow != null && !isStale) {
            // Keeps the selected channel and falls back to the extra entry's start when the
            // selection has no time anchor.
            ChannelSelection(
                channelKey = selectionNow.channelKey,
                timeAnchorMs = selectionNow.timeAnchorMs ?: extraEntry.startsAtMs
            )
        } else {
            null
        }

        val extraEntryId = extraEntry?.key
        // A new token restarts the sync effect when the revision or the extra entry's key changes.
        val focusToken = remember(revisionKey, extraEntryId) { Any() }
        // The request state is reset to null each time the row key changes.
        val requestState = remember(key) { mutableStateOf<Any?>(null) }

        val syncEffect = remember(
            isCurrent, restoredSelection, focusToken, requestState, preferences, enabled,
            selectionState, channelKey, extraEntry, playbackState, currentTime, onItemClick
        ) {
            ProgramSyncEffect(
                isCurrent, restoredSelection, focusToken, preferences, enabled, channelKey, extraEntry,
                onItemClick, requestState, selectionState, playbackState, currentTime, null
            )
        }
        // The sync effect is relaunched on any change of these keys, including window focus.
        LaunchedEffect(
            key, isCurrent, restoredSelection, focusToken, preferences.isWindowFocused, enabled,
            block = syncEffect
        )

        val displayedEntries = remember(visible, extraEntry) {
            // The extra entry always goes last, after the visible entries.
            if (extraEntry == null) visible else visible + extraEntry
        }

        var playbackTarget = playbackState.value
        // Playback aimed at another channel is ignored for this row.
        if (playbackTarget == null || playbackTarget.target.channelKey != channelKey) {
            playbackTarget = null
        }
        val targetEntry = if (playbackTarget != null) {
            // The nearest entry is searched among visible entries only, so the extra entry is
            // never a focus target.
            findNearestEntry(visible, playbackTarget.target)
        } else {
            null
        }
        val targetEntryId = targetEntry?.key

        val focusEffect = remember(
            isCurrent, playbackTarget, latestTime, currentTime, playbackState, focusState,
            preferences, enabled, targetEntry
        ) {
            PlaybackFocusEffect(
                isCurrent, playbackTarget, preferences, latestTime, currentTime, enabled,
                playbackState, focusState, targetEntry, focusDirection, null
            )
        }
        // A change of latestTime's value also relaunches the focus effect.
        LaunchedEffect(
            key, playbackTarget, targetEntryId, latestTime.longValue, isCurrent, preferences.isWindowFocused, enabled,
            block = focusEffect
        )

        val rowKeyHandler = remember(
            playbackState, currentTime, selectionState, channelKey, keys, index, showHeader, onDismiss, onItemClick
        ) {
            @Suppress("UNCHECKED_CAST")
            ChannelKeyNavigator(
                channelKey, keys as List<TvChannel>, index, showHeader, onDismiss, onItemClick,
                playbackState, currentTime, selectionState
            )
        }

        Row(
            modifier = Modifier.onPreviewKeyEvent(rowKeyHandler),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            val clearPlayback = remember(playbackState) { PlaybackStateActions(playbackState, 1) }
            // These helpers are rebuilt only when their state or window info changes.
            val windowFocused = remember(preferences) { WindowInfoActions(preferences, 1) }
            ChannelEntryEffects(key, channelKey, null, clearPlayback, windowFocused)

            val onClick = remember(onRetry, onSwipe, channel) {
                ChannelClickAction(null, onRetry, onSwipe, channel)
            }

            // The button is fixed at 140 by 42 dp.
            val sizeModifier = (Modifier.width(140.dp)).height(42.dp)
            // Only the channel button takes focus when the played program is not shown in the row.
            val buttonModifier = sizeModifier.then(
                if (playbackTarget != null && targetEntry == null) {
                    Modifier.focusRequester(focusDirection)
                } else {
                    Modifier
                }
            )

            val buttonKeyHandler = remember(
                onRetry, isScrollable, selectionState, channelKey, animationDuration, shape,
                elevation, visible, onItemClick
            ) {
                ButtonKeyHandler(
                    isScrollable, onRetry, channelKey, animationDuration, shape, elevation,
                    visible, selectionState, nowTime, onItemClick
                )
            }
            // The key handler wraps the size and focus-requester modifiers, so it sees key events
            // only while the button has focus.
            val keyModifier = buttonModifier.onPreviewKeyEvent(buttonKeyHandler)

            val focusHandler = remember(
                onLongClick, playbackTarget, playbackState, selectionState, channelKey, channelKeyState,
                isCurrent, targetEntry, currentTime, preferences, dragState, channel, visible, animationDuration
            ) {
                // The handler gets playbackTarget after the channel check above, so it is null for
                // playback on another channel.
                ButtonFocusHandler(
                    null, onLongClick, playbackTarget, channelKey, isCurrent, targetEntry, preferences,
                    channel, visible, playbackState, selectionState, channelKeyState, resultState,
                    currentTime, animationDuration, dragState
                )
            }
            val focusModifier = keyModifier.onFocusChanged(focusHandler)

            val onSelect = remember(selectionState, channelKey) {
                // A long press on the button selects this channel through selectionState; the
                // class's onLongClick goes only to the focus handler and the programme strip.
                SelectionActions(2, channelKey, selectionState)
            }

            ChannelButton(
                onClick = onClick,
                modifier = focusModifier,
                color = Color(0xFF3A99FF),
                onLongClick = onSelect,
                content = ChannelLabelContent(channel, 1)
            )

            // The programme strip receives both displayedEntries and visible, so it can tell the
            // extra entry apart from the filtered ones.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides composeView,
                content = ChannelProgramsContent(
                    shape, cache, channel, displayedEntries, threshold, cutoffTime, channelKey,
                    targetEntry, nowTime, scrollState, selectionState, key, playbackState, preferences,
                    onRetry, onSwipe, playbackTarget, focusDirection, isScrollable, currentTime,
                    visible, onItemClick, onLongClick, channelKeyState, dragState, elevation,
                    coroutineScope, lazyState, resultState
                )
            )
        }
    }
}
