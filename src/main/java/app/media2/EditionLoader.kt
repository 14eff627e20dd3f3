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

suspend fun loadAll(
    context: Context,
    forceRefresh: Boolean,
    repository: GroupRepository,
    groupList: MutableState<List<*>>,
    loadingState: MutableState<Boolean>,
    errorShown: MutableState<Boolean>,
    offlineState: MutableState<Boolean>,
    serverSeqState: MutableState<Int>,
    dataState: MutableState<Any?>,
) {
    // Groups load before the flags reset, so the previous error and offline values stay visible
    // until then.
    groupList.value = withContext(Dispatchers.IO) { repository.loadGroups() }
    loadingState.value = true
    errorShown.value = false
    offlineState.value = false
    serverSeqState.value = 0
    val result = loadSnapshot(context, forceRefresh, 0)
    dataState.value = result.data
    serverSeqState.value = result.serverSeq
    offlineState.value = result.offline
    loadingState.value = false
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
        val completedTour = CompletedTourLookup(preferences, accountKey, tourRevision)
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

/**
 * A null target throws IllegalArgumentException.
 */
suspend fun showTour(
    ctx: Context,
    catalog: String,
    target: TourTarget?,
    section: String,
    title: String,
    body: String,
    isTouch: Boolean,
    tag: String,
    options: TourOptions,
    onProgress: suspend (Int) -> Unit,
) = launchTour(
    ctx.applicationContext,
    catalog,
    target ?: throw IllegalArgumentException("Required value was null."),
    section,
    title,
    body,
    isTouch = isTouch,
    tag = tag,
    options = options,
    onProgress = onProgress,
)
