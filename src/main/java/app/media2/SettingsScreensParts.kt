@file:JvmMultifileClass
@file:JvmName("ConstantsKt")

package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

// The composables and values SettingsScreens.kt's screens call that no file of the first commit
// holds, each made of the file's own pieces where it has them.

/** A column the settings' pieces are laid out in; a full-screen one when [fill] is set. */
@Composable
fun renderContent(fill: Boolean, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(if (fill) modifier.fillMaxSize() else modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp), content = content)
}

/** The deletion form's fields: the account's e-mail and, once it is sent, the code. */
@Composable
fun DeleteAccountCodeFields(email: String, codeSent: Boolean, code: String, deleting: Boolean, onCodeChange: (String) -> Unit) {
    LabelBlock("Email", email)
    if (codeSent) StyledCard("Deletion code", code, !deleting, KeyboardOptions(keyboardType = KeyboardType.Number), onCodeChange)
}

/** The experiences with their access under the account's plan; a tap picks one by name. */
@Composable
fun renderSection(
    expanded: Boolean,
    policy: ProcessingPolicy,
    plan: RayPlanDetails,
    onSelect: (String) -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    onThird: () -> Unit,
) {
    experienceOrder.forEach { type -> ServiceStatusRow(type, getUpgradeStatus(plan, type), policy, expanded) { onSelect(type.name) } }
}

/** The home of the settings' scaffold: the plan card (or the sign-in) and the experiences. */
@Composable
fun HomeContent(
    account: RayActivationSession?,
    onBack: () -> Unit,
    plan: RayPlanDetails?,
    onSignOut: () -> Unit,
    title: String,
    enabled: Boolean,
    onSelect: (String) -> Unit,
) {
    Text(title, color = SyncUtils.textColor(), fontSize = 24.sp, fontWeight = FontWeight.Bold)
    if (account == null) SettingsScreens.drawSignInPrompt(onBack) else SettingsScreens.drawPlanSummary(account, plan, onBack)
    experienceOrder.forEach { type ->
        SettingsScreens.drawSection(type, getUpgradeStatus(plan, type)) { if (enabled) onSelect(type.name) }
    }
}

/** The languages the catalogue offers for a coverage ("standard" or "extended"). */
fun catalogLanguagesFor(coverage: String?, languages: List<RayLanguage>): List<RayLanguage> =
    languages.filter { if (normalizeLanguageCoverage(coverage) == "extended") it.supportsExtendedTranscription else it.supportsStandardTranscription }

val RayLanguage.name: String get() = englishName
val RayLanguage.code: String get() = resolvedCatalogCode
val RayLanguage.nativeName: String get() = localName

/** The catalogue's languages, each a row to pick (compact form of the picker). */
@Composable
fun LanguageCatalogScreen(
    state: RayLanguageDirectoryState,
    flag: Boolean,
    title: String?,
    subtitle: String?,
    onSelect: ((Int) -> Unit)?,
    onRefresh: () -> Unit,
    onBack: () -> Unit,
) {
    renderContent(true) {
        title?.let { SectionTitle(it) }
        subtitle?.let { Text(translate(it), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp) }
        TextButton(onClick = onBack) { Text(translate("Back")) }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            itemsIndexed(state.catalogLanguages) { index, language ->
                sourceItem(language, false, onSelect?.let { { it(index) } })
            }
        }
        TextButton(onClick = onRefresh, enabled = !flag) { Text(translate("Refresh")) }
    }
}

/**
 * The searchable picker: its title, the search field, Back and Refresh, and the matching languages;
 * a tap hands the language's place among [available] to [onSelect].
 */
