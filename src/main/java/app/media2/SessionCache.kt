/*
 * Keeps at most four Studio queue runners, ordered by insertion and keyed by account plus
 * credential epoch. acquire returns a runner under the same key that is not closed, or builds a
 * new one. When full, it first evicts the oldest runner that is not running. evictIdle prunes
 * stopped runners and those whose ownership check fails. Both methods are synchronized on the
 * object because they share the map.
 */
package app.media2

import android.content.Context
import app.audio.AudioExtractor
import app.queue.StudioYtQueuePolicy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Bounded cache of Studio queues keyed by account and credential epoch. Once the cap is
 * reached, the first queue that is not running is stopped and evicted.
 */
internal object SessionCache {
    /**
     * SupervisorJob keeps one runner's failure from cancelling the others. Each runner gets this
     * context plus its own error handler.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sessions = linkedMapOf<String, StudioQueueRunner>()
    /**
     * Returns normally only when a current account exists, is complete, maps to accountKey and is
     * known to the language cache. In every other case it throws CancellationException, which
     * coroutines treat as cancellation rather than a crash.
     */
    fun ensureAccountActive(identity: RequestIdentity?, accountKey: String, lazyCache: Lazy<LanguageCache>) {
        val identityNow = identity?.currentAccount()?.value
        if (identityNow == null || !BillingUtils.isComplete(identityNow) || SyncUtils.guestKey(identityNow) != accountKey || !lazyCache.value.hasAccount(accountKey)) {
            throw CancellationException("Studio account ended")
        }
    }

    @Synchronized fun acquire(context: Context, accountKey: String, identity: RequestIdentity?): StudioQueueRunner {
        // A null identity or credential gives a key such as "acct:". A new epoch gives a new key,
        // so the old runner stays until it is evicted.
        val sessionKey = accountKey + ":" + identity?.credential?.epoch.orEmpty()
        sessions[sessionKey]?.takeUnless { it.readOnlyState.value.closed }?.let { return it }
        if (sessions.size >= MAX_SESSIONS) {
            // At most one entry is evicted per call. If all four are running, the check below
            // throws IllegalStateException with the busy message.
            sessions.entries.firstOrNull { !it.value.readOnlyState.value.running }?.let {
                it.value.stop(); sessions.remove(it.key)
            }
        }
        check(sessions.size < MAX_SESSIONS) { "Studio is busy. Try again shortly." }
        val appContext = context.applicationContext
        // The cache is created lazily and shared by the ownership check and the transcription
        // factory.
        val accountCache = lazy { LanguageCache(appContext) }
        // Only an account that belongs to this key is attached to the queue's context.
        val account = identity?.account?.takeIf { SyncUtils.guestKey(it) == accountKey }
        val handler = ErrorHandlers.forAccount(account)
        val credential = identity?.credential
        val extractorContext = appContext.applicationContext
        val backend = lazy { MediaBackend(extractorContext) }
        return StudioQueueRunner(
            AudioExtractor(lazy { ExtractorSession(extractorContext, accountKey, backend, credential) }),
            CoroutineScope(scope.coroutineContext + handler),
            { ensureAccountActive(identity, accountKey, accountCache); true },
            StudioYtQueuePolicy(appContext, identity, lazy { Preferences(appContext) }, accountKey),
            { TranscriptionService(accountKey, appContext, accountCache) },
            ActionDispatcher2(5).let { report -> { error, event, id -> report(error, event, id) } }
        ).also { sessions[sessionKey] = it }
    }

    // Drops stopped queues and those whose account check fails or throws.
    @Synchronized fun evictIdle() {
        // runCatching turns a throw from the ownership check into false, so an ended account marks
        // its runner for removal.
        val closed = sessions.filterValues { it.stopped || !runCatching { it.ownershipCheck() }.getOrDefault(false) }
        // The keys are copied first so the map is not changed while the filtered view is walked,
        // and each removed runner is stopped.
        closed.keys.toList().forEach { sessions.remove(it)?.stop() }
    }

    private const val MAX_SESSIONS = 4
}
