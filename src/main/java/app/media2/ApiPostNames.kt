package app.media2

import java.net.HttpURLConnection

// The names ApiPostTask.kt (the first commit's JSON POST) calls on the client.

/** The reply's text, at most [maxBytes] (the error stream for a non-2xx reply). */
fun RayApiClient.readBody(connection: HttpURLConnection, responseCode: Int, maxBytes: Int): String =
    RayApiClient.readResponseBody(connection, responseCode, maxBytes)

/** The message an error reply gives the user (RayApiClient.apiErrorMessage). */
fun RayApiClient.statusMessage(responseCode: Int, body: String): String = RayApiClient.apiErrorMessage(responseCode, body)
