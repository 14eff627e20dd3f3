/*
 * Stores per-id resume points as one JSON object string in private shared preferences, each value
 * an array of position, duration and save time. savePosition reads the whole map through loadAll,
 * changes one entry and rewrites the full string.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class ResumeStore(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("ray.cinema.resume", Context.MODE_PRIVATE)

    fun loadAll(): Map<String, ProgressInfo> {
        val stored = prefs.getString("ray.cinema.resume.v1", null) ?: return emptyMap()
        // Any parse failure, such as malformed JSON or a short array, drops every entry and
        // returns an empty map.
        return runCatching {
            val json = JSONObject(stored)
            json.keys().asSequence().associateWith { key ->
                val value = json.getJSONArray(key)
                ProgressInfo(value.getLong(0), value.getLong(1), value.getLong(2))
            }
        }.getOrDefault(emptyMap())
    }

    fun savePosition(id: String, positionMs: Long, durationMs: Long) {
        val all = loadAll().toMutableMap()
        // Positions under 15 s or past 95% of the duration clear the saved entry.
        if (positionMs < 15000L ||
            (durationMs > 0L && positionMs > 95 * durationMs / 100)
        ) {
            // For example, a duration of 600000 gives a cutoff of 570000, so a position of 580000
            // clears the entry; a duration of 0 leaves only the 15 s rule.
            all.remove(id)
        } else {
            all[id] = ProgressInfo(positionMs, durationMs, System.currentTimeMillis())
        }
        val json = JSONObject()
        all.forEach { (key, value) ->
            json.put(key, JSONArray(listOf(value.positionMs, value.durationMs, value.updatedAt)))
        }
        prefs.edit().putString("ray.cinema.resume.v1", json.toString()).apply()
    }
}
