package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle

// The names under which the product tours (ProductTourKt.kt, TourContent.kt) use the tour panel
// (PanelState), the What's New store (WhatsNewState) and the tour loader (ProductTourLoad.kt).

/** The state of the tour overlay: the active tour, its step, the tour list and the banner. */
typealias ProductTourController = PanelState

/** Where the tour and What's New choices are kept. */
typealias TourRepository = WhatsNewState

/** The What's New catalogue the tours load beside them. */
typealias TourProfile = WhatsNewCatalog

val PanelState.stepIndex: MutableIntState get() = scrollIndex
@Suppress("UNCHECKED_CAST")
val PanelState.showSettings: MutableState<Boolean> get() = expanded as MutableState<Boolean>
@Suppress("UNCHECKED_CAST")
val PanelState.showWhatsNew: MutableState<Boolean> get() = bannerVisible as MutableState<Boolean>
val PanelState.activeDownloads: MutableIntState get() = cachedIndex

/** Set once a prompt (What's New or a tour) was shown on this screen. */
var PanelState.promptShown: Boolean
    get() = isLoading
    set(value) { isLoading = value }

@Suppress("UNCHECKED_CAST")
var PanelState.tours: List<ProductTour>
    get() = items as List<ProductTour>
    set(value) { items = value }

fun PanelState.dismissOverlays() = reset()
fun PanelState.setTourStep(step: Int) = setScrollIndex(step)

/** Starts [tour] at its first step. */
fun PanelState.start(tour: ProductTour) {
    bannerVisible.value = false
    activeTour.value = tour
    setScrollIndex(0)
}

/** Starts the tour with [tourId] when it is loaded; without one, opens the tour list. */
fun PanelState.startTour(tourId: String?) {
    val tour = tours.firstOrNull { it.id == tourId }
    if (tour != null) start(tour) else expanded.value = true
}

val WhatsNewState.prefs: SharedPreferences get() = window
/** Whether What's New may show: only after the app was updated. */
val WhatsNewState.enabled: Boolean get() = token

fun isTourAutoStartEnabled(prefs: SharedPreferences, userHash: String): Boolean = isAutoTourEnabled(prefs, userHash)

fun buildStepKey(userHash: String, version: MutableIntState, tourId: String): String = tourStateKey(userHash, version, tourId)

@Suppress("UNCHECKED_CAST")
suspend fun loadTours(
    controller: ProductTourController,
    repository: TourRepository,
    context: Context,
    profileState: MutableState<TourProfile?>,
    versionState: MutableIntState,
    isTv: Boolean,
    toursState: MutableState<List<ProductTour>>,
) = loadProductTours(controller, repository, context, profileState as MutableState<Any?>, versionState, isTv, toursState)

suspend fun startDueTour(
    controller: ProductTourController,
    tourId: String?,
    isExclusive: Boolean,
    lifecycle: Lifecycle,
    repository: TourRepository,
    profileState: MutableState<TourProfile?>,
    prefs: SharedPreferences,
    userHash: String,
    versionState: MutableIntState,
    toursState: MutableState<List<ProductTour>>,
) = showEdition(controller, tourId, isExclusive, lifecycle, repository, profileState, prefs, userHash, versionState, toursState)

/** Keeps the step of the active tour within its steps, so the shown step always exists. */
fun followTourStep(controller: ProductTourController, @Suppress("UNUSED_PARAMETER") isExclusive: Boolean) {
    val tour = controller.activeTour.value ?: return
    val last = tour.steps.lastIndex
    if (last < 0) controller.reset() else if (controller.scrollIndex.intValue > last) controller.setScrollIndex(last)
}

/** Skips the active tour (stored as skipped unless it was completed before). */
fun skipTour(panel: PanelState, prefs: SharedPreferences, userHash: String, version: MutableIntState, dismissCount: MutableIntState) {
    PrefsSyncAction(panel, prefs, userHash, version, dismissCount, 1).invoke()
}

/** Next step, or the tour completed on its last step. */
fun advanceTour(panel: PanelState, tour: ProductTour, prefs: SharedPreferences, userHash: String, version: MutableIntState, dismissCount: MutableIntState) {
    RetryCheckAction(panel, tour, prefs, userHash, version, dismissCount, 0).invoke()
}

/** Turns automatic tours on or off for this user (MultiActionLambda2 kind 3). */
fun toggleAutoTours(prefs: SharedPreferences, userHash: String, refreshCounter: MutableIntState) {
    MultiActionLambda2(3, prefs, userHash, refreshCounter).invoke()
}

/**
 * Draws [content], then, unless [isExclusive], the What's New dialog while its banner is up and the
 * tour dialog (the active tour's step, or the tour list) while one is open. Dismissing the tour
 * dialog skips the active tour, or closes the list.
 */
@Composable
fun ProductTourOverlay(
    content: @Composable () -> Unit,
    isExclusive: Boolean,
    controller: ProductTourController,
    isTv: Boolean,
    repository: TourRepository,
    prefs: SharedPreferences,
    userHash: String,
    profileState: MutableState<TourProfile?>,
    versionState: MutableIntState,
    dismissCount: MutableIntState,
    toursState: MutableState<List<ProductTour>>,
) {
    PanelContent(
        androidx.compose.runtime.internal.rememberComposableLambda(-821873894, true, content),
        isExclusive, controller, isTv, repository, prefs, userHash, profileState, versionState, dismissCount, toursState,
    ).invoke(currentComposer, 0)
}

/** A tour button as the tour dialog draws it; [glass] gives a primary one the glass look. */
@Composable
fun showProductTour(
    text: String,
    glass: Boolean,
    modifier: Modifier = Modifier.fillMaxWidth(),
    primary: Boolean = false,
    emphasized: Boolean = false,
    onClick: () -> Unit,
) = TourButton(str(text), primary, modifier, emphasized, glass, onClick)

/** The glass look's state: how strong the sheen over a button is. */
class GlassState(val sheen: Float)

@Composable
fun rememberGlassState(): GlassState = remember { GlassState(0.18f) }

/** A light sheen over the upper half, fading out downwards. */
fun Modifier.glassEffect(state: GlassState): Modifier = drawWithContent {
    drawContent()
    drawRect(Brush.verticalGradient(listOf(Color.White.copy(alpha = state.sheen), Color.Transparent), endY = size.height / 2))
}

/** A rounded button in [color] ([pressedColor] while pressed) with a border. */
@Composable
fun GlassButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color,
    pressedColor: Color,
    borderWidth: Dp,
    borderColor: Color,
    content: @Composable RowScope.() -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier
            .heightIn(min = 52.dp)
            .clip(shape)
            .background(if (pressed) pressedColor else color)
            .border(BorderStroke(borderWidth, borderColor), shape)
            .clickable(interaction, null, role = Role.Button, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

val textColor: Color get() = SyncUtils.textColor()
val subtitleColor: Color get() = SyncUtils.secondaryTextColor()

@Composable
fun str(text: String): String = translate(text)

/** Translates [format] and fills in its {name} fields. */
@Composable
fun formatStr(format: String, vararg args: Pair<String, Any?>): String =
    localizeFormat(format, *args.map { it.first to it.second.toString() }.toTypedArray())
