package app.media2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import java.util.Locale

// The names AccountSettingsScreens.kt (the TV settings' account pages) calls, for what the tree
// holds under another name or in another form, and the pieces no file holds.

/** The account shown on the support page. */
typealias AccountProfile = RayActivationSession

/** The installation report the account page is handed. */
typealias ProcessingCheckResult = InstallationReportState

typealias GuardianFilters = RayGuardianState

typealias GuardianActionState = RaySeatState

typealias GuardianProfile = RayGuardianProfile

/** A Guardian rule's kind ("visual" or "language"), as DeferredSettingsAction takes it. */
typealias RuleKind = String

/** What the cloud offers the account's subtitle jobs. */
typealias SyncStatus = CloudSubtitleCapabilities

/** The tabs of the account settings are its pages. */
typealias PlanAccountTabs = AccountPage

/**
 * The account settings' pages, in the order of its tab column. RayScreenContent draws each page by
 * its ordinal: 0 the seats (devicesContent), 1 the plan, 2 processing, 3 playback, 4 languages,
 * 5 Guardian, 6 support.
 */
enum class AccountPage(val label: String) {
    Devices("Devices"),
    AccountDetails("My Account"),
    Processing("Processing"),
    Playback("Playback"),
    Languages("Languages"),
    Guardian("Guardian"),
    Support("Support"),
}

/** The plan's usage the account page shows one at a time: its video sessions or its live subtitles. */
enum class ProductCategory { Video, Live }

/** The account pages' paddings. */
object Dimens {
    val screenPaddingHorizontal: Dp = 48.dp
    val screenPaddingVertical: Dp = 32.dp
    val titlePaddingVertical: Dp = 8.dp
}

fun ImportCounts.normalizeCoverage(coverage: String?): String = normalizeLanguageCoverage(coverage)

fun BillingUtils.sanitizeNote(note: String?): String? = note?.trim()?.takeIf { it.isNotEmpty() }

@Composable
fun BillingUtils.rememberSubtitleStore(session: RayActivationSession?): SubtitleCapabilityStore =
    app.media2.rememberSubtitleStore(session)

/** Asks what the cloud offers this account and hands the answer (or the failure) on. */
suspend fun RayActivationSession.verify(onResult: (Result<SyncStatus>) -> Unit) {
    val result = runCatching { SubtitleCapabilityStore(loadedSession.value).refreshCapabilities(this) }
    onResult(result.mapCatching { it ?: throw IllegalStateException("Subtitles unavailable") })
}

/** The account's id and device session token, as the account page keys its effects on them. */
val RayActivationSession.userId: String? get() = accountId
val RayActivationSession.sessionToken: String? get() = deviceSessionId

/** The account holder's name, else the address. */
fun RayActivationSession.displayName(): String =
    listOfNotNull(firstName?.trim(), lastName?.trim()).filter { it.isNotEmpty() }.joinToString(" ").ifEmpty { emailAddress }

fun RayPlanDetails.matches(session: RayActivationSession): Boolean = matchesSession(session)
fun RayPlanDetails.displayName(): String = displayPlanName
fun RayPlanDetails.planName(): String = displayPlanName
val RayPlanDetails.productId: String get() = planCode

/** When the plan was last read from the service (parseAccount's first argument). */
val RayPlanDetails.lastCheckedAt: String? get() = refreshMessage

val UsageQuota.included: Boolean get() = limitKnown
val UsageQuota.usageKnown: Boolean get() = usedKnown

/** Whether the signed-in directory's requests carry the account's token. */
val RayLanguageDirectoryState.authenticatedActions: Boolean get() = bearerTokenReady

fun RayLanguageDirectoryState.describeLoadState(isRefreshing: Boolean): String =
    AccountSettingsScreens.describeLoadState(this, isRefreshing)

/** The rule being edited is the active profile's. */
fun RayGuardianState.editingRule(): RayGuardianProfile? = findActiveProfile()

fun unboxState(state: MutableState<Boolean>): Boolean = state.value

