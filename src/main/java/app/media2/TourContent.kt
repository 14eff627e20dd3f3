/*
 * Draws the product tour panel inside a rounded card. When panelState has an active tour, it shows
 * the current step with a counter, a progress bar and navigation buttons. Otherwise it lists every
 * tour in mutableState with its stored status. The tour position comes from
 * panelState.scrollIndex, and the button handlers pass control to advanceTour, skipTour,
 * panelState.start and DecrementAction, along with the shared preferences, prefix, intStateHolder
 * and refreshCounter. The status labels and the automatic-tour label are read from
 * sharedPreferences during composition.
 */
package app.media2

import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun TourContent(
    isLandscape: Boolean,
    panelState: PanelState,
    sharedPreferences: SharedPreferences,
    prefix: String,
    intStateHolder: MutableIntState,
    refreshCounter: MutableIntState,
    mutableState: MutableState<List<ProductTour>>,
) {
    // Landscape gets a wider but shorter card (at most 760 by 500 dp) than portrait (at most 560
    // by 720 dp), and the card background follows isDarkTheme.
    Surface(
        modifier = Modifier
            .padding(24.dp)
            .widthIn(max = if (isLandscape) 760.dp else 560.dp)
            .fillMaxWidth()
            .heightIn(max = if (isLandscape) 500.dp else 720.dp),
        shape = RoundedCornerShape(24.dp),
        color = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
    ) {
        // The first padding sits outside verticalScroll, so the card keeps its inset while long
        // step text scrolls; the extra vertical padding inside it applies only in landscape.
        Column(
            modifier = Modifier
                .padding(if (isLandscape) 32.dp else 24.dp)
                .verticalScroll(rememberScrollState())
                .padding(vertical = if (isLandscape) 4.dp else 0.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            val tour = panelState.activeTour.value
            if (tour != null) {
                val steps = tour.steps
                // scrollIndex must lie within 0..steps.lastIndex here, because an index outside
                // that range throws, and so does any index when steps is empty.
                val step = steps[panelState.scrollIndex.intValue]
                // Shows a one-based position, so scrollIndex 2 of five steps reads Step 3 of 5.
                Text(
                    formatStr(
                        "Step {current} of {total}",
                        "current" to (panelState.scrollIndex.intValue + 1),
                        "total" to steps.size,
                    ),
                    color = subtitleColor,
                )
                // The 1f makes this a float division, so the first of four steps gives 0.25 and
                // the last gives 1.0 instead of integer zeros.
                val progress = (panelState.scrollIndex.intValue + 1f) / steps.size
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(subtitleColor.copy(alpha = 0.2f))
                        .progressSemantics(progress),
                ) {
                    // The inner bar fills that fraction of the track width, and progressSemantics
                    // on the track exposes the same value to accessibility services.
                    Box(
                        Modifier
                            .fillMaxWidth(progress)
                            .fillMaxHeight()
                            .background(Color(0xFF107EF2)),
                    )
                }
                Text(
                    str(step.title),
                    color = textColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(str(step.body), color = subtitleColor, style = MaterialTheme.typography.bodyLarge)
                // Landscape puts Skip, Back and Next in one weighted row, while portrait puts Back
                // and Next in a row above a separate Skip button.
                if (isLandscape) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        showProductTour("Skip tour", true, Modifier.weight(1.4f)) {
                            skipTour(panelState, sharedPreferences, prefix, intStateHolder, refreshCounter)
                        }
                        if (panelState.scrollIndex.intValue > 0) {
                            // Back appears only after the first step; each DecrementAction in this
                            // panel is built from panelState with its own code (0, 1 or 2) and
                            // invoked at once inside the click handler.
                            showProductTour("Back", true, Modifier.weight(0.8f)) { DecrementAction(panelState, 0)() }
                        }
                        // On the last step the primary button reads Done instead of Next, but it
                        // calls advanceTour either way.
                        showProductTour(
                            if (panelState.scrollIndex.intValue == steps.lastIndex) "Done" else "Next",
                            true,
                            Modifier.weight(0.8f),
                            primary = true,
                            emphasized = true,
                        ) {
                            advanceTour(panelState, tour, sharedPreferences, prefix, intStateHolder, refreshCounter)
                        }
                    }
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            if (panelState.scrollIndex.intValue > 0) {
                                showProductTour("Back", false, Modifier.weight(1f)) { DecrementAction(panelState, 1)() }
                            }
                            showProductTour(
                                if (panelState.scrollIndex.intValue == steps.lastIndex) "Done" else "Next",
                                false,
                                Modifier.weight(1f),
                                primary = true,
                                emphasized = true,
                            ) {
                                advanceTour(panelState, tour, sharedPreferences, prefix, intStateHolder, refreshCounter)
                            }
                        }
                        showProductTour("Skip tour", false) {
                            skipTour(panelState, sharedPreferences, prefix, intStateHolder, refreshCounter)
                        }
                    }
                }
            } else {
                Text(
                    str("Take a tour"),
                    color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(
                    str("Short guides you can skip or replay at any time."),
                    color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
                )
                // Read so this part recomposes after the stored tour settings change.
                refreshCounter.intValue
                // The label is re-read from sharedPreferences each time this part recomposes.
                showProductTour(
                    if (isAutoTourEnabled(sharedPreferences, prefix)) "Automatic tours: On" else "Automatic tours: Off",
                    isLandscape,
                    emphasized = true,
                ) {
                    toggleAutoTours(sharedPreferences, prefix, refreshCounter)
                }
                for (productTour in mutableState.value) {
                    // Each tour's stored state is looked up under a key built from prefix,
                    // intStateHolder and the tour id; a missing key, or any value other than
                    // completed or skipped, counts as Not completed.
                    val state = sharedPreferences.getString(buildStepKey(prefix, intStateHolder, productTour.id), null)
                    val status = if (state == "completed") "Completed"
                    else if (state == "skipped") "Skipped"
                    else "Not completed"
                    // Title and status are passed through str separately and joined with a middle
                    // dot, and tapping the row starts that tour in panelState.
                    showProductTour(str(productTour.title) + " \u00b7 " + str(status), isLandscape) {
                        panelState.start(productTour)
                    }
                }
                showProductTour("Close", isLandscape) { DecrementAction(panelState, 2)() }
            }
        }
    }
}
