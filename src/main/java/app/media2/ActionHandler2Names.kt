package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicLong

// Names the kinds of ActionHandler2.kt take that no other file of the first commit holds, written
// from their calls. Where a built class has the shape a kind reads, the name stands for it (a
// guess from the names; README says so).

/** A provider the add-source form offers (kind 3): the source's type. */
typealias ProviderChoice = SourceType

/** A row of the track lists a player sheet offers (kind 16). */
typealias TrackOption = CompletionEvent

/** The settings' tabs, whose ordinal picks the tab's focus target (kind 15). */
typealias SettingsTab = SettingsSection

/** A sort the channel list offers (kind 27). */
typealias SortOption = ChannelSort

/** Tiles or list (kind 28). */
typealias DisplayMode = LayoutMode

/** A channel row that opens the channel by its id (kind 8). */
typealias ChannelEntry = RayChannel

/** An episode row (kind 9) and what opening it does. */
internal typealias EpisodeEntry = RayEpisode
internal typealias EpisodeClickHandler = (EpisodeEntry) -> Unit

/** A search suggestion: picking it puts its query into the search field (kind 5). */
data class SearchSuggestion(val query: String)

/**
 * A catalogue row that folds open and shut by its id (kind 7); its name and detail are what
 * MultiStateLambda kind 5 copies from a panel's catalogue.
 */
data class CatalogEntry(val id: String, val name: String = "", val detail: String = "")

/** A picture quality the player offers (kind 20). */
data class QualityOption(val id: String)

/** A feed of the home, opened or switched on and off by its id (kinds 25, 26). */
data class FeedToggle(val id: String, val enabled: Boolean)

/** The account store's signed-in account, as accountSnapshotProvider (kind 10) compares it. */
fun RayApiClient.activeAccount(): Account? = store.currentAccount()?.let { Account(RayStore.accountKey(it)) }

/** The signed-in account's session token. */
fun RayApiClient.credentials(): String? = store.currentAccount()?.let { store.sessionToken(it) }

/** The signed-in session. */
fun RayApiClient.profile(): RayActivationSession? = store.currentSession()

/** The signed-in account's e-mail address, or "" while signed out. */
fun RayApiClient.displayName(): String = store.currentAccount()?.emailAddress ?: ""

/** The cache's counts (kind 13): lookups, hits, and the bytes the hits served. */
class TransferStats {
    val requests = AtomicLong()
    val hits = AtomicLong()
    val bytes = AtomicLong()
}

/** A response the cache holds, [size] bytes long. */
class CachedResponse(val size: Long)

/** A source of the source picker (kinds 18, 19). */
data class SourceOption(val id: String)

/** The source picker: its options, the one chosen, whether the picker or the editor is open, and the page shown. */
class SourcePickerState(val options: List<SourceOption>) {
    val pickerVisible: MutableState<Boolean> = mutableStateOf(false)
    val editing: MutableState<Boolean> = mutableStateOf(false)
    val selected: MutableState<SourceOption?> = mutableStateOf(null)
    val page: MutableState<Int> = mutableStateOf(0)

    fun selectPage(index: Int) {
        page.value = index
    }
}

/** A provider's record, written for an account's source (kind 21). */
class ProviderRecord(val key: String, val value: String)

/** Whether the record was new or replaced one. */
enum class ProviderWriteResult { Inserted, Updated }

/** Where a provider session writes its records. */
interface ProviderDao {
    fun upsert(accountId: String, sourceId: String, record: ProviderRecord, profileKey: String): ProviderWriteResult
}

/** A provider's open session for one account's source; writes run only while it is open (kinds 21, 22). */
class ProviderSession(
    val dao: ProviderDao,
    val accountId: String,
    val sourceId: String,
    val profileKey: String,
) {
    @Volatile var closed = false

    fun checkOpen() {
        check(!closed) { "The provider session is closed." }
    }
}

/** The 64 striped locks of provider sessions, picked by account and source (kind 22). */
internal val providerLocks: Array<Any> = Array(64) { Any() }

/** The home's layout: which sections show (kind 24). */
data class HomeLayout(val visible: Map<HomeSection, Boolean>)

/** Where the home's layout is kept. */
class HomeLayoutStore(private val prefs: android.content.SharedPreferences) {
    fun save(layout: HomeLayout) {
        val editor = prefs.edit()
        for ((section, shown) in layout.visible) editor.putBoolean("ray.home.section." + section.name, shown)
        editor.apply()
    }
}
