/*
 * Holds URI components; port is kept as text, not a number.
 */
package app.media2

data class Parts(
    val scheme: String,
    val userInfo: String?,
    val host: String,
    val port: String?,
    val path: String,
    val query: String?,
)
