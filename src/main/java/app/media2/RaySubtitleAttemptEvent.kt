/*
 * Records one subtitle attempt event: a name, attributes kept in insertion order, and an optional
 * exception.
 */
package app.media2

internal data class RaySubtitleAttemptEvent(
    val name: String,
    val attributes: LinkedHashMap<String, Any?>,
    val error: Exception?,
)