suspend fun ManagedJob.await(): Any? = outcome.await()

/** Runs block within timeoutMs milliseconds. */
suspend fun <T> withInterpretationBudget(timeoutMs: Long, block: suspend CoroutineScope.() -> T): T =
    withTimeout(timeoutMs, block)

@Composable
fun rememberInitialFocus(): FocusRequester = rememberInitialFocusRequester()

@Composable
fun rememberScreenFocusRequester(): FocusRequester = rememberInitialFocusRequester()

/** The chip as the object's pages name it: prominent marks the main action. */
@Composable
fun AccountSettingsScreens.actionChip(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, prominent: Boolean = false) =
    app.media2.actionChip(label, onClick, modifier, selected = prominent)

@Composable
fun TakeTourEntry(primary: Boolean) = TakeTourButton(primary)

/** The What's New entry: WhatsNewKt's button (the chip when compact), opening the tour controller's What's New. */
@Composable
fun WhatsNewEntry(compact: Boolean) = whatsNewButton(0, 0, currentComposer, compact)

/** The playback page's preview line; nothing when there is none. */
@Composable
fun ChannelRenderer.settingsPreview(preview: String?) {
    if (preview != null) planLabel(preview)
}

/** The support card: where Ray Support is reached. */
@Composable
fun SupportContactDetails() {
    titleWithDescription("Contact", SUPPORT_EMAIL)
    titleWithDescription("Message", "Settings > Support")
}

/** The account card: the holder's name and address, and this installation's ID (which Support asks for). */
@Composable
fun AccountDetails(installationId: String, account: AccountProfile?) {
    titleWithDescription("Account", account?.displayName() ?: "Not signed in")
    titleWithDescription("Email", account?.emailAddress?.ifBlank { null } ?: "Not available")
    titleWithDescription("Installation ID", installationId.ifBlank { "Not available" })
}

/** A line of a language capability: what it is, and whether the account's requests may use it. */
@Composable
fun describeTargetLabel(title: String, authenticated: Boolean) =
    titleWithDescription(title, if (authenticated) "Available" else "Sign in to use")

/** A tile that can be picked and tells its focus. */
@Composable
fun selectableTile(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    borderColor: Color,
    borderWidth: Dp,
    onFocusChanged: (FocusState) -> Unit,
    content: @Composable () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = modifier.onFocusChanged(onFocusChanged),
        shape = shape,
        color = containerColor,
        contentColor = AppColors.textColor(),
        border = BorderStroke(borderWidth, borderColor),
    ) { Box(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) { content() } }
}

/** A button surface with its focus told to onFocusChanged. */
@Composable
fun SurfaceButton(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    contentColor: Color,
    scale: Float,
    borderColor: Color,
    onFocusChanged: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) = ChipSurface(onClick, modifier.scale(scale), true, shape, containerColor, contentColor, 1.dp, borderColor, onFocusChanged, content)

/** The card the plan's usage is drawn in. */
@Composable
fun usageCard(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) = sectionContainer(modifier, content)

/** The usage of the chosen category of the plan. */
@Composable
fun ColumnScope.PlanScreens(
    account: RayPlanDetails,
    labelOf: (String) -> String,
    locale: Locale,
    selected: MutableState<ProductCategory>,
) {
    when (selected.value) {
        ProductCategory.Video -> {
            allowanceUsage(labelOf("Long sessions"), account.cloudSessions, Modifier.fillMaxWidth())
            allowanceUsage(labelOf("Short sessions"), account.cloudMicroSessions, Modifier.fillMaxWidth())
        }
        ProductCategory.Live -> usageDetails(account.liveUsage)
    }
    account.usagePeriodEndsAt?.let { planLabel(labelOf("Resets") + " · " + it.format(locale)) }
}

private fun String.format(locale: Locale): String = formatTimestamp(this) ?: this

