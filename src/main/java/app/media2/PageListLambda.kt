/*
 * Builds a GuideState for a list of channels: each channel is mapped to a guide key, the keys are
 * posted to the epg endpoint, and the reply is parsed into start-sorted programme lists keyed by
 * channel. fetchGuide drives the flow; fetchBatch sends one batch, parseBatch merges its reply
 * into a shared mutable map, and parseProgramme validates each listing. Missing credentials, no
 * keys, or any failure other than cancellation each yield a GuideState with no programmes and a
 * user-facing message, not an exception.
 */
package app.media2

import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONArray
import org.json.JSONObject

/** Loads and parses the Ray programme guide for a list of channels, and runs subtitle loading. */
internal class PageListLambda
{
    suspend fun fetchGuide(
        credentials: AccountCredentials?,
        channelList: List<*>,
        client: SubtitleRepository2,
    ): GuideState
    {
        if (credentials == null) {
            return GuideState(
                emptyMap(),
                "Sign in to load the Ray programme guide.",
                null,
                null,
            )
        }

        // Keys come from GuideKeySelector(9) with nulls dropped, and only the first 60 are kept,
        // so the chunking below yields at most one batch; 75 keyed channels still send one request
        // of 60.
        val channelKeys = channelList.asSequence()
            .map(GuideKeySelector(9))
            .filterNotNull()
            .take(GUIDE_BATCH_SIZE)
            .toList()
        if (channelKeys.isEmpty()) {
            return GuideState(emptyMap(), "The loaded channels do not include guide identifiers.", null, null)
        }

        // runCatching also catches cancellation, which is why the failure branch rethrows it so
        // the coroutine still cancels.
        return runCatching {
            val programmes = mutableMapOf<String, List<ChannelProgramme>>()
            channelKeys.chunked(GUIDE_BATCH_SIZE).forEach { batch ->
                val startedAt = System.nanoTime()
                val response = fetchBatch(credentials, batch, client)
                parseBatch(response, batch, startedAt, programmes)
            }
            GuideState(
                programmes,
                if (programmes.isEmpty()) "No guide listings are available for these channels yet." else "Ray programme guide",
                null,
                null,
            )
        }.getOrElse {
            if (it is CancellationException) throw it
            GuideState(
                emptyMap(),
                "The programme guide couldn’t be reached. Channel playback is still available.",
                null,
                null,
            )
        }
    }

    private suspend fun fetchBatch(
        credentials: AccountCredentials,
        chunk: List<String>,
        client: SubtitleRepository2,
    ): String
    {
        // Throws if the coroutine was cancelled, before any request is built or sent.
        coroutineContext.ensureActive()
        val requestBody = JSONObject()
            .put("email_address", credentials.emailAddress)
            .put("license_key", credentials.licenseKey)
            .put("channel_keys", JSONArray(chunk))
            .put("window_hours", PROGRAMME_WINDOW_HOURS)
            .put("strong_only", false)
        return NetworkClient.jsonPost(
            client.apiUrl("epg"),
            requestBody.toString(),
            client.installationId,
        )
    }

    private fun parseBatch(
        response: String,
        chunk: List<String>,
        startedAt: Long,
        programmes: MutableMap<String, List<ChannelProgramme>>,
    )
    {
        // A malformed body throws JSONException here, which reaches fetchGuide's failure branch
        // and shows the unreachable-guide message.
        val body = JSONObject(response)
        // Nanoseconds divided by 1_000_000 give milliseconds; 250_000_000 ns becomes 250.
        val durationMs = (System.nanoTime() - startedAt) / 1_000_000
        Analytics.recordInfo(
            "Programme guide batch loaded",
            mapOf(
                "requested_channels" to chunk.size,
                "elapsed_ms" to durationMs,
            ),
        )
        val channels = body.optJSONArray("channels") ?: JSONArray()
        // At most 60 channel entries are read; extra entries in the reply are ignored.
        for (index in 0 until channels.length().coerceAtMost(GUIDE_BATCH_SIZE)) {
            val entry = channels.optJSONObject(index) ?: continue
            val key = entry.optString("key").takeIf { it.isNotBlank() } ?: continue
            // Keys that were not requested are skipped; a repeated key overwrites the earlier
            // entry when it has valid listings.
            if (key !in chunk) continue
            val listings = entry.optJSONArray("programmes") ?: JSONArray()
            val parsed = ArrayList<ChannelProgramme>()
            // At most 192 listings per channel are considered, and invalid ones are skipped
            // without ending the loop.
            for (listingIndex in 0 until listings.length().coerceAtMost(MAX_PROGRAMMES_PER_CHANNEL)) {
                val listing = listings.optJSONObject(listingIndex) ?: continue
                val programme = parseProgramme(listing) ?: continue
                parsed.add(programme)
            }
            val sorted = parsed.sortedBy(ChannelProgramme::startMillis)
            if (sorted.isNotEmpty()) {
                // Channels left with no valid listings get no entry, so an empty map means no
                // channel had any.
                programmes[key] = sorted
            }
        }
    }

    private fun parseProgramme(listing: JSONObject): ChannelProgramme?
    {
        // optString gives an empty string for a missing field, which Instant.parse rejects, so a
        // missing or non-ISO-8601 start or stop drops the listing.
        val startMillis = runCatching { Instant.parse(listing.optString("start")).toEpochMilli() }.getOrNull() ?: return null
        val stopMillis = runCatching { Instant.parse(listing.optString("stop")).toEpochMilli() }.getOrNull() ?: return null
        // Zero-length and reversed intervals are dropped.
        if (stopMillis <= startMillis) return null
        // A blank title becomes "Programme"; missing description and category become empty
        // strings.
        return ChannelProgramme(
            startsAtMs = startMillis,
            endsAtMs = stopMillis,
            title = listing.optString("title").takeIf { it.isNotBlank() } ?: "Programme",
            description = listing.optString("description"),
            category = listing.optString("category"),
        )
    }

    private companion object
    {
        private const val GUIDE_BATCH_SIZE = 60
        private const val MAX_PROGRAMMES_PER_CHANNEL = 192
        private const val PROGRAMME_WINDOW_HOURS = 24
    }
}
