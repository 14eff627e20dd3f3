/*
 * Immutable value holding a media item's id, title, detail and uri strings, visible only within
 * this module.
 */
package app.media2

internal data class StudioTvMedia(
    val id: String,
    val title: String,
    val detail: String,
    val uri: String
)
