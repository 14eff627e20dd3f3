package app.media2

/**
 * Holds a list of sources of any element type with a message text.
 */
data class RaySourceLoadFailure(
    val sources: List<*>,
    val message: String
)
