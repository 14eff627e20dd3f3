/*
 * Builds a cloud audio upload description from a JSON payload and a local file, submits it through
 * AudioDecoder.submitTranslationRequest and returns the result as JSON. Progress goes to the
 * onEvent callback. Separately, collect samples the upstream flow. A conflated channel keeps only
 * the newest value, and a ticker firing every 2 ms emits that value at most once per tick. The
 * loop ends when the upstream closes normally and rethrows if it fails.
 */
package app.media2

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.selects.select
import org.json.JSONObject

internal class SubtitleRequestJob(
    private val session: RayActivationSession,
    private val identity: RequestIdentity,
    private val onEvent: suspend (UploadProgress) -> Unit,
    private val flow: Flow<Any?>,
) {
    /**
     * getString throws a JSONException if file_name, content_type, quality, coverage or
     * catalog_version is missing. The optional keys become null when absent or not strings.
     */
    suspend fun fetch(payload: org.json.JSONObject, sourceFile: File): org.json.JSONObject? {
        val prepared = PreparedCloudAudio(
            file = sourceFile,
            uploadFileName = payload.getString("file_name"),
            mimeType = payload.getString("content_type"),
            contentUrl = payload.opt("content_url") as? String,
            sourceFileName = payload.opt("source_file_name") as? String,
            sourceMovieHash = payload.opt("source_moviehash") as? String,
            sourceMovieByteSize = (payload.opt("source_moviebytesize") as? String)?.toLongOrNull(),
            cleanupDirectory = null,
        )
        val result = AudioDecoder.submitTranslationRequest(
            prepared = prepared,
            session = session,
            identity = identity,
            quality = QualityMode(
                quality = payload.getString("quality"),
                coverage = payload.getString("coverage"),
                autoQuality = true,
            ),
            catalogVersion = payload.getString("catalog_version"),
            targetLanguage = payload.opt("target_language") as? String,
            forceRetry = payload.opt("force_retry") == true,
            retryRequestId = payload.opt("retry_request_id") as? String,
            onEvent = onEvent,
        )
        return result.toJson()
    }

    // Emits the most recent upstream value on every tick until the upstream completes.
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun collect(scope: CoroutineScope, collector: FlowCollector<Any?>) {
        // With a conflated channel, values that arrive between ticks overwrite each other, so only
        // the newest one survives.
        val values = scope.produce<Any?>(capacity = Channel.CONFLATED) {
            flow.collect { value -> send(value) }
        }
        var lastValue: Any? = null
        // A rendezvous ticker only completes a send when the select loop is ready to take it.
        val ticker = scope.produce<Unit>(capacity = 0) {
            delay(2)
            while (true) {
                send(Unit)
                delay(2)
            }
        }
        while (lastValue !== DONE) {
            select<Unit> {
                values.onReceiveCatching { result ->
                    result
                        .onSuccess { lastValue = it }
                        .onFailure { cause ->
                            if (cause != null) throw cause
                            // A normal close stops the ticker and stores the DONE sentinel, which
                            // ends the while loop.
                            ticker.cancel()
                            lastValue = DONE
                        }
                }
                ticker.onReceive {
                    // A null lastValue means nothing new arrived since the last emit, so this tick
                    // emits nothing.
                    val value = lastValue ?: return@onReceive
                    // Clearing before emitting keeps the same value from being sent on the next
                    // tick.
                    lastValue = null
                    collector.emit(value)
                }
            }
        }
    }

    private companion object {
        // Marks that the upstream has completed.
        val DONE = Any()
    }
}
