package app.media2

import androidx.appcompat.widget.a_2
import app.adapter.PlayerId
import ii.ListUtils
import ii.SetUtils
import o7.Representation
import o7.RepresentationBuilder
import of.FormatSupport
import p8.ExtractorFlags
import tc.Checks
import u6.Format
import u6.MimeTypes
import v7.TrackOutput

/**
 * Creates a [DashSubtitleExtractor] for formats that are neither text, image, JPEG nor PNG,
 * and hands all other formats to the wrapped factory.
 */
class FormatDecorator : RepresentationBuilder {
    /**
     * hasParameters, flags and payload are each set together with the matching field on execute by
     * the setters below.
     */
    @JvmField
    var hasParameters: Boolean = false
    @JvmField
    var flags: Int = 0
    @JvmField
    var execute: Any? = null
    @JvmField
    var payload: Any? = null

    override fun createRepresentation(
        i: Int,
        representationFormat: Format,
        z: Boolean,
        list: ArrayList<*>?,
        j0: TrackOutput?,
        playerId: PlayerId
    ): Representation {
        val sampleMimeType = representationFormat.sampleMimeType
        return if (MimeTypes.isText(sampleMimeType)
            || MimeTypes.isImage(sampleMimeType)
            || ListUtils.contains(SetUtils.setOf("image/jpeg", "image/png"), sampleMimeType)
        ) (execute as a_2).d(
            i,
            representationFormat,
            z,
            list,
            j0,
            playerId
        ) else {
            // Bit 4 is added when z is true, and 0x20 when hasParameters is false. For example, z
            // true with hasParameters false adds 0x24 to the converted flags.
            var flags = ExtractorFlags.fromCodecs(this.flags)
            if (z) flags = flags or 4
            if (!hasParameters) flags = flags or 0x20
            Representation(
                DashSubtitleExtractor(
                    payload as FormatSupport?,
                    flags,
                    list,
                    j0
                ), i, representationFormat
            )
        }
    }

    /**
     * Each setter also copies its value onto execute, so execute must already hold an a_2 or the
     * cast throws.
     */
    override fun setPayload(payload: FormatSupport): RepresentationBuilder {
        this.payload = payload
        (execute as a_2).c = payload
        return this
    }

    override fun setEnabled(enabled: Boolean): RepresentationBuilder {
        hasParameters = enabled
        (execute as a_2).b = enabled
        return this
    }

    override fun setFlags(flags: Int): RepresentationBuilder {
        this.flags = flags
        (execute as a_2).a = flags
        return this
    }

    override fun resolveFormat(format: Format): Format {
       return  (execute as a_2).h(format)
    }

    fun build(): FormatDecorator {
        // Throws unless execute was set before building.
        Checks.checkArgument("execute parameter required", execute != null)
        return FormatDecorator().apply {
            payload = this@FormatDecorator
            execute = this@FormatDecorator.payload
            // The enabled flag carries over only when a payload was set.
            hasParameters = this@FormatDecorator.payload != null && this@FormatDecorator.hasParameters
            flags =  this@FormatDecorator.flags
        }
    }
}
