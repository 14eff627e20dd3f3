package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import whatsnew.WhatsNewLoader
import kotlinx.coroutines.CoroutineScope

// The product tours' loading and automatic start, moved here from TourLoadContinuation.kt and
// EditionLoader.kt.

internal suspend fun loadProductTours(
    panel: PanelState,
    whatsNew: WhatsNewState,
    context: Context,
    whatsNewInfoState: MutableState<Any?>,
    versionState: MutableIntState,
    isTv: Boolean,
    toursState: MutableState<List<ProductTour>>
) {
    whatsNewInfoState.value = withContext(Dispatchers.IO, WhatsNewLoader(whatsNew, context, null, 19) as suspend CoroutineScope.() -> Any?)
    val toursJson: JSONObject = withContext(Dispatchers.IO) { JSONObject(context.assets.open("RayTours.json").bufferedReader().use { text -> text.readText() }) }
    // getInt, getJSONArray and getString throw on missing keys, so a malformed tours document
    // aborts the load after whatsNewInfoState was already set and leaves toursState unchanged.
    versionState.intValue = toursJson.getInt("version")
    val jsonArray = toursJson.getJSONArray("tours")
    val tours = (0 until jsonArray.length()).map { tourIndex ->
        val tourJson = jsonArray.getJSONObject(tourIndex)
        val steps = tourJson.getJSONArray("steps")
        val id = tourJson.getString("id")
        val title = tourJson.getString("title")
        val tourSteps = (0 until steps.length()).mapNotNull { stepIndex ->
            val stepJson = steps.getJSONObject(stepIndex)
            val devices = stepJson.optJSONArray("devices")
            // A step that lists devices is shown only on the devices it names.
            if (devices != null &&
                (0 until devices.length()).none { devices.getString(it) == if (isTv) "tv" else "phone" }
            ) {
                null
            } else {
                val stepTitle = stepJson.getString("title")
                val stepBody = stepJson.getString("body")
                RayTourStep(stepTitle, stepBody)
            }
        }
        ProductTour(id, title, tourSteps)
    }
    toursState.value = tours
    // The panel receives the same list that was just published to toursState.
    panel.tours = toursState.value
}

suspend fun showEdition(
    panel: PanelState,
    tourContext: String?,
    forceRefresh: Boolean,
    lifecycle: Lifecycle,
    whatsNew: WhatsNewState,
    stateEdition: State<WhatsNewCatalog?>,
    preferences: SharedPreferences,
    accountKey: String,
    tourRevision: MutableIntState,
    tours: MutableState<List<ProductTour>>,
) {
    panel.dismissOverlays()
    if (tourContext == null || forceRefresh) return

    // Downloads, lifecycle and overlays can change during this wait, so each is checked only after
    // it.
    delay(1400L)
    if (panel.activeDownloads.intValue > 0) return
    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
    if (panel.showSettings.value ||
        panel.showWhatsNew.value ||
        panel.activeTour.value != null
    ) return

    // Show an edition notice before a product tour so users see what changed first.
    val catalog = stateEdition.value
    if (!panel.promptShown && catalog != null) {
        val edition = catalog.edition
        val last = whatsNew.prefs.getString("seen_edition", null)
        val enabled = whatsNew.enabled
        val downloadActive = (panel.activeDownloads.intValue > 0)
        // Editions compare as strings, so a newer edition must sort later character by character.
        if (edition.isNotBlank() && (last == null || edition > last) && enabled && !forceRefresh && !downloadActive) {
            panel.dismissOverlays()
            panel.showWhatsNew.value = true
            // Setting promptShown makes the tour block and later calls skip, so one call shows at
            // most one prompt.
            panel.promptShown = true
            return
        }
    }

    // Otherwise auto-start the overview tour first, then the tour for this context unless it was already completed.
    if (!panel.promptShown) {
        val completedTour = RayFunctionAdapter(preferences, accountKey, tourRevision)
        // The overview tour comes first; the context tour starts only once the overview is
        // completed and this context is not.
        val tourId = if (isTourAutoStartEnabled(preferences, accountKey)) {
            if (completedTour("overview") == null) "overview"
            else if (completedTour(tourContext) != null) null
            else tourContext
        } else null
        if (tourId != null) {
            val tour = tours.value.firstOrNull { it.id == tourId }
            if (tour != null) {
                panel.showWhatsNew.value = false
                panel.activeTour.value = tour
                panel.setTourStep(0)
            }
            // Returns even when no tour with this id exists in the list.
            return
        }
    }
}
