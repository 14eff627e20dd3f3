package app.media2

import android.util.Xml
import androidx.compose.runtime.MutableState
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

/** The names the callers give the guide result and its programmes. */
typealias GuideState = RayChannelGuideResult
typealias GuideLoadState = RayChannelGuideResult
typealias RayChannelProgramme = ChannelProgramme
typealias ProgrammeEntry = ChannelProgramme

/** The names ProgrammeUtils reads a programme's times and key under. */
val ChannelProgramme.start: Long
    get() = startsAtMs
val ChannelProgramme.end: Long
    get() = endsAtMs
val ChannelProgramme.matchKey: String
    get() = rayGuideProgrammeKey(this)

/** A guide focus request checked against its owner (NowPlayingAction kind 1). */
typealias OwnerRequest = RayGuideFocusRequest

/** Why the last load failed; null when it did not. The loader puts the cause in cacheWarning. */
val RayChannelGuideResult.error: String?
    get() = cacheWarning

/** Same message as the backend's guide batches give when the guide can't be had. */
const val GUIDE_UNREACHABLE = "The programme guide couldn\u2019t be reached. Channel playback is still available."

/** Whether a guide request made for one source and time window still matches the current ones. */
internal fun isCurrentGuideRequest(requestedSource: Any?, currentSource: Any?, requestedWindow: Any?, currentWindow: Any?): Boolean =
    requestedSource == currentSource && requestedWindow == currentWindow

internal fun matchesGuideRequest(
    requestedSource: Any?,
    requestedWindow: Any?,
    currentSource: MutableState<Any?>,
    currentWindow: MutableState<Any?>,
): Boolean = isCurrentGuideRequest(requestedSource, currentSource.value, requestedWindow, currentWindow.value)

/** The key that tells one programme of a channel from the others on the guide's time line. */
fun rayGuideProgrammeKey(programme: ChannelProgramme): String =
    "${programme.startsAtMs}-${programme.endsAtMs}-${programme.title}"

fun ProgrammeUtils.rayGuideProgrammeKey(programme: ChannelProgramme): String = app.media2.rayGuideProgrammeKey(programme)

/** The programme on air at [timeMs]: start included, end excluded; empty or inverted times never air. */
fun programmeAt(programmes: List<ChannelProgramme>?, timeMs: Long): ChannelProgramme? =
    programmes?.firstOrNull { it.endsAtMs > it.startsAtMs && it.startsAtMs <= timeMs && timeMs < it.endsAtMs }

/** The programme now airing on the channel with this guide key, if the guide has it. */
fun findCurrentProgramme(guide: RayChannelGuideResult?, guideKey: String?, nowMs: Long): ChannelProgramme? =
    guideKey?.let { programmeAt(guide?.programmesByKey?.get(it), nowMs) }

/**
 * Loads the programme guide for a page of channels: from the current source's XMLTV guide when it
 * has one, else from the backend's guide batches ([backendGuide], PageListLambda.fetchGuide).
 * [guideKeyOf] gives a channel's guide key (MappingLambda kind 13). Listings cover the next
 * [WINDOW_HOURS] hours from [clock]; each load adds its channels to those the state before already
 * holds from the same source, so further pages load more.
 */
