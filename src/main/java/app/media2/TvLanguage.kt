/*
 * Language entry with flag, name, code and variants; code and variants are plain JVM fields.
 */
package app.media2

data class TvLanguage(
    val flag: String,
    val name: String,
    @JvmField val code: String,
    @JvmField val variants: List<Any?>,
)
