/*
 * Wraps rayMediaBlockPause as a suspend (Long) -> Unit value for passing around.
 */
package app.media2

object MediaBlockPauseRef : suspend (Long) -> Unit {
    override suspend fun invoke(p1: Long) {
        rayMediaBlockPause(p1)
    }
}
