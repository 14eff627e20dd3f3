/*
 * Serves video bytes to Media3 by opening an HttpVideoSource for each DataSpec, reading from it
 * and closing it. The state that open, read and close share is guarded by the object's lock. If
 * close runs while an open is still in flight, requestGeneration and the identity of
 * currentRequest make that open fail as cancelled. Calls follow the DataSource order of open,
 * reads and then close, which ends the transfer at most once.
 */
package app.media2

import android.net.Uri
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import java.io.IOException

class VideoDataSource(
    val source: VideoSourceRequest,
) : BaseDataSource(true) {
    @Volatile
    var currentRequest: HttpVideoSource? = null
    var dataSpec: DataSpec? = null
    var response: ResponseMetadata? = null
    var responseReady = false

    // Bumped on close so an open that is still in flight can detect cancellation
    var requestGeneration = 0L
    val extraHeaders = LinkedHashMap<String, String>()

    @Throws(HttpDataSource.HttpDataSourceException::class)
    override fun open(dataSpec: DataSpec): Long {
        // Taken before any work; if close runs before the request is stored, the generation check
        // below throws.
        val generation = synchronized(this) { requestGeneration }
        this.dataSpec = dataSpec
        transferInitializing(dataSpec)
        // A source URL that is not http or https is replaced by the DataSpec's URI. Header maps
        // are joined with plus, where later maps win, so DataSpec headers override extraHeaders,
        // which override the source's own headers.
        val request = if (!source.url.startsWith("http://", true) && !source.url.startsWith("https://", true)) {
            VideoSourceRequest(dataSpec.uri.toString(), extraHeaders + dataSpec.httpRequestHeaders)
        } else {
            source.copy(headers = source.headers + extraHeaders + dataSpec.httpRequestHeaders)
        }
        val httpRequest = HttpVideoSource(
            request,
            dataSpec.uri.toString(),
            dataSpec.position,
            dataSpec.length,
            DataSpec.getStringForHttpMethod(dataSpec.httpMethod),
        )
        return try {
            synchronized(this) {
                if (requestGeneration != generation) throw IOException("Video source request cancelled.")
                currentRequest = httpRequest
            }
            // Opened outside the lock, so a close on another thread can clear currentRequest in
            // the meantime; the identity check after it catches that case.
            val openedResponse = httpRequest.open()
            synchronized(this) {
                if (currentRequest !== httpRequest) throw IOException("Video source request cancelled.")
                response = openedResponse
                // Records that transferStarted() ran, so close calls transferEnded() exactly once.
                responseReady = true
                transferStarted(dataSpec)
            }
            openedResponse.length
        } catch (error: VideoSourceHttpException) {
            synchronized(this) { if (currentRequest === httpRequest) currentRequest = null }
            // The status code and response headers become an InvalidResponseCodeException, which
            // has a DataSourceException cause only for cacheable errors.
            throw HttpDataSource.InvalidResponseCodeException(
                error.statusCode,
                null,
                if (error.cacheable) DataSourceException(2008) else null,
                @Suppress("UNCHECKED_CAST") (error.responseHeaders as Map<String, List<String>>),
                dataSpec,
                ByteArray(0),
            )
        } catch (error: IOException) {
            httpRequest.close()
            synchronized(this) { if (currentRequest === httpRequest) currentRequest = null }
            throw HttpDataSource.HttpDataSourceException.createForIOException(error, dataSpec, 1)
        }
    }

    @Throws(HttpDataSource.HttpDataSourceException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return try {
            val request = currentRequest
            // Gives -1, which Media3 reads as end of input, when no request is open.
            val read = request?.read(buffer, offset, length) ?: -1
            // Only positive counts are reported to bytesTransferred().
            if (read > 0) bytesTransferred(read)
            read
        } catch (error: IOException) {
            throw HttpDataSource.HttpDataSourceException.createForIOException(error, requireNotNull(dataSpec), 2)
        }
    }

    override fun getUri(): Uri? = response?.uri?.let(Uri::parse)

    @Suppress("UNCHECKED_CAST")
    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers as Map<String, List<String>>? ?: emptyMap()

    override fun close() {
        // The previous request is closed after the lock is released, so a blocking close does not
        // hold it; a second close only bumps the generation.
        val request = synchronized(this) {
            requestGeneration += 1
            val previous = currentRequest
            currentRequest = null
            response = null
            if (responseReady) {
                responseReady = false
                transferEnded()
            }
            previous
        }
        request?.close()
    }
}
