package app.media2

/**
 * Value holder. Boxes with equal type, payload and end are equal.
 */
data class Box(val type: String, val payload: Int, val end: Int)
