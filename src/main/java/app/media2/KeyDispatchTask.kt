/*
 * Moves focus to a media item's requester once the screen is ready, then replays key events queued
 * meanwhile. dispatch reads the shared player, loading and visibility states, waits two frames and
 * for window focus, requests focus, then drains the caller-owned key queue through the view.
 */
package app.media2

import android.view.KeyEvent
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.WindowInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class KeyDispatchTask(
    private val pendingKeys: ArrayDeque<KeyEvent>,
    private val view: View,
    private val playerState: MutableState<ContentKind?>,
    private val loadingFlag: MutableState<Boolean>,
    private val pendingItem: MutableState<MediaItem?>,
    private val fallbackItem: MutableState<MediaItem?>,
    private val flowSource: WindowInfo,
    private val visibleFlag: MutableState<Boolean>,
    private val sources: Map<Any?, Any?>,
    private val loader: FocusRequester
) {
    suspend fun dispatch() {
        // While player content is set or loading is on, nothing runs and the queue is kept for a
        // later call.
        if (playerState.value != null || loadingFlag.value) return
        val item = pendingItem.value ?: fallbackItem.value
        // Let two frames pass and wait for the window to be focused before moving focus
        withFrameNanos { }
        withFrameNanos { }
        snapshotFlow { flowSource.isWindowFocused }.first { it }
        var disp = false
        // When not visible, focus goes to loader; otherwise up to six attempts target the item's
        // requester, each one frame later and 50 ms apart on failure, and success stores the item
        // as fallback. A throw counts as failure.
        if (!visibleFlag.value) disp = try { loader.requestFocus() } catch (e: Throwable) { false }
        else { repeat(6) { if (!disp && PlaybackPanels.getFinished(visibleFlag) && playerState.value == null) { withFrameNanos { }; disp = try { (sources.getValue(item) as FocusRequester).requestFocus() } catch (e: Throwable) { false }; if (!disp) delay(50) } }; if (disp) fallbackItem.value = item }
        val keys = pendingKeys.toList()
        // The queue and pending item are cleared even if focus failed, so those keys are dropped.
        pendingKeys.clear(); pendingItem.value = null
        // Replay the queued keys while no player content is shown
        if (disp && visibleFlag.value) for (k in keys) { if (playerState.value != null) break; view.dispatchKeyEvent(k) }
    }
}
