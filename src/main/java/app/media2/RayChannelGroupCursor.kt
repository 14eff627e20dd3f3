/*
 * Holds a catalogue, search text, rank and direction flag as a cursor.
 */
package app.media2

data class RayChannelGroupCursor(
    val catalogue: String,
    val search: String,
    val rank: Long,
    val backwards: Boolean,
)
