/*
 * Plain value holding a target code, language label and location string.
 */
package app.media2

data class StudioTvOutput(
    val targetCode: String,
    val languageLabel: String,
    val location: String,
)
