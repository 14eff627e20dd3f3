package app.media2

/** The kind of Ray Cloud subtitle request a failure belongs to, as logs name it. */
enum class RequestType(val label: String) {
    Unknown("unknown"),
    Capabilities("capabilities"),
    UploadAudio("upload_audio"),
    PollJob("poll_job"),
    Download("download");

    /** The same name, as error tags read it. */
    val id: String get() = label
}

/**
 * A backend code or request id as it may go into a log: 1 to 128 letters, digits, '_', '-', '.'
 * or ':'; anything else, which could carry user text, is left out.
 */
fun logValueOrNull(value: String?): String? =
    value?.takeIf { it.length in 1..128 && it.all { c -> c.isLetterOrDigit() && c.code < 128 || c in "_-.:" } }
