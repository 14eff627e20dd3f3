package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// The account's devices and seats: devicesContent and deviceCard (moved out of AccountSettingsScreens.kt)
// on a page of its own that the account details open, with what it needs around it.

/**
 * The Devices page of a signed-in account: the seats the store knows, refreshed from the service
 * when the page opens; Deactivate and Unpin ask the service, and its answer or refusal shows.
 */
@Composable
fun AccountDevicesPage(api: RayApiClient, onEditName: () -> Unit, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val account = api.store.currentAccount()
    var seats by remember { mutableStateOf(RaySeatState(policy = api.store.seatPolicy(api.installationId))) }
    val focus = remember { FocusRequester() }
    fun request(call: suspend () -> RaySeatState) {
        seats = seats.copy(busy = true, message = "")
        scope.launch { seats = call() }
    }
    LaunchedEffect(account) { if (account != null) request { api.refreshDeviceSeats() } }
    Column(
        Modifier.fillMaxSize().background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA))
            .verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        actionChip("Back", onBack)
        devicesContent(
            api.installationId,
            account,
            null,
            seats,
            onBack,
            { request { api.refreshDeviceSeats() } },
            { device -> request { api.releaseDeviceSeat(device.installationId) } },
            { pin -> request { api.unpinDeviceSeat(pin.installationId) } },
            focus,
            onEditName,
            phone = !LocalIsTvDevice.current,
        )
    }
}

/**
 * Renders one device row. The action chip appears only when actionLabel is non-null, so passing
 * null gives a plain, non-interactive card.
 */
@Composable
fun deviceCard(
    name: String,
    detail: String,
    platform: DevicePlatform,
    actionLabel: String?,
    enabled: Boolean,
    removable: Boolean,
    onAction: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                SyncUtils.cardBackground(),
                RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            ImportCounts.deviceIcon(platform),
            contentDescription = null,
            tint = SyncUtils.secondaryText()
        )
        Column(
            modifier = Modifier.weight(1.0f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // A blank or whitespace-only name falls back to a localized placeholder, so the title
            // line is never empty.
            val displayName = if (name.isBlank()) StringResources.localized("Unnamed device") else name
            Text(
                displayName,
                color = SyncUtils.primaryText(),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Only platforms whose showsDisplayName() is true get the platform name prefix. Either
            // way the detail text is localized here, so callers pass the untranslated key.
            val s6 = if (platform.showsDisplayName()) {
                platform.displayName + " \u00b7 " + StringResources.localized(detail)
            } else {
                StringResources.localized(detail)
            }
            Text(
                s6,
                color = SyncUtils.secondaryText(),
                fontSize = 12.sp
            )
        }
        if (actionLabel != null) {
            // The fixed 138.dp width keeps chips aligned across a list of cards. The weighted
            // Column absorbs the remaining space.
            actionChip(actionLabel, onAction, Modifier.width(138.dp), destructive = removable, enabled = enabled)
        }
    }
}

/** The card beside the account's: this installation, as the service knows the device. */
@Composable
fun ColumnScope.TvSettingsContent(installationId: String) {
    InfoRow("This device", installationId)
}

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
    phone: Boolean = false,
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
        // A phone lists the seats through the first commit's phone seat list (PlayerSheetContent2
        // kind 0: "This device", its actions handed the installation ID).
        if (phone) PlayerSheetContent2(ArrayList(active), ArrayList(pins), requestState, currentId,
            { id -> onDeactivate(active.first { it.installationId == id }) }, { id -> onUnpin(pins.first { it.installationId == id }) })(null, currentComposer, 0)
        // The empty-state hint is suppressed while a request is running, so it does not show
        // before a refresh returns.
        if (!phone && active.isEmpty() && pins.isEmpty() && !requestState.busy) {
            planLabel("No other active or pinned devices were reported for this account.")
        }
        if (!phone) active.forEach { device ->
            val isThisDevice = device.installationId.equals(currentId, ignoreCase = true)
            deviceCard(
                name = device.label,
                detail = if (isThisDevice) "This TV · active floating seat" else "Active floating seat",
                platform = device.platform,
                actionLabel = if (isThisDevice) null else "Deactivate",
                enabled = !requestState.busy,
                removable = !isThisDevice,
                onAction = { onDeactivate(device) },
            )
        }
        if (!phone) pins.forEach { pin ->
            val isThisDevice = pin.installationId.equals(currentId, ignoreCase = true)
            deviceCard(
                name = pin.label,
                detail = if (isThisDevice) "This TV · pinned seat" else "Pinned seat",
                platform = pin.platform,
                actionLabel = "Unpin",
                enabled = !requestState.busy,
                removable = true,
                onAction = { onUnpin(pin) },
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
