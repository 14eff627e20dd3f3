/*
 * Holds one response: body text, integer status and optional retry-after and request id values.
 * Hashing starts from status, not from the declared field order.
 */
package app.media2

data class Answer2(
    val body: String,
    val status: Int,
    val retryAfter: String?,
    val requestId: String?,
) {
    // Hashed and printed in status, body, retryAfter, requestId order.
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + body.hashCode()
        // A null optional field adds 0 to the hash.
        result = 31 * result + (retryAfter?.hashCode() ?: 0)
        result = 31 * result + (requestId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Answer(status=$status, body=$body, retryAfter=$retryAfter, requestId=$requestId)"
}
