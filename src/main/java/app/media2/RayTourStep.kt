package app.media2

/**
 * Immutable title and body text pair, compared by value.
 */
data class RayTourStep(val title: String, val body: String)
