/*
 * Bundles the optional language, duration, codec, favourites and watched filter settings into one
 * immutable value with defaults.
 */
package app.media2

data class CinemaTvFilters(
    val subtitlesLanguage: TvLanguage? = null,
    val dubbingLanguage: TvLanguage? = null,
    val duration: ContentFilter = ContentFilter.Any,
    val codec: String? = null,
    val favouritesOnly: Boolean = false,
    val watchedOnly: Boolean = false
)
