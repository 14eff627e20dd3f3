package app.media2

import app.dispatch2.DispatchLambda
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Imports one Xtream catalog type (live, movie or series). It loads the categories, saves the
 * items in batches of 200 while reporting progress, and marks the type as complete in [cache].
 *
 * [cache] and [counter] are `Ref`s so the writes here are visible to the enclosing code.
 */
internal class CatalogImporter(
    private val cache: Ref.ObjectRef<JSONObject>,
    private val service: RayApiClient,
    private val dns: String,
    private val username: String,
    private val password: String,
    private val watchdog: ImportWatchdog,
    private val sourceId: String,
    private val categoryId: String?,
    private val counter: Ref.IntRef,
    private val context: CoroutineContext,
    private val lastSync: String,
    private val sourceState: RayNormalizedXtreamAccount,
    private val progressTracker: RayActivationSession?,
) {
    /**
     * Imports one content type. It returns early when the cache slice is already complete. It
     * throws IllegalStateException when the saved row count differs from the items seen, and
     * NullPointerException when categoryId is null.
     */
    suspend operator fun invoke(contentType: AuthStore) {
        val store = service.store
        val type = contentType.value
        val (categoriesAction, streamsAction) = when (contentType) {
            AuthStore.Live -> Pair("get_live_categories", "get_live_streams")
            AuthStore.Movies -> Pair("get_vod_categories", "get_vod_streams")
            AuthStore.Series -> Pair("get_series_categories", "get_series")
        }

        XtreamImporter.releaseSession(context, watchdog)

        // Skip catalog slices that the local seen-cache already marks as complete.
        val cachedSlice = cache.element.optJSONObject(type)
        if (cachedSlice != null && cachedSlice.optBoolean("complete")) return

        val phase = contentType.label

        // Handed to the category download and then to saveCategories. LinkedHashMap keeps the
        // categories in the order they were added.
        val streamCategoryNames = LinkedHashMap<String, String?>()

        // Publishes progress before categories load, with zero items seen and zero categories.
        service.signInState.value = ProviderImportProgress(phase, counter.element, 0, null, 0)
        RayApiClient.downloadAndParse(
            RayApiClient.buildPlayerApiUrl(dns, username, password, action = categoriesAction),
            watchdog, 1073741824L,
            DispatchLambda(context, watchdog, streamCategoryNames),
        )

        // Maps the Xtream type value to the store's category type. "live" becomes "itv", "movie"
        // becomes "vod", and any other value becomes "series".
        val dbType = when (type) {
            "live" -> "itv"
            "movie" -> "vod"
            else -> "series"
        }
        val current = ImportCancellationCheck(context, watchdog)
        store.saveCategories(sourceId, dbType, streamCategoryNames, categoryId, current)

        // Remove this type's previously saved items from the running total and from the store.
        counter.element -= store.countItems(sourceId, categoryId!!, type)
        store.deleteItems(sourceId, categoryId, type)

        // Starts at zero for this type and is compared with the stored row count after the last
        // batch.
        val seen = Ref.IntRef().also { it.element = 0 }
        // Initial capacity matches the batch size of 200.
        val batch = ArrayList<Any>(200)
        RayApiClient.downloadAndParse(
            RayApiClient.buildPlayerApiUrl(dns, username, password, action = streamsAction),
            watchdog, 1073741824L,
            CatalogItemReader(context, watchdog, service, type, sourceId, dns, username, password, streamCategoryNames, lastSync, batch, seen, counter, categoryId, cache, phase, sourceState, progressTracker),
        )
        // Flush remaining buffered items for this category.
        saveBatch(batch, counter, service, categoryId, cache, phase, seen, streamCategoryNames, context, watchdog, sourceId, sourceState, progressTracker)

        // If the provider sent duplicate stream IDs, the saved row count differs from the items seen.
        val dbCount = store.countItems(sourceId, categoryId, type)
        if (dbCount != seen.element) {
            // Throwing here skips the complete mark below, so a later import runs this type again
            // instead of skipping it.
            throw IllegalStateException("The provider returned duplicate catalogue items. Saved items remain available; refresh the source to retry.")
        }

        // Record this slice as complete so the next import can skip it.
        cache.element.put(type, JSONObject().put("complete", true).put("seen", seen.element))
        XtreamImporter.reportProgress(
            sourceId,
            sourceState,
            service,
            progressTracker,
            categoryId,
            counter,
            "Importing • ${counter.element} items saved. Refresh the source to resume if interrupted.",
            cache.element,
        )
    }

    internal companion object {
        /**
         * An empty list returns without touching the store or progress. The counter grows by the
         * value insertItems returns, not by the list size.
         */
        internal fun saveBatch(
            list: ArrayList<Any>,
            counter: Ref.IntRef,
            service: RayApiClient,
            categoryId: String?,
            cache: Ref.ObjectRef<JSONObject>,
            phase: String,
            seen: Ref.IntRef,
            map: LinkedHashMap<String, String?>,
            context: CoroutineContext,
            watchdog: ImportWatchdog,
            sourceId: String,
            sourceState: RayNormalizedXtreamAccount,
            progressTracker: RayActivationSession?,
        ) {
            if (list.isEmpty()) return
            XtreamImporter.releaseSession(context, watchdog)
            counter.element += service.store.insertItems(categoryId!!, list)
            // Cleared after inserting so the next batch starts empty and these items are not
            // inserted twice.
            list.clear()
            XtreamImporter.reportProgress(
                sourceId,
                sourceState,
                service,
                progressTracker,
                categoryId,
                counter,
                "Importing • ${counter.element} items saved. Refresh the source to resume if interrupted.",
                cache.element,
            )
            // Reports items seen so far and the number of categories held in map.
            service.signInState.value = ProviderImportProgress(phase, counter.element, seen.element, null, map.size)
        }
    }
}
