@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily

// The names SettingsScreens.kt, TvSettingsContent.kt and the settings sheet call, for what the
// tree holds under another name or in another form.

/**
 * A restart scope's block: composes [body] again with the composer the scope hands back, as the
 * Compose compiler's own restart lambdas do.
 */
class ComposableRestart(private val body: @Composable () -> Unit) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (body as (Composer, Int) -> Unit)(composer, 1)
    }
}

/** PlanOption's restart block: the same choice card again with the values it was drawn with. */
class PlanOptionUpdater(
    icon: ImageVector?, title: String?, subtitle: String?, selected: Boolean, showIconBackground: Boolean,
    enabled: Boolean, onClick: (() -> Unit)?, changed: Int, defaults: Int,
) : (Composer, Int) -> Unit by ComposableRestart({
    PlanOption(icon, title, subtitle, selected, showIconBackground, enabled, onClick, currentComposer, updateChangedFlags(changed or 1), defaults)
})

/** A text of the settings in the app language, called on the text. */
@Composable
fun String.translate(): String = translate(this)

/** StringResources.localized as the explicit-composer code calls it: a null text shows empty. */
fun StringResources.localized(source: String?, composer: Composer): String = TextResources.text(source.orEmpty(), composer)

/** A labelled value of the settings, under the name the TV rows call. */
@Composable
fun deviceLabel(label: String, value: String) = SettingsScreens.deviceLabel(label, value, androidx.compose.runtime.currentComposer, 0)

/** Writes a dialog or panel's visibility. */
fun setVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

/** Writes the floating panel's visibility. */
fun setFloatingPanelVisible(state: MutableState<Boolean>, visible: Boolean) = setVisible(state, visible)

/** The account's plan and usage a plan card is drawn for, null until they are known. */
typealias AccountInfo = RayPlanDetails?

/** The store and client the onboarding's choices are written through. */
typealias RayAppState = RayApiClient

/** The installation report's outcome, as the home card names it. */
typealias ReportResult = InstallationReportState

typealias GuardianState = RayGuardianState

typealias SeatState = RaySeatState

/** The plan's modules, which the experiences' product keys are matched against. */
val RayPlanDetails.entitlements: List<String> get() = moduleNames

val RayPlanDetails.isActive: Boolean get() = subscriptionStatus.trim().lowercase() in setOf("active", "none", "trialing")

fun RayPlanDetails.displayPlanName(): String = displayPlanName

fun LiveUsage.isLiveSubtitleUnshared(): Boolean = isLiveSubtitleUnshared

val RayActivationSession.status: String? get() = subscriptionStatus

val SubtitleTarget.languageName: String get() = name

fun RayLanguage.getDisplayName(): String = displayName

val UsageQuota.available: Boolean get() = limitKnown

val UsageQuota.metered: Boolean get() = usedKnown && limit != null

/** The sans family the TV settings' headings use. */
val DisplayFontFamily: FontFamily get() = AppThemeDefaults.sansFontFamily

/** The icon of an experience, as its tab and card show it. */
fun experienceIcon(type: ExperienceType): ImageVector = when (type) {
    ExperienceType.Cinema -> Icons.Filled.Movie
    ExperienceType.Studio -> Icons.Filled.Subtitles
    ExperienceType.Capture -> Icons.Filled.Videocam
    ExperienceType.Beam -> Icons.Filled.Cast
    ExperienceType.Channels -> Icons.Filled.Tv
}

/** The kind of a device of the account, as its row labels it. */
enum class DeviceKind(val label: String, val showsLabel: Boolean) {
    Phone("Android", true),
    Tv("Android TV", true),
    Computer("Ray PC", true),
    Other("Ray device", false),
}

fun deviceKindIcon(kind: DeviceKind): ImageVector = when (kind) {
    DeviceKind.Phone -> Icons.Filled.PhoneAndroid
    DeviceKind.Tv -> Icons.Filled.Tv
    DeviceKind.Computer -> Icons.Filled.Computer
    DeviceKind.Other -> Icons.Filled.Devices
}

