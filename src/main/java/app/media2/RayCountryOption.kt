/*
 * Holds a country code with its English and native display names.
 */
package app.media2

internal data class RayCountryOption(
    val code: String,
    val englishName: String,
    val nativeName: String,
)
