package app.media2

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

suspend fun fetchAudio(
    videoUrl: String,
    browserUserAgent: String,
    streamId: Int,
    cookies: Map<String, String>,
    requestBody: ByteArray?,
    outputFile: File?,
    rangeStart: Long,
    rangeEnd: Long,
): HttpResponse2 {
    // Fail before opening a connection if the coroutine is already cancelled.
    coroutineContext.ensureActive()
    val jobCancellation = coroutineContext[StoppableConnector.Key]
    return try {
        // A StoppableConnector (the upload job's session) in the context opens the connection and
        // supplies its own cancellation tracker. Without one, a plain URL connection and a new
        // HttpCallTracker are used.
        val connection = if (jobCancellation != null) {
            jobCancellation.openConnection(videoUrl)
        } else {
            URL(videoUrl).openConnection() as HttpURLConnection
        }

        val cancellation = jobCancellation?.cancellation ?: HttpCallTracker()
        val useJsCookies = jobCancellation != null

        val request = NetworkRequest2(
            browserUserAgent, streamId, cookies, requestBody, outputFile, rangeStart, rangeEnd, null,
        )
        coroutineScope(ConnectionRequestJob(useJsCookies, cancellation, connection, request, null))
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        // Any IOException, including one from opening the connection, is reported as an
        // interrupted UploadAudio request.
        throw ConnectionInterruptedException(RequestType.UploadAudio)
    }
}
