package tasks

import app.media2.SnapshotPublisher

/**
 * The snapshot publisher's writer task (kind 1): writes the newest UI diagnostic snapshot into the
 * exit-context preferences (schema 1) that the next start restores, and lets a later snapshot
 * queue the next write.
 */
class TaskRunnable(private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 1) return
        val snapshot = synchronized(SnapshotPublisher.lock) {
            SnapshotPublisher.flushScheduled = false
            SnapshotPublisher.latestSnapshot
        } ?: return
        val preferences = SnapshotPublisher.preferences ?: return
        preferences.edit()
            .putInt("schema", 1)
            .putString("screen", snapshot.screen)
            .putString("section", snapshot.section)
            .putBoolean("mode_menu_open", snapshot.modeMenuOpen)
            .putBoolean("television", snapshot.television)
            .putLong("observed_at_ms", snapshot.observedAtMs)
            .putBoolean("visible", snapshot.visible)
            .commit()
    }
}
