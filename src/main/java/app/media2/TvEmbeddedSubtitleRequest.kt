/*
 * Holds a target code and name plus an optional additional id.
 */
package app.media2

data class TvEmbeddedSubtitleRequest(
    val targetCode: String,
    val targetName: String,
    val additionalId: String?,
)
