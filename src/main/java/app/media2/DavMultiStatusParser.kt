/*
 * Streams a WebDAV multistatus reply as SAX events and turns the direct children of rootPath into
 * RayNetworkEntry rows. startElement sets nesting flags at exact depths, characters buffers text
 * only for the element marked for capture, and endElement takes that text and, at each response
 * end, checks the href and adds an entry. skipLimit acts as an offset and maxEntries as a cap. The
 * handler keeps state across events, so each instance serves one document.
 */
package app.media2

import java.net.URI
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.SAXParseException
import org.xml.sax.ext.DefaultHandler2

class DavMultiStatusParser(
    private val rootUri: URI,
    private val baseUri: URI,
    private val rootPath: String,
    private val maxEntries: Int,
    private val skipLimit: Int,
) : DefaultHandler2() {
    /**
     * Nesting depth of the current element: multistatus is 1, response 2, href or propstat 3,
     * status or prop 4, a property 5, collection 6.
     */
    private var depth = 0

    private var inResponse = false
    private var inPropstat = false
    private var inProp = false
    private var inResourceType = false

    private var href: String? = null
    private var status: String? = null
    private var contentLength: String? = null
    private var isCollection = false

    /**
     * Properties from the first propstat with a 200 status in the current response; later
     * propstats do not replace it.
     */
    private var entry: FileProperties? = null
    /**
     * Depth whose text should be buffered; 0 when nothing is being captured.
     */
    private var captureDepth = 0
    private val textBuffer = StringBuilder()
    private var skippedCount = 0
    var limitExceeded = false
        private set

    /**
     * Initial capacity is capped at 200, so a large maxEntries does not preallocate.
     */
    val entries = ArrayList<RayNetworkEntry>(minOf(maxEntries, 200))

    private fun takeText(): String {
        val value = textBuffer.toString()
        captureDepth = 0
        textBuffer.setLength(0)
        return value
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        depth++
        if (depth == 1) {
            // The root must be DAV: multistatus; anything else ends the parse.
            if (uri != "DAV:" || localName != "multistatus") throw SAXException("Invalid WebDAV root")
            return
        }
        // Elements in other namespaces only change depth.
        if (uri != "DAV:") return
        if (depth == 2 && localName == "response") {
            // Resetting href and entry keeps values from leaking out of the previous response.
            inResponse = true
            href = null
            entry = null
            return
        }
        if (!inResponse) return
        if (depth == 3 && localName == "href") {
            captureDepth = depth
            textBuffer.setLength(0)
        } else if (depth == 3 && localName == "propstat") {
            inPropstat = true
            status = null
            contentLength = null
            isCollection = false
        } else if (inPropstat && depth == 4 && localName == "status") {
            captureDepth = depth
            textBuffer.setLength(0)
        } else if (inPropstat && depth == 4 && localName == "prop") {
            inProp = true
        } else if (inProp && depth == 5 && localName == "getcontentlength") {
            captureDepth = depth
            textBuffer.setLength(0)
        } else if (inProp && depth == 5 && localName == "resourcetype") {
            inResourceType = true
        } else if (inResourceType && depth == 6 && localName == "collection") {
            isCollection = true
        }
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        if (uri == "DAV:") {
            when {
                inResponse && depth == 3 && localName == "href" -> href = takeText()
                inPropstat && depth == 4 && localName == "status" -> status = takeText()
                inProp && depth == 5 && localName == "getcontentlength" -> contentLength = takeText()
                inProp && depth == 5 && localName == "resourcetype" -> inResourceType = false
                inPropstat && depth == 4 && localName == "prop" -> inProp = false
                inPropstat && depth == 3 && localName == "propstat" -> {
                    // The status line is matched on " 200 ", as in "HTTP/1.1 200 OK".
                    if (entry == null && status?.contains(" 200 ") == true) {
                        // A missing, non-numeric or negative length becomes 0; for example, "-5"
                        // gives size 0.
                        val size = contentLength?.toLongOrNull()?.takeIf { it >= 0 } ?: 0L
                        entry = FileProperties(size, isCollection)
                    }
                    inPropstat = false
                }
                inResponse && depth == 2 && localName == "response" -> {
                    val h = href
                    val p = entry
                    if (h != null && p != null) {
                        // Relative hrefs resolve against baseUri; a malformed one yields null, and
                        // the response is dropped.
                        val resolved = runCatching { baseUri.resolve(h).normalize() }.getOrNull()
                        // Only hrefs on the same scheme, host and port, under rootUri's path and
                        // without user info, query or fragment, are kept.
                        if (
                            resolved != null &&
                            resolved.scheme == rootUri.scheme &&
                            resolved.host == rootUri.host &&
                            resolved.port == rootUri.port &&
                            resolved.userInfo == null &&
                            resolved.query == null &&
                            resolved.fragment == null &&
                            resolved.path.startsWith(rootUri.path)
                        ) {
                            val relPath = resolved.path.removePrefix(rootUri.path).trim('/')
                            // With rootUri path "/dav/" and rootPath "a", the href "/dav/a/b/"
                            // gives relPath "a/b", name "b" and parent "a", so it is listed;
                            // "/dav/a/" is the folder itself and is skipped.
                            if (relPath != rootPath.trim('/')) {
                                val name = relPath.substringAfterLast('/')
                                val parent = relPath.substringBeforeLast('/', "")
                                // Only paths whose parent is rootPath and that
                                // MediaUtils.normalizePath accepts without throwing are counted.
                                if (parent == rootPath.trim('/') && runCatching { MediaUtils.normalizePath(relPath) }.isSuccess) {
                                    // Direct children before the offset are skipped; going past maxEntries aborts parsing.
                                    if (skippedCount < skipLimit) {
                                        skippedCount++
                                    } else {
                                        if (entries.size >= maxEntries) {
                                            limitExceeded = true
                                            // The exception stops the SAX parse; limitExceeded
                                            // lets the caller tell this stop apart from other
                                            // parse errors.
                                            throw XmlParseException()
                                        }
                                        entries += RayNetworkEntry(p.size, 0L, name, relPath, p.isDirectory)
                                    }
                                }
                            }
                        }
                    }
                    inResponse = false
                }
            }
        }
        // Decremented for every element in any namespace, matching the increment in startElement.
        depth--
    }

    override fun startDTD(name: String?, publicId: String?, systemId: String?) {
        // Any DOCTYPE aborts the parse, so no DTD or entity declarations are processed.
        throw SAXException("WebDAV DTDs are not supported.")
    }

    override fun error(e: SAXParseException) {
        // Recoverable errors are rethrown too, so every parse error ends the document.
        throw e
    }

    override fun fatalError(e: SAXParseException) {
        throw e
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // Text outside the element marked for capture is ignored, and each captured field is
        // limited to 8192 chars.
        if (captureDepth != depth) return
        if (textBuffer.length + length > 8192) throw SAXException("WebDAV field too long")
        textBuffer.append(ch, start, length)
    }

}
