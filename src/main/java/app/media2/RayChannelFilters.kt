package app.media2

data class RayChannelFilters(
    val genres: List<String> = emptyList(),
    val countries: List<String>,
    val languages: List<String>,
    val genresByContentType: Map<RayContentType, List<String>> = emptyMap(),
    val typedRefreshSources: List<RayPlaylistSource> = emptyList(),
    val groupCatalogue: RayGroupCatalogue? = null
) {
    /** The group, tag and source options and the loaders of the browser's filter (ChannelLoadCoroutine's five values). */
    var groupOptions: List<ChannelGroupOption> = emptyList()
        private set
    var tagOptions: List<ChannelTagOption> = emptyList()
        private set
    var sourceOptions: List<SourceOption> = emptyList()
        private set
    var loaders: ChannelLoaders? = null
        private set
    // Reading: the fifth value (8) is a count no reader names; kept as the options' visible count.
    var visibleCount: Int = 0
        private set

    // Reading: the groups are the channels' genres and the tags their languages (RayChannel.group, .tags).
    constructor(
        groupOptions: List<ChannelGroupOption>,
        tagOptions: List<ChannelTagOption>,
        sourceOptions: List<SourceOption>,
        loaders: ChannelLoaders,
        visibleCount: Int,
    ) : this(genres = groupOptions.map { it.value }, countries = emptyList(), languages = tagOptions.map { it.value }) {
        this.groupOptions = groupOptions
        this.tagOptions = tagOptions
        this.sourceOptions = sourceOptions
        this.loaders = loaders
        this.visibleCount = visibleCount
    }

    /**
     * Replaces only the flat genre list; genresByContentType and other fields are kept.
     */
    fun withGenres(genres: List<String>): RayChannelFilters = copy(genres = genres).also {
        it.groupOptions = groupOptions
        it.tagOptions = tagOptions
        it.sourceOptions = sourceOptions
        it.loaders = loaders
        it.visibleCount = visibleCount
    }
}
