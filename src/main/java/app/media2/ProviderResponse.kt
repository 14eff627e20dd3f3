/*
 * Pairs an open HttpURLConnection with its status code and final URL.
 */
package app.media2

import java.net.HttpURLConnection

data class ProviderResponse(
    val connection: HttpURLConnection,
    val status: Int,
    val finalUrl: String,
)
