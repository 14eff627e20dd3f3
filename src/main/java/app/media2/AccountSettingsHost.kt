package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.time.Instant

// The television's settings (fi's SettingsScreen in its wide layout, which draws
// showAccountSettings, AccountSettingsScreens.kt), signed in or out: the values it shows are read
// from the client's store, and each of its actions runs through the client as the phone's account
// details (AccountDetailsPanel) run them.

/**
 * The settings on the television: plan, devices, processing, languages, Guardian, playback and
 * support, with the name edit and the account deletion. onSignedOut runs once the service ended the
 * session or deleted the account. The root's actions it hands on: onSignIn (a signed-out device's
 * Sign in), onOpenLanguages (Languages' View subtitle languages) and onChooseLanguage (Processing's
 * Choose default language), which open the language directory.
 */
@Composable
fun TvAccountSettings(api: RayApiClient, onSignedOut: () -> Unit, onBack: () -> Unit,
    onSignIn: () -> Unit = {}, onOpenLanguages: () -> Unit = {}, onChooseLanguage: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val store = api.store
    // AccountFormActions (mode 1, the name's save) reads and writes these slots.
    val session = remember { mutableStateOf<Any?>(store.currentSession()) }
    val epoch = remember { mutableStateOf<Any?>(store.identityEpoch()) }
    val firstName = remember { mutableStateOf<Any?>("") }
    val lastName = remember { mutableStateOf<Any?>("") }
    val saving = remember { mutableStateOf<Any?>(false) }
    val nameError = remember { mutableStateOf<Any?>(null) }
    val nameSaved = remember { mutableStateOf<Any?>(null) }
    val saveName = remember(api, scope) { AccountFormActions(api, scope, session, saving, nameError, firstName, lastName, epoch, nameSaved) }
    val account = session.value as RayActivationSession?
    var plan by remember { mutableStateOf(store.cachedPlanDetails()) }
    var seats by remember { mutableStateOf(RaySeatState(policy = store.seatPolicy(api.installationId))) }
    val languagesState = remember { mutableStateOf(api.languageDirectory()) }
    var languages by languagesState
    // The wide screen reads this slot as the languages' refresh running: it refreshes them on each
    // page switch while none runs, and its Refresh languages waits for it.
    var languagesRefreshing by remember { mutableStateOf(false) }
    var deletionCode by remember { mutableStateOf("") }
    var deletionCodeSent by remember { mutableStateOf(false) }
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState
    val languageStore = remember(context) { ContentLanguageStore(context) }
    var automatic by remember { mutableStateOf(languageStore.prefs.getBoolean("enabled", false)) }
    val coverageState = remember { mutableStateOf(store.fullSyncSetting()) }
    var coverage by coverageState
    var cloudQuality by remember { mutableStateOf(store.prioritizeCacheSetting()) }
    val syncer = remember(store) { AccountStateSyncer(store) }
    val guardianState = remember(syncer) { mutableStateOf(syncer.loadProfileState()) }
    var guardian by guardianState
    LaunchedEffect(syncer) { guardian = syncer.sync() }
    // A saved name updates the account the page shows.
    LaunchedEffect(nameSaved.value) {
        nameSaved.value?.let { message = it as String?; nameSaved.value = null }
    }
    fun seatRequest(call: suspend () -> RaySeatState) {
        seats = seats.copy(busy = true, message = "")
        scope.launch { seats = call() }
    }
    fun guardianChange(profileId: String?, update: Function<Any?>) {
        guardian = syncer.resolveProfileState(profileId, store.currentOwner(), update)
    }
    val signedOut = {
        session.value = null
        onSignedOut()
    }
    // Sign out is the first commit's LaunchCoroutineAction, as on the phone: it launches
    // finishSignOut (AccountSessionWorker.kt) over these states; signedOut runs on its notice.
    val signOutNotice = remember { mutableStateOf<Any?>(null) }
    val signOut = remember(api, scope) {
        LaunchCoroutineAction(
            scope, api, mutableStateOf(false), messageState, session, mutableStateOf<Any?>(null), firstName, mutableStateOf(""),
            mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(false), signOutNotice, mutableStateOf<Any?>(null), 0,
        )
    }
    LaunchedEffect(signOutNotice.value) { if (signOutNotice.value != null) signedOut() }
    // The first commit's settings screen (fi/ConstantsKt.kt) in its wide layout, which hands its
    // values on to showAccountSettings in its own order (so its names are not the wide screen's) and
    // refreshes the plan (its onRefreshAccount) once per signed-in account. The narrow layout's own
    // values (mode, saving, display name, e-mail, theme, password and legal actions) are not drawn
    // here. Four callbacks it types otherwise than showAccountSettings are given as it hands them on.
    val pickProfile: (GuardianProfile) -> Unit =
        { profile -> store.currentOwner()?.let { owner -> app.dispatch2.DispatchLambda(2, api, owner, guardianState).invoke(profile.id) } }
    val presetChange: (String, Boolean) -> Unit =
        { preset, _ -> guardian.findActiveProfile()?.let { guardianChange(it.id, ProfileSelectAction(syncer, preset, 1)) } }
    val releaseSeat: (String) -> Unit = { id -> seatRequest { api.releaseDeviceSeat(id) } }
    val unpinSeat: (String) -> Unit = { id -> seatRequest { api.unpinDeviceSeat(id) } }
    // The settings are the television's whole screen: Back (the remote's, on the tabs) returns to
    // where they were opened; the wide screen's own dialogs take it first.
    BackHandler(onBack = onBack)
    @Suppress("UNCHECKED_CAST")
    fi.SettingsScreen(
        deviceId = api.installationId,
        deviceName = account?.deviceSessionId,
        wideLayout = true,
        mode = ExperienceType.Channels,
        account = account,
        profile = plan,
        deviceStatus = ProcessingPolicy("android_tv"),
        networkInfo = InstallationReportState(false, ""),
        storageInfo = languages,
        isConnected = languagesRefreshing,
        isPremium = false,
        isLoading = false,
        isSaving = false,
        autoPlay = saving.value == true,
        playbackQuality = 0,
        isSigningOut = false,
        isDeleting = false,
        deleteConfirmed = false,
        statusMessage = "android_tv",
        firstNameInput = firstName.value as String,
        lastNameInput = lastName.value as String,
        displayNameInput = "",
        emailInput = "",
        supportMessage = deletionCode,
        supportSent = deletionCodeSent,
        accountError = message,
        themeMode = "",
        subtitleLanguage = cloudQuality,
        subtitleCoverage = coverage,
        subtitlesEnabled = automatic,
        subtitleStyle = languageStore.getPreferredLanguage(),
        planInfo = guardian,
        playbackSettings = seats,
        onFirstNameChange = { firstName.value = it },
        onLastNameChange = { lastName.value = it },
        onDisplayNameChange = {},
        onEmailChange = {},
        onSaveAccount = saveName,
        onChangePassword = {},
        onResetPassword = {},
        onSignOut = { signOut.invoke() },
        onSupportMessageChange = { deletionCode = it.filter(Char::isDigit).take(6) },
        onSendSupport = {
            account?.let { current ->
                scope.launch {
                    val result = requestAccountDeletionCode(api, current)
                    if (result.success) deletionCodeSent = true
                    message = result.message
                }
            }
        },
        onOpenPrivacy = {
            account?.let { current ->
                scope.launch {
                    val result = deleteAccount(api, current, deletionCode)
                    message = result.message
                    if (result.success) signedOut()
                }
            }
        },
        onSignIn = onSignIn,
        onRefreshAccount = {
            scope.launch {
                api.sessionStatus(true)
                plan = store.cachedPlanDetails()
            }
        },
        onPairDevice = {
            languagesRefreshing = true
            scope.launch { languages = api.refreshLanguageDirectory(); languagesRefreshing = false }
        },
        onRestartDevice = { scope.launch { guardian = syncer.sync() } },
        onCheckUpdates = onOpenLanguages,
        onThemeChange = {},
        onSubtitleLanguageChange = { cloudQuality = normalizeCloudQuality(it); store.prefs.edit().putString("ray.subtitle.cloudQuality", cloudQuality).apply() },
        onSubtitleCoverageChange = ScopedSourceHandler(api, scope, coverageState, languagesState),
        onSubtitlesEnabledChange = { on -> automatic = on; languageStore.prefs.edit().putBoolean("enabled", on).apply() },
        onResetSubtitles = onChooseLanguage,
        onPlaybackQualityChange = pickProfile as (Int) -> Unit,
        onDeviceSettingChange = { profileId, enabled -> guardianChange(profileId, SettingUpdateAction(enabled)) },
        onNetworkSettingChange = presetChange as (String, String) -> Unit,
        onStorageSettingChange = { level, _ -> guardian.findActiveProfile()?.let { p -> guardianChange(p.id) { g: JSONObject, type: String -> g.updatePresetState(level, type) } } },
        // A rule chip (FilterPresetAction: profile id, "visual" or "language", key, sensitivity, action) is saved
        // as the Guardian page saves it (SourceActionHandler), which shows the state read back.
        onDisplaySettingChange = { id: Any?, kind: Any?, key: Any?, sensitivity: Any?, action: Any? ->
            account?.let { SourceActionHandler(api, it, guardianState as MutableState<Any?>)(id as String?, kind as String, key as String, sensitivity as String, action as String) }
        } as (String, RuleKind, String, String, String) -> Unit,
        onAccountDetailsOpened = { seatRequest { api.refreshDeviceSeats() } },
        onAutoPlayChange = releaseSeat as (Boolean) -> Unit,
        onPlaybackSettingsChange = unpinSeat as (RaySeatState) -> Unit,
        onContactSupport = {},
        onOpenLegalDocument = { _, _ -> },
        onNavigateHome = onBack,
    )
}

