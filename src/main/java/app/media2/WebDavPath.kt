package app.media2

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * The escaped form of a path inside a WebDAV folder, each part percent-encoded as UTF-8 and the
 * parts joined by '/'. For example "My Films/a#1.mkv" gives "My%20Films/a%231.mkv".
 */
fun encodeWebDavRelativePath(relativePath: String): String =
    MediaUtils.normalizePath(relativePath).split('/').filter { it.isNotEmpty() }.joinToString("/") { part ->
        URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20")
    }
