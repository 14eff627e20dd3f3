package app.media2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import core.parseWhatsNew
import org.json.JSONObject

// Names EditionLoader.kt calls that no other file of the first commit holds, written from its calls.

/** The channel groups the device's channels fall in, in their first order, blank groups left out. */
// Reading: loadAll's first value, whose one call, loadGroups() on the IO dispatcher, fills its group list: the device's channel groups as BrowseScreen.sectionGroups reads them (loadAll is given no account, so no custom order).
class GroupRepository(private val store: RayStore) {
    fun loadGroups(): List<String> = store.deviceChannels().map { it.group }.filter { it.isNotBlank() }.distinct()
}

/** An edition snapshot as loadAll publishes it: its data, the sequence it stands at, and whether it came without a server. */
class EditionSnapshot(@JvmField val data: Any?, @JvmField val serverSeq: Int, @JvmField val offline: Boolean)

/**
 * The What's New edition from sequence [sinceSeq]: the catalogue the app ships (RayWhatsNew.json,
 * as AppTask's What's New load reads it). No server serves editions, so the snapshot is always the
 * offline one, at the sequence asked for; [forceRefresh] reads the asset again all the same.
 */
// Reading: loadSnapshot(context, forceRefresh, 0) after the flags reset, its data, serverSeq and offline published as they are; the file's name (EditionLoader) tells the edition, and the backend stand-in has no edition endpoint for a server sequence.
@Suppress("UNUSED_PARAMETER")
suspend fun loadSnapshot(context: Context, forceRefresh: Boolean, sinceSeq: Int): EditionSnapshot {
    val catalog = withContext(Dispatchers.IO) {
        runCatching { context.assets.open("RayWhatsNew.json").bufferedReader().use { parseWhatsNew(it.readText()) } }.getOrNull()
    }
    return EditionSnapshot(catalog, sinceSeq, true)
}

/** Where a tour runs: the tour overlay's state. */
// Reading: showTour's third value, required non-null and handed on as launchTour's target; the panel that shows tours (PanelState) is the one place a tour runs.
class TourTarget(@JvmField val panel: PanelState)

/** How a tour starts: the step it opens at. */
// Reading: launchTour's options, named only there; a tour's one start setting in the app is its step.
class TourOptions(@JvmField val startStep: Int = 0)

/**
 * Starts the tour [section] on [target]'s panel: the panel's loaded tour of that id, or, with none
 * loaded, the one of that id in the tour catalogue asset [catalog] (RayTours.json's form), its steps
 * for a touch device or a TV ([isTouch]); with no such tour, a one-step tour [tag] of [title] and
 * [body]. It opens at [options]' step (kept within the steps) and hands that step to [onProgress].
 */
// Reading: showTour's ten values handed on as launchTour's, with progress; the tour overlay's start (PanelState.start) and the catalogue's form (loadProductTours) are the app's own.
suspend fun launchTour(
    context: Context,
    catalog: String,
    target: TourTarget,
    section: String,
    title: String,
    body: String,
    isTouch: Boolean,
    tag: String,
    options: TourOptions,
    onProgress: suspend (Int) -> Unit,
) {
    val panel = target.panel
    val tour = panel.tours.firstOrNull { it.id == section }
        ?: withContext(Dispatchers.IO) { runCatching { catalogTour(context, catalog, section, isTouch) }.getOrNull() }
        ?: ProductTour(tag, title, listOf(RayTourStep(title, body)))
    panel.dismissOverlays()
    panel.start(tour)
    val step = options.startStep.coerceIn(0, maxOf(0, tour.steps.lastIndex))
    panel.setTourStep(step)
    onProgress(step)
}

/** The tour [id] in the catalogue asset [catalog], its steps for a touch device or a TV; null when it holds none. */
private fun catalogTour(context: Context, catalog: String, id: String, isTouch: Boolean): ProductTour? {
    val tours = JSONObject(context.assets.open(catalog).bufferedReader().use { it.readText() }).getJSONArray("tours")
    val device = if (isTouch) "phone" else "tv"
    for (index in 0 until tours.length()) {
        val tour = tours.getJSONObject(index)
        if (tour.getString("id") != id) continue
        val steps = tour.getJSONArray("steps")
        val shown = (0 until steps.length()).map { steps.getJSONObject(it) }.filter { step ->
            val devices = step.optJSONArray("devices")
            devices == null || (0 until devices.length()).any { devices.getString(it) == device }
        }.map { RayTourStep(it.getString("title"), it.getString("body")) }
        return ProductTour(id, tour.getString("title"), shown)
    }
    return null
}
