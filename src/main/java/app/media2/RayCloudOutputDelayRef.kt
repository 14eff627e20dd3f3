/*
 * Stores coroutine delay as a suspend function value, so callers wait through this reference.
 */
package app.media2

import kotlinx.coroutines.delay

internal object RayCloudOutputDelayRef {
    val instance: suspend (Long) -> Unit = { delay(it) }
}
