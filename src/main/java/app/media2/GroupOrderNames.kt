package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** The groups a browse section offers (ChannelGroupLoader's): the filters' genres, per content type, and the server's group catalogue. */
typealias ChannelGroups = RayChannelFilters

/** The channel controls' state the group loader orders by (its custom group order). */
typealias ChannelSourceState = ChannelManagementState

/** The channel controls' store, as the group loader hands it to [startSync]. */
typealias ActionSpec = ChannelControlStore

/** The server's group catalogue, as GroupOrderCoroutine saves a group's place in it. */
typealias TrackRepositoryMode = RayGroupCatalogue

/** Groups in the custom group order of the channel controls (the others after them, by name). */
fun ChannelControlStore.Companion.orderByCustomOrder(groups: List<String>, customOrder: List<String>): List<String> =
    KeyHelper.orderByCustomOrder(groups, customOrder)

/** The content type a listing lists, named by its browse section's title (Live TV, Movies, Series); null for the others. */
fun rayContentTypeForSource(name: String?): RayContentType? =
    BrowseSection.entries.firstOrNull { it.title == name }?.kind

/**
 * A change of the channel controls: [function] makes the new state from the current one
 * ([mutableState4]), which [value2] keeps and [mutableState4] then shows; a move of a group or a
 * channel ([BeforeChangeFunction]) and a change of groups' visibility or locks ([ProgrammeListMerger]) are
 * queued for the signed-in account as well.
 */
fun startSync(
    repository: RayApiClient,
    scope: CoroutineScope,
    value: String,
    value2: ChannelControlStore,
    value3: Any?,
    mutableState: MutableState<Any?>,
    mutableState2: MutableState<Any?>,
    mutableState3: MutableState<Any?>,
    mutableState4: MutableState<ChannelManagementState>,
    mutableState5: MutableState<Any?>,
    value4: Boolean,
    function: (ChannelManagementState) -> ChannelManagementState,
) {
    val next = function(mutableState4.value)
    value2.saveState(next)
    mutableState4.value = next
    val changes = when (function) {
        is BeforeChangeFunction -> listOfNotNull(function.mutation())
        is ProgrammeListMerger -> function.changes
        else -> emptyList()
    }
    changes.forEach { ChannelPreferenceSync.queue(repository, it) }
}

fun AuthFormActions.startSync(
    repository: RayApiClient,
    scope: CoroutineScope,
    value: String,
    value2: ChannelControlStore,
    value3: Any?,
    mutableState: MutableState<Any?>,
    mutableState2: MutableState<Any?>,
    mutableState3: MutableState<Any?>,
    mutableState4: MutableState<ChannelManagementState>,
    mutableState5: MutableState<Any?>,
    value4: Boolean,
    function: (ChannelManagementState) -> ChannelManagementState,
) = app.media2.startSync(repository, scope, value, value2, value3, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, value4, function)

/** The channel controls as ProgrammeListMerger's merge step folds them, one group after another. */
typealias ListMergeState = ChannelManagementState

/** One merge step's outcome: the channel controls after it and the account's changes it gives, in order. */
class ListMergeResult(val state: ListMergeState, val changes: List<Any?>)

/**
 * One group's [hidden] or [locked] flag set as given (null leaves it), as the groups page's
 * refreshListWithTitle sets it: turning a flag on drops the group's exception to it. The change
 * the account's preference stream gets is the group's new flags. [items] are the channels listed.
 */
internal fun mergeListEntry(state: ListMergeState, group: String, items: List<*>, hidden: Boolean?, locked: Boolean?): ListMergeResult {
    val token = KeyHelper.groupKey(group)
    fun Set<String>.turned(on: Boolean?) = when (on) {
        null -> this
        true -> this + token
        false -> this - token
    }
    fun Set<String>.excepted(on: Boolean?) = if (on == true) this - token else this
    val next = state.copy(
        hiddenGroupTokens = state.hiddenGroupTokens.turned(hidden),
        unhiddenGroupTokens = state.unhiddenGroupTokens.excepted(hidden),
        lockedGroupTokens = state.lockedGroupTokens.turned(locked),
        unlockedGroupTokens = state.unlockedGroupTokens.excepted(locked),
    )
    return ListMergeResult(next, listOf(groupPreferenceMutation(group, hidden = hidden, parentalLocked = locked)))
}

/**
 * Turns each group of [entries] (a name with whether it is shown, or unlocked, now) the other way
 * through the first commit's [listMergeStep]: the flag is the group's lock when [flagAsSecond] is
 * set, else its visibility. [items] are the channels listed.
 */
class ProgrammeListMerger(
    entries: List<Pair<String, Boolean>>,
    private val items: List<*>,
    flagAsSecond: Boolean,
) : (ChannelManagementState) -> ChannelManagementState {
    private val step = listMergeStep(ArrayList(entries), items, flagAsSecond)

    /** The changes the account's preference streams get from the last run: each group's new flag. */
    var changes: List<ChannelPreferenceMutation> = emptyList()
        private set

    override fun invoke(state: ChannelManagementState): ChannelManagementState {
        val result = step(state, items, items)
        changes = result.changes.filterIsInstance<ChannelPreferenceMutation>()
        return result.state
    }
}

/** The groups page's Hide / Show group (GroupVisibilityLambda) under its name there. */
typealias GroupVisibilityUpdate = ProgrammeListMerger

/**
 * Moves [item] to [index] among [list], in the custom order of the channel controls: kind 0 a group
 * (names) in the custom group order, kind 2 a channel (of the list shown) in the custom channel order.
 */
class BeforeChangeFunction(
    private val item: Any,
    private val index: Int,
    private val list: List<*>,
    private val kind: Int,
) : (ChannelManagementState) -> ChannelManagementState {
    override fun invoke(state: ChannelManagementState): ChannelManagementState {
        val keys = list.map { key(it) }.toMutableList()
        val key = key(item)
        if (!keys.remove(key)) return state
        keys.add(index.coerceIn(0, keys.size), key)
        return if (kind == 0) state.copy(customGroupOrder = keys + (state.customGroupOrder - keys.toSet()))
        else state.copy(customOrder = keys + (state.customOrder - keys.toSet()))
    }

    private fun key(value: Any?): String =
        if (kind == 0) rayChannelGroupOrderToken(value as String) else KeyHelper.channelKey(value as RayChannel)

    /** The change the account's preference stream gets: the group's one-based place. */
    fun mutation(): ChannelPreferenceMutation? =
        if (kind == 0) groupPreferenceMutation(item as String, order = index + 1) else null
}

/** Where a paged read of a catalogue stands (AppUtils.parsePageInfo reads it from a page). */
data class PageCheckpoint(
    val nextPage: Int = 1,
    val seenCount: Int = 0,
    val totalCount: Int? = null,
    val pageSize: Int? = null,
    val fingerprint: String? = null,
    val complete: Boolean = false,
)

/** Reads one page of a catalogue's groups. */
fun interface OrderSource {
    suspend fun read(page: Int, checkpoint: PageCheckpoint): Page
}

/** Takes a page read. */
fun interface PageSink {
    fun accept(page: Page)
}

/** Told where the read stands after a page. */
fun interface PageObserver {
    fun onCheckpoint(checkpoint: PageCheckpoint)
}

/** One page of a group order's paged read: read from [source], handed to [sink], the checkpoint moved on. */
class GroupOrderStep(
    private val source: OrderSource,
    private val pageRef: Ref.ObjectRef<PageCheckpoint>,
    private val sink: PageSink,
    private val page: Int,
    private val observer: PageObserver,
) {
    suspend fun run(): Page {
        val read = source.read(page, pageRef.element)
        sink.accept(read)
        pageRef.element = pageRef.element.copy(nextPage = page + 1, seenCount = pageRef.element.seenCount + read.labels.size, complete = read.next == null)
        observer.onCheckpoint(pageRef.element)
        return read
    }
}

/** Runs a paged read's steps (one at a time, on the runner's own terms). */
fun interface OrderRunner {
    suspend fun execute(step: GroupOrderStep): Any?
}
