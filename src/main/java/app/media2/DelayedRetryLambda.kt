/*
 * Consumes a pending decoder choice held in Compose state: the choice picks which of three
 * sessions to retry, and the state is reset to null afterwards whatever the outcome.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.focus.PlayerSession
import app.focus.tryStart
import app.media2.DecoderChoice as PlaybackState
import kotlinx.coroutines.delay

// Tries the selected session twice, 180 ms apart, falls back when neither attempt succeeded, then clears the state.
private suspend fun delayedRetry(
    state: MutableState<PlaybackState?>,
    startSessionHardware: PlayerSession,
    startSessionSoftware: PlayerSession,
    startSessionUnpinned: PlayerSession,
    fallback: PlayerSession
) {
    // Null means nothing is pending, so the function returns without touching the state.
    val current = state.value ?: return
    val start = when (current) {
        PlaybackState.Hardware -> startSessionHardware
        PlaybackState.Software -> startSessionSoftware
        PlaybackState.Unpinned -> startSessionUnpinned
    }
    var recovered = false
    repeat(2) {
        delay(180L)
        // The attempt is evaluated before `|| recovered`, so both attempts run even when the first
        // succeeds, and an exception counts as false.
        recovered = runCatching { start.tryStart() }.getOrDefault(false) || recovered
    }
    if (!recovered) {
        runCatching { fallback.tryStart() }
    }
    // This is reached only after both delays, so the state stays set for at least 360 ms.
    state.value = null
}
