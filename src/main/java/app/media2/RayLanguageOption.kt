/*
 * Describes one language by its code, English name and native name.
 */
package app.media2

data class RayLanguageOption(
    val code: String,
    val englishName: String,
    val nativeName: String
)
