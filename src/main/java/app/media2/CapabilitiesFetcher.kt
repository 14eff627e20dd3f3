/*
 * Fetches the live route capabilities with a GET request and parses the JSON reply into a
 * RouteAvailability. An InterruptedIOException on the first attempt is retried once after a 500 ms
 * pause, and a second one is rethrown as ConnectionLostException. Cancellation is checked before
 * each attempt, so a cancelled caller never starts a retry.
 */
package app.media2

import java.io.InterruptedIOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

internal class CapabilitiesFetcher(
    private val client: LiveSubtitleClient,
    private val installationId: String,
) {
    suspend fun fetch(): RouteAvailability {
        var attempt = 0

        while (attempt < 2) {
            coroutineContext.ensureActive()

            try {
                val response = client.executeRequest(
                    endpoint = Endpoint.Capabilities,
                    method = "GET",
                    url = client.baseUrl + "/goldenretriever/v4/live/capabilities",
                    headers = mapOf("X-Ray-Installation-Id" to installationId),
                    body = null,
                    timeoutMs = 15_000,
                )
                return client.parseRouteAvailability(JSONObject(response.body))
            } catch (exception: InterruptedIOException) {
                // Checking cancellation first means an interruption caused by cancelling the
                // coroutine ends with CancellationException rather than a retry or a
                // ConnectionLostException.
                coroutineContext.ensureActive()

                if (attempt == 1) {
                    throw ConnectionLostException(
                        "The connection to Ray Cloud was interrupted. Please try again.",
                        exception,
                    )
                }

                Sleeper.sleep(500L)
                attempt += 1
            }
        }

        error("Unreachable capabilities retry state")
    }
}
