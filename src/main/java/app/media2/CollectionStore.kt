/*
 * Stores named collections of item ids and a list of remote media items in private
 * SharedPreferences, each as one JSON string. loadItems joins the two, so a stored remote item
 * comes back as a MediaItem only when some collection holds its id, with channel details rebuilt
 * if it was saved as live. saveRemoteItem keeps that list newest-first, with no repeated ids and
 * at most MAX_REMOTE_ITEMS entries. Stored JSON that cannot be parsed reads as empty instead of
 * throwing.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class CollectionStore(context: Context) {
    val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(
        "ray.cinema.collections",
        Context.MODE_PRIVATE
    )

    /**
     * Union of ids across every collection, so an id listed in two collections appears once.
     */
    fun collectionIds(): Set<String> = loadCollections().values.flatten().toSet()

    fun loadCollections(): Map<String, Set<String>> {
        val raw = prefs.getString(KEY_COLLECTIONS, null) ?: return emptyMap()
        // Any parse failure, such as a value that is not an array, drops the whole map instead of
        // returning the collections read so far.
        return runCatching {
            val obj = JSONObject(raw)
            obj.keys().asSequence().associateWith { name ->
                val arr = obj.getJSONArray(name)
                (0 until arr.length()).map(arr::getString).toSet()
            }
        }.getOrDefault(emptyMap())
    }

    fun saveCollections(collections: Map<String, Set<String>>) {
        val obj = JSONObject()
        // The whole map is rewritten, so a collection left out of the argument is deleted from
        // storage.
        collections.forEach { (name, ids) -> obj.put(name, JSONArray(ids.toList())) }
        prefs.edit().putString(KEY_COLLECTIONS, obj.toString()).apply()
    }

    fun saveRemoteItem(item: MediaItem) {
        val id = item.id
        val uri = item.uri
        // Only absolute http or https URIs are kept; a content or file URI returns without saving
        // anything.
        if (uri.isBlank() || (!uri.startsWith("http://") && !uri.startsWith("https://"))) return
        val existing = loadRemoteItems()
        val next = JSONArray()
        next.put(
            JSONObject()
                .put("id", id)
                .put("title", item.title)
                .put("duration", item.duration)
                .put("quality", item.quality)
                .put("subtitle", item.subtitle)
                .put("uri", uri)
                .put("thumbnail", item.thumbnailUri)
                .put("headers", JSONObject(item.streamHeaders ))
                .put("live", item.liveChannel != null)
                .put("channel_id", item.liveChannel?.id)
                .put("country", item.liveChannel?.country)
                .put("genre", item.liveChannel?.genre)
                .put("languages", JSONArray(item.liveChannel?.languages.orEmpty()))
                .put("date_added", item.dateAdded.takeIf { it > 0 } ?: System.currentTimeMillis() / 1000)
        )
        // The new entry sits at index 0 and older entries follow in stored order, skipping the
        // same id, so re-saving an item moves it to the front; the cap counts the new entry, so at
        // most 199 old ones remain.
        for (i in 0 until existing.length()) {
            val old = existing.optJSONObject(i) ?: continue
            if (old.optString("id") != id && next.length() < MAX_REMOTE_ITEMS) next.put(old)
        }
        prefs.edit().putString(KEY_REMOTE_ITEMS, next.toString()).apply()
    }

    fun loadItems(): List<MediaItem> {
        val ids = collectionIds()
        if (ids.isEmpty()) return emptyList()
        val arr = loadRemoteItems()
        return (0 until arr.length()).mapNotNull {
            // Entries that are not objects, or whose id is in no collection, are dropped.
            val obj = arr.optJSONObject(it)?.takeIf { o -> ids.contains(o.optString("id")) } ?: return@mapNotNull null
            val id = obj.optString("id").takeIf(String::isNotBlank) ?: return@mapNotNull null
            val uri = obj.optString("uri").takeIf(String::isNotBlank) ?: return@mapNotNull null
            val rawHeaders = obj.optJSONObject("headers")
            val headers = buildMap<String, String> {
                if (rawHeaders != null) {
                    rawHeaders.keys()?.forEach { key ->
                        rawHeaders.optString(key).takeIf(String::isNotBlank)?.let { put(key, it) }
                    }
                }
            }
            MediaItem(
                id = id,
                title = obj.optString("title", "Channel"),
                duration = obj.optString("duration"),
                quality = obj.optString("quality"),
                kind = ItemOrigin.Streaming,
                subtitle = obj.optString("subtitle"),
                uri = uri,
                dateAdded = obj.optLong("date_added"),
                thumbnailUri = obj.optString("thumbnail").takeIf { s -> s.isNotBlank() && s != "null" },
                streamHeaders = headers,
                liveChannel = if (obj.optBoolean("live")) RayChannel(
                    id = obj.optString("channel_id").ifBlank { id.removePrefix("channel:") },
                    name = obj.optString("title", "Channel"),
                    country = obj.optString("country"),
                    genre = obj.optString("genre"),
                    quality = obj.optString("quality", "LIVE"),
                    streamUrl = uri,
                    logoUrl = obj.optString("thumbnail").takeIf { s -> s.isNotBlank() && s != "null" },
                    languages = obj.optJSONArray("languages")?.let { a ->
                        (0 until a.length()).mapNotNull { i -> a.optString(i).takeIf(String::isNotBlank) }
                    }.orEmpty(),
                    live = true,
                    streamHeaders = headers,
                ) else null,
            )
        }
    }

    /**
     * A missing key parses as an empty array, and corrupt content also yields an empty array,
     * which the next saveRemoteItem then overwrites.
     */
    fun loadRemoteItems(): JSONArray = runCatching {
        JSONArray(prefs.getString(KEY_REMOTE_ITEMS, "[]"))
    }.getOrElse { JSONArray() }

    private companion object {
        const val KEY_COLLECTIONS = "ray.cinema.collections.v1"
        const val KEY_REMOTE_ITEMS = "ray.cinema.collections.remote-items.v1"
        const val MAX_REMOTE_ITEMS = 200
    }
}
