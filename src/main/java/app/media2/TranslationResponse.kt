package app.media2

/** Response of a translation request. */
data class TranslationResponse(val status: String, val jobId: String?)
