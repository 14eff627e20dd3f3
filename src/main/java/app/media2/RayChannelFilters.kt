package app.media2

data class RayChannelFilters(
    val genres: List<String> = emptyList(),
    val countries: List<String>,
    val languages: List<String>,
    val genresByContentType: Map<RayContentType, List<String>> = emptyMap(),
    val typedRefreshSources: List<RayPlaylistSource> = emptyList(),
    val groupCatalogue: RayGroupCatalogue? = null
) {
    /**
     * Replaces only the flat genre list; genresByContentType and other fields are kept.
     */
    fun withGenres(genres: List<String>): RayChannelFilters = copy(genres = genres)
}
