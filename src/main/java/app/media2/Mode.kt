/*
 * Holds a quality and coverage label and whether the mode is available.
 */
package app.media2

data class Mode(
    val quality: String,
    val coverage: String,
    val available: Boolean
)
