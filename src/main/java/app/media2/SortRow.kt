/*
 * Holds a row's token, group, payload bytes, label and optional position.
 */
package app.media2

data class SortRow(
    val token: String,
    val group: String,
    val payload: ByteArray,
    val label: String,
    val position: Long?
)
