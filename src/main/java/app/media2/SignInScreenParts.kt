package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

// The pieces the TV sign-in screen (SignInScreens.kt) is drawn with.

/**
 * A nearby Ray device: one that NSD found (its platform, host and port), or one that asks this
 * device to approve its sign-in (with the code it shows).
 */
data class NearbyDevice(
    val id: String,
    val name: String,
    val platform: DevicePlatform = RayPlatform.Other,
    val host: String? = null,
    val port: Int = 0,
    val code: String? = null,
) {
    constructor(id: String, name: String, code: String) : this(id, name, RayPlatform.Other, null, 0, code)
}

/**
 * The first commit's NearbyDeviceList as a lazy list's content, for the nearby sign-in steps (the
 * TV's tab, the phone's step): a row each of [devices], [picked] marked, a picked row handed to
 * [onPick]. The values the list never reads stay empty.
 */
@Composable
fun rememberNearbyDeviceList(
    devices: List<NearbyDevice>,
    picked: NearbyDevice?,
    isTv: Boolean,
    listState: LazyListState,
    onPick: (NearbyDevice) -> Unit,
): NearbyDeviceList {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val shown = remember { mutableStateOf(devices) }.also { it.value = devices }
    val selected = remember { mutableStateOf(picked) }.also { it.value = picked }
    val pick = remember { mutableStateOf<Any?>(null) }.also { it.value = onPick }
    val unused = remember { mutableStateOf<Any?>(null) }
    return remember(context) {
        NearbyDeviceList(
            shown, selected, isTv, scope, NetworkSourceRepository(context), {}, unused, unused, unused,
            pick, unused, listState, unused, unused, unused, unused, unused,
        )
    }
}

/** A notice the sign-in welcome shows over the tabs. */
data class SignInNotice(val title: String, val message: String)

/**
 * The notice for the sign-in welcome. No notice source is known to this client, so there is none
 * to show.
 */
fun RayApiClient.fetchNotice(): SignInNotice? = null

val SignInTab.label: String
    get() = when (this) {
        SignInTab.Phone -> "Phone"
        SignInTab.Nearby -> "Nearby device"
        SignInTab.Tv -> "This TV"
    }

/** Nearby devices were found, so the nearby tab comes first. */
val SignInTabPreference.nearbyAvailable: Boolean get() = nearbyFirst

val AppFontFamily: FontFamily get() = AppFonts.family

val CardCornerRadius: Dp = 16.dp

/** The tabs move focus among themselves as one group. */
fun Modifier.tabGroup(): Modifier = focusGroup()

@Composable
fun ScaleSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    color: Color = AppColors.surface,
    focusedScale: Float = 1.02f,
    content: @Composable BoxScope.() -> Unit,
) = TvButton(
    onClick = onClick,
    modifier = modifier,
    shape = shape,
    containerColor = color,
    focusedScale = focusedScale,
    focusedBorderColor = Color(0xFF3A99FF),
) {
    Box(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) { content() }
}

