/*
 * Turns one page of provider catalogue items into channel records, stores them, then checkpoints
 * the import. All items are mapped first, then written to the cache in batches. On the final page
 * the stored count is checked against the page counters. Only after that is the checkpoint merged
 * into a copy of the shared payload under the write lock, progress reported and counts published.
 */
package app.media2

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.net.URL
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

internal suspend fun importCatalogPage(
    repository: RayApiClient,
    sourceId: String,
    sourceName: String?,
    section: ImportSection,
    writeLock: Mutex,
    options: RayActivationSession?,
    connection: StalkerConnection,
    baseUrl: String,
    categoryNames: Map<String, String>,
    state: MutableMap<String, Any>,
    payloadRef: Ref.ObjectRef<JSONObject>,
    items: List<JSONObject>,
    pageInfo: StalkerPageInfo
) {
    val cache = repository.cache
    // Mapping finishes before anything is written, so one item missing an ID, a name or (outside
    // Series) a command throws and aborts the whole page with nothing saved. A JSON null becomes
    // the text "null", which is rejected like a blank.
    val mappedChannels = items.map { obj ->
        val sourceItemId = obj.opt("id")?.toString()
            ?.takeIf(String::isNotBlank)
            ?.takeIf { it != "null" }
            ?: error("The provider returned an item without an ID.")
        val name = obj.optString("name").ifBlank { obj.optString("title") }.trim()
        check(name.isNotBlank()) { "The provider returned an item without a name." }
        val cmd = obj.optString("cmd").trim().takeIf { it.isNotEmpty() && it != "null" }
        if (section != ImportSection.Series && cmd == null) {
            error("The provider returned an item without a playback command.")
        }
        // The first key present wins, in order tv_genre_id, category_id, genre_id; a missing key
        // gives null, which later falls back to the section label as the group.
        val categoryId = obj.opt("tv_genre_id")?.toString()
            ?: obj.opt("category_id")?.toString()
            ?: obj.opt("genre_id")?.toString()
        val logoRef = obj.optString("logo")
            .ifBlank { obj.optString("screenshot_uri") }
            .takeIf { it.isNotBlank() && it != "null" }
        val logo = logoRef?.let { reference ->
            runCatching { URL(URL("${baseUrl.trimEnd('/')}/"), reference).toString() }.getOrNull()
        }
        // The section code is part of the key, so the same provider ID in two sections gives two
        // distinct channels.
        val id = "$sourceId|${section.code}|$sourceItemId"
        val group = categoryNames[categoryId] ?: section.label
        val language = if (section == ImportSection.Live) "Live" else section.label
        val url = "ray-stalker://$sourceId/${section.code}/$sourceItemId"
        val tvgId = obj.optString("xmltv_id").takeIf { it.isNotBlank() && it != "null" }
        val series = if (section == ImportSection.Series) {
            sourceItemId
        } else {
            null
        }
        RayChannel(
            id = id,
            name = name,
            country = "",
            genre = group,
            quality = language,
            streamUrl = url,
            live = section == ImportSection.Live,
            logoUrl = logo,
            guideKey = tvgId,
            userAdded = true,
            contentType = section.code,
            sourceId = sourceId,
            seriesId = series,
            providerCommand = cmd,
            plot = obj.optString("description").ifBlank { obj.optString("plot") },
            rating = obj.optString("rating_imdb").takeIf { it.isNotBlank() && it != "null" }
        )
    }
    // Cancellation is checked between batches of 200, so earlier batches stay saved when an import
    // is cancelled. A null sourceName throws here.
    mappedChannels
        .chunked(200)
        .forEach { batch ->
            coroutineContext.ensureActive()
            cache.upsertChannels(sourceName!!, batch)
    }
    // On the last page the stored count must match the rows seen, and the provider total when one
    // is given. For example, 500 rows seen but 498 stored throws. Saved items are kept.
    if (pageInfo.complete) {
        val appended = cache.countSourceItems(sourceId, sourceName!!, section.code)
        val reportedTotal = pageInfo.total
        if (appended != pageInfo.seenRows || (reportedTotal != null && appended != reportedTotal)) {
            throw PlayerStateException("The provider returned overlapping or changing catalogue pages. Saved items remain available; refresh this source to retry.")
        }
    }
    // The payload is copied through its JSON text and the checkpoint is applied to the copy. The
    // shared reference is replaced only after the progress update, and the whole step is
    // serialized by the lock.
    writeLock.withLock {
        val mergedPayload = JSONObject(payloadRef.element.toString())
        ImportCounts.applyPageCheckpoint(mergedPayload, section, pageInfo)
        val label = section.label.lowercase(Locale.ROOT)
        val importedTotalNow = mergedPayload.countPlaylistItems()
        updateImportProgress(
            task = payloadRef,
            sourceId = sourceId,
            connection = connection,
            repository = repository,
            options = options,
            sourceName = sourceName,
            message = "Importing $label • ${"%,d".format(importedTotalNow)} items saved. You can cancel and resume later.",
            payload = mergedPayload,
            minimumInterval = 256
        )
        payloadRef.element = mergedPayload
        publishChannelCounts(repository, state, payloadRef)
    }
}
