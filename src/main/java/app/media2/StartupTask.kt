/*
 * Runs one startup job chosen by kind. Kind 0 reports earlier process exits to RayTelemetry and
 * keeps a cutoff in SharedPreferences so they are not sent again. Kind 1 parses the bundled
 * RayTours.json asset into a JSONObject. Any other kind returns the transfer journal from
 * UploadNotifications.
 */
package app.media2

import android.app.ActivityManager
import android.content.Context
import org.json.JSONObject

class StartupTask(private val kind: Int, private val context: Context) {
    fun run(): Any = when (kind) {
        0 -> recordProcessExits()
        1 -> JSONObject(context.assets.open("RayTours.json").bufferedReader().use { text -> text.readText() })
        else -> UploadNotifications.forContext(context).transferJournal.value as TransferJournal
    }

    // Reports process exits newer than the last reported timestamp and remembers the newest one.
    private fun recordProcessExits() {
        try {
            val systemService = context.getSystemService(ActivityManager::class.java)
            if (systemService != null) {
                val preferences = context.getSharedPreferences("ray-process-exit-diagnostics", 0)
                val currentTime = System.currentTimeMillis()
                // Passing pid 0 and maxNum 0 asks ActivityManager for exit records from all of
                // this package's processes, with no limit on the count.
                val exits = systemService.getHistoricalProcessExitReasons(context.packageName, 0, 0).map { exit ->
                    ProcessExitRecord(
                        exit.reason,
                        exit.status,
                        exit.importance,
                        exit.timestamp,
                        exit.pss,
                        exit.rss
                    )
                }
                // The cutoff read here is 0 on first run, so which records count as unreported is
                // decided by filterRecentUnique from the stored cutoff and the current time.
                val unreportedExits = BillingUtils.filterRecentUnique(exits, preferences.getLong("reported_through_ms", 0L), currentTime)
                unreportedExits.forEach { exit ->
                    RayTelemetry.recordInfo("Android previous process exit", BillingUtils.exitAttributes(exit, currentTime))
                }
                // The last unreported record's timestamp becomes the next launch's cutoff. With an
                // empty list the stored value stays as it was.
                unreportedExits.lastOrNull()?.let { latestExit ->
                    preferences.edit().putLong("reported_through_ms", latestExit.timestampMs).apply()
                }
            }
        } catch (e: Exception) {
            // Any failure, including a missing API on older platforms, gives one attribute-free
            // event. The cutoff is left unchanged unless it was already written.
            RayTelemetry.recordInfo("Android process exit diagnostics unavailable", emptyMap())
        }
    }
}
