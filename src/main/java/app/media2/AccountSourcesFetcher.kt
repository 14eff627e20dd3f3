/*
 * Fetches one page of the account's synced sources from the user/sources endpoint and strictly
 * validates it. invoke keeps requests at least two seconds apart using a timestamp on the shared
 * client. It stops with a CancellationException if the client's stored account key no longer
 * matches, and resends once after a first 401. Each item is checked and then parsed by the client;
 * any malformed field becomes a SyncLoadException.
 */
package app.media2

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

internal class AccountSourcesFetcher(
    private val client: RayApiClient,
    private val account: RayActivationSession,
    private val expectedAccountId: String,
) {
    suspend operator fun invoke(cursor: String?): RayAccountSourcePage {
        val body = client.buildAuthBody(account)
            .put("limit", 200)
            .apply {
                if (cursor != null) put("cursor", cursor)
            }
        var response: SyncPayload? = null
        var attempt = 0
        // Up to two attempts; a 401 on the first one is retried, requests stay two seconds apart.
        while (attempt < 2) {
            // Once a reply is stored, the remaining pass only increments the counter, so a first
            // success is never sent again.
            if (response == null) {
                val now = System.nanoTime()
                val lastRequest = client.lastRequestNanos
                // Milliseconds left of the two-second gap: a request 500 ms ago gives 2000 - 500 =
                // 1500 ms of delay. A zero timestamp means there was no earlier request, so there
                // is no wait.
                val waitMs = 2000 - (now - lastRequest) / 1_000_000
                if (lastRequest != 0L && waitMs > 0L) {
                    delay(waitMs)
                }
                // Checked after the delay, so a cancellation or account switch during the wait
                // stops the request before it is sent.
                coroutineContext.ensureActive()
                if (expectedAccountId != RayApiClient.storedAccountKey(client)) {
                    throw CancellationException("Source account changed.")
                }
                val reply = try {
                    RayHttp.postJson(RayApiClient.endpointUrl("user/sources"), body.toString())
                } finally {
                    // Set in finally so that a throwing request still counts toward the spacing of
                    // the next one.
                    client.lastRequestNanos = System.nanoTime()
                }
                // A 401 on attempt 0 leaves response null, so the same body is sent again. On
                // attempt 1, a 401 is treated like any other non-2xx status and throws.
                if (reply.statusCode != 401 || attempt != 0) {
                    if (reply.statusCode !in 200..299) {
                        throw SyncLoadException()
                    }
                    response = reply
                }
            }
            attempt++
        }
        val result = response ?: throw SyncLoadException()
        coroutineContext.ensureActive()
        return try {
            coroutineContext.ensureActive()
            val envelope = JSONObject(result.body)
            val rawItems = envelope.opt("items") as? JSONArray
                ?: throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
            val sources = ArrayList<RayChannelSource>(rawItems.length())
            for (index in 0 until rawItems.length()) {
                coroutineContext.ensureActive()
                val item = rawItems.opt(index) as? JSONObject
                    ?: throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                if (item.opt("id") !is String || item.getString("id").isBlank()) {
                    throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                }
                val revision = item.opt("revision")
                if (revision != null && revision != JSONObject.NULL) {
                    // 1.5 makes longValueExact throw, which the generic catch below turns into a
                    // SyncLoadException; -1 or 2147483648 fails the range check.
                    val value = revision.toString().toBigDecimalOrNull()
                        ?.longValueExact()
                        ?: throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                    if (value !in 0..Int.MAX_VALUE.toLong()) {
                        throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                    }
                }
                sources += client.parseAccountSource(item)
            }
            val rawCursor = envelope.opt("next_cursor")
            // A missing, JSON null, blank or literal "null" cursor ends paging; any non-string
            // value is rejected.
            val nextCursor = when {
                rawCursor == null || rawCursor == JSONObject.NULL -> null
                rawCursor !is String -> throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                rawCursor.isBlank() || rawCursor == "null" -> null
                else -> rawCursor
            }
            // has_more is optional, but if sent it must be a boolean that agrees with the cursor:
            // true without a cursor, or false with one, throws.
            if (envelope.has("has_more")) {
                val hasMore = envelope.opt("has_more") as? Boolean
                    ?: throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                if (hasMore != (nextCursor != null)) {
                    throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
                }
            }
            RayAccountSourcePage(sources, nextCursor, result.encodedBytes)
        } catch (error: CancellationException) {
            throw error
        } catch (error: SyncLoadException) {
            throw error
        } catch (error: Exception) {
            throw SyncLoadException("Synced sources couldn’t be verified safely. Try again.")
        }
    }
}
