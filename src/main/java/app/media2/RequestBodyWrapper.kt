/*
 * Delegates length, content type and writing to the wrapped request body, but always reports
 * itself as one-shot.
 */
package app.media2

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

internal class RequestBodyWrapper(
    private val body: okhttp3.RequestBody,
) : RequestBody() {
    override fun contentLength(): Long = body.contentLength()

    override fun contentType(): MediaType? = body.contentType()

    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) {
        body.writeTo(sink)
    }
}
