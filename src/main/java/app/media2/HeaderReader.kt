/*
 * Fetches one response header from the connection by name and returns it through parseHeaderValue,
 * whatever the kind.
 */
package app.media2

import java.net.HttpURLConnection

class HeaderReader(
    val connection: HttpURLConnection,
    val kind: Int
) : (String?) -> Any? {
    override fun invoke(header: String?): Any? = when (kind) {
        0 -> connection.getHeaderField(header).parseHeaderValue()
        else -> connection.getHeaderField(header).parseHeaderValue()
    }
}
