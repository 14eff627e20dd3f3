/*
 * Pairs a multipart boundary string with an optional byte body.
 */
package app.media2

data class Multipart(
    val boundary: String,
    val body: ByteArray?
)
