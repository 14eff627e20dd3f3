/*
 * Keeps a session journal and hands each session request to a SessionRequestTask that runs on the
 * IO dispatcher, with the repository itself as one of the task's inputs.
 */
package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SessionRepository(
    journal: SourceDeletionStore,
) {
    val journal: SessionJournal = journal

    companion object {
        /**
         * Lives in the companion, so one set is shared by every repository instance and is a
         * static field for Java callers.
         */
        @JvmField
        val activeKeys = HashSet<Any?>()
    }

    // Runs the request on the IO dispatcher
    fun request(
        provider: String,
        kind: String,
        credentials: LinkedHashMap<String, String>,
        endpointA: DelegatingFunctionReference,
        endpointB: DelegatingFunctionReference,
        adapter: a3.b_2,
        onComplete: SourceActionContinuation,
        expectedDeletion: PlaybackSyncCoroutine,
        continuation: d4.h3_2,
    ): Any? = withContext(
        Dispatchers.IO,
        SessionRequestTask(
            provider, kind, credentials, adapter, this, onComplete, expectedDeletion, endpointA, endpointB, null
        ),
        continuation
    )
}
