/*
 * Keeps a last-watched time in milliseconds for each id in private preferences, and returns the
 * full map after each mark.
 */
package app.media2

import android.content.Context

class WatchHistoryStore(
    context: Context
) {
    val prefs = context.applicationContext.getSharedPreferences("ray.cinema.watch_history", Context.MODE_PRIVATE)

    /**
     * Entries whose value is not a Long are skipped.
     */
    fun getWatchTimes(): Map<String, Long> =
        prefs.all.mapNotNull { (key, value) -> (value as? Long)?.let { key to it } }.toMap()

    fun markWatched(id: String): Map<String, Long> {
        prefs.edit().putLong(id, System.currentTimeMillis()).apply()
        return getWatchTimes()
    }
}
