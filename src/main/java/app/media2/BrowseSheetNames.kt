package app.media2

import kotlinx.coroutines.sync.withLock

/**
 * The group sheet's model (BillingUtils.GroupSelectionSheet, ContentLambda9): what the group picker's
 * state holds besides its groups and search text. Reading: the parts of ChannelGroupPickerState the
 * sheet's panel reads (the search's change, the catalogue's total, loading, the error, the next page
 * and the retry); the call hands the groups and the text apart.
 */
class GroupSelectionModel(
    @JvmField val onQuery: (String) -> Unit,
    @JvmField val totalCount: Long,
    @JvmField val loading: Boolean,
    @JvmField val error: String?,
    @JvmField val loadMore: () -> Unit,
    @JvmField val retry: () -> Unit,
)

/**
 * The host of the synced channel settings check (HlsSegmentContinuation is its frame: the two
 * strings, the host's mutex and a long kept across the fetch). One check runs at a time.
 */
class SegmentHost(private val client: RayApiClient, private val controls: ChannelControlStore) {
    @JvmField val mutex = kotlinx.coroutines.sync.Mutex()

    /**
     * The synced setting of the channel [channelKey] for [account] (none when signed out or unset).
     * Reading: the strings as the save's account key and the channel's key, the third value as the
     * account. The controls must still be [accountKey]'s; more synced settings than the fetch takes
     * throw SyncedChannelsLimitException, and a save of the controls while the settings were read
     * throws ChannelSettingsChangedException, as the submit does.
     */
    suspend fun process(accountKey: String?, channelKey: String?, account: RayAccount?): ChannelSetting? = mutex.withLock {
        controls.checkAccountUnchanged(client.store.prefs, accountKey.orEmpty())
        val revision = controls.currentRevision()
        val settings = try {
            account?.let { client.fetchChannelSettings(it) }.orEmpty()
        } catch (_: TooManySettingsException) {
            throw SyncedChannelsLimitException()
        }
        if (controls.currentRevision() != revision) throw ChannelSettingsChangedException()
        settings.lastOrNull { it.channelKey == channelKey }
    }
}

/** A focused channel's details (KeyNavigationHandler kind 0). Reading: its title and its length in seconds, if known. */
data class MediaMetadata(val title: String, val durationSeconds: Double? = null)

/** What the details pane shows: the focused channel's metadata (none before a focus). */
data class EpgDataState(val metadata: MediaMetadata? = null)

/** The focused channel's key (none before a focus). */
data class EpgIndexState(val channelKey: String? = null)

/** A channel's saved position, in seconds (the bookmarks are keyed by channel key). */
data class BookmarkEntry(val positionSeconds: Double)

/** What a channel panel (BrowseScreen.ChannelPanel) shows: its loading text, its empty text, its error, or its channels. */
enum class ChannelPanelState { Loading, Empty, Error, Ready }

/** How a channel panel lays its channels out: in rows, or in a grid. */
enum class ChannelPanelStyle { List, Grid }
