package app.media2

// What importLambda (ImportLambda.kt, a finished import applied to the browser's lists) names and no
// other file holds, written from its calls.

/**
 * The browser's Live TV catalogue: its [groups], its [channels] and the group chosen ([selected],
 * null: all). importLambda makes an empty one (`ChannelCatalog(emptyList(), emptyList(), null)`)
 * and gives it new groups.
 */
data class ChannelCatalog(val groups: List<String>, val channels: List<Any?>, val selected: String?) {
    init {
        latest = this
    }

    companion object {
        /** The catalogue the app made last (reloadLiveTv, importLambda). */
        @Volatile
        private var latest: ChannelCatalog? = null

        /**
         * The channel panel's list (ChannelsListContent kind 1): the channels of the catalogue the app
         * made last, or none before the first.
         */
        // Reading: a static list read by the panel; the app's own channel list is the catalogue its imports and Live TV reload make.
        val channels: List<Any?> get() = latest?.channels.orEmpty()

        /** [catalog] with [groups] (ChannelSyncJob kind 1's group names); a chosen group no longer listed is dropped. */
        @Suppress("UNCHECKED_CAST")
        fun withGroups(catalog: ChannelCatalog, groups: Any): ChannelCatalog {
            val names = groups as List<String>
            return catalog.copy(groups = names, selected = catalog.selected?.takeIf { it in names })
        }
    }
}