/** A TV button filled with [containerColor]; on a solid fill the label takes the background colour. */
@Composable
fun ActionButton(
    text: String,
    containerColor: Color,
    modifier: Modifier = Modifier,
    textColor: Color = Palette.foreground,
    onClick: () -> Unit,
) = TvButton(
    onClick = onClick,
    modifier = modifier,
    shape = RoundedCornerShape(12.dp),
    containerColor = containerColor,
    focusedContainerColor = containerColor,
    focusedBorderColor = Color(0xFF3A99FF),
) {
    Text(
        localized(text),
        modifier = Modifier.align(Alignment.Center).padding(horizontal = 20.dp, vertical = 12.dp),
        color = if (containerColor.alpha > 0.5f && textColor == containerColor) AppColors.background else textColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun TabItem(
    label: String,
    selected: Boolean,
    modifier: Modifier,
    onNavigate: () -> Unit,
    fontSize: TextUnit,
    onSelect: () -> Unit,
) = TvButton(
    onClick = {
        onNavigate()
        onSelect()
    },
    modifier = modifier.onFocusChanged { if (it.isFocused && !selected) onSelect() },
    shape = RoundedCornerShape(50),
    containerColor = if (selected) Palette.foreground.copy(alpha = 0.14f) else Color.Transparent,
    focusedScale = 1f,
) {
    Text(
        localized(label),
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (selected) Palette.foreground else AppColors.secondaryText,
        fontSize = fontSize,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}

@Composable
fun Headline(text: String, fontSize: TextUnit = 31.sp, lineHeight: TextUnit = 38.sp, width: Dp = 394.dp) {
    Text(
        localized(text),
        modifier = Modifier.padding(start = 50.dp, top = 120.dp).width(width),
        color = Palette.foreground,
        fontSize = fontSize,
        lineHeight = lineHeight,
        fontWeight = FontWeight.Bold,
    )
}

/** The step row over the code (1) and licence (2) stages: the first commit's verificationStatusRow (AppUtils.ValueContent). */
@Composable
fun StepIndicator(step: Int) = AppUtils.ValueContent(step, androidx.compose.runtime.currentComposer, 0)

@Composable
fun InfoRow(label: String, value: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(localized(label), color = AppColors.secondaryText, fontSize = 14.sp)
        value()
    }
}

/** The nearby tab's status while it pairs: the sign-in status (AppUtils.SignInStatus, a spinner over the text). */
@Composable
fun PairingStatus(label: String?) = AppUtils.SignInStatus(label)

/** One row of NearbyDeviceList: the device's name and platform; a click picks it ([onSelect]) and runs [pairingAction]. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
@Composable
fun NearbyDeviceRow(device: NearbyDevice, pairingAction: () -> Unit, selected: Boolean, onDecline: Any?, onSelect: Any?) {
    ScaleSurface(
        onClick = {
            (onSelect as? (NearbyDevice) -> Unit)?.invoke(device)
            pairingAction()
        },
        modifier = Modifier.fillMaxWidth().testTag("ray.tv.nearby.device.${device.id}"),
        color = Color.White.copy(alpha = if (selected) 0.14f else 0.07f),
    ) {
        Column {
            Text(device.name, color = Palette.foreground, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Text(device.platform.label, color = AppColors.secondaryText, fontSize = 13.sp)
        }
    }
}

/**
 * The code the code dialog shows while a nearby device approves this sign-in: the TV's pairing
 * code, once it has one and a device is picked for this session. Null otherwise.
 */
fun pairingCodeFor(device: NearbyDevice?, code: String?, sessionId: String): String? =
    if (device == null || sessionId.isBlank()) null else code?.takeIf { it.isNotBlank() }

@Composable
fun NoticeCard(notice: SignInNotice, onDismiss: () -> Unit) {
    Column(
        Modifier.background(AppColors.surface, RoundedCornerShape(CardCornerRadius)).padding(24.dp).width(420.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(localized(notice.title), color = Palette.foreground, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(localized(notice.message), color = AppColors.secondaryText, fontSize = 14.sp)
        ActionButton("OK", Palette.foreground, textColor = Palette.foreground, onClick = onDismiss)
    }
}

/** The right half of the TV sign-in: the welcome hero (AppUtils.showHeroSection, greetings around the logo). */
@Composable
fun SidePanel() {
    Box(Modifier.width(466.dp).fillMaxHeight().background(Color(0xFF030303)), contentAlignment = Alignment.Center) {
        AppUtils.showHeroSection(currentComposer, 0)
    }
}

/** The corner of the sign-in welcome: the app's language and version, focusable for D-pad moves. */
@Composable
fun CornerMenu(showLanguage: Boolean, showVersion: Boolean, modifier: Modifier) {
    Row(modifier.focusable(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        if (showLanguage) Text(currentLocale().let { it.getDisplayLanguage(it) }, color = AppColors.secondaryText, fontSize = 13.sp)
        if (showVersion) AppUtils.SelectionIndicator(null, false, 0L, currentComposer, 0, 6)
    }
}
