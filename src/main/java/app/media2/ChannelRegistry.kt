/*
 * Declares a composition local for a channel registry with a null default, and a composable
 * rememberChannel that returns null for every argument.
 */
package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import java.util.concurrent.atomic.AtomicInteger

val LocalChannelRegistry = staticCompositionLocalOf<Any?> { null }

private val generation = AtomicInteger()

@Composable
fun rememberChannel(
    owner: Any,
    channelKey: String,
    label: String?,
    currentRevision: () -> Any?,
    windowFocused: () -> Any?,
): Any? = null
