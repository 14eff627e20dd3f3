package app.media2

// The names MappingLambda gives the app's classes, where the app holds them under others.

/** A scope's SQL predicate, joined to the previous scope's (MappingLambda kind 3). */
class ScopeFilter(@JvmField val predicate: String)

/** A stored channel as MappingLambda kind 7 reads it: its key is the cache key. */
typealias ChannelRecord = RayChannel

val ChannelRecord.key: String get() = cacheKey

/** A source's entries: the ids of the channels it imported (MappingLambda kind 10). */
object SourceQueries {
    fun entriesOf(source: ChannelSource): List<String> = source.channelIds
}

/** The entries kept from a source: blank ids are skipped. */
object SourceEntryFilter {
    @JvmField val DEFAULT: (String) -> Boolean = { it.isNotBlank() }
}

/**
 * The lazy list DSL's default content type (`{ null }`), whose singleton R8 kept read in
 * IndexedListFunction; foundation's own one can't be named from code (an anonymous class).
 */
object ItemMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/** A guide programme's key in its channel's list (IndexedListFunction kind 8, FolderListContent's key). */
object ItemKeyMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = rayGuideProgrammeKey(item as ChannelProgramme)
}

/**
 * The property reference IndexedListFunction kind 14 reads its key through: a series episode's id
 * (`IdPropertyReference.ID`, whose class LazyListContent2 kind 0 loads before making that key).
 */
object ItemPropertyLookup {
    fun get(item: Any?): Any? = IdPropertyReference.ID.get(item as SeriesEpisode)
}

// The names ItemBuilder gives the app's classes.

/** R8's unused read in ItemBuilder mode 6 (a static list it keeps initialised): empty. */
object ItemLists {
    @JvmField val items: List<Any?> = emptyList()
}

/** A key into a screen's map of focus requesters (ItemBuilder mode 21). */
typealias TargetKey = Any

/** A callback given a string (ItemBuilder mode 23: a row's id when it gains focus). */
typealias StringCallback = (String) -> Unit
