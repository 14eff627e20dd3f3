/*
 * Keeps saved network folders in the private "network_connections" preferences. Each folder id
 * maps to a JSON object with its connection fields, and the folder's entries go under separate
 * keys in chunks of up to 250. folderJson checks the id and loads that object, and every read and
 * write starts from it. writeEntries stores the chunks, removes leftovers from a larger earlier
 * save and records entry_chunks and entry_count, which loadEntries checks when reading back.
 * replaceEntries and remove each commit one editor batch and throw UserFacingException if the
 * commit fails.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SavedFolderStore(context: Context) {
    internal val appContext: Context = context.applicationContext
    /**
     * Lazy, so the preferences file is opened on first access.
     */
    val networkPrefs: SharedPreferences by lazy {
        appContext.getSharedPreferences("network_connections", Context.MODE_PRIVATE)
    }

    @Throws(UserFacingException::class, JSONException::class)
    fun loadConnection(id: String): NetworkConnection {
        // address is required and throws JSONException if absent; the optional fields read as ""
        // or false when missing.
        val json = folderJson(id)
        return NetworkConnection(
            address = json.getString("address"), username = json.optString("username"),
            password = json.optString("password"), domain = json.optString("domain"),
            allowHttp = json.optBoolean("allow_http"),
        )
    }

    fun loadEntries(id: String): ArrayList<RayNetworkEntry> {
        val json = folderJson(id)
        // -1 marks a folder with no chunk count stored.
        val chunkCount = json.optInt("entry_chunks", -1)
        // Older folders kept their entries inline instead of in chunks.
        if (chunkCount < 0) {
            return entriesFromJson(json.optJSONArray("entries") ?: JSONArray())
        }
        // More than 40 chunks is rejected before any chunk is read.
        if (chunkCount > MAX_ENTRY_CHUNKS) {
            throw UserFacingException("This saved folder needs to be refreshed before it can be used.")
        }
        // entry_count only sizes the list here and is clamped to 0 to 10,000, so a corrupt value
        // cannot force a huge allocation.
        val entries = ArrayList<RayNetworkEntry>(json.optInt("entry_count", 0).coerceIn(0, MAX_SAVED_ENTRIES))
        for (index in 0 until chunkCount) {
            val raw = networkPrefs.getString(entryChunkKey(index, id), null)
                ?: throw UserFacingException("This saved folder needs to be refreshed before it can be used.")
            // entriesFromJson drops unreadable items, so the count check below catches them: 300
            // stored entries with one bad path gives 299 and throws.
            entries.addAll(entriesFromJson(JSONArray(raw)))
        }
        // A missing entry_count reads as -1 and never matches.
        if (entries.size != json.optInt("entry_count", -1)) {
            throw UserFacingException("This saved folder needs to be refreshed before it can be used.")
        }
        return entries
    }

    @Throws(UserFacingException::class)
    fun folderJson(id: String): JSONObject {
        // matches needs the whole id to be 36 lowercase hex digits or hyphens, the usual UUID text
        // form; uppercase is rejected.
        if (!Regex("[a-f0-9-]{36}").matches(id)) {
            throw UserFacingException("This saved network folder is not valid.")
        }
        val raw = networkPrefs.getString(id, null)
            ?: throw UserFacingException("This network folder was removed. Add it again to play this file.")
        // Corrupt stored text makes JSONObject throw JSONException.
        return JSONObject(raw)
    }

    @Throws(UserFacingException::class)
    fun replaceEntries(id: String, entries: List<RayNetworkEntry>) {
        val json = folderJson(id)
        val editor = networkPrefs.edit()
        // The stored chunk count lets writeEntries remove chunks the new list no longer fills.
        writeEntries(editor, id, json, entries, json.optInt("entry_chunks", 0))
        // commit writes synchronously and returns false if the write fails.
        if (!editor.commit()) {
            throw UserFacingException("Could not refresh this saved folder. Please try again.")
        }
    }

    @Throws(UserFacingException::class)
    fun remove(id: String) {
        // Clamped so a corrupt count removes at most 40 chunk keys.
        val chunkCount = folderJson(id).optInt("entry_chunks", 0).coerceIn(0, MAX_ENTRY_CHUNKS)
        val editor = networkPrefs.edit().remove(id)
        for (index in 0 until chunkCount) editor.remove(entryChunkKey(index, id))
        if (!editor.commit()) {
            throw UserFacingException("Could not remove this saved connection. Please try again.")
        }
    }

    companion object {
        const val MAX_SAVED_ENTRIES = 10_000
        /**
         * 40 chunks of 250 entries hold exactly MAX_SAVED_ENTRIES.
         */
        const val MAX_ENTRY_CHUNKS = 40
        const val ENTRIES_PER_CHUNK = 250

        @JvmField
        @Volatile
        var sharedInstance: Any? = null

        @JvmField
        val instanceLock = Any()

        @JvmStatic
        fun entryChunkKey(index: Int, id: String): String = "$id.entries.$index"

        @JvmStatic
        fun entriesFromJson(array: JSONArray): ArrayList<RayNetworkEntry> {
            val entries = ArrayList<RayNetworkEntry>()
            for (index in 0 until array.length()) {
                // Items that are not JSON objects are skipped.
                val item = array.optJSONObject(index) ?: continue
                // Entries whose path is rejected are skipped.
                val path = runCatching { MediaUtils.normalizePath(item.getString("path")) }.getOrNull() ?: continue
                entries.add(
                    RayNetworkEntry(
                        name = item.optString("name"), path = path,
                        directory = item.optBoolean("directory"), size = item.optLong("size"),
                        modifiedMs = item.optLong("modified_ms")
                    )
                )
            }
            return entries
        }

        @JvmStatic
        fun writeEntries(
            editor: SharedPreferences.Editor,
            id: String,
            json: JSONObject,
            entries: List<RayNetworkEntry>,
            previousChunks: Int,
        ) {
            // The limit is checked before anything is written to the editor.
            if (entries.size > MAX_SAVED_ENTRIES) {
                throw UserFacingException("This folder has more than 10,000 items. Choose a smaller subfolder so every file can be shown.")
            }
            // 600 entries give chunks of 250, 250 and 100; an empty list gives no chunks.
            val chunks = entries.chunked(ENTRIES_PER_CHUNK)
            chunks.forEachIndexed { chunkIndex, chunk ->
                val array = JSONArray()
                for (entry in chunk) {
                    array.put(
                        JSONObject().put("name", entry.name).put("path", entry.path)
                            .put("directory", entry.directory).put("size", entry.size)
                            .put("modified_ms", entry.modifiedMs)
                    )
                }
                editor.putString(entryChunkKey(chunkIndex, id), array.toString())
            }
            // If the earlier save had 5 chunks and this one has 3, keys 3 and 4 are removed.
            for (index in chunks.size until previousChunks.coerceIn(0, MAX_ENTRY_CHUNKS)) {
                editor.remove(entryChunkKey(index, id))
            }
            // Removing the old inline array makes loadEntries read the chunks.
            json.remove("entries")
            json.put("entry_chunks", chunks.size).put("entry_count", entries.size)
            // The folder object is queued in the same editor as its chunks; nothing is saved until
            // the caller commits.
            editor.putString(id, json.toString())
        }
    }
}
