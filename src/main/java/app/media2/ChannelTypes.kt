package app.media2

import java.io.BufferedReader
import java.io.Reader
import java.net.URI
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import predicates.Checks

/**
 * One channel. The files name it Channel or RayChannel; RayChannel.kt holds the fields, and the
 * other names the callers read are the properties below.
 */
typealias Channel = RayChannel

internal typealias DecodedChannelPage = RayDecodedChannelPage

val RayChannel.group: String get() = genre
val RayChannel.url: String get() = streamUrl
val RayChannel.tvgId: String? get() = guideKey
val RayChannel.headers: Map<String, String> get() = streamHeaders
val RayChannel.remoteId: String? get() = backendId
val RayChannel.updatedAt: Long get() = remoteUpdatedAtMs
val RayChannel.kind: String get() = contentType
val RayChannel.providerSourceId: String? get() = sourceId
val RayChannel.addressKey: String get() = normalizedAddressKey ?: UrlTools.addressKey(streamUrl)

val StalkerSession.url: String get() = endpoint

fun StalkerSession.withToken(token: String): StalkerSession = copy(token = token)

/**
 * SHA-256 (hex) of the URL with its scheme and host lower-cased and a default port dropped, so
 * that two spellings of one address give one key. Text that is no URL is hashed as it is.
 */
