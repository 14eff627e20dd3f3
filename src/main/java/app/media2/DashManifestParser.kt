package app.media2

import java.io.IOException

/**
 * The checks XmlElement runs while it copies and writes a DASH manifest's elements: the error it
 * throws when the manifest nests too deep or grows too large, and the escaping of its text.
 */
internal object DashManifestParser {
    fun throwInvalid(): Nothing = throw IOException("The DASH video manifest is invalid or too large to process safely.")

    fun escapeXml(value: String): String =
        value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
}
