package app.media2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Tries to take focus up to four times, waiting 120 ms before each try.
suspend fun CoroutineScope.PollingRetryLoop(source: FocusRequester) {
    repeat(4) { retry ->
        delay(120)
        // A thrown exception counts as a failed try, so the loop keeps going.
        val success = runCatching {
            source.requestFocus()
        }.getOrDefault(false)
        if (success || retry == 3) return
    }
}