fun String.normalizedUrlHash(): String {
    val text = trim()
    val normalized = runCatching {
        val uri = URI(text)
        val scheme = uri.scheme?.lowercase(Locale.US) ?: return@runCatching text
        val host = uri.host?.lowercase(Locale.US)?.removeSuffix(".") ?: return@runCatching text
        val port = when {
            uri.port < 0 -> ""
            scheme == "http" && uri.port == 80 -> ""
            scheme == "https" && uri.port == 443 -> ""
            else -> ":" + uri.port
        }
        val path = uri.rawPath?.ifEmpty { "/" } ?: "/"
        val query = uri.rawQuery?.let { "?$it" } ?: ""
        val user = uri.rawUserInfo?.let { "$it@" } ?: ""
        "$scheme://$user$host$port$path$query"
    }.getOrDefault(text)
    return MessageDigest.getInstance("SHA-256").digest(normalized.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}

/**
 * URL helpers of the channel code.
 */
object UrlTools {
    /** The normalised address of a stream, used to match one channel across sources. */
    fun addressKey(url: String): String = url.normalizedUrlHash()

    fun normalize(url: String): String = url.trim()

    fun parse(url: String): URI? = runCatching { URI(url) }.getOrNull()?.takeIf { it.scheme != null }

    /** ISO-8601 text to epoch milliseconds; blank or unreadable text gives 0. */
    fun parseTimestamp(text: String?): Long {
        val value = text?.trim()?.takeUnless { it.isEmpty() || it == "null" } ?: return 0L
        return runCatching { java.time.OffsetDateTime.parse(value).toInstant().toEpochMilli() }
            .recoverCatching { java.time.Instant.parse(value).toEpochMilli() }
            .getOrDefault(0L)
    }

    /** Only http and https addresses play. */
    fun isPlayable(url: String): Boolean =
        parse(normalize(url))?.scheme?.lowercase(Locale.US) in setOf("http", "https")
}

/**
 * One entry of an M3U playlist: the #EXTINF title and attributes and the address line after it.
 * The kind is "live", "movie" or "episode" (from a tvg-type attribute or the /movie/ and /series/
 * paths of provider playlists).
 */
data class PlaylistEntry(
    val name: String,
    val url: String,
    val attributes: Map<String, String>,
    val group: String,
    val kind: String,
)

typealias M3uEntry = PlaylistEntry

/**
 * Reads M3U playlists line by line: `#EXTINF:-1 key="value" ...,Title`, optional `#EXTGRP:` and
 * `#EXTVLCOPT:http-user-agent=` / `http-referrer=` lines, then the address. Each entry goes to
 * onEntry as it is read; check runs before each line, so a cancelled import stops the read.
 */
object M3uParser {
    private val attribute = Regex("([A-Za-z0-9_-]+)=\"([^\"]*)\"")

    fun parse(reader: Reader, check: () -> Unit, onEntry: (PlaylistEntry) -> Any?) {
        val lines = if (reader is BufferedReader) reader else BufferedReader(reader, 8192)
        var title: String? = null
        var attributes = LinkedHashMap<String, String>()
        var extGroup: String? = null
        while (true) {
            check()
            val raw = lines.readLine() ?: break
            val line = raw.trim().removePrefix("\uFEFF")
            if (line.isEmpty()) continue
            when {
                line.startsWith("#EXTINF", ignoreCase = true) -> {
                    attributes = LinkedHashMap()
                    val header = line.substringAfter(':', "")
                    val comma = titleComma(header)
                    val head = if (comma >= 0) header.substring(0, comma) else header
                    for (match in attribute.findAll(head)) {
                        attributes[match.groupValues[1].lowercase(Locale.US)] = match.groupValues[2].trim()
                    }
                    title = if (comma >= 0) header.substring(comma + 1).trim() else ""
                    extGroup = null
                }
                line.startsWith("#EXTGRP:", ignoreCase = true) -> extGroup = line.substringAfter(':').trim()
                line.startsWith("#EXTVLCOPT:", ignoreCase = true) -> {
                    val option = line.substringAfter(':')
                    val key = option.substringBefore('=').trim().lowercase(Locale.US)
                    val value = option.substringAfter('=', "").trim()
                    when (key) {
                        "http-user-agent" -> attributes.putIfAbsent("user-agent", value)
                        "http-referrer", "http-referer" -> attributes.putIfAbsent("referrer", value)
                    }
                }
                line.startsWith("#") -> Unit
                else -> {
                    val name = title ?: attributes["tvg-name"] ?: ""
                    val group = attributes["group-title"] ?: extGroup ?: ""
                    onEntry(PlaylistEntry(name.ifBlank { attributes["tvg-name"] ?: "" }, line, attributes, group, kindOf(attributes, line)))
                    title = null
                    attributes = LinkedHashMap()
                    extGroup = null
                }
            }
        }
    }

    /** The first comma outside quotes ends the attributes. */
    private fun titleComma(header: String): Int {
        var quoted = false
        for ((index, char) in header.withIndex()) {
            if (char == '"') quoted = !quoted
            if (char == ',' && !quoted) return index
        }
        return -1
    }

    private fun kindOf(attributes: Map<String, String>, url: String): String {
        when (attributes["tvg-type"]?.lowercase(Locale.US)) {
            "movie", "movies", "vod" -> return "movie"
            "series", "episode" -> return "episode"
            "live" -> return "live"
        }
        val path = runCatching { URI(url).path }.getOrNull() ?: ""
        return when {
            path.contains("/movie/") -> "movie"
            path.contains("/series/") -> "episode"
            else -> "live"
        }
    }
}

/**
 * Keys of the channel lists: favourites, recents, the per-account storage suffix and country
 * labels.
 */
object ChannelKeys {
    /** "US" gives "United States US"; the code stays as the last word, as buildM3u reads it. */
    fun countryLabel(code: String): String {
        val clean = code.trim().uppercase(Locale.US)
        if (clean.isEmpty()) return ""
        if (clean.length != 2) return clean
        val name = Locale("", clean).getDisplayCountry(Locale.US)
        return if (name.isBlank() || name == clean) clean else "$name $clean"
    }

    fun storageKey(email: String, licenseKey: String): String =
        sha256(email.trim().lowercase(Locale.US) + "\u0000" + licenseKey.trim()).take(24)

    /** A channel is known by its address first, then by its id. */
    fun favoriteKeys(channel: Channel): List<String> = buildList {
        if (channel.streamUrl.isNotBlank()) add("url:" + UrlTools.addressKey(channel.streamUrl))
        add("id:" + channel.id)
    }

    fun recentKey(channel: Channel): String = favoriteKeys(channel).first()

    fun parsePlaylist(reader: Reader, check: Checks, callbacks: (Any?) -> Any?) {
        M3uParser.parse(reader, check) { callbacks(it) }
    }

    internal fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}

/**
 * What a channel list is filtered by; an empty criterion passes everything.
 */
data class ChannelFilter(
    val query: String = "",
    val kind: String? = null,
    val groups: List<String> = emptyList(),
    val countries: List<String> = emptyList(),
    val languages: List<String> = emptyList(),
    val sourceIds: List<String> = emptyList(),
)

/**
 * One page of the account's channels: the total the server reports, the cursor of the next page,
 * the channels not linked to a local one, and every channel of the page.
 */
data class ChannelPage(
    val totalCount: Int,
    val nextCursor: String?,
    val channels: List<Channel>,
    val fetchedChannels: List<Channel>,
)

/** A channel removed from the account, kept so that it stays hidden until it changes again. */
data class ChannelTombstone(val remoteId: String?, val addressKey: String?, val deletedAt: Long) {
    fun toJson(): JSONObject = JSONObject().put("remote_id", remoteId).put("address_key", addressKey).put("deleted_at", deletedAt)

    companion object {
        fun fromJson(json: JSONObject) = ChannelTombstone(
            json.optString("remote_id").takeUnless { it.isBlank() || it == "null" },
            json.optString("address_key").takeUnless { it.isBlank() || it == "null" },
            json.optLong("deleted_at"),
        )
    }
}

/** Where a source belongs: this device, the account, or both. */
sealed interface SourceOrigin

enum class SourceScope : SourceOrigin { DEVICE, SHARED, ACCOUNT }

data class AccountOrigin(val accountKey: String) : SourceOrigin

/**
 * A channel source as the client keeps it: an M3U playlist, an Xtream or Stalker account, one
 * stream, or the account's own channels.
 */
data class ChannelSource(
    val id: String,
    val type: String,
    val status: String,
    val name: String?,
    val url: String?,
    val discovered: Int,
    val imported: Int,
    val lastError: String?,
    val updatedAt: Long = 0L,
    val revision: Int = 0,
    val sourceIds: List<String> = emptyList(),
    val origin: SourceOrigin = SourceScope.DEVICE,
    val channelIds: List<String> = emptyList(),
    val epgUrl: String? = null,
) {
    val kind: String get() = type

    /** The source's name as its saved card shows it (ListItemContent's "Refresh: <label>" row). */
    val label: String get() = toRayChannelSource().displayName()

    fun toJson(): JSONObject = JSONObject().put("id", id).put("type", type).put("status", status)
        .put("name", name).put("source_url", url).put("discovered", discovered).put("imported", imported)
        .put("last_error", lastError).put("updated_at", updatedAt).put("revision", revision)
        .put("source_ids", JSONArray(sourceIds)).put("channel_ids", JSONArray(channelIds)).put("epg_url", epgUrl)
        .put("origin", when (origin) { is AccountOrigin -> "account:" + origin.accountKey; else -> (origin as SourceScope).name })

    companion object {
        fun fromJson(json: JSONObject): ChannelSource {
            val origin = json.optString("origin")
            return ChannelSource(
                json.optString("id"), json.optString("type"), json.optString("status"),
                json.optString("name").takeUnless { it.isBlank() || it == "null" },
                json.optString("source_url").takeUnless { it.isBlank() || it == "null" },
                json.optInt("discovered"), json.optInt("imported"),
                json.optString("last_error").takeUnless { it.isBlank() || it == "null" },
                json.optLong("updated_at"), json.optInt("revision"),
                RayApiClient.stringList(json.optJSONArray("source_ids")),
                if (origin.startsWith("account:")) AccountOrigin(origin.removePrefix("account:"))
                else runCatching { SourceScope.valueOf(origin) }.getOrDefault(SourceScope.DEVICE),
                RayApiClient.stringList(json.optJSONArray("channel_ids")),
                json.optString("epg_url").takeUnless { it.isBlank() || it == "null" },
            )
        }
    }
}
