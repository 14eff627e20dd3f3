/*
 * Uploads one numbered part of a file as a byte range and reports the outcome as a value rather
 * than throwing for network errors. It checks for cancellation, verifies the session and enforces
 * a limit of three attempts per part before sending. The offset comes from the part number and the
 * fixed part size, and the request carries the part's SHA-256 header. The result pairs the part
 * number with a parsed error or null and the elapsed clock time.
 */
package app.media2

import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class PartUploadContinuation(
        private val partRetries: Map<Int, Int>,
       private val partNumber: Int,
        private val existingSession: UploadStorage,
          private val initialSession: Long,
       private val fileSize: Long,
         private val uploadId: String,
           private val xPartSha256: Map<String, String>,
       private val uploadTimeoutMillis: Map<Int, String>,
       private val partHeaders: File,
       private val requestStream: () -> ServiceCredential,
        private val openAccountStream: kotlin.jvm.internal.Ref.ObjectRef<() -> Unit>,
       private val accountPasswordRequest: String,
) {
    suspend fun uploadPart(): Triple<Int, Any?, Long> {
        val part = partNumber
        val cells = existingSession

        currentCoroutineContext().ensureActive()
        verifySession(requestStream, cells, openAccountStream, accountPasswordRequest)

        val failedAttempts = partRetries[part] ?: 0
        // A part that already has 3 recorded failures is refused, so each part gets at most 3
        // attempts.
        if (failedAttempts + 1 > 3) {
            UploadStorage.throwError("part_retries_exhausted")
        }

        // For example, with a part size of 5 000 000 and part 3, the offset is 10 000 000. With
        // fileSize 12 000 000 only 2 000 000 bytes are read, so the last part can be shorter.
        val offset = (part - 1) * initialSession
        val bytesToRead = minOf(initialSession, fileSize - offset)
        val started = cells.clock()

        return try {
            val response = cells.http.request(
                 "POST",
                "$uploadId/parts/$part",
                xPartSha256 + ("X-Part-SHA256" to uploadTimeoutMillis.getValue(part)),
                   null,
                         partHeaders,
                offset,
                bytesToRead,
                240_000,
            )
            val error = if (response.code in 200..299) null else cells.parseError(response)
            // The value is clamped at 0 so a clock that steps backwards never reports a negative
            // duration.
            val elapsedMs = (cells.clock() - started).coerceAtLeast(minimumValue = 0L)

            Triple(part, error, elapsedMs)
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the IOException handler so a cancelled upload is not
            // reported as a failed part.
            throw e
        } catch (e: IOException) {
            // A network failure becomes a fixed error value with its elapsed time, leaving any
            // retry to the caller.
            val elapsedMs = (cells.clock() - started).coerceAtLeast(minimumValue = 0L)
            Triple(
                 part,
             UserCloudService(IncomingData.UploadAudio),
                    elapsedMs,
            )
        }
    }
}
