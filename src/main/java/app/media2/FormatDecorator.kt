/*
 * Decorates another ChunkExtractor.Factory kept in execute, choosing per representation whether to
 * delegate or to build its own extractor. Each setter records its value locally, forwards it to
 * the wrapped factory and returns this for chaining, so execute must be assigned before any setter
 * is called. build copies the recorded settings into a fresh instance and is where execute is
 * checked.
 */
package app.media2

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor
import androidx.media3.exoplayer.source.chunk.ChunkExtractor
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.text.SubtitleParser
import com.google.common.base.Preconditions

/**
 * Creates a [DashSubtitleExtractor] for formats that are neither text, image, JPEG nor PNG,
 * and hands all other formats to the wrapped factory.
 */
class FormatDecorator : ChunkExtractor.Factory {
    @JvmField
    var hasParameters: Boolean = false
    @JvmField
    var flags: Int = 0
    @JvmField
    var execute: Any? = null
    @JvmField
    var payload: Any? = null

    override fun createProgressiveMediaExtractor(
        i: Int,
        representationFormat: Format,
        z: Boolean,
        list: List<Format>,
        j0: TrackOutput?,
        playerId: PlayerId
    ): ChunkExtractor? {
        val sampleMimeType = representationFormat.sampleMimeType
        return if (MimeTypes.isText(sampleMimeType)
            || MimeTypes.isImage(sampleMimeType)
            || setOf("image/jpeg", "image/png").contains(sampleMimeType)
        ) (execute as ChunkExtractor.Factory).createProgressiveMediaExtractor(
            i,
            representationFormat,
            z,
            list,
            j0,
            playerId
        ) else {
            // The local flags shadows the field: the configured codec setting is turned into
            // extractor flags, then 4 is added when z is true and 0x20 when subtitles are not
            // parsed during extraction; for example a converted value of 0 with z true and
            // hasParameters false becomes 0x24.
            var flags = FragmentedMp4Extractor.codecsToParseWithinGopSampleDependenciesAsFlags(this.flags)
            if (z) flags = flags or 4
            if (!hasParameters) flags = flags or 0x20
            BundledChunkExtractor(
                DashSubtitleExtractor(
                    payload as SubtitleParser.Factory?,
                    flags,
                    list,
                    j0
                ), i, representationFormat
            )
        }
    }

    override fun setSubtitleParserFactory(payload: SubtitleParser.Factory): ChunkExtractor.Factory {
        this.payload = payload
        (execute as ChunkExtractor.Factory).setSubtitleParserFactory(payload)
        return this
    }

    override fun experimentalParseSubtitlesDuringExtraction(enabled: Boolean): ChunkExtractor.Factory {
        hasParameters = enabled
        (execute as ChunkExtractor.Factory).experimentalParseSubtitlesDuringExtraction(enabled)
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(flags: Int): ChunkExtractor.Factory {
        this.flags = flags
        (execute as ChunkExtractor.Factory).experimentalSetCodecsToParseWithinGopSampleDependencies(flags)
        return this
    }

    /**
     * Output text formats are decided entirely by the wrapped factory.
     */
    override fun getOutputTextFormat(format: Format): Format {
       return  (execute as ChunkExtractor.Factory).getOutputTextFormat(format)
    }

    fun build(): FormatDecorator {
        // Throws IllegalArgumentException when no wrapped factory was set.
        Preconditions.checkArgument(execute != null, "execute parameter required")
        return FormatDecorator().apply {
            payload = this@FormatDecorator.payload
            execute = this@FormatDecorator.execute
            // Parsing during extraction stays enabled in the copy only if a subtitle parser
            // factory was set, so enabling it without payload yields false.
            hasParameters = this@FormatDecorator.payload != null && this@FormatDecorator.hasParameters
            flags =  this@FormatDecorator.flags
        }
    }
}