val RayStore.sharedPreferences: android.content.SharedPreferences get() = prefs

/** The account identity's epoch, which a pending sign-in is checked against. */
fun RayStore.activationEpoch(): String = identityEpoch()

private val syncers = java.util.WeakHashMap<RayStore, AccountStateSyncer>()

/**
 * The synced subtitle settings of the account: after each local subtitle choice, refresh stamps the
 * settings and schedules their upload (AccountStateSyncer.refreshState).
 */
val RayApiClient.subtitleController: AccountStateSyncer
    get() = synchronized(syncers) { syncers.getOrPut(store) { AccountStateSyncer(store) } }

fun AccountStateSyncer.refresh() = refreshState()

/** The account details' device list: the seat state's devices, as floating and pinned seats. */
val RaySeatState.loading: Boolean get() = busy
val RaySeatState.entitlements: RaySeatPolicy get() = policy
val RaySeatPolicy.floating: List<SeatDevice> get() = activeDevices
val RaySeatPolicy.pinned: List<RaySeatPin> get() = pins
val SeatDevice.deviceId: String get() = installationId
val RaySeatPin.deviceId: String get() = installationId

/** The subtitle coverage a stored value stands for: "extended" or "standard". */
fun ChannelRenderer.coverageMode(value: String?): String = normalizeLanguageCoverage(value)

/** The small TV texts' content under the name the tooltip calls, drawn with no scope. */
typealias TextContent = TvSettingsContent

@Composable
operator fun TvSettingsContent.invoke() = invoke(null)

/** The app's version, with "Version" before it when [showLabel] is set. */
@Composable
fun VersionText(showLabel: Boolean = false, fontSize: androidx.compose.ui.unit.TextUnit = androidx.compose.ui.unit.TextUnit.Unspecified) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val version = androidx.compose.runtime.remember(context) {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
    }
    androidx.compose.material3.Text(if (showLabel) "${translate("Version")} $version" else version, color = SyncUtils.secondaryTextColor(), fontSize = fontSize)
}

/** The build this installation runs: its version code and the device's Android release. */
@Composable
fun BuildInfoRows() {
    val context = androidx.compose.ui.platform.LocalContext.current
    val code = androidx.compose.runtime.remember(context) {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode }.getOrNull() ?: 0L
    }
    DeviceLabel("Build", code.toString())
    DeviceLabel("Android", android.os.Build.VERSION.RELEASE ?: "")
}

/**
 * The drawing of ActionButtonContent's variant 17: a check mark while [busy] (the action done),
 * a plus otherwise, in white round-capped strokes (ActionButtonContent.drawCornerBorder).
 */
class CustomActionDrawing(private val busy: Boolean, private val kind: Int) : (androidx.compose.ui.graphics.drawscope.DrawScope) -> Unit {
    override fun invoke(scope: androidx.compose.ui.graphics.drawscope.DrawScope) {
        val unit = scope.size.minDimension / 24f
        val stroke = 2f * unit
        if (busy) {
            ActionButtonContent.drawCornerBorder(scope, unit, stroke, 6f, 12f, 10f, 16f)
            ActionButtonContent.drawCornerBorder(scope, unit, stroke, 10f, 16f, 18f, 8f)
        } else {
            ActionButtonContent.drawCornerBorder(scope, unit, stroke, 12f, 6f, 12f, 18f)
            ActionButtonContent.drawCornerBorder(scope, unit, stroke, 6f, 12f, 18f, 12f)
        }
    }
}

/**
 * One choice of a settings page, as ThemeOptions and the controls page call it: SettingsScreens.kt's
 * PlanOption (written with an explicit composer) with this composition's composer.
 */
@Composable
fun PlanOption(
    icon: ImageVector?,
    title: String,
    description: String,
    selected: Boolean,
    showIconBackground: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = PlanOption(icon, title, description, selected, showIconBackground, enabled, onClick, currentComposer, 0, 0)
