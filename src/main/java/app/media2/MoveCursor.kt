/*
 * Holds an epoch string with a long "through" position.
 */
package app.media2

data class RayGroupMoveCursor(
    val epoch: String,
    val through: Long,
)
