package app.media2

/** A sidecar subtitle of an external or web item: its address and, when known, its language. */
data class RayWebSubtitle(
    val url: String,
    val language: String? = null,
)
