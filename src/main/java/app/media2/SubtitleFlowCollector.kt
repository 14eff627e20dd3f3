/*
 * Adapts a ChannelRecorder: collect hands the block one update from buildUpdate(false), and launch
 * passes a fresh coroutineScope to runInScope.
 */
package app.media2

import kotlinx.coroutines.coroutineScope

private class SubtitleFlowCollector(
    private val session: ChannelRecorder,
) {
    suspend fun collect(block: suspend (SubtitleUpdate) -> Unit) {
        block(session.buildUpdate(false))
    }

    suspend fun launch(block: suspend () -> Unit) = coroutineScope {
        session.runInScope(this, block)
    }
}
