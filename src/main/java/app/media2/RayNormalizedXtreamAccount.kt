/*
 * Holds an account's display name, server URL, username and password as plain strings.
 */
package app.media2

internal data class RayNormalizedXtreamAccount(
    val name: String,
    val serverUrl: String,
    val username: String,
    val password: String,
)
