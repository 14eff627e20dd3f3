/*
 * Builds media sources, sending HLS items to the wrapped HLS factory and all other items to the
 * default factory. For HLS, each side-loaded subtitle becomes its own source, either parsed while
 * loading or read as one sample. These subtitle sources are merged with the main source, and the
 * result is clipped when the item sets clipping positions. Setters for the parser factory, DRM
 * provider, error policy and subtitle flag are forwarded to both wrapped factories. The parser
 * factory and the flag are also kept here to choose the subtitle path.
 */
package app.media2

import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.common.C
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ClippingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.SingleSampleMediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import app.support.TypedHolder
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Format
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser

class SubtitleMediaSourceFactory(
    val mediaSourceFactory: DefaultMediaSourceFactory,
    val loaderFactory: DataSource.Factory,
    val hlsFactory: HlsMediaSource.Factory,
) : MediaSource.Factory {
    /**
     * Holds the default parser factory until setSubtitleParserFactory replaces it. It is read
     * again for each subtitle in createMediaSource.
     */
    var subtitleSupport: SubtitleParser.Factory = DefaultSubtitleParserFactory()
    /**
     * Defaults to true, so subtitles whose format the parser factory supports take the extractor
     * path.
     */
    var subtitlesEnabled = true

    /**
     * The same parser factory is kept here and passed to both wrapped factories, so side-loaded
     * and in-stream subtitles use one parser source.
     */
    override fun setSubtitleParserFactory(support: SubtitleParser.Factory): MediaSource.Factory {
        subtitleSupport = support
        mediaSourceFactory.setSubtitleParserFactory(support)
        hlsFactory.setSubtitleParserFactory(support)
        return this
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // A media item without localConfiguration fails here with IllegalArgumentException.
        val sourceUri = mediaItem.localConfiguration ?: throw IllegalArgumentException("Required value was null.")
        val subtitleConfigurations = sourceUri.subtitleConfigurations
        // Anything that is not HLS goes to the default factory.
        if (Util.inferContentTypeForUriAndMimeType(sourceUri.uri, sourceUri.mimeType) != 2) {
            val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
            return mediaSource
        }
        // The HLS source is built first. Merging wraps it, and clipping wraps the merged result,
        // so clipping also covers the subtitle sources.
        var mediaSource: MediaSource = hlsFactory.createMediaSource(mediaItem)
        // With no clipping set, these are 0 and C.TIME_END_OF_SOURCE, which the check below treats
        // as unclipped.
        val startPositionUs = mediaItem.clippingConfiguration.startPositionUs
        val endPositionUs = mediaItem.clippingConfiguration.endPositionUs
        // Side-loads each subtitle configuration and merges it with the HLS source.
        if (!subtitleConfigurations.isEmpty()) {
            val list = ArrayList<MediaSource>(subtitleConfigurations.size)
            for (subtitleItem in subtitleConfigurations) {
                val formatBuilder = Format.Builder()
                // A present MIME type is normalized; a missing one stays null.
                formatBuilder.setSampleMimeType(subtitleItem.mimeType?.let(MimeTypes::normalizeMimeType))
                formatBuilder.setLanguage(subtitleItem.language)
                formatBuilder.setSelectionFlags(subtitleItem.selectionFlags)
                // Role flags are always 0 and the id always null, whatever the configuration
                // holds.
                formatBuilder.setRoleFlags(0)
                formatBuilder.setLabel(subtitleItem.label)
                formatBuilder.setId(null as String?)
                val format = formatBuilder.build()
                // Read once so the support check and the parser creation use the same factory.
                val support = subtitleSupport
                val subtitleSource: MediaSource
                // A subtitle is parsed by the extractor only when subtitles are enabled and the current
                // support accepts its format; otherwise a single-sample source reads the configuration directly.
                if (subtitlesEnabled && support.supportsFormat(format)) {
                    // Each extractor list holds one SubtitleExtractor, which wraps a parser made
                    // for this format, so the file is turned into subtitle samples as it loads.
                    val dispatch = ExtractorsFactory { arrayOf(SubtitleExtractor(support.create(format), format)) }
                    val switchDelegate = ProgressiveMediaSource.Factory(loaderFactory, dispatch)
                    // Both subtitle paths pass 17 as this policy's minimum loadable retry count,
                    // not the policy given to setLoadErrorHandlingPolicy.
                    val policy = DefaultLoadErrorHandlingPolicy(17)
                    // The subtitle URI is wrapped in its own MediaItem so the progressive factory
                    // can load it like a media file.
                    val mediaItemSub = MediaItem.fromUri(subtitleItem.uri)
                    mediaItemSub.localConfiguration!!
                    mediaItemSub.localConfiguration!!
                    mediaItemSub.localConfiguration!!
                    val sessionManager = DrmSessionManager.DRM_UNSUPPORTED
                    val factory = loaderFactory
                    subtitleSource = switchDelegate.setLoadErrorHandlingPolicy(policy).createMediaSource(mediaItemSub)
                } else {
                    val policy = DefaultLoadErrorHandlingPolicy(17)
                    val factory = loaderFactory
                    // Here the whole subtitle file is one sample with an unset duration, and no
                    // parser runs on it.
                    subtitleSource = SingleSampleMediaSource.Factory(factory).setLoadErrorHandlingPolicy(policy).createMediaSource(subtitleItem, C.TIME_UNSET)
                }
                list.add(subtitleSource)
            }
            // A non-zero start position picks the constructor that also takes the two false flags
            // and a TypedHolder built with 12. A zero start uses the plain constructor.
            if (startPositionUs != 0L) {
                val typed = TypedHolder(12)
                // The main source comes first in the merge, followed by the subtitle sources in
                // configuration order.
                mediaSource = MergingMediaSource(false, false, typed, mediaSource, *list.toTypedArray())
            } else {
                mediaSource = MergingMediaSource(mediaSource, *list.toTypedArray())
            }
        }
        // A zero start and no end position mean no clipping, so the source is returned without the
        // clipping wrapper.
        if (startPositionUs == 0L && endPositionUs == C.TIME_END_OF_SOURCE) {
            return mediaSource
        }
        // Clipped from the start position to the end position, with an initial discontinuity.
        val e = ClippingMediaSource.Builder(mediaSource)
        e.setStartPositionUs(startPositionUs)
        e.setEndPositionUs(endPositionUs)
        e.setEnableInitialDiscontinuity(true)
        return e.build()
    }

    /**
     * The flag decides the subtitle path in createMediaSource and is also passed to both wrapped factories.
     */
    // The DRM provider and the error policy go to both wrapped factories; the types are theirs.
    override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider): MediaSource.Factory {
        // Later DRM and error-policy changes reach only the wrapped factories. The subtitle
        // sources built above keep their own policy.
        mediaSourceFactory.setDrmSessionManagerProvider(provider)
        hlsFactory.setDrmSessionManagerProvider(provider)
        return this
    }

    override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy): MediaSource.Factory {
        mediaSourceFactory.setLoadErrorHandlingPolicy(policy)
        hlsFactory.setLoadErrorHandlingPolicy(policy)
        return this
    }

    /**
     * Combines the default factory's types with HLS; the set drops HLS if it is already present.
     */
    override fun getSupportedTypes(): IntArray = (mediaSourceFactory.supportedTypes.toSet() + C.CONTENT_TYPE_HLS).toIntArray()

    override fun experimentalParseSubtitlesDuringExtraction(b: Boolean): MediaSource.Factory {
        // Setting false sends every side-loaded subtitle through SingleSampleMediaSource, even
        // when the parser factory supports its format.
        subtitlesEnabled = b
        mediaSourceFactory.experimentalParseSubtitlesDuringExtraction(b)
        hlsFactory.experimentalParseSubtitlesDuringExtraction(b)
        return this
    }
}
