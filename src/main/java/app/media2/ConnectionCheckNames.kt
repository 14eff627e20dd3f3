package app.media2

import androidx.compose.runtime.MutableState
import app.ImportRunner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The names ConnectionCheckCoroutine.kt and ParentalPinLambda.java call that no other file holds
// under them: the channel check's pieces (kind 0), the browse body's guide load (kind 1), the
// network folder connect (kind 3), and ParentalPinLambda's query and multiview pieces.

/** Kind 1: whether the channel check still applies: [request] still held by [state], for the account signed in now. */
class AccountActionCurrentFunction(
    private val request: Any?,
    private val key: String,
    private val client: RayApiClient,
    private val state: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Boolean {
    override fun invoke(): Boolean =
        ImportCounts.isStillCurrent(request, state.value, key, RayApiClient.storedAccountKey(client))
}

/** Kind 4: a failed channel check's message in [message], as the lock checks word it (loadLanguageFilters). */
class StateUpdater5(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val message: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") state2: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") state3: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? {
        message.value = if (error is ChannelSettingsLimitException) {
            "Too many synced channel settings to verify safely. Contact Nimbus support."
        } else {
            "Channel safety settings couldn\u2019t be verified. Check your connection and try again."
        }
        return Unit
    }
}

/** A channel the guide load asks listings for: one with a guide key (GuideLoader keys listings so). */
val RayChannel.selected: Boolean
    get() = !guideKey.isNullOrBlank()

/** The guide load's options: the loader of the source's guide. */
typealias ImportOptions = GuideLoader

/**
 * The browse body's guide load (ConnectionCheckCoroutine kind 1): [task] loads over what
 * [current] holds; the result goes to [publish] while [isCurrent] still holds.
 */
suspend fun ImportRunner.runImport(current: () -> Any?, isCurrent: () -> Any?, publish: (Any?) -> Any?, task: suspend (Any?) -> Any?) {
    val result = task(current())
    if (isCurrent() == true) publish(result)
}

/** Whether a load made for [key] and [window] is the current one ([isCurrentGuideRequest]). */
fun ImportRunner.matchesCurrent(key: Any?, currentKey: Any?, window: Any?, currentWindow: Any?): Boolean =
    isCurrentGuideRequest(key, currentKey, window, currentWindow)

/** Kind 2: whether the guide load of [key] and [window] is still the current one. */
class StateResetEntry6(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val key: Any?,
    private val window: Any?,
    private val currentKey: MutableState<Any?>,
    private val currentWindow: MutableState<Any?>,
) : () -> Boolean {
    override fun invoke(): Boolean = matchesGuideRequest(key, window, currentKey, currentWindow)
}

/**
 * Kind 1: the guide listings of [channels] that have a guide key, loaded by [loader] over the
 * result before (or none); stops once the load of [key] and [window] is no longer current.
 */
class ImportTask(
    @Suppress("UNUSED_PARAMETER") sources: List<*>,
    private val window: Any?,
    private val channels: List<RayChannel>,
    @Suppress("UNUSED_PARAMETER") state1: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") state2: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") state3: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") state4: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") onProgress: (Any?, Any?) -> Any?,
    private val loader: ImportOptions,
    private val key: Any?,
    private val currentKey: MutableState<Any?>,
    private val currentWindow: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(before: Any?): Any? =
        loader.load(before as RayChannelGuideResult? ?: RayChannelGuideResult(emptyMap(), ""), channels.filter { it.selected }) {
            matchesGuideRequest(key, window, currentKey, currentWindow)
        }
}

/** The account screen's job helpers are the browser's (ConnectionCheckCoroutine kind 2). */
typealias AccountScreen = BrowseScreen

/** Lists a server's top folder (the connect of the network folder form). */
suspend fun NetworkSourceRepository.connect(connection: NetworkConnection): RayNetworkListing = runQuery(connection)

/** A network folder operation that failed, for the diagnostics. */
fun SyncUtils.reportNetworkFailure(operation: String, protocol: String, connection: NetworkConnection?, error: Throwable, attributes: Map<String, Any?>?) {
    Telemetry.error(error, "Network folder $operation failed", mapOf("network.protocol" to protocol, "network.host" to connection?.uri?.host) + attributes.orEmpty())
}

/**
 * ParentalPinLambda kind 0: a channel query's page, asked of the account; the page goes to
 * [result] and [onResult] while [selection] still holds the query's cursor, a failure's message
 * to [error]; [progress] and [job] are cleared at the end.
 */
class QuerySubmitCoroutine(
    private val result: MutableState<Any?>,
    private val client: Any?,
    @Suppress("UNUSED_PARAMETER") target: MutableState<Any?>,
    private val onResult: (Any?, Any?) -> Any?,
    private val query: RayChannelQuery,
    private val selection: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val progress: MutableState<Any?>,
    private val job: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val api = client as RayApiClient
            val account = api.store.currentAccount() ?: throw IllegalStateException("Sign in to Ray to browse channels.")
            val page = withContext(Dispatchers.IO) { api.queryChannels(account, query) }
            if (selection.value == query.cursor) {
                result.value = page
                onResult(query, page)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = e.message ?: "Channels couldn\u2019t be loaded. Try again."
        } finally {
            progress.value = false
            job.value = null
        }
    }
}

/**
 * ParentalPinLambda kind 2, once the picked channels pass the lock check: [channels] (2 to 8)
 * open in multiview ([opened]), picking ends and the selection is dropped.
 */
class ReorderAction(
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
    private val selecting: MutableState<Any?>,
    private val opening: MutableState<Any?>,
    private val channels: List<*>,
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    private val selection: MutableState<Any?>,
    private val opened: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") message: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        opening.value = true
        opened.value = channels.take(8)
        selecting.value = false
        selection.value = emptyList<Any?>()
        opening.value = false
    }
}

/** Kind 11: a message into [state] (ParentalPinLambda kind 2's lock check failing). */
class XtreamSeriesDetail(private val state: MutableState<Any?>, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> Any? {
    override fun invoke(message: Any?): Any? {
        state.value = message
        return Unit
    }
}
