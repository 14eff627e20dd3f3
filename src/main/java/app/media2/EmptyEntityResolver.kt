package app.media2

import java.io.StringReader
import org.xml.sax.EntityResolver
import org.xml.sax.InputSource

/** Resolves every external entity to nothing, so a parsed document never loads a file or URL. */
class EmptyEntityResolver : EntityResolver {
    override fun resolveEntity(publicId: String?, systemId: String?): InputSource = InputSource(StringReader(""))
}