/** The plan the licence service last reported for the signed-in account, null when it is another's. */
fun RayStore.cachedPlanDetails(): RayPlanDetails? {
    val account = currentSession() ?: return null
    val raw = prefs.getString("ray.license.details.cache.v1", null) ?: return null
    val stamp = prefs.getLong("ray.license.details.refreshed_at.v1", 0L)
    val refreshedAt = if (stamp <= 0L) null else formatTimestamp(Instant.ofEpochMilli(stamp).toString())
    return runCatching { ApiJsonParser.parseAccount(refreshedAt.orEmpty(), JSONObject(raw)) }.getOrNull()
        ?.takeIf { it.matchesSession(account) }
}

/** The client's language list as the account pages show it: the saved one, or [state] a refresh gave. */
fun RayApiClient.languageDirectory(state: LanguageState = languageState()): RayLanguageDirectoryState {
    val all = state.catalog
    return RayLanguageDirectoryState(store.currentSession() != null, all, state.loading, state.message, state.offline, all)
}

/** Reads the language directory again (ChannelSyncCoroutine's default kind); a failure keeps the saved list. */
suspend fun RayApiClient.refreshLanguageDirectory(): RayLanguageDirectoryState {
    val client = this
    val state = withContext(Dispatchers.IO) { ChannelSyncCoroutine(client, 2).invoke(this) } as LanguageState
    return languageDirectory(state)
}

