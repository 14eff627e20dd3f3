package app.media2

import android.media.MediaDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

// Suspends until the coroutine is cancelled, then closes the source.
internal fun MediaDataSource.closeWhenDone(): suspend CoroutineScope.() -> Unit = {
    try {
        awaitCancellation()
    } finally {
        // Close errors are dropped, so the cancellation propagates rather than a close error.
        kotlin.runCatching { close() }
    }
}