/** A usage meter: its title and value, what is used of the limit, a note and the bar. */
@Composable
fun RayContent(
    title: String,
    value: String,
    included: Boolean,
    limit: Long?,
    used: Long?,
    note: String,
    progress: Float?,
) {
    titleWithDescription(title, value)
    if (included && used != null && limit != null) planLabel("$used / $limit")
    planLabel(note)
    if (progress != null) LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
}

/** Guardian's rule page with the rule change as the account page hands it (profile, kind, key, sensitivity, action). */
@Composable
internal fun guardianFiltersContent(
    profile: RayGuardianProfile,
    onRuleChange: (String, RuleKind, String, String, String) -> Unit,
    onClose: () -> Unit,
) {
    val change = { id: Any?, kind: Any?, key: Any?, sensitivity: Any?, action: Any? ->
        // The action is FilterPresetAction's string (the next action), handed on as it comes.
        @Suppress("UNCHECKED_CAST")
        (onRuleChange as (Any?, Any?, Any?, Any?, Any?) -> Unit)(id, kind, key, sensitivity, action)
    }
    guardianFiltersContent(profile, { p, rule, category, field ->
        FilterPresetAction(change, p, rule, mutableStateOf(category), field).invoke()
    }, onClose)
}

/**
 * The activation of the signed-in account's plan on this device: the plan, the account and this
 * installation, Refresh plan details, Activate (onActivated) and Back. Drawn with the caller's
 * composer; it recomposes through the first commit's ActionWrapper2 (kind 0).
 */
@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "UNCHECKED_CAST")
fun ActivationScreen(
    planName: String?,
    accountInfo: RayPlanDetails?,
    credentials: RayActivationSession?,
    sessionTag: String?,
    installationId: String,
    onRefreshPlanDetails: () -> Unit,
    onActivated: () -> Unit,
    onDismiss: () -> Unit,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
) {
    val restart = composer.startRestartGroup(1441290384)
    ComposerCalls.run(restart) {
        activationContent(planName, accountInfo, credentials, sessionTag, installationId, onRefreshPlanDetails, onActivated, onDismiss)
    }
    restart.endRestartGroup()?.updateScope(
        ActionWrapper2(planName, accountInfo, credentials, sessionTag, installationId, onRefreshPlanDetails, onActivated, onDismiss, changed, 0)
            as (androidx.compose.runtime.Composer, Int) -> Unit,
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun activationContent(
    planName: String?,
    accountInfo: RayPlanDetails?,
    credentials: RayActivationSession?,
    sessionTag: String?,
    installationId: String,
    onRefreshPlanDetails: () -> Unit,
    onActivated: () -> Unit,
    onDismiss: () -> Unit,
) {
    val focus = rememberInitialFocusRequester()
    Column(
        Modifier.fillMaxSize().background(AppColors.backgroundColor())
            .padding(horizontal = Dimens.screenPaddingHorizontal, vertical = Dimens.screenPaddingVertical),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        titleSubtitle("Activate Ray", "Use your plan on this device.")
        titleWithDescription("Plan", planName ?: "Plan unavailable")
        titleWithDescription("Account", credentials?.emailAddress ?: accountInfo?.emailAddress ?: "Not signed in")
        titleWithDescription("Installation ID", installationId)
        sessionTag?.let { titleWithDescription("Session", it) }
        // The chips wrap, so Back stays on a phone's screen.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            actionChip("Activate", onActivated, Modifier.focusRequester(focus), selected = true, enabled = credentials != null)
            actionChip("Refresh plan details", onRefreshPlanDetails)
            actionChip("Back", onDismiss)
        }
    }
}

/** A Ray device NSD resolved, as ServiceNameMatcher's kind 0 matches it by name. */
typealias DeviceEndpoint = TvLanDevice

/** A section of the settings that draws its rows into the page's column. */
interface SettingsSectionContent {
    @Composable
    fun ColumnScope.Content()
}

/** A long key shortened for display (SettingsScreens.kt's ellipsize), called on the text. */
fun String.ellipsize(): String = ellipsize(this)
