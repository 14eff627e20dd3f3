/*
 * Turns a catalogue stream into RayChannel entries and saves them in batches. A mode-0 instance
 * takes a Reader and passes it to MediaUtils.readCatalogue, along with a cancellation check and a
 * mode-1 instance as the per-item callback. Both instances share the same items list, count and
 * offset refs, and sink. The mode-1 instance converts one JSONObject into one RayChannel, appends
 * it to items and bumps count. Each time items reaches 200 entries, it hands the shared state to
 * CatalogImporter.saveBatch.
 */
package app.media2

import java.io.Reader
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.lang.Math
import kotlin.coroutines.CoroutineContext

// Mode 0 reads the catalogue stream, mode 1 handles each item parsed from it.
internal class CatalogItemReader private constructor(
    private val arguments: Int,
    val scope: CoroutineContext,
    val dispatcher: ImportWatchdog,
    val provider: RayApiClient,
    val streamType: String,
    val sourceId: String,
    val baseUrl: String,
    val username: String,
    val password: String,
    val categories: LinkedHashMap<String, String?>,
    val liveExtension: String,
    val items: ArrayList<Any>,
    val count: Ref.IntRef,
    val offset: Ref.IntRef,
    val categoryId: String?,
    val sink: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>,
    val filter: String,
    val context: RayNormalizedXtreamAccount,
    val handler: RayActivationSession?,
) : Function1<Any?, Any?> {

    /**
     * The two public constructors differ only in parameter order, and the order is what picks the
     * overload; this one creates the stream-reading mode 0.
     */
    constructor(
        scope: CoroutineContext,
        dispatcher: ImportWatchdog,
        provider: RayApiClient,
        streamType: String,
        sourceId: String,
        baseUrl: String,
        username: String,
        password: String,
        categories: LinkedHashMap<String, String?>,
        liveExtension: String,
        items: ArrayList<Any>,
        count: Ref.IntRef,
        offset: Ref.IntRef,
        categoryId: String?,
        sink: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>,
        filter: String,
        context: RayNormalizedXtreamAccount,
        handler: RayActivationSession?,
    ) : this(0, scope, dispatcher, provider, streamType, sourceId, baseUrl, username, password, categories, liveExtension, items, count, offset, categoryId, sink, filter, context, handler)

    /**
     * Mode-1 constructor with provider first and scope and dispatcher moved near the end; mode 0
     * calls this one to build its per-item callback.
     */
    constructor(
        provider: RayApiClient,
        streamType: String,
        sourceId: String,
        baseUrl: String,
        username: String,
        password: String,
        categories: LinkedHashMap<String, String?>,
        liveExtension: String,
        items: ArrayList<Any>,
        count: Ref.IntRef,
        offset: Ref.IntRef,
        categoryId: String?,
        sink: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>,
        filter: String,
        scope: CoroutineContext,
        dispatcher: ImportWatchdog,
        context: RayNormalizedXtreamAccount,
        handler: RayActivationSession?,
    ) : this(1, scope, dispatcher, provider, streamType, sourceId, baseUrl, username, password, categories, liveExtension, items, count, offset, categoryId, sink, filter, context, handler)

    override fun invoke(input: Any?): Any? = when (arguments) {
        0 -> {
            // readCatalogue receives a fresh mode-1 reader that shares this reader's items, count,
            // offset and sink, so every item it reports lands in the same batch state.
            MediaUtils.readCatalogue(
                reader = input as Reader,
                watchdog = ImportCancellationCheck(scope, dispatcher, 3),
                add = CatalogItemReader(provider, streamType, sourceId, baseUrl, username, password, categories, liveExtension, items, count, offset, categoryId, sink, filter, scope, dispatcher, context, handler),
            )
            Unit
        }
        else -> {
            // The object is wrapped in a one-element array, serialized and reparsed, so
            // parsedItems holds at most one channel; a parse failure yields an empty list.
            val s = input as JSONObject
            val text: String? = JSONArray().put(s).toString()
            val array = runCatching { JSONArray(text ?: "") }.getOrNull()
            val parsedItems = if (array == null) {
                emptyList()
            } else {
                (0 until array.length()).mapNotNull { index ->
                    val item = array.optJSONObject(index) ?: return@mapNotNull null
                    // Both name and stream id must be non-blank, otherwise the item is dropped;
                    // optString gives "" for a missing key.
                    val name = item.optString("name").trim()
                    // Series items are keyed by "series_id", all other types by "stream_id".
                    val streamId = item.opt(if (streamType == "series") "series_id" else "stream_id")?.toString() ?: ""
                    if (name.isBlank() || streamId.isBlank()) return@mapNotNull null
                    // Live streams use the configured liveExtension; other types use the item's
                    // own "container_extension".
                    val extension = if (streamType == "live") liveExtension else item.optString("container_extension")
                    // Series get an empty URL, since their playable streams are resolved per
                    // episode through seriesId.
                    val url = if (streamType == "series") "" else RayApiClient.buildStreamUrl(baseUrl, username, password, streamType, streamId, extension)
                    // Unmatched or missing category ids fall back to "Live TV" for live streams
                    // and to the capitalised type for others, e.g. "series" becomes "Series".
                    val category = categories[item.opt("category_id")?.toString() ?: ""]
                        ?: if (streamType == "live") "Live TV" else streamType.replaceFirstChar { it.uppercase() }
                    // The id joins source, type and stream id; for example, source "a", type
                    // "live" and stream "42" give "a|live|42". The icon comes from "cover" for
                    // series and from "stream_icon" otherwise. An EPG id is kept only for live
                    // streams.
                    RayChannel(
                        "$sourceId|$streamType|$streamId",
                        name,
                        "Global",
                        category,
                        if (streamType == "live") "Live" else streamType.replaceFirstChar { it.uppercase() },
                        url,
                        streamType == "live",
                        item.optString(if (streamType == "series") "cover" else "stream_icon").ifBlank { null },
                        item.optString("epg_channel_id").let { if (streamType == "live") it.ifBlank { null } else null },
                        userAdded = true,
                        contentType = streamType,
                        sourceId = sourceId,
                        seriesId = if (streamType == "series") streamId else null,
                        plot = item.optString("plot"),
                        rating = item.opt("rating")?.toString()?.ifBlank { null },
                    )
                }
            }
            val parsed = parsedItems.firstOrNull()
            // A rejected item throws IllegalStateException instead of being skipped, which stops
            // the readCatalogue pass.
            items.add(parsed ?: error("The provider returned an unreadable catalogue item."))
            // addExact throws ArithmeticException instead of wrapping past Int.MAX_VALUE.
            count.element = Math.addExact(count.element, 1)
            // The test is equality, so a save is triggered at the moment the list reaches exactly
            // 200 entries.
            if (items.size == 200) CatalogImporter.saveBatch(items, offset, provider, categoryId, sink, filter, count, categories, scope, dispatcher, sourceId, context, handler)
            Unit
        }
    }
}
