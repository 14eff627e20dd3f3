/*
 * Feeds a playlist Reader through M3uParser and turns each parsed entry into a channel for an
 * import. PlaylistReaderCallback hands the parser an ImportWatchdogCallback and an
 * ItemBatchCallback built from its own fields, so both callbacks share the same items list, Ref
 * counters and lastEntry with the caller. ItemBatchCallback converts each entry, stamps it with
 * groupId, counts it, and calls XtreamImporter.saveBatch when the shared list holds 200 channels.
 */
package app.media2

import java.io.Reader
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

internal class PlaylistReaderCallback(
    val tokenizer: CoroutineContext,
    val errorSink: ImportWatchdog,
    val items: ArrayList<RayChannel>,
    val parser: RayApiClient,
    val config: RayNormalizedXtreamAccount,
    val groupId: String,
    val itemCount: Ref.IntRef,
    val byteCount: Ref.IntRef,
    val baseUrl: String,
    val lastEntry: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val options: RayActivationSession?
) : Function1<Any?, Any?> {
    /**
     * The argument must be a Reader, and anything else throws ClassCastException before parsing
     * starts.
     */
    override fun invoke(first: Any?): Any? {
        M3uParser.parse(
            first as Reader,
            ImportWatchdogCallback(tokenizer, errorSink, 0),
            ItemBatchCallback(
                items,
                parser,
                config,
                groupId,
                itemCount,
                byteCount,
                baseUrl,
                lastEntry,
                tokenizer,
                errorSink,
                options
            )
        )
        return Unit
    }
}

internal class ItemBatchCallback(
    val items: ArrayList<RayChannel>,
    val parser: RayApiClient,
    val config: RayNormalizedXtreamAccount,
    val groupId: String,
    val itemCount: Ref.IntRef,
    val byteCount: Ref.IntRef,
    val baseUrl: String,
    val lastEntry: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val tokenizer: CoroutineContext,
    val errorSink: ImportWatchdog,
    val options: RayActivationSession?
) : Function1<Any?, Any?> {
    override fun invoke(first: Any?): Any? {
        val entry = first as M3uEntry
        // The conversion takes the account password alongside the entry.
        val channel = RayApiClient.playlistEntryToChannel(entry, config.password)
        // Each channel is tagged with the source being imported (the store keeps a row's source
        // from sourceId).
        val withGroup = channel.copy(sourceId = groupId)
        items.add(withGroup)
        // addExact throws ArithmeticException on Int overflow rather than wrapping to a negative
        // count.
        itemCount.element = Math.addExact(itemCount.element, 1)
        // Save once a full batch has been collected.
        if (items.size == 200) {
            // The shared list, counters and lastEntry are passed so that saveBatch works on the
            // same state this callback fills.
            XtreamImporter.saveBatch(
                batch = items,
                parser = parser,
                config = config,
                baseUrl = baseUrl,
                byteCount = byteCount,
                itemCount = itemCount,
                groupId = groupId,
                lastEntry = lastEntry,
                tokenizer = tokenizer,
                errorSink = errorSink,
                options = options
            )
        }
        return Unit
    }
}
