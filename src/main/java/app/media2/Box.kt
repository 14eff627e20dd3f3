/*
 * Immutable value pairing a type string with two integer positions, payload and end.
 */
package app.media2

data class Box(
    val type: String,
    val payload: Int,
    val end: Int,
)
