/*
 * Keeps the saved network folders as a JSON array under the key "sources.v1" in private
 * SharedPreferences, and runs browse, query, reset, sync, refresh and delete work on the IO
 * dispatcher. runQuery turns a timeout reported through ConnectionException into a connection
 * reset and an empty result. loadSources and saveSources read and write the same stored list.
 * toMediaItem maps a browsed file under a "ray-network" folder to a library item with a content
 * URI.
 */
package app.media2

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.net.toUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class NetworkSourceRepository(context: Context) {
    /**
     * The application context is kept rather than the passed one, so the repository does not hold
     * the caller's component.
     */
    val appContext: Context = context.applicationContext
    val preferences: SharedPreferences = appContext.getSharedPreferences("ray.cinema.network-sources", Context.MODE_PRIVATE)

    suspend fun runQuery(rm: BrowseRequest): BrowseResult {
        try {
            return withContext(Dispatchers.IO, browseTask(rm))
        } catch (e: ConnectionException) {
            // Only a ConnectionException whose detail is exactly "TimeoutCancellationException" is
            // absorbed; any other is rethrown to the caller.
            if (e.detail != "TimeoutCancellationException") throw e
        }
        // On a timeout the connection is reset and an empty result is returned
        resetConnection(rm)
        return BrowseResult(emptyList(), true)
    }
    suspend fun queryNetworkSource(rm: BrowseRequest, path: String) = withContext(Dispatchers.IO, queryTask(this, path, rm))
    suspend fun resetConnection(rm: BrowseRequest, path: String = "") = withContext(Dispatchers.IO, resetTask(rm, path))
    suspend fun syncSources() = withContext(Dispatchers.IO, syncTask(this))
    suspend fun refreshSource(source: ItemValue) = withContext(Dispatchers.IO, refreshTask(this, source))
    suspend fun deleteSource(sourceUri: String) = withContext(Dispatchers.IO, deleteTask(this, sourceUri))

    fun loadSources(): ArrayList<ItemValue> {
        // A missing or unparsable stored string falls back to an empty array, so a corrupt store
        // gives an empty list instead of an exception.
        val raw = runCatching { JSONArray(preferences.getString("sources.v1", "[]")) }.getOrDefault(JSONArray())
        return ArrayList((0 until raw.length()).mapNotNull { index ->
            val item = raw.optJSONObject(index) ?: return@mapNotNull null
            // Entries that are not objects or have a blank uri are dropped.
            val uri = item.optString("uri").trim().takeIf(String::isNotEmpty) ?: return@mapNotNull null
            // A blank name becomes "Network folder", and a missing added_at or browse_only becomes
            // 0 or false.
            ItemValue(uri, item.optString("name").trim().ifBlank { "Network folder" }, item.optLong("added_at", 0L), item.optBoolean("browse_only", false))
        }.distinctBy(ItemValue::uri))
    }
    fun saveSources(list: ArrayList<ItemValue>) {
        // The limit is checked before anything is written, so a list of 129 leaves the stored list
        // unchanged.
        if (list.size > 128) throw ConnectionException("You can save up to 128 network folders. Remove one before adding another.")
        val stored = JSONArray()
        list.forEach { stored.put(JSONObject().put("uri", it.uri).put("name", it.name).put("added_at", it.addedAt).put("browse_only", it.browseOnly)) }
        // commit writes synchronously and reports failure as false, which is turned into an
        // exception here.
        if (!preferences.edit().putString("sources.v1", stored.toString()).commit()) throw ConnectionException("Could not save the folder list on this device. Free some storage and try again.")
    }
    fun toMediaItem(mn: ItemValue, entry: ItemModel2): MediaItem? {
        val name = entry.name
        // Directories and names that are not media files give null.
        if (entry.directory || !AccountSets.isMediaFile(name, null)) return null
        val source = mn.uri.toUri().takeIf { it.scheme == "ray-network" } ?: return null
        val host = source.host ?: return null
        val uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority("${appContext.packageName}.network").appendPath(host).appendPath(entry.path.normalizePath()).build()
        val location = uri.toString()
        // The title drops only the last extension, so "a.b.mkv" gives "a.b" and a name without a
        // dot is kept whole. dateAdded is in seconds, so 1500000 ms gives 1500.
        return MediaItem("network-" + AccountSets.stableKey(location), name.substringBeforeLast('.', name), "—", NETWORK_LABEL, ItemOrigin.Network, mn.name, location, dateAdded = entry.modifiedMs / 1000)
    }

    /** The library item of a file picked in a saved folder, as the browser's rows open it. */
    fun resolveItem(folder: ItemValue, entry: RayNetworkEntry): MediaItem? = toMediaItem(folder, entry)

    companion object {
        private const val NETWORK_LABEL = "Network"

        /** runQuery in the static form its continuation frame (SuspendContinuation5) resumes it by. */
        @JvmStatic
        suspend fun fetchWithTimeout(repository: NetworkSourceRepository, connection: NetworkConnection?): RayNetworkListing =
            repository.runQuery(requireNotNull(connection))
    }
}
