package app.media2

import androidx.media3.exoplayer.hls.HlsMediaSource
import app.support.TypedHolder
import app.adapter.DispatchAdapter
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import kd.y1_2
import androidx.media3.exoplayer.source.MediaSource
import n7.e_2
import n7.h_2
import n7.l1_2
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import n7.z0_2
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
    var subtitleSupport: SubtitleParser.Factory = DefaultSubtitleParserFactory()
    var subtitlesEnabled = true

    /**
     * The support is stored for subtitle format checks and passed to both wrapped factories, so
     * all three use the same one.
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
        var mediaSource: MediaSource = hlsFactory.createMediaSource(mediaItem)
        val startPositionUs = mediaItem.clippingConfiguration.startPositionUs
        // Side-loads each subtitle configuration and merges it with the HLS source.
        if (!subtitleConfigurations.isEmpty()) {
            val list = ArrayList<MediaSource>(subtitleConfigurations.size)
            for (subtitleItem in subtitleConfigurations) {
                val formatBuilder = Format.Builder()
                formatBuilder.setSampleMimeType(MimeTypes.normalizeMimeType(subtitleItem.mimeType))
                formatBuilder.setLanguage(subtitleItem.language)
                formatBuilder.setSelectionFlags(subtitleItem.selectionFlags)
                formatBuilder.setRoleFlags(0)
                formatBuilder.setLabel(subtitleItem.label)
                formatBuilder.setId(null as String?)
                val format = formatBuilder.build()
                val support = subtitleSupport
                val subtitleSource: MediaSource
                // A subtitle goes through z0_2 only when subtitles are enabled and the current
                // support accepts its format; otherwise l1_2 reads the configuration directly.
                if (subtitlesEnabled && support.supportsFormat(format)) {
                    val dispatch = DispatchAdapter(6, support, format)
                    val switchDelegate = io.intercom.android.sdk.activities.a_2(19, dispatch)
                    val policy = DefaultLoadErrorHandlingPolicy(17)
                    val mediaItemSub = MediaItem.fromUri(subtitleItem.uri)
                    mediaItemSub.localConfiguration!!
                    mediaItemSub.localConfiguration!!
                    mediaItemSub.localConfiguration!!
                    val sessionManager = DrmSessionManager.DRM_UNSUPPORTED
                    val factory = loaderFactory
                    subtitleSource = z0_2(mediaItemSub, factory, switchDelegate, sessionManager, policy, 1048576, null)
                } else {
                    val policy = DefaultLoadErrorHandlingPolicy(17)
                    val factory = loaderFactory
                    subtitleSource = l1_2(subtitleItem, factory, policy)
                }
                list.add(subtitleSource)
            }
            // With a start position set, the merge also gets a TypedHolder; without one, only the
            // sources are merged.
            if (startPositionUs != Long.MIN_VALUE) {
                val s = o0_2.s
                val typed = TypedHolder(12)
                mediaSource = MergingMediaSource(typed, mediaSource, *list.toTypedArray())
            } else {
                val s = o0_2.s
                mediaSource = MergingMediaSource(mediaSource, *list.toTypedArray())
            }
        }
        // Long.MIN_VALUE means no start position, so the source is returned without the h_2
        // wrapper.
        if (startPositionUs == Long.MIN_VALUE) {
            return mediaSource
        }
        // b and c are set before d becomes true; every y1_2.p check runs while d is still false.
        val e = e_2(mediaSource)
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        e.b = startPositionUs
        y1_2.p(!e.d)
        e.c = true
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        e.d = true
        return h_2(e)
    }

    /**
     * The flag decides the subtitle path in createMediaSource and is also passed to both wrapped factories.
     */
    override fun experimentalParseSubtitlesDuringExtraction(b: Boolean): MediaSource.Factory {
        subtitlesEnabled = b
        mediaSourceFactory.experimentalParseSubtitlesDuringExtraction(b)
        hlsFactory.experimentalParseSubtitlesDuringExtraction(b)
        return this
    }
}
