/*
 * Routes each media item to one of two factories: items whose URI and MIME type infer as DASH go
 * to the DASH factory, and every other item goes to the delegate. Configuration calls are
 * forwarded to both factories, so either path uses the same DRM and load-error settings.
 */
package app.media2

import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.source.MediaSource
import com.google.common.collect.ImmutableList
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.common.C
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

class MediaSourceFactoryWrapper(
    private val delegate: SubtitleMediaSourceFactory,
    private val dashFactory: DashMediaSource.Factory
) : MediaSource.Factory {
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // An item without a local configuration has no URI to inspect, so it is rejected here
        // instead of being passed to either factory.
        val localConfiguration = mediaItem.localConfiguration ?: throw IllegalArgumentException("Required value was null.")
        // Content type 0 is DASH.
        if (Util.inferContentTypeForUriAndMimeType(localConfiguration.uri, localConfiguration.mimeType) == 0) {
            // Stream keys on an item restrict which representations a DASH source loads. Replacing
            // them with an empty list makes the DASH source use the full manifest.
            return dashFactory.createMediaSource(mediaItem.buildUpon().setStreamKeys(ImmutableList.copyOf(emptyList())).build())
        }
        return delegate.createMediaSource(mediaItem)
    }

    // The DRM provider and the error policy go to both factories.
    override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider): MediaSource.Factory {
        delegate.setDrmSessionManagerProvider(provider)
        dashFactory.setDrmSessionManagerProvider(provider)
        return this
    }

    override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy): MediaSource.Factory {
        delegate.setLoadErrorHandlingPolicy(policy)
        dashFactory.setLoadErrorHandlingPolicy(policy)
        return this
    }

    /**
     * The types go through a set, so DASH appears only once even when the delegate already lists
     * it.
     */
    override fun getSupportedTypes(): IntArray = (delegate.supportedTypes.toSet() + C.CONTENT_TYPE_DASH).toIntArray()
}
