package app.media2

import android.util.JsonReader
import android.util.JsonToken
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import java.io.Reader
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject

// The pieces app.dispatch2.DispatchLambda's kinds name that no file holds, written from its bodies
// (and from the other first-commit callers of the same names).

/** R8's index-to-key selector of the lazy lists (selector applied to items[index]): ItemBuilder. */
typealias SelectorLambda = ItemBuilder

/**
 * Runs [block] with the session and owner while [account] is still the signed-in owner whose state
 * the account's synced state belongs to (AccountStateSyncer.withAccount, DispatchLambda kind 3).
 */
fun RayApiClient.withAccountIf(account: RayAccountStateOwner, block: Function<Any?>): Any? =
    subtitleController.withAccount(account, block)

/**
 * R8-merged (session, owner) steps; [kind] picks the body. Kind 0 (DispatchLambda kind 2): makes
 * the stored Guardian profile [second] the active one and hands the state read again to [fourth].
 * Kind 6 (PlayerActionTask kind 0, the cleanup of a playlist's pending "Syncing" record) takes no
 * values: the client [first] keeps the playlist's channels [fourth] on this device for the account
 * [second] ([third], their address keys, is carried).
 */
class RefreshAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : (Any?, Any?) -> Any? {
    // Reading: kind 6 is runSync's pending cleanup, the save its failure path makes once a creation is pending.
    // Not a Function0 as well: a cast to a two-value function checks the first arity the class implements.
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(): Any? = when (kind) {
        6 -> (first as RayApiClient).saveLocalChannels(second as RayActivationSession?, fourth as List<RayChannel>)
        else -> throw IllegalStateException("RefreshAction kind $kind takes two values")
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(session: Any?, owner: Any?): Any? = when (kind) {
        0 -> {
            val client = first as RayApiClient
            val state = ProfileSelectAction(client.subtitleController, second as String, 0).invoke(session, owner)
            (fourth as MutableState<Any?>).value = state
            state
        }
        else -> throw IllegalStateException("RefreshAction kind $kind is not written")
    }
}

/**
 * The account's sources after a sync (DispatchLambda kind 4): the server's list, and of the
 * sources made on this device ([local]) those the server doesn't list yet, as the store holds them
 * ([stored]) where it has them.
 */
fun SyncUtils.mergeSources(remote: List<*>, stored: List<*>, local: List<*>): List<ChannelSource> {
    val merged = LinkedHashMap<String, ChannelSource>()
    for (source in remote.filterIsInstance<ChannelSource>()) merged[source.id] = source
    val storedById = stored.filterIsInstance<ChannelSource>().associateBy { it.id }
    for (source in local.filterIsInstance<ChannelSource>()) {
        if (source.id !in merged) merged[source.id] = storedById[source.id] ?: source
    }
    return merged.values.toList()
}

/**
 * Reads an Xtream catalogue answer (a JSON array of objects) as a stream: [watchdog] is called
 * before each object and [add] is handed each one as a JSONObject. Anything but an array adds none.
 */
fun readCatalogue(reader: Reader, watchdog: () -> Any?, add: (Any?) -> Any?) {
    JsonReader(reader).use { json ->
        if (json.peek() != JsonToken.BEGIN_ARRAY) return
        json.beginArray()
        while (json.hasNext()) {
            watchdog()
            if (json.peek() == JsonToken.BEGIN_OBJECT) add(readObject(json)) else json.skipValue()
        }
        json.endArray()
    }
}

/** The catalogue read as CatalogItemReader names it. */
fun MediaUtils.readCatalogue(reader: Reader, watchdog: () -> Any?, add: (Any?) -> Any?) =
    app.media2.readCatalogue(reader, watchdog, add)

private fun readObject(json: JsonReader): JSONObject {
    val result = JSONObject()
    json.beginObject()
    while (json.hasNext()) result.put(json.nextName(), readValue(json))
    json.endObject()
    return result
}

private fun readValue(json: JsonReader): Any? = when (json.peek()) {
    JsonToken.BEGIN_OBJECT -> readObject(json)
    JsonToken.BEGIN_ARRAY -> JSONArray().also { array ->
        json.beginArray()
        while (json.hasNext()) array.put(readValue(json))
        json.endArray()
    }
    JsonToken.NUMBER -> json.nextString().let { it.toLongOrNull() ?: it.toDouble() }
    JsonToken.BOOLEAN -> json.nextBoolean()
    JsonToken.NULL -> { json.nextNull(); JSONObject.NULL }
    else -> json.nextString()
}

/**
 * Stops waiting on the TV for the subtitle request [id]: its job is cancelled and dropped, and its
 * status removed (the list's own entries are the caller's to remove).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun stopWaitingOnTv(jobs: Map<*, *>, list: List<*>, statuses: MutableState<*>, id: String) {
    (jobs[id] as? Job)?.cancel()
    (jobs as? MutableMap<Any?, Any?>)?.remove(id)
    val current = statuses.value
    if (current is Map<*, *> && id in current) (statuses as MutableState<Any?>).value = current - id
}

/**
 * The audio timestamp a live decode's first chunk is placed at: the stream's anchor when it has
 * one, else the chunk's own time (DispatchLambda kinds 20, 21; ChannelRefresh).
 */
fun adjustAudioTimestamp(timestampUs: Long, anchorUs: Long?): Long = anchorUs ?: timestampUs

/**
 * Marks the focused language row of the TV catalogue (DispatchLambda kind 19): the row's key, or
 * null when the row has no options, is kept as the catalogue's selected row.
 */
class MarkFocusAdapter(
    private val itemSource: Any?,
    private val selectedState: MutableState<Any?>,
    private val actionHandler: Any?,
    private val navigator: Any?,
    private val visibleKeysState: Any?,
    private val selections: Any?,
    private val trackState: Any?,
) : (String?) -> Unit {
    override fun invoke(key: String?) {
        selectedState.value = key
    }
}

/** The lazy rows' item content in compiled form (index, composer, changed); [kind] picks the row. */
class SubtitleRowContent(
    private val items: Any?,
    private val selectedIds: Any?,
    private val onItemClick: Any?,
    private val kind: Int,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Kind 0: the media picker's row, which toggles the item (DispatchLambda kind 14).
        val row = mediaItemRowContent(
            items as ArrayList<RayCinemaMediaItem>,
            selectedIds as Set<String>,
            onItemClick as (RayCinemaMediaItem) -> Unit,
        )
        (row as (LazyItemScope, Int, Composer, Int) -> Unit).invoke(scope, index, composer, changed)
    }
}

/**
 * The lazy rows' item content in compiled form; [kind] picks the row. Kind 0 (DispatchLambda kind
 * 15): one of the item's first keys, the first row taking [third]'s focus. Kind 1 (kind 22): a
 * nearby device, handed to [third] when chosen.
 */
class LazyItemContent(
    private val items: List<*>,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val row: @Composable LazyItemScope.(Int) -> Unit = when (kind) {
            0 -> { position ->
                val modifier = if (position == 0) Modifier.focusRequester(third as FocusRequester) else Modifier
                Text(items[position].toString(), modifier.fillMaxWidth().padding(8.dp))
            }
            else -> { position ->
                val device = items[position] as NearbySignInDevice
                val onChoose = third as (Any?) -> Any?
                Text(device.name, Modifier.fillMaxWidth().clickable { onChoose(device) }.padding(12.dp))
            }
        }
        (row as (LazyItemScope, Int, Composer, Int) -> Unit).invoke(scope, index, composer, changed)
    }
}
