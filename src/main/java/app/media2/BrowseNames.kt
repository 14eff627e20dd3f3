package app.media2

/** A channel of the channel management lists (the channels shown, as MoveDirectionHandler moves one among them). */
typealias ChannelManagementItem = RayChannel

/** The translated text in the composer given (the decompiled labels' form of [translate]). */
fun LanguageSettings.translate(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)

/** A change of the channel controls queued for the account (as a channel control plan lists them). */
typealias TelevisionControlMutation = ChannelPreferenceMutation

/** A channel read from a source and checked (each item of a channel page). */
typealias VerifiedChannel = RayChannel

/**
 * Whether a request's result still applies: the state it was made for ([expected]) is the one
 * held now ([current]) and it was made for the account signed in now ([key] against [currentKey]).
 */
fun ImportCounts.isStillCurrent(expected: Any?, current: Any?, key: String?, currentKey: String?): Boolean =
    expected == current && key == currentKey

/** Whether [other] is the same channel: the same stream (its cache key), as the paged lists key their rows. */
fun RayChannel.isSameEntry(other: RayChannel): Boolean = cacheKey == other.cacheKey

/**
 * The change "Unlock all channels" makes once the parental PIN is given (RetryAction's, tagged by
 * the path it took): every channel and group unlocked.
 */
class SyncCompletion(val tag: Int) : (ChannelManagementState) -> ChannelManagementState {
    override fun invoke(state: ChannelManagementState): ChannelManagementState =
        state.copy(lockedChannelTokens = emptySet(), lockedGroupTokens = emptySet())
}

/** The app's repository as the channel files name it (RayAndroidRepository): the client over the store. */
typealias RayAndroidRepository = RayApiClient

/** The account a channel group request is sent for (n0_2 kind 6 reads it as the account). */
typealias RayAuth = RayActivationSession

/** A group catalogue's refresh, run before and after its state is written (CatalogueStateUpdate). */
typealias CatalogueRefresh = () -> Unit

/**
 * Two channel lists as one: the first's channels, then those of the second that the first doesn't
 * hold already (the same stream, [isSameEntry]).
 */
suspend fun rayMergeChannels(first: List<Channel>, second: List<Channel>): List<Channel> =
    first + second.filter { channel -> first.none { it.isSameEntry(channel) } }

/**
 * The channels screens' check that a request still applies (AccountActionCheck; kind 0 the phone's,
 * the other the television's): it was made for the account signed in now ([accountId], the
 * client's stored account key), and [current] still holds that account's state.
 */
fun Any?.matchesValue(accountId: String, repository: RayAndroidRepository, current: androidx.compose.runtime.State<*>): Boolean =
    RayApiClient.storedAccountKey(repository) == accountId && current.value != null

fun Any?.matchesState(accountId: String, repository: RayAndroidRepository, current: androidx.compose.runtime.State<*>): Boolean =
    matchesValue(accountId, repository, current)

/** Text sizes of the TV cards (TvCardContent12), in sp. */
object FontSizes {
    fun scaled(size: Int): androidx.compose.ui.unit.TextUnit = androidx.compose.ui.unit.TextUnit(size.toFloat(), androidx.compose.ui.unit.TextUnitType.Sp)
}
