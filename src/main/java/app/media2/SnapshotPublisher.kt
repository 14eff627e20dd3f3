/*
 * Coalesces UI diagnostic snapshots for one background writer. publishSnapshot stores the newest
 * snapshot under lock and queues a write task only when none is pending, and latestSnapshot and
 * flushScheduled are shared under that lock with the work run on writer.
 */
package app.media2

import android.content.SharedPreferences
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import tasks.TaskRunnable

object SnapshotPublisher {
    @JvmField
    val enabled = AtomicBoolean(false)
    @JvmField
    val writer: ExecutorService = Executors.newSingleThreadExecutor(RayThreadFactory(4))
    @JvmField
    val lock = Any()
    @JvmField
    var latestSnapshot: UiDiagnosticSnapshot? = null
    @JvmField
    var flushScheduled = false
    @JvmField
    var preferences: SharedPreferences? = null

    @JvmStatic
    fun publishSnapshot(snapshot: UiDiagnosticSnapshot) {
        // Snapshots are dropped while publishing is disabled or when their television flag is
        // false.
        if (!enabled.get() || !snapshot.television) return
        // Only the newest snapshot is kept; a single write task is queued until it runs.
        synchronized(lock) {
            latestSnapshot = snapshot
            if (!flushScheduled) {
                flushScheduled = true
                writer.execute(TaskRunnable(1))
            }
        }
    }
}
