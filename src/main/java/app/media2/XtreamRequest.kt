/*
 * Holds a named Xtream server address with its login; toString prints all four fields.
 */
package app.media2

data class XtreamRequest(
    val name: String,
    val serverUrl: String,
    val username: String,
    val password: String
) {
    override fun toString(): String =
        "RayXtreamRequest(name=$name, serverUrl=$serverUrl, username=$username, password=$password)"
}
