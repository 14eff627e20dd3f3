/*
 * Reads a manifest stream fully into memory under a 1,048,576-byte cap. It checks both the
 * declared content length and the fetch's expected size before reading, and again against the
 * bytes received. selectNewer is separate: it chooses between two paging viewport hints read by
 * field name.
 */
package app.media2

import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal object StreamLoader {
    suspend fun readManifest(fetch: ManifestFetch, input: InputStream, content: ResourceMetadata): ByteArray {
        val declared = content.contentLength
        // A declared length of zero, a negative one or one above the cap fails before any byte is
        // read.
        if (declared != null && declared.toLong() !in 1L..1_048_576L) {
            throw FetchException("This video's manifest is too large to inspect safely. Try another source.", 0)
        }
        fetch.expectedSize?.let { expected ->
            if (expected.length > 1_048_576) {
                throw FetchException("This video's manifest is too large to inspect safely. Try another source.", 0)
            }
        }
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(16 * 1024)
        while (true) {
            // Cancellation is checked between reads, so a cancelled coroutine stops at the next
            // turn of the loop.
            coroutineContext.ensureActive()
            val read = input.read(buffer)
            if (read < 0) break
            if (read == 0) continue
            // The check is written as size > cap - read so the sum cannot overflow. With 1,040,000
            // bytes held, a 16,384-byte read fails, while reaching exactly 1,048,576 passes.
            if (output.size() > 1_048_576 - read) {
                throw FetchException("This video's manifest is too large to inspect safely. Try another source.", 0)
            }
            output.write(buffer, 0, read)
        }
        val bytes = output.toByteArray()
        val expected = content.contentLength
        // An empty body always fails, and a declared length must match the byte count exactly.
        if (bytes.isEmpty() || expected != null && expected.toLong() != bytes.size.toLong()) {
            throw FetchException("The video source returned incomplete media.", 0)
        }
        fetch.expectedSize?.let { received ->
            if (received.length != bytes.size.toLong()) {
                throw FetchException("The video source returned incomplete media.", 0)
            }
        }
        return bytes
    }

    /**
     * Paging's viewport-hint reduce, merged here by R8: the values are its GenerationalViewportHint
     * and [settings] its LoadType. Paging keeps them internal, so the fields and the tie's
     * ViewportHint.shouldPrioritizeOver are reached by name.
     */
    fun selectNewer(current: Any, previous: Any, settings: Any): Any {
        // A higher generation wins. On a tie, the hints decide, otherwise previous is kept.
        val generation = current.libraryField("generationId") as Int
        val previousGeneration = previous.libraryField("generationId") as Int
        // With generations 3 and 2, current wins; with 2 and 3, previous is kept.
        val currentIsNewer = generation > previousGeneration ||
            (generation == previousGeneration && shouldPrioritizeOver(current.libraryField("hint"), previous.libraryField("hint"), settings))
        return if (currentIsNewer) current else previous
    }

    private fun shouldPrioritizeOver(hint: Any, previous: Any, loadType: Any): Boolean =
        hiddenCall(Class.forName("androidx.paging.HintHandlerKt", false, hint.javaClass.classLoader), null, "shouldPrioritizeOver", hint, previous, loadType) as Boolean
}
