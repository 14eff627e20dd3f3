/*
 * Holds one HTTP reply: status, optional body, ETag, Retry-After seconds, the related
 * DownloadState and a request id. equals and hashCode both use all six fields.
 */
package app.media2

import app.codec.HashCombiner

class HttpResponse(
    val status: Int,
    val body: String?,
    val etag: String?,
    val retryAfterSeconds: Long?,
    val operation: DownloadState,
    val requestId: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpResponse) return false

        val c = other
        if (status != c.status) return false
        if (body != c.body) return false
        if (etag != c.etag) return false
        if (retryAfterSeconds != c.retryAfterSeconds) return false
        if (operation != c.operation) return false
        return requestId == c.requestId
    }

    override fun hashCode(): Int {
        // Seeds the hash with HashCombiner.combine of status times 31 and body. Each later field
        // adds its hash, 0 when null, and the sum is multiplied by 31, except requestId, which is
        // added last without a multiply.
        var result = HashCombiner.combine(status * 31, 31, body)
        result = (result + (etag?.hashCode() ?: 0)) * 31
        result = (result + (retryAfterSeconds?.hashCode() ?: 0)) * 31
        result = (result + operation.hashCode()) * 31
        return result + (requestId?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "HttpResponse(status=$status, body=$body, etag=$etag, " +
            "retryAfterSeconds=$retryAfterSeconds, operation=$operation, requestId=$requestId)"
}
