/*
 * Holds one timed text span between start and end, plus a finalized flag that defaults to true.
 */
package app.media2

data class Cue(
    val start: Double,
    val end: Double,
    val text: String,
    val finalized: Boolean = true,
)