// ChannelSyncCoroutine's names for what the client and its store hold.
internal fun RayApiClient.Companion.fetchLanguages(client: RayApiClient): ArrayList<RayLanguage> = client.fetchLanguageCatalog()
internal fun RayApiClient.buildLanguagePreferences(languages: List<RayLanguage>): List<RayLanguage> = visibleLanguages(languages)
internal fun RayApiClient.clearLegacyChannelStorage() = migrateLegacyChannels()
internal fun RayStore.saveList(languages: List<RayLanguage>) = saveLanguageCatalog(languages)
internal fun RayStore.currentTag(): String? = selectedLanguage()
/** Whether a fetched directory is saved, which a failed refresh keeps showing. */
internal fun RayStore.isBundled(): Boolean = hasSavedLanguageList()
internal fun RayStore.languages(): ArrayList<RayLanguage> = languageCatalog()

/** The language state a refresh gives, under ChannelSyncCoroutine's names. */
internal fun Playlist(
    languageDirectorySaved: Boolean,
    languageOptions: List<RayLanguage>,
    languageDirectoryLoaded: Boolean,
    languageDirectoryMessage: String?,
    languageDirectoryOfferRetry: Boolean,
    languageCatalog: List<RayLanguage>,
) = LanguageState(languageDirectorySaved, languageOptions, languageDirectoryLoaded, languageDirectoryMessage, languageDirectoryOfferRetry, languageCatalog)
