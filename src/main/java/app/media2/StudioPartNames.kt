package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The Studio's names that no file declares, written from their callers: the phone queue's item
 * status (the TV Studio's JobStatus2: Ready, Processing, Paused, Dubbing, NeedsReview, Completed,
 * Failed) and the composables that the Studio's merged restart lambdas re-run.
 */
typealias ItemStatus = JobStatus2

/** A row's own subtitle plan (quality, coverage, targets, dubbing, lines), as the TV Studio's rows keep it. */
typealias TranscriptionOptions = StudioTvPlan

/** The Studio's view once its queue has loaded something to show (BatchStateUpdater mode 1). */
enum class BatchPhase { Batch }

object StudioParts {
    /** A chip that filters a list (MediaDialogs.filterChip, re-run by RetryActionLambda kind 0). */
    @Composable
    fun FilterChipRow(label: String, detail: String, selected: Boolean, onClick: () -> Unit) {
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { Text(if (detail.isBlank()) label else "$label · $detail") },
        )
    }

    /** A switch (StudioSubtitleUi.toggleSwitch, re-run by ChoiceAction): a flip runs [onChange]. */
    @Composable
    fun ToggleSwitch(checked: Boolean, onChange: (Boolean) -> Unit) {
        Switch(checked = checked, onCheckedChange = onChange)
    }

    /** A label and its value (DetailRows.detailRow, re-run by DispatchAction2 variant 1). */
    @Composable
    fun DetailRow(title: String, body: String, modifier: Modifier) {
        Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(title, Modifier.weight(1f))
            Text(body)
        }
    }

    /** A surface that runs onClick while enabled (Spacing.clickableSurface, SubtitleLoadLambda mode 1). */
    @Composable
    fun ClickableSurface(onClick: () -> Unit, enabled: Boolean, modifier: Modifier, content: @Composable () -> Unit) {
        Box(modifier.clickable(enabled = enabled, onClick = onClick)) { content() }
    }

    /** A selected chip with its icon (ChipComponents.SelectedLocal, TwoArgRunner variant 0). */
    @Composable
    fun SelectedChip(modifier: Modifier, label: String, icon: ImageVector?, onClick: () -> Unit) {
        TextButton(onClick = onClick, modifier = modifier) {
            if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Text(label, Modifier.padding(start = 6.dp))
        }
    }

    /**
     * The processing policy's section (ProcessingPolicyUi.PolicySection, ScreenLambda2 kind 0):
     * the batch switch, the YouTube cookies, the second action and the external storage refresh.
     */
    @Composable
    fun PolicySection(
        promptExpanded: Boolean,
        policy: ProcessingPolicy,
        details: RayPlanDetails?,
        onBatchEnabledChanged: (Boolean) -> Unit,
        onYouTubeCookiesOpen: () -> Unit,
        secondAction: () -> Unit,
        onExternalStorageRefresh: () -> Unit,
    ) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (details != null) Text(details.planCode)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Batch processing", Modifier.weight(1f))
                Switch(checked = promptExpanded, onCheckedChange = onBatchEnabledChanged)
            }
            TextButton(onClick = onYouTubeCookiesOpen) { Text("YouTube cookies") }
            TextButton(onClick = secondAction) { Text("Open") }
            TextButton(onClick = onExternalStorageRefresh) { Text("Refresh storage") }
        }
    }

    /** Nearby devices to pick from (AppUtils.showNearbyDevices, SectionRenderer kind 0). */
    @Composable
    fun NearbyDevices(devices: List<*>, onRefresh: () -> Unit, onSelect: (Any?) -> Unit) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            devices.forEach { device ->
                Text(
                    (device as? NearbyDevice)?.name ?: device.toString(),
                    Modifier.fillMaxWidth().clickable { onSelect(device) }.padding(8.dp),
                )
            }
            TextButton(onClick = onRefresh) { Text("Refresh") }
        }
    }
}
