/*
 * A track record with a mutable id, descriptions and edit flag.
 */
package app.media2

data class Track(
    var id: Int? = null,
    var descriptions: Int? = null,
    var hasEdits: Boolean = false,
)
