/*
 * Keeps up to four QueueStore sessions, keyed by user id plus the token's credential epoch, and
 * returns an existing one for a repeated key. Each session's scope comes from one shared IO scope
 * with a SupervisorJob, so one session's failure does not cancel the others. Both methods
 * synchronize on the object. A removed session is always marked accountEnded, and its refreshJob
 * is cancelled.
 */
package app.media2

import android.content.Context
import app.common.ContextInitializer
import app.core.MultiTypeHolder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object StudioSessionCache {
    val sessions = linkedMapOf<String, QueueStore>()
    val _cache: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Synchronized
    fun obtainSession(context: Context, userId: String, token: RequestIdentity?): QueueStore {
        removeFinishedSessions()
        // A missing token or credential gives an empty epoch; e.g. user u1 maps to the key "u1:".
        val key = "$userId:" + (token?.credential?.epoch ?: "")
        val existing = sessions[key]
        if (existing != null) return existing

        // When full, end the first session that is not busy to make room.
        if (sessions.size >= 4) {
            // linkedMapOf keeps insertion order, so the oldest idle session is ended first.
            val idle = sessions.entries.firstOrNull { !it.value.uiState.value.isBusy }
            if (idle != null) {
                val removed = sessions.remove(idle.key)
                if (removed != null) {
                    removed.accountEnded = true
                    removed.refreshJob?.cancel(CancellationException("Studio account ended"))
                }
            }
        }
        // Reached when four sessions remain and every one of them is busy.
        if (sessions.size >= 4) throw IllegalStateException("Studio is busy. Try again shortly.")
        val applicationContext = context.applicationContext
        val disableScreenshots = lazy(ContextInitializer(applicationContext, 5))
        val captureLast2 = lazy(ContextInitializer(applicationContext, 6))

        // The token's session is used only if its guest key equals userId; otherwise buildAccount
        // receives null.
        val session = token?.session?.takeIf { SyncUtils.guestKey(it) == userId }
        val account = RayTelemetry.buildAccount(session)
        val holder = MultiTypeHolder(userId, false, disableScreenshots, token, 9)
        return QueueStore(
            holder,
            CoroutineScope(_cache.coroutineContext + account),
            GroupMatcher(userId, token, disableScreenshots, 0),
            LambdaDispatcher2(27),
            StudioTask(applicationContext, null, 0),
            StudioDubbingCoroutine(token, userId, applicationContext, captureLast2, disableScreenshots, null),
        ).also { sessions[key] = it }
    }

    @Synchronized
    fun removeFinishedSessions() {
        // filterValues returns a new map, so removing entries from the live map does not disturb
        // the iteration.
        val finished = sessions.filterValues { !it.isActive() }

        for (key in finished.keys.toList()) {
            val removed = sessions.remove(key)
            if (removed != null) {
                removed.accountEnded = true
                removed.refreshJob?.cancel(CancellationException("Studio account ended"))
            }
        }
    }
}
