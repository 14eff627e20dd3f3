package app.media2

import java.io.IOException

/** Upload failure that carries diagnostic attributes of the failed operation. */
internal class UploadFailureException(operation: RequestType) : IOException(
    "Email Orbit Support and include your Installation ID so the team can diagnose the issue faster."
) {
    /**
     * These attributes are fixed; body_may_have_been_sent is always true, whatever the operation.
     */
    val details: Map<String, Any> = mapOf(
        "operation" to operation.label,
        "error.source" to "orbit_connection",
        "upload.body_may_have_been_sent" to true
    )
}
