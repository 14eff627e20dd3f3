/*
 * Value holder pairing a key with a title and detail text.
 */
package app.media2

data class StudioTvOption(
    val key: String,
    val title: String,
    val detail: String
)
