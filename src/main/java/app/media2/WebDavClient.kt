/*
 * Reads files and folder listings from a WebDAV server under the configured root URI. Each request
 * is built by buildRequest, then run through execute, which tracks the live Call so close can
 * cancel it and rejects 401, 403, 404 and 3xx statuses before a parser sees the response.
 * openDocument learns a file's length from a one-byte ranged GET, and openStream sends a Depth 1
 * PROPFIND for one page given by limit and offset. Once close has run, every later execute throws.
 */
package app.media2

import java.net.URI
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Minimal WebDAV client for a remote folder. It supports ranged GET requests and PROPFIND Depth: 1 listings.
 */
internal class WebDavClient(val config: NetworkConnection) : FileSource {

    /**
     * Calls currently in flight; close cancels each one.
     */
    val calls: ConcurrentHashMap.KeySetView<Call, Boolean> = ConcurrentHashMap.newKeySet()
    val cancelled = AtomicBoolean(false)

    /** Redirects are not followed; they are reported as errors instead. */
    val client: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(12L, TimeUnit.SECONDS)
        .readTimeout(15L, TimeUnit.SECONDS)
        .callTimeout(25L, TimeUnit.SECONDS)
        .build()

    /**
     * Runs the request, maps access, missing and redirect statuses to errors and otherwise passes the response to [block].
     */
    fun <T> execute(builder: Request.Builder, block: (Response) -> T): T {
        if (cancelled.get()) {
            throw RemoteSourceException("The network operation was cancelled.")
        }
        val call = client.newCall(builder.build())
        calls.add(call)
        // The flag is checked again after registering the call: a close that ran between the first
        // check and the add could not see this call in calls, so it is cancelled here and its
        // execute fails.
        if (cancelled.get()) {
            call.cancel()
        }
        try {
            return call.execute().use { response ->
                val code = response.code
                if (code == 401 || code == 403) {
                    throw RemoteSourceException(
                        "The server refused access. Check the username, password and folder permissions.",
                        code
                    )
                }
                if (code == 404) {
                    throw RemoteSourceException("This folder or file was not found. Check the shared folder address.", code)
                }
                // The client follows no redirects, so a 3xx response arrives unchanged; for
                // example, a 301 ends up here.
                if (code in 300 until 400) {
                    throw RemoteSourceException(
                        "This server redirects to another address. Enter the final WebDAV folder address directly.",
                        code
                    )
                }
                block(response)
            }
        } finally {
            // Runs in finally, so a rejected or failed call does not stay in calls.
            calls.remove(call)
        }
    }

    override fun close() {
        cancelled.set(true)
        for (call in calls) {
            call.cancel()
        }
        // Also drops the pooled idle connections.
        client.connectionPool.evictAll()
    }

    fun buildRequest(uri: URI): Request.Builder {
        val builder = Request.Builder().url(uri.toASCIIString())
        // Basic credentials, encoded as ISO-8859-1, are sent only for a non-empty username.
        if (config.username.isNotEmpty()) {
            builder.header(
                "Authorization",
                Credentials.basic(config.username, config.password, StandardCharsets.ISO_8859_1)
            )
        }
        // Asks the server not to compress the body.
        builder.header("Accept-Encoding", "identity")
        return builder
    }

    override fun openDocument(path: String): RemoteDocument {
        val uri = resolveUri(path, directory = false)
        val builder = buildRequest(uri)
        // A one-byte range keeps the body tiny; the file length is what ResponseLengthParser reads
        // from the response.
        builder.header("Range", "bytes=0-0")
        val length = (execute(builder, ResponseLengthParser()) as Number).toLong()
        return RemoteDocument(length, this, uri, 1)
    }

    fun resolveUri(relativePath: String, directory: Boolean): URI {
        val encoded = encodeWebDavRelativePath(relativePath)
        val root = config.uri
        // Keeps the root's scheme, host and port and appends the encoded path to the root path,
        // adding a slash for non-blank directory paths; for example, root path /dav/ and encoded
        // a/b gives /dav/a/b/. Any user info, query or fragment on the root is dropped.
        return URI(
            root.scheme, null, root.host, root.port,
            "${root.path}$encoded${if (directory && !encoded.isBlank()) "/" else ""}", null, null
        )
    }

    override fun openStream(limit: Int, offset: Int, path: String): ListingResult {
        // A limit of zero or less, or a negative offset, throws IllegalArgumentException.
        require(limit > 0 && offset >= 0)
        val uri = resolveUri(path, directory = true)
        val builder = buildRequest(uri)
        // Depth 1 limits the listing to the folder and its direct children.
        builder.header("Depth", "1")
        builder.method(
            "PROPFIND",
            "<?xml version=\"1.0\"?><d:propfind xmlns:d=\"DAV:\"><d:prop><d:displayname/><d:resourcetype/><d:getcontentlength/><d:getlastmodified/></d:prop></d:propfind>"
                .toRequestBody("application/xml; charset=utf-8".toMediaType())
        )
        return execute(builder, PropfindCallback(this, uri, path, limit, offset)) as ListingResult
    }
}