class GuideLoader(
    private val guideKeyOf: (Any?) -> String?,
    private val guideUrl: () -> String?,
    private val backendGuide: (suspend (List<*>) -> RayChannelGuideResult)? = null,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private var document: Pair<String, Map<String, List<ChannelProgramme>>>? = null

    /** Starts over: the XMLTV document read last is dropped, so the next load reads it again. */
    @Synchronized
    fun load() {
        document = null
    }

    /**
     * Loads the listings of [channels]. While it works it asks [isCurrent]; once that says no, it
     * stops and hands back [before] unchanged. A failure gives the unreachable message with the
     * cause as [error]; listings already loaded from the same source stay.
     */
    suspend fun load(before: RayChannelGuideResult, channels: List<*>, isCurrent: () -> Boolean): RayChannelGuideResult {
        val url = guideUrl()?.trim()?.takeIf { it.isNotEmpty() }
        val owner: Any = url ?: BACKEND_OWNER
        val keys = channels.mapNotNull(guideKeyOf).distinct()
        val kept = if (before.cacheOwner == owner) before.programmesByKey else emptyMap()
        if (keys.isEmpty()) {
            return RayChannelGuideResult(kept, "The loaded channels do not include guide identifiers.", null, owner)
        }
        if (url == null) {
            val fetch = backendGuide ?: return RayChannelGuideResult(kept, "Sign in to load the Ray programme guide.", null, owner)
            val loaded = fetch(channels)
            if (!isCurrent()) return before
            return RayChannelGuideResult(kept + loaded.programmesByKey, loaded.message, loaded.cacheWarning, owner)
        }
        return try {
            val all = withContext(Dispatchers.IO) { xmltv(url) }
            if (!isCurrent()) return before
            val from = clock()
            val until = from + WINDOW_HOURS * 3_600_000L
            val page = keys.mapNotNull { key ->
                all[key]
                    ?.filter(LayoutCallback(coroutineContext, from, 0) as (ChannelProgramme) -> Boolean)
                    ?.filter { it.startsAtMs < until }
                    ?.take(MAX_PROGRAMMES_PER_CHANNEL)
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { key to it }
            }.toMap()
            val programmes = kept + page
            val message = if (programmes.isEmpty()) "No guide listings are available for these channels yet." else "Programme guide"
            RayChannelGuideResult(programmes, message, null, owner)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RayChannelGuideResult(kept, if (kept.isEmpty()) GUIDE_UNREACHABLE else before.message, e.message ?: e.toString(), owner)
        }
    }

    private fun xmltv(url: String): Map<String, List<ChannelProgramme>> {
        synchronized(this) { document?.takeIf { it.first == url }?.let { return it.second } }
        val connection = URL(url).openConnection()
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        val code = (connection as? HttpURLConnection)?.responseCode ?: 200
        if (code !in 200..299) {
            (connection as HttpURLConnection).disconnect()
            error("Programme guide request failed (HTTP $code)")
        }
        val parsed = connection.getInputStream().use { parseXmltv(it) }
        synchronized(this) { document = url to parsed }
        return parsed
    }

    companion object {
        const val WINDOW_HOURS = 24
        const val MAX_PROGRAMMES_PER_CHANNEL = 192
        private const val BACKEND_OWNER = "ray-guide"
        private val XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

        /**
         * Reads an XMLTV document (gzipped or not): each channel id's programmes, sorted by start.
         * A programme with no stop ends where the channel's next one starts; a programme with no
         * usable time, or that does not end after it starts, is skipped.
         */
        fun parseXmltv(input: InputStream): Map<String, List<ChannelProgramme>> {
            val buffered = BufferedInputStream(input)
            buffered.mark(2)
            val gzip = buffered.read() == 0x1f && buffered.read() == 0x8b
            buffered.reset()
            val parser = Xml.newPullParser()
            parser.setInput(if (gzip) GZIPInputStream(buffered) else buffered, null)
            val raw = HashMap<String, MutableList<Array<Any?>>>()
            var current: Array<Any?>? = null
            var field: String? = null
            val text = StringBuilder()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "programme" -> {
                            val channel = parser.getAttributeValue(null, "channel")?.trim()
                            val start = parser.getAttributeValue(null, "start")?.let(::parseTime)
                            current = if (channel.isNullOrEmpty() || start == null) null
                            else arrayOf(channel, start, parser.getAttributeValue(null, "stop")?.let(::parseTime), "", "", "")
                        }
                        "title", "desc", "category" -> if (current != null) { field = parser.name; text.setLength(0) }
                    }
                    XmlPullParser.TEXT -> if (field != null) text.append(parser.text)
                    XmlPullParser.END_TAG -> when (parser.name) {
                        "programme" -> current?.let { raw.getOrPut(it[0] as String) { ArrayList() }.add(it) }.also { current = null }
                        field -> {
                            val slot = when (field) { "title" -> 3; "desc" -> 4; else -> 5 }
                            // The first of each (XMLTV may give one per language) is kept.
                            if ((current!![slot] as String).isEmpty()) current!![slot] = text.toString().trim()
                            field = null
                        }
                    }
                }
            }
            return raw.mapValues { (_, entries) ->
                val sorted = entries.sortedBy { it[1] as Long }
                sorted.mapIndexedNotNull { index, entry ->
                    val start = entry[1] as Long
                    val stop = entry[2] as Long? ?: sorted.getOrNull(index + 1)?.get(1) as Long? ?: return@mapIndexedNotNull null
                    if (stop <= start) return@mapIndexedNotNull null
                    ChannelProgramme(
                        (entry[3] as String).ifBlank { "Programme" },
                        entry[4] as String,
                        entry[5] as String,
                        start,
                        stop,
                    )
                }
            }.filterValues { it.isNotEmpty() }
        }

        /** XMLTV times: "20260101093000 +0100"; seconds may be missing, no offset means UTC. */
        fun parseTime(value: String): Long? {
            val trimmed = value.trim()
            val digits = trimmed.takeWhile { it.isDigit() }
            if (digits.length < 12) return null
            val offsetText = trimmed.substring(digits.length).trim()
            return runCatching {
                val local = LocalDateTime.parse(digits.take(14).padEnd(14, '0'), XMLTV_TIME)
                val offset = if (offsetText.isEmpty()) ZoneOffset.UTC else ZoneOffset.of(offsetText.take(5).let {
                    if (it.length == 5) it.substring(0, 3) + ":" + it.substring(3) else it
                })
                local.toInstant(offset).toEpochMilli()
            }.getOrNull()
        }
    }
}
