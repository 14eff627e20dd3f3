/*
 * Bundles the endpoint, portal, mac and token strings of one session into an immutable value.
 */
package app.media2

data class StalkerSession(
    val endpoint: String,
    val portal: String,
    val mac: String,
    val token: String
)