@Composable
fun ColumnScope.LanguagePickerContent(
    refreshing: Boolean,
    compact: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onSelect: ((Int) -> Unit)?,
    state: RayLanguageDirectoryState,
    filtered: List<RayLanguage>,
    available: List<RayLanguage>,
    title: String?,
    subtitle: String?,
    query: MutableState<String>,
) {
    SectionTitle(title ?: "Subtitle language")
    subtitle?.let { Text(translate(it), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp) }
    state.message?.let { Text(translate(it), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp) }
    labeledField("Search", query.value, translate("Language or code"), null, null, true, { query.value = it }, null, null, { query.value = "" })
    TextButton(onClick = onBack) { Text(translate("Back")) }
    LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        itemsIndexed(filtered) { _, language ->
            sourceItem(language, false, onSelect?.let { { it(available.indexOf(language)) } })
        }
    }
    TextButton(onClick = onRefresh, enabled = !refreshing) { Text(translate("Refresh")) }
}

val ProcessingPolicy.route: String get() = preferredRoute

/** The selected tab of the settings' tab bar. */
typealias TabBarState = ExperienceType

/** The tab bar's focus on television: the requester its first tab takes. */
typealias TabBarController = FocusRequester

/** The tab bar's items: Back, a tab per experience (the selected one marked), Search and the account. */
@Composable
fun RowScope.RayTabBarItems(
    selected: Boolean,
    onAccountClick: () -> Unit,
    onSearchClick: () -> Unit,
    controller: TabBarController,
    state: TabBarState,
    onTabSelected: (Int) -> Unit,
    onBackClick: () -> Unit,
) {
    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, translate("Back")) }
    tabs.forEachIndexed { index, tab ->
        val focus = if (index == 0) Modifier.focusRequester(controller) else Modifier
        TextButton(onClick = { onTabSelected(index) }, modifier = focus) {
            Icon(experienceIcon(tab), null)
            Text(tab.label, fontWeight = if (tab == state) FontWeight.Bold else FontWeight.Normal, fontSize = if (selected) 18.sp else 15.sp)
        }
    }
    IconButton(onClick = onSearchClick) { Icon(Icons.Filled.Search, translate("Search")) }
    IconButton(onClick = onAccountClick) { Icon(Icons.Filled.AccountCircle, translate("Account")) }
}

/** The cloud sessions used this period and the plan's limit (null: unlimited). */
val RayPlanDetails.cloudUsed: Int get() = cloudSessions.used
val RayPlanDetails.cloudLimit: Int? get() = cloudSessions.limit

/** One allowance of the plan: what is left of [limit] after [used]. */
@Composable
fun SessionSection(label: String, used: Int, limit: Int?) {
    val value = when {
        limit == null -> translate("Unlimited")
        limit <= 0 -> translate("Not included")
        else -> translate("{count} remaining").replace("{count}", (limit - used).coerceAtLeast(0).toString())
    }
    InfoRow(label, value)
}

/** The texts of the plan card's usage rows, as they are (the rows translate their labels). */
class UsageFormatter(private val kind: Int) : (String) -> String {
    override fun invoke(text: String): String = text
}

fun LiveUsage.stateLabel(): String = stateLabel

val LiveUsage.longSessions: SessionAllowance? get() = longAllowance
val LiveUsage.shortSessions: SessionAllowance? get() = shortAllowance

fun SessionAllowance.describeUsage(): String =
    quota().usageText()

fun ImportCounts.formatDuration(seconds: Long?, locale: Locale): String? =
    seconds?.let { ChannelRenderer.formatSeconds(it, locale) }

/** The account's plan name and status (the session's until the plan details are known). */
@Composable
fun PlanSummaryContent(subtitle: String, plan: AccountInfo, session: RayActivationSession) {
    InfoRow("Plan", plan?.displayPlanName ?: session.planName ?: "Ray Free")
    InfoRow("Status", formatStatus(plan?.subscriptionStatus ?: session.subscriptionStatus ?: "active"))
    if (subtitle.isNotBlank()) Text(subtitle, color = SyncUtils.secondaryTextColor(), fontSize = 13.sp)
}

