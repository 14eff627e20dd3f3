package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Moves the pending flag into the target and clears both the pending and the other flag.
internal fun commitPendingFlag(pending: MutableState<Boolean>, target: MutableState<Boolean>, other: MutableState<Boolean>) {
    // The pending value is read before anything is cleared, so target gets it even though pending
    // is reset next. If target and other are the same state, the final write leaves it false.
    val value = pending.value
    target.value = value
    pending.value = false
    other.value = false
}

internal fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

@Composable
internal fun devicesContent(
    currentDeviceId: String,
    account: RayActivationSession?,
    errorMessage: String?,
    requestState: RaySeatState,
    onSignIn: () -> Unit,
    onRefresh: () -> Unit,
    onDeactivate: (SeatDevice) -> Unit,
    onUnpin: (RaySeatPin) -> Unit,
    initialFocus: FocusRequester,
    onEditName: () -> Unit,
) {
    // Both overview cards stretch to the height of the taller one.
    androidx.compose.foundation.layout.Row(
        Modifier.height(androidx.compose.foundation.layout.IntrinsicSize.Min),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(14.dp),
    ) {
        sectionContainer(Modifier.weight(1f).fillMaxHeight()) { AccountCardContent(account) }
        sectionContainer(Modifier.weight(1f).fillMaxHeight()) { TvSettingsContent(currentDeviceId) }
    }
    if (account != null) {
        androidx.compose.foundation.layout.Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)) {
                // initialFocus is attached only in the signed-in branch. When account is null, no
                // node here carries that requester.
                actionChip("Edit name", onEditName, Modifier.focusRequester(initialFocus))
                // Refresh is disabled while busy so overlapping requests cannot start from this
                // chip.
                actionChip(if (requestState.busy) "Checking…" else "Refresh devices", onRefresh, enabled = !requestState.busy)
            }
        // Only the local id is trimmed. Reported ids are compared untrimmed, case-insensitively.
        val currentId = currentDeviceId.trim()
        val policy = requestState.policy
        // Duplicate reports of one installation, differing only in letter case, collapse to the
        // first entry. The count line below therefore shows deduplicated totals.
        val active = policy.activeDevices.distinctBy { it.installationId.uppercase() }
        val pins = policy.pins.distinctBy { it.installationId.uppercase() }
        androidx.compose.material3.Text(
            localized("YOUR DEVICES"),
            color = Color(if (ChannelPanel.darkTheme) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp,
        )
        androidx.compose.material3.Text(
            localized("${active.size} active floating · ${pins.size} pinned"),
            color = Color(if (ChannelPanel.darkTheme) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 13.sp,
        )
        // The empty-state hint is suppressed while a request is running, so it does not show
        // before a refresh returns.
        if (active.isEmpty() && pins.isEmpty() && !requestState.busy) {
            planLabel("No other active or pinned devices were reported for this account.")
        }
        active.forEach { device ->
            val isThisDevice = device.installationId.equals(currentId, ignoreCase = true)
            deviceCard(
                name = device.label,
                label = if (isThisDevice) "This TV · active floating seat" else "Active floating seat",
                platform = device.platform,
                actionLabel = if (isThisDevice) null else "Deactivate",
                enabled = !requestState.busy,
                removable = !isThisDevice,
                onClick = { onDeactivate(device) },
            )
        }
        pins.forEach { pin ->
            val isThisDevice = pin.installationId.equals(currentId, ignoreCase = true)
            deviceCard(
                name = pin.label,
                label = if (isThisDevice) "This TV · pinned seat" else "Pinned seat",
                platform = pin.platform,
                actionLabel = "Unpin",
                enabled = !requestState.busy,
                removable = true,
                onClick = { onUnpin(pin) },
            )
        }
        androidx.compose.material3.Text(
            localized("Deactivate releases a floating seat. It does not delete the device or prevent it from signing in again."),
            color = Color(if (ChannelPanel.darkTheme) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
    } else {
        actionChip("Sign in to Ray", onSignIn, primary = true)
    }
    if (errorMessage != null) planLabel(errorMessage)
    // Blank messages are skipped. Both an error and a request message can show together.
    requestState.message?.takeIf(String::isNotBlank)?.let { planLabel(it) }
}

@Composable
internal fun guardianFiltersContent(
    profile: RayGuardianProfile,
    onFilterChange: (RayGuardianProfile, RayGuardianRule, Int, Int) -> Unit,
    onClose: () -> Unit,
) {
    // 0 selects the visual rules, and any other value selects the language rules. The indices
    // follow the tab order passed to PerformanceOptionsRow below.
    var selectedCategory by remember { mutableStateOf(0) }
    val rules = if (selectedCategory == 0) profile.visualRules else profile.languageRules
    Box(
        Modifier.fillMaxSize().background(ChannelPanel.screenBackground(), RectangleShape).padding(horizontal = 56.dp, vertical = 32.dp),
    ) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(14.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BackButton(onClick = onClose)
                Column(Modifier.weight(1f)) {
                    androidx.compose.material3.Text(
                        localized("Guardian filters"),
                        color = ChannelPanel.primaryTextColor(),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    androidx.compose.material3.Text(
                        "${profile.name} · ${if (profile.enabled) "Protection on" else "Protection off"}",
                        color = ChannelPanel.secondaryTextColor(),
                        fontSize = 14.sp,
                    )
                }
            }
            val tabFocus = rememberFocusRequester()
            // Switching tabs only changes selectedCategory, which re-picks the rule list above on
            // recomposition.
            PerformanceOptionsRow(listOf("Visual filters", "Language & subtitles"), selectedCategory, Modifier.fillMaxWidth(), tabFocus, onSelect = { selectedCategory = it })
            androidx.compose.material3.Text(
                localized("Choose when each category matches and what Guardian should do. These are the same profile fields used by Ray for PC."),
                color = ChannelPanel.secondaryTextColor(),
                fontSize = 14.sp,
            )
            rules.forEach { rule ->
                Row(
                    Modifier.fillMaxWidth()
                        .background(Color(if (ChannelPanel.darkTheme) 0xFF191919 else 0xFFFFFFFF), RoundedCornerShape(15.dp))
                        .padding(18.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(3.dp),
                    ) {
                        androidx.compose.material3.Text(
                            rule.label,
                            color = Color(if (ChannelPanel.darkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Only an exact lowercase "off" counts as unfiltered. Any other action
                        // shows the sensitivity as well.
                        androidx.compose.material3.Text(
                            if (rule.action == "off") "Not filtered" else "${rule.sensitivity.replaceFirstChar { it.uppercase() }} sensitivity · ${rule.action.toDisplayLabel()}",
                            color = Color(if (ChannelPanel.darkTheme) 0xFF9BA0A8 else 0xFF55585F),
                            fontSize = 12.sp,
                        )
                    }
                    // The last argument picks the field to change: 0 for sensitivity, 1 for
                    // action. The current category is passed so the handler knows which rule list
                    // the rule came from.
                    actionChip("Sensitivity: ${rule.sensitivity.replaceFirstChar { it.uppercase() }}", { onFilterChange(profile, rule, selectedCategory, 0) })
                    actionChip("Action: ${rule.action.toDisplayLabel()}", { onFilterChange(profile, rule, selectedCategory, 1) })
                }
            }
        }
    }
}
