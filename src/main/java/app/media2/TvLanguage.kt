package app.media2

/**
 * One selectable language: flag, display name, code and variants.
 */
data class TvLanguage(
    val flag: String,
    val name: String,
    val code: String,
    val variants: List<Any?>,
)
