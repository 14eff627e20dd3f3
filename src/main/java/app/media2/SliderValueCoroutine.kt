/*
 * Runs ProcessingStatusUpdate on the main dispatcher with the slider value and the three states
 * cast to their expected types; the caller suspends until it returns.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SliderValueCoroutine(channelId: String, label: String, value: Float, playerState: MutableState<*>, trackState: MutableState<*>, volumeState: MutableState<*>) {
    withContext(Dispatchers.Main) { @Suppress("UNCHECKED_CAST") ProcessingStatusUpdate(channelId, label, value, playerState as MutableState<Any?>, trackState as MutableState<String>, volumeState as MutableState<RayRemoteSubtitleJob?>) }
}
