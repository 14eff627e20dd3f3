package app.media2

import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import n9.m_2
import n9.n_2
import n9.x_2

internal object StreamLoader {
    suspend fun readManifest(fetch: ManifestFetch, input: InputStream, content: Content): ByteArray {
        val declared = content.length
        // Manifests must be 1 to 1,048,576 bytes. A declared length of zero is also rejected.
        if (declared != null && declared.toLong() !in 1L..1_048_576L) {
            throw VideoSourceException("This video's manifest is too large to inspect safely. Try another source.", 0)
        }
        fetch.expectedSize?.let { expected ->
            if (expected.byteCount > 1_048_576) {
                throw VideoSourceException("This video's manifest is too large to inspect safely. Try another source.", 0)
            }
        }
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(16 * 1024)
        while (true) {
            // Checked per 16 KiB chunk so a cancelled read stops between chunks.
            coroutineContext.ensureActive()
            val read = input.read(buffer)
            if (read < 0) break
            if (read == 0) continue
            // Written as limit minus read so size plus read cannot overflow Int.
            if (output.size() > 1_048_576 - read) {
                throw VideoSourceException("This video's manifest is too large to inspect safely. Try another source.", 0)
            }
            output.write(buffer, 0, read)
        }
        val bytes = output.toByteArray()
        val expected = content.length
        // An empty body, or one that differs from the declared length, counts as incomplete.
        if (bytes.isEmpty() || expected != null && expected.toLong() != bytes.size.toLong()) {
            throw VideoSourceException("The video source returned incomplete media.", 0)
        }
        fetch.expectedSize?.let { received ->
            if (received.byteCount != bytes.size) {
                throw VideoSourceException("The video source returned incomplete media.", 0)
            }
        }
        return bytes
    }

    fun selectNewer(current: n_2, previous: n_2, settings: x_2): n_2 {
        // A higher a wins. On a tie, m_2.c decides, otherwise previous is kept.
        val currentIsNewer = current.a > previous.a ||
            (current.a == previous.a && m_2.c(current.b, previous.b, settings))
        return if (currentIsNewer) current else previous
    }
}
