package app.media2

/**
 * A sidecar subtitle of an external or web item: MediaItem names RayExternalSubtitle (its address
 * and its title) RayWebSubtitle, and some readers call its fields url and language.
 */
typealias RayWebSubtitle = RayExternalSubtitle

val RayExternalSubtitle.url: String get() = uri
val RayExternalSubtitle.language: String? get() = title
