package app.media2

import android.net.Uri
import java.io.IOException

class VideoDataSource(
    val source: AudioExtractor,
) : z6.c_2(true) {
    @Volatile
    var currentRequest: HttpVideoSource? = null
    var dataSpec: z6.k_2? = null
    var response: ResponseMetadata? = null
    var responseReady = false

    // Bumped on close so an open that is still in flight can detect cancellation
    var requestGeneration = 0L
    val extraHeaders = LinkedHashMap<String, String>()

    @Throws(z6.s_2::class)
    override fun A(dataSpec: z6.k_2): Long {
        // The generation is read before the slow work; if close runs before the request is
        // published, the numbers differ and the open is abandoned.
        val generation = synchronized(this) { requestGeneration }
        this.dataSpec = dataSpec
        d()
        val request = if (!dj.w.q(source.url, "http://", true) && !dj.w.q(source.url, "https://", true)) {
            AudioExtractor(dataSpec.a.toString(), ii.z_2.g(extraHeaders, dataSpec.d))
        } else {
            source.copy(headers = ii.z_2.g(ii.z_2.g(source.headers, extraHeaders), dataSpec.d))
        }
        val httpRequest = HttpVideoSource(
            request,
            dataSpec.a.toString(),
            dataSpec.e,
            dataSpec.f,
            z6.k_2.a(dataSpec.b),
        )
        return try {
            synchronized(this) {
                if (requestGeneration != generation) throw IOException("Video source request cancelled.")
                currentRequest = httpRequest
            }
            // The open runs outside the lock so close can clear currentRequest while it is
            // blocked.
            val openedResponse = httpRequest.open()
            synchronized(this) {
                // If close ran during the open, currentRequest no longer holds this request and
                // the response is discarded.
                if (currentRequest !== httpRequest) throw IOException("Video source request cancelled.")
                response = openedResponse
                // Records that e() ran, so close calls b() exactly once.
                responseReady = true
                e(dataSpec)
            }
            openedResponse.length
        } catch (error: VideoSourceHttpException) {
            // The request is cleared only if it still belongs to this open, leaving a newer one
            // alone.
            synchronized(this) { if (currentRequest === httpRequest) currentRequest = null }
            throw z6.u_2(
                error.statusCode,
                if (error.cacheable) z6.i_2(2008) else null,
                error.responseHeaders,
            )
        } catch (error: IOException) {
            httpRequest.close()
            synchronized(this) { if (currentRequest === httpRequest) currentRequest = null }
            throw z6.s_2.a(1, error)
        }
    }

    @Throws(z6.s_2::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return try {
            val request = currentRequest
            // After close, currentRequest is null and reads return -1.
            val read = request?.read(buffer, offset, length) ?: -1
            // Only positive counts are reported to a().
            if (read > 0) a(read)
            read
        } catch (error: IOException) {
            requireNotNull(dataSpec)
            throw z6.s_2.a(2, error)
        }
    }

    override fun getUri(): Uri? = response?.uri?.let(Uri::parse)

    override fun t(): Map<String, List<String>> = response?.headers ?: emptyMap()

    override fun close() {
        // State is swapped under the lock, but the old request is closed outside it so a blocked
        // read or open does not hold the lock.
        val request = synchronized(this) {
            requestGeneration += 1
            val previous = currentRequest
            currentRequest = null
            response = null
            if (responseReady) {
                responseReady = false
                b()
            }
            previous
        }
        request?.close()
    }
}
