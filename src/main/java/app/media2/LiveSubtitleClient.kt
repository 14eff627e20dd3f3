/*
 * Talks to the live subtitle service over OkHttp: it builds playback headers, long-polls cue pages
 * and uploads audio chunks, and it keeps the last status, request id and duration for each
 * endpoint in requestLog. Every JSON call goes through request(), which runs one asynchronous call
 * with timeouts taken from the caller's deadline. That call resumes the coroutine with the parsed
 * body, or turns a non-2xx answer into a ProviderException through parseErrorResponse. The
 * companion holds the shared client, which follows no redirects, and JSON readers that fill in
 * defaults for capabilities, chunking limits and output decisions. checkTrustedUrl accepts only
 * addresses whose scheme, host and effective port equal those of baseUrl.
 */
package app.media2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URI
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.chrono.ChronoLocalDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class LiveSubtitleClient {
    internal val baseUrl = "https://live-subtitles.api.example"
    /**
     * Maps a capability id to its session string; fetchSession(capabilityId) reads it on the IO
     * dispatcher and gets null when nothing is stored for that id.
     */
    internal val activeSessions = ConcurrentHashMap<String, String>()

    /**
     * A negative position or delay is sent as "0", e.g. positionMs -40 becomes "0", and the tune
     * id header is always "1".
     */
    internal fun buildPlaybackHeaders(
        token: String,
        state: LivePlaybackState
    ): Map<String, String> = mapOf(
        "Authorization" to "Bearer $token",
        "X-Ray-Playback-State" to state.state,
        "X-Ray-Playback-Tune-Id" to "1",
        "X-Ray-Playback-Position-Ms" to state.positionMs.coerceAtLeast(0L).toString(),
        "X-Ray-Playback-Delay-Ms" to state.delayMs.coerceAtLeast(0L).toString()
    )

    suspend fun fetchSession(capabilityId: String) = withContext(Dispatchers.IO) {
        activeSessions[capabilityId]
    }

    /** The last answer of each live endpoint the pipeline called, for its diagnostics. */
    val requestLog = ConcurrentHashMap<Endpoint, LiveExchange>()

    /**
     * Long-polls the live session's cues after [cursor] (blank for the first page), reporting the
     * player's state, and reads the page.
     */
    suspend fun fetchSession(session: LiveCloudSession, cursor: String, playback: LivePlaybackState): CueBatch {
        // Adds the cursor as a further query parameter when cuesUrl already has a query and starts
        // a query otherwise; the cursor is URL-encoded, so a blank cursor sends "cursor=".
        val separator = if (session.cuesUrl.contains('?')) "&" else "?"
        val url = session.cuesUrl + separator + "cursor=" + java.net.URLEncoder.encode(cursor, "UTF-8")
        // The deadline is the long-poll seconds (a negative value counts as 0) plus 15 s, e.g. 25
        // s gives 40_000 ms, so the client times out only after the poll window has passed.
        val json = logRequest(Endpoint.Cues) { requestId ->
            request(
                LiveRequestInfo(Endpoint.Cues, requestId), "GET", url,
                buildPlaybackHeaders(session.accessToken, playback), null,
                (session.limits.longPollSeconds.coerceAtLeast(0) + 15) * 1000,
            )
        }
        // A ProviderException thrown by the call skips parsing, after logRequest has recorded its
        // status.
        return parseCueBatch(json)
    }

    /** Uploads one FLAC chunk of the channel's audio (AudioUploadCoroutine) and tells whether the service took it. */
    suspend fun postChunk(chunk: LiveAudioChunk, session: LiveCloudSession, requestId: String, playback: LivePlaybackState): UploadResult {
        val startedAt = System.nanoTime()
        // The lambda ignores the id that logRequest generates and uploads under the caller's
        // requestId.
        val ack = logRequest(Endpoint.Upload) { uploadAudioChunk(chunk, session, this, requestId, playback) }
        // Replaces the entry that logRequest just wrote with one carrying the caller's requestId
        // and the time measured from before logRequest started.
        requestLog[Endpoint.Upload] = LiveExchange(200, requestId, (System.nanoTime() - startedAt) / 1_000_000L, false)
        return if (ack.accepted) UploadResult.Accepted else UploadResult.Rejected
    }

    /**
     * Runs block with a fresh UUID and records the outcome under endpoint. On success it records
     * status 200 and the elapsed milliseconds. On a ProviderException it records that exception's
     * status and request id, then rethrows. Any other exception passes through and leaves the
     * previous entry in place.
     */
    private suspend fun <T> logRequest(endpoint: Endpoint, block: suspend (String) -> T): T {
        val requestId = UUID.randomUUID().toString()
        val startedAt = System.nanoTime()
        try {
            return block(requestId).also {
                requestLog[endpoint] = LiveExchange(200, requestId, (System.nanoTime() - startedAt) / 1_000_000L, false)
            }
        } catch (error: ProviderException) {
            requestLog[endpoint] = LiveExchange(error.httpStatus, error.requestId, (System.nanoTime() - startedAt) / 1_000_000L, false)
            throw error
        }
    }

    /**
     * Runs target.send on the IO dispatcher with this client; each call gets a new UUID unless one
     * is passed, and retrying is off unless asked for.
     */
    suspend fun sendRequest(
        target: LiveRequestTarget,
        method: String,
        url: String,
        token: String,
        body: String?,
        requestId: String = UUID.randomUUID().toString(),
        retryOnFailure: Boolean = false
    ) = withContext(Dispatchers.IO) {
        target.send(this@LiveSubtitleClient, method, url, token, body, requestId, retryOnFailure)
    }

    /**
     * Sends the same header set that a cue poll uses (token, state, position, delay) through
     * session on the IO dispatcher.
     */
    suspend fun postPlaybackState(
        session: LiveSession,
        token: String,
        state: LivePlaybackState
    ) = withContext(Dispatchers.IO) {
        session.sendPlaybackState(this@LiveSubtitleClient, buildPlaybackHeaders(token, state))
    }

    /**
     * Suspends until one OkHttp call finishes. A 2xx body resumes as a JSONObject, a non-2xx
     * status throws the ProviderException built by parseErrorResponse, and a transport failure
     * throws its IOException.
     */
    suspend fun request(
        requestInfo: LiveRequestInfo,
        method: String,
        url: String,
        headers: Map<String, String>,
        body: ByteArray?,
        timeoutMs: Int
    ): JSONObject = suspendCancellableCoroutine { continuation ->
        val startedAt = System.nanoTime()
        val tag = LiveRequestTag()
        // A null body stays null, so a method such as GET sends no body.
        val requestBody = body?.let { LiveRequestBody(it.toRequestBody()) }
        val builder = Request.Builder()
            .url(url)
            .tag(LiveRequestTag::class.java, tag)
            .header("Accept", "application/json")
            .header("User-Agent", "Ray-Android-Live/1")
        // Caller headers are added after the defaults and header() replaces by name, so the caller
        // can override Accept or User-Agent.
        for ((name, value) in headers) {
            builder.header(name, value)
        }
        // The per-call client below comes from httpClient.newBuilder, so it keeps the shared
        // redirect, retry and interceptor settings; for timeoutMs 40_000 the connect timeout is
        // 15_000 and the read, write and call timeouts are 40_000.
        val request = builder.method(method, requestBody).build()
        // The connect timeout never exceeds 15 s; the other timeouts follow the caller's deadline.
        val call = httpClient.newBuilder()
            .connectTimeout(timeoutMs.coerceAtMost(15_000).toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .build()
            .newCall(request)
        // Cancelling the coroutine cancels the OkHttp call, and the continuation ignores any
        // resume that arrives after cancellation.
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // Reads the whole body as text (empty when there is none) inside use, so the
                    // response is closed on every path.
                    val text = it.body?.string().orEmpty()
                    if (it.isSuccessful) {
                        // A 2xx body that is not a JSON object resumes with the JSONException
                        // caught by runCatching.
                        continuation.resumeWith(runCatching { JSONObject(text) })
                    } else {
                        // Redirects are not followed, so a 3xx answer also ends up here as a
                        // ProviderException carrying its Retry-After header.
                        continuation.resumeWithException(
                            parseErrorResponse(it.code, text, it.header("Retry-After"), requestInfo, null)
                        )
                    }
                }
            }
        })
    }

    /**
     * An unparseable url throws IOException. Otherwise scheme and host must equal those of
     * baseUrl, ignoring case, and the ports must match once defaults are filled in; anything else
     * throws IllegalArgumentException.
     */
    @Throws(IOException::class)
    fun checkTrustedUrl(url: String) {
        val uri = runCatching { URI(url) }.getOrNull()
            ?: throw IOException("Ray Cloud returned an invalid live subtitle address.")
        val origin = runCatching { URI(baseUrl) }.getOrNull()
            ?: throw IOException("Ray Cloud origin is invalid.")
        if (uri.scheme.equals(origin.scheme, ignoreCase = true) &&
            uri.host.equals(origin.host, ignoreCase = true)
        ) {
            val port = if (uri.port >= 0) {
                uri.port
            } else if (uri.scheme.equals("https", ignoreCase = true)) {
                443
            } else {
                80
            }
            val originPort = if (origin.port >= 0) {
                origin.port
            } else if (origin.scheme.equals("https", ignoreCase = true)) {
                443
            } else {
                80
            }
            if (port == originPort) {
                return
            }
        }
        throw IllegalArgumentException("Ray Cloud returned an untrusted live subtitle address.")
    }

    companion object {
        /**
         * Every request shares this client; it follows no redirects, does not retry on connection
         * failure, and runs RequestIdInterceptor as a network interceptor on each attempt.
         */
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .retryOnConnectionFailure(false)
            .addNetworkInterceptor(RequestIdInterceptor())
            .build()

        fun parseErrorResponse(
            status: Int,
            body: String,
            retryAfter: String?,
            requestInfo: LiveRequestInfo,
            requestId: String?
        ): ProviderException {
            val error = runCatching { JSONObject(body) }.getOrNull()
            val detail = error?.optJSONObject("detail")
            // Takes the first candidate that is a String, is not "NULL" and looks like an
            // upper-case code of at most 96 characters. For example, detail.code "bad" is skipped
            // and a top-level code "RATE" wins; with no match the result is "LIVE_HTTP_500" for a
            // 500.
            val code = listOf(
                detail?.opt("code"),
                detail?.opt("error_code"),
                error?.opt("code"),
                error?.opt("error_code")
            ).asSequence()
                .filterIsInstance<String>()
                .firstOrNull { it != "NULL" && it.matches(Regex("[A-Z][A-Z0-9_]{0,95}")) }
                ?: "LIVE_HTTP_$status"
            // The detail object's boolean retryable flag takes priority over the top-level one; a
            // value that is not a Boolean is ignored.
            val explicitRetryable = listOf(detail?.opt("retryable"), error?.opt("retryable"))
                .asSequence()
                .filterIsInstance<Boolean>()
                .firstOrNull()
            // Statuses 401, 403, 404, 409, 410 and 422 are never retryable. For other statuses an
            // explicit flag decides, and without one only 429 and 5xx are retryable, e.g. 500 with
            // "retryable": false gives false.
            val retryable = status !in setOf(401, 403, 404, 409, 410, 422) &&
                explicitRetryable ?: (status == 429 || status in 500..599)
            // Branches are checked in order, so a 403 or 409 that lacks the specific code falls
            // through to the generic 403 text or the HTTP text.
            val message = when {
                status == 401 -> "Sign in to Ray again before starting live subtitles."
                status == 403 && code == "LIVE_DAILY_LIMIT_REACHED" ->
                    "Daily live subtitle limit reached. Try again after the daily reset."
                status == 403 -> "Ray Cloud did not authorize live subtitles. Check your account and try again."
                status == 429 || status == 503 -> "Live subtitles are busy right now. Try again shortly."
                status == 409 && code == "LIVE_SITTING_ACTIVE_ELSEWHERE" ->
                    "Live subtitles are already in use on another device. Finish that session and try again."
                status == 410 -> "This live subtitle session expired. Retry subtitles to start a new session."
                else -> "Ray Cloud could not continue live subtitles (HTTP $status)."
            }

            // requestId is the id this client generated. upstreamRequestId keeps the passed id
            // only when it is 16 to 64 hex digits or dashes, and is null otherwise.
            return ProviderException(
                httpStatus = status,
                errorCode = code,
                retryable = retryable,
                retryAfterMs = retryAfter.toRetryAfterMs(System.currentTimeMillis()),
                safeMessage = message,
                requestId = requestInfo.requestId,
                upstreamRequestId = requestId?.takeIf { Regex("[A-Fa-f0-9-]{16,64}").matches(it) }
            )
        }

        /**
         * Converts a Retry-After value (delay in seconds or an HTTP date) into milliseconds;
         * -1 when the value is absent or cannot be read.
         */
        private fun String?.toRetryAfterMs(now: Long): Long {
            // Only spaces and tabs are trimmed; a null or blank value gives -1.
            val value = this?.trim(' ', '\t')?.takeIf { it.isNotEmpty() } ?: return -1L
            // A value made only of digits counts as seconds, e.g. "120" gives 120_000. A number
            // too large for Long becomes Long.MAX_VALUE, and the cap keeps the multiplication from
            // overflowing.
            if (value.all { it in '0'..'9' }) {
                val seconds = value.toLongOrNull() ?: Long.MAX_VALUE
                return 1000 * seconds.coerceAtMost(Long.MAX_VALUE / 1000)
            }
            // A non-numeric value longer than 128 characters is rejected before any date parsing.
            if (value.length > 128) {
                return -1L
            }
            // Tries the primary HttpDates form, then the padded form with its double space
            // collapsed, then HttpDates.parseWithReference with now. The time is read as UTC, and
            // any parse exception or null result gives -1.
            val epochMs = runCatching {
                val time: ChronoLocalDateTime<*>? = when {
                    HttpDates.primaryPattern.matches(value) ->
                        LocalDateTime.parse(value, HttpDates.primaryFormatter)
                    HttpDates.paddedPattern.matches(value) ->
                        LocalDateTime.parse(value.replace("  ", " "), HttpDates.paddedFormatter)
                    else -> HttpDates.parseWithReference(now, value)
                }
                time?.toInstant(ZoneOffset.UTC)?.toEpochMilli()
            }.getOrNull() ?: return -1L
            // A date at or before now means the request may be retried at once, so the delay is 0.
            if (epochMs <= now) {
                return 0L
            }
            // A future gap is capped at the same ceiling as the seconds form, and a subtraction
            // that overflows also gives that ceiling.
            val maxDelayMs = Long.MAX_VALUE / 1000 * 1000
            return runCatching { Math.subtractExact(epochMs, now).coerceAtMost(maxDelayMs) }
                .getOrDefault(maxDelayMs)
        }

        @Throws(IOException::class)
        fun ByteArrayOutputStream.writeUtf8(value: String) {
            val bytes = value.toByteArray(Charsets.UTF_8)
            write(bytes)
        }

        /**
         * A null limits object gives every default. The speech-cut values come from the nested
         * "chunking" object and the rest from the top level, and each uses its listed default when
         * JsonValues returns null.
         */
        fun parseChunkingLimits(limits: JSONObject?): LiveLimits {
            val values = limits ?: JSONObject()
            val nestedChunking = values.optJSONObject("chunking") ?: JSONObject()
            return liveLimits(
                maxChunkMs = JsonValues.intOrNull(values.opt("max_chunk_ms")) ?: 12_500,
                maxChunkBytes = JsonValues.intOrNull(values.opt("max_chunk_bytes")) ?: (2 * 1024 * 1024),
                maxChunksPerRequest = JsonValues.intOrNull(values.opt("max_chunks_per_request")) ?: 4,
                maxRequestBytes = JsonValues.intOrNull(values.opt("max_request_bytes")) ?: (8 * 1024 * 1024),
                maxInFlight = JsonValues.intOrNull(values.opt("max_in_flight")) ?: 2,
                longPollMaxSeconds = JsonValues.intOrNull(values.opt("long_poll_max_s")) ?: 25,
                heartbeatSeconds = JsonValues.intOrNull(values.opt("heartbeat_s")) ?: 10,
                lookaheadMs = JsonValues.longOrNull(values.opt("lookahead_ms")) ?: 360_000L,
                maxAudioLeadMs = JsonValues.longOrNull(values.opt("max_audio_lead_ms")) ?: 30_000L,
                minSpeechMs = JsonValues.intOrNull(nestedChunking.opt("min_speech_ms")) ?: 2_000,
                cutPauseMs = JsonValues.intOrNull(nestedChunking.opt("cut_pause_ms")) ?: 500,
                lateCutAfterMs = JsonValues.intOrNull(nestedChunking.opt("late_cut_after_ms")) ?: 6_000,
                lateCutPauseMs = JsonValues.intOrNull(nestedChunking.opt("late_cut_pause_ms")) ?: 250,
                hardCapMs = JsonValues.intOrNull(nestedChunking.opt("hard_cap_ms")) ?: 12_000
            )
        }

        /**
         * Checks six fields in order and takes the first non-blank string, lowercased: the two
         * top-level fields, then the output fields, then the intent fields. For example,
         * output.decision "Translated" gives Translated. An unrecognised first value gives null
         * even when a later field would match.
         */
        fun parseOutputDecision(payload: JSONObject): OutputMode? {
            val output = payload.optJSONObject("output")
            // requested_output is used when present; output_intent is read only when
            // requested_output is absent.
            val intent = payload.optJSONObject("requested_output")
                ?: payload.optJSONObject("output_intent")
            return sequenceOf(
                JsonValues.stringOrNull(payload.opt("decision")),
                JsonValues.stringOrNull(payload.opt("output_decision")),
                JsonValues.stringOrNull(output?.opt("decision")),
                JsonValues.stringOrNull(output?.opt("translation_decision")),
                JsonValues.stringOrNull(intent?.opt("decision")),
                JsonValues.stringOrNull(intent?.opt("translation_decision"))
            )
                .firstOrNull { !it.isNullOrBlank() }
                ?.lowercase()
                ?.let { decision ->
                    when (decision) {
                        "transliteration_required", "script_conversion_required",
                        "translation_required", "translation_started", "translated" ->
                            OutputMode.Translated
                        "source", "satisfied_by_source", "source_only", "same_language" ->
                            OutputMode.SameLanguage
                        else -> null
                    }
                }
        }

        /**
         * When "routes" is present, availability comes only from
         * routes["sunlight.standard"].available and the top-level flag is ignored; a missing or
         * non-Boolean value gives false. The route's reason wins over the top-level reason, and
         * missing delays default to 240_000 ms for translated output and 210_000 ms for
         * same-language output.
         */
        fun parseRouteAvailability(payload: JSONObject): LiveCapabilities {
            val routes = payload.optJSONObject("routes")
            val standard = routes?.optJSONObject("sunlight.standard")
            val available = if (!payload.has("routes")) {
                payload.opt("available") as? Boolean ?: false
            } else {
                payload.optJSONObject("routes")
                    ?.optJSONObject("sunlight.standard")
                    ?.opt("available") as? Boolean ?: false
            }
            val reason = JsonValues.stringOrNull(standard?.opt("reason"))
                ?: JsonValues.stringOrNull(payload.opt("reason"))
            val delays = payload.optJSONObject("recommended_delay_ms") ?: JSONObject()

            return LiveCapabilities(
                available = available,
                reason = reason,
                translatedDelayMs = JsonValues.longOrNull(delays.opt("translated")) ?: 240_000L,
                sameLanguageDelayMs = JsonValues.longOrNull(delays.opt("same_language")) ?: 210_000L,
                limits = parseChunkingLimits(payload.optJSONObject("limits"))
            )
        }

        /**
         * Checks run in order, so a missing payload or key reports "missing" before "null". valid
         * only chooses between "valid" and "invalid" when the value is present and not null.
         */
        fun describeField(
            payload: JSONObject?,
            key: String,
            valid: Boolean
        ): String = when {
            payload == null -> "missing"
            payload.has(key).not() -> "missing"
            payload.isNull(key) -> "null"
            valid -> "valid"
            else -> "invalid"
        }

        /**
         * Throws an IOException that names key whenever JsonValues.stringOrNull returns null for
         * that key.
         */
        @Throws(IOException::class)
        fun requireString(
            key: String,
            payload: JSONObject
        ): String = JsonValues.stringOrNull(payload.opt(key))
            ?: throw IOException("Ray Cloud returned an incomplete live subtitle session ($key).")
    }
}
