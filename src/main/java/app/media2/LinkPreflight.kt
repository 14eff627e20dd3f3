/*
 * Passes non-web links through untouched and resolves HTTP(S) links into a stream request under a
 * time limit.
 */
package app.media2

import java.net.URI
import java.util.Locale

internal object LinkPreflight {
    suspend fun resolveStream(request: VideoSourceRequest): VideoSourceRequest? = AudioDecoder.resolveStreamPlaylist(request)

    // Non-HTTP(S) links are returned unchanged; others are resolved within 20 seconds.
    suspend fun preflightLink(request: VideoSourceRequest): Any? {
        // The scheme check ignores case; a URL with no scheme yields null and is returned as is.
        if (!setOf("http", "https").contains(URI(request.url).scheme?.lowercase(Locale.ROOT))) {
            return request
        }
        return MediaUtils.openVideoWithTimeout(20000L) {
            resolveStream(request)
        }
    }
}