/** Whose plan it is: the account's e-mail and (shortened) licence, under the page's title. */
@Composable
fun PlanAccountContent(plan: AccountInfo, session: RayActivationSession, title: String) {
    if (title.isNotBlank()) SectionTitle(title)
    InfoRow("Account", plan?.emailAddress ?: session.emailAddress)
    InfoRow("License", ellipsize(plan?.licenseKey ?: session.licenseKey))
}

private fun SessionAllowance.quota() = UsageQuota(used, if (unlimited) null else limit, remaining, known, known)

/**
 * The plan's video subtitle allowances: cloud and on-device, long and short sessions, and the
 * period; until the plan details are known, that they are unavailable.
 */
@Composable
fun VideoSubtitleOptions(plan: AccountInfo, refreshing: Boolean, locale: Locale) {
    if (plan == null) {
        Text(translate("Usage unavailable"), color = SyncUtils.secondaryTextColor(), fontSize = 14.sp)
        return
    }
    sessionSection("Ray Cloud", plan.cloudSessions.quota(), plan.cloudMicroSessions.quota())
    sessionSection("On this device", plan.localSessions.quota(), plan.localMicroSessions.quota())
    plan.usagePeriodEndsAt?.let { InfoRow("Usage period ends", AccountSets.formatInstantForDisplay(it, locale)) }
    if (!refreshing) plan.refreshMessage?.let { Text(translate(it), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp) }
}

/** The plan's live subtitle usage. */
@Composable
fun LiveSubtitleOptions(plan: AccountInfo) = usageDetails(plan?.liveUsage)

/** The plan page's refresh button label. */
@Composable
fun PlanButtonLabel(refreshing: Boolean) {
    Text(translate(if (refreshing) "Refreshing\u2026" else "Refresh plan"), fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/** A plan card: its title, the plan and the button that runs [content]. */
@Composable
fun ColumnScope.PlanScreens(content: () -> Unit, title: String, session: RayActivationSession?, account: AccountInfo) {
    SectionTitle(title)
    InfoRow("Plan", account?.displayPlanName ?: session?.planName ?: "Ray Free")
    InfoRow("Account", session?.emailAddress ?: account?.emailAddress ?: "")
    TextButton(onClick = content) { Text(translate("Manage plan")) }
}


/** Where the subtitle page asks what the cloud offers: the language directory of the account. */
class SubtitleCapabilityStore(private val client: RayApiClient?) {
    /** Null without an account; else the coverages the directory's languages support. */
    suspend fun refreshCapabilities(account: RayActivationSession?): CloudSubtitleCapabilities? {
        val api = client ?: return null
        if (account == null) return null
        val languages = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { api.fetchLanguageCatalog() }
        // Each coverage some language of the directory supports is offered in both qualities.
        val coverages = setOfNotNull(
            "standard".takeIf { languages.any { it.supportsStandardTranscription } },
            "extended".takeIf { languages.any { it.supportsExtendedTranscription } },
        )
        return CloudSubtitleCapabilities(
            "",
            coverages.flatMapTo(ArrayList()) { coverage -> listOf("moonlight", "sunlight").map { ItemModel(it, coverage, true) } },
        )
    }

    /** The signed-in account's capabilities (refreshSubtitleAvailability's service); fails without one. */
    suspend fun fetchCapabilities(): CloudSubtitleCapabilities = requireNotNull(refreshCapabilities(client?.store?.currentAccount()))
}

@Composable
fun rememberSubtitleStore(account: RayActivationSession?): SubtitleCapabilityStore {
    val client = loadedSession.value
    return remember(client, account) { SubtitleCapabilityStore(client) }
}

/** A request the settings hand to an [ActionService]. */
class ActionRequest(val action: String, val payload: Map<String, String> = emptyMap())

/** Where a settings request is sent; submit throws when it is refused. */
fun interface ActionService {
    suspend fun submit(request: ActionRequest)
}
