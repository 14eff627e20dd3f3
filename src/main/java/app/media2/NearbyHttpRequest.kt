/*
 * Holds a request's first line and body, with a custom toString.
 */
package app.media2

data class NearbyHttpRequest(
    val firstLine: String,
    val body: String
) {
    override fun toString(): String = "RayNearbyHttpRequest(firstLine=$firstLine, body=$body)"
}
