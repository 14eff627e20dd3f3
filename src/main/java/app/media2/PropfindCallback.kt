package app.media2

import okhttp3.Response
import java.io.InputStream
import java.net.URI
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.XMLReader

/** One page of a WebDAV folder, read from the answer to a PROPFIND request. */
internal class PropfindCallback private constructor(
    val kind: Int,
    val firstInt: Int,
    val secondInt: Int,
    val firstRef: Any?,
    val secondRef: Any?,
    val thirdRef: Any?
) : (Response) -> RayNetworkListing {

    /**
     * Kind 1 keeps depth in firstInt and maxEntries in secondInt. Depth must be above 0 and
     * maxEntries 0 or more, or invoke throws IllegalArgumentException.
     */
    constructor(client: WebDavClient, uri: URI, path: String, depth: Int, maxEntries: Int) :
        this(1, depth, maxEntries, client, uri, path)

    // Reads a WebDAV PROPFIND (207 Multi-Status) response into a folder listing.
    override fun invoke(arg: Response): RayNetworkListing = run {
        val client = firstRef as WebDavClient
        val requestUri = secondRef as URI
        val path = thirdRef as String
        val response = arg as Response
        val code = response.code
        // Any status other than 207, including 200, is rejected, and the status code goes with
        // the error.
        if (code != 207) {
            throw ConnectionException(
                "The server does not provide a WebDAV folder here. Check that WebDAV is enabled and use its folder address.",
                code
            )
        }
        val body = response.body
            ?: throw ConnectionException("The server returned an empty folder response.")
        val stream: InputStream = body.byteStream()
        val root = client.config.uri
        val normalizedPath = MediaUtils.normalizePath(path)
        // This check sits outside the try, so a bad depth or limit is not reported as an
        // invalid server response.
        require(firstInt > 0 && secondInt >= 0)
        val parser = DavMultiStatusParser(root, requestUri, normalizedPath, firstInt, secondInt)
        try {
            val factory = SAXParserFactory.newInstance()
            factory.isNamespaceAware = true
            factory.isValidating = false
            // External entities are off and the resolver stays empty, so a response cannot
            // make the parser load outside files or URLs.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            val xmlReader: XMLReader = factory.newSAXParser().xmlReader
            xmlReader.entityResolver = EmptyEntityResolver()
            xmlReader.contentHandler = parser
            xmlReader.errorHandler = parser
            xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", parser)
            xmlReader.parse(InputSource(stream))
        } catch (e: XmlParseException) {
            // The parser stopped early on its own; keep what it collected.
        } catch (e: Exception) {
            // Errors the parser raises keep their own message. Any other error is wrapped with
            // only its class name.
            if (e is ConnectionException) throw e
            throw ConnectionException(
                "The server returned an invalid WebDAV folder response.",
                detail = e.javaClass.simpleName
            )
        }
        // distinctBy keeps the first entry for each href, so a repeated href is listed once.
        val entries = parser.entries
            .distinctBy { it.path }
            .sortedWith(SortComparator2(19, compareBy<RayNetworkEntry> { !it.isDirectory } as SortComparator))
        NetworkListing(entries, parser.limitExceeded)
    }
}
