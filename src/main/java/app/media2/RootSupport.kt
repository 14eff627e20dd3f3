package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

// What the root screen tree (RootContent) reads from the store, the client and the device: the
// signed-in session, the pending sign-in, the onboarding choices, the licence details cache, the
// language list, the profile settings, and the back and device-mode rules of the screen steps.

/** Whether the app runs with the television UI. */
val LocalIsTvDevice = staticCompositionLocalOf { false }

/** The colour roles of the current theme. */
val LocalThemePalette = staticCompositionLocalOf { Palette }

/** The app-update state the root shows a dialog for: [isAvailable] once a newer version is known. */
data class UpdateState(val isAvailable: Boolean = false, val version: String? = null, val notes: String? = null)

fun UpdateState.palette(): Palette = Palette

/** The app-update state of a client, as a flow the root collects. */
class AppUpdates {
    val state: StateFlow<UpdateState> get() = flow
    internal val flow = MutableStateFlow(UpdateState())

    /** Hides the update dialog until another update is found. */
    fun dismiss() {
        flow.value = flow.value.copy(isAvailable = false)
    }
}

private val updates = AppUpdates()

val RayApiClient.theme: AppUpdates get() = updates

/** The app's name, shown at the top of the home and welcome screens. */
val RayApiClient.title: String get() = "Ray"

/** The line under the app's name. */
val RayApiClient.subtitle: String get() = "Movies, channels and subtitles on every screen"

/** The e-mail address of the sign-in this device keeps. */
fun RayStore.storedEmail(): String? = signedInAccount()?.emailAddress

/** The e-mail sign-in that waits for its code, if any. */
fun RayStore.pendingApproval(): PendingChallenge? {
    val json = prefs.getString("ray.activation.pending_challenge.v1", null) ?: return null
    val email = runCatching { JSONObject(json).getString("email") }.getOrNull() ?: return null
    return pendingChallenge(email)
}

/** The subtitle mode is cloud-first: stores it when nothing is stored yet. */
fun RayStore.ensureSyncMode() {
    if (!prefs.contains("ray.subtitle.mode")) prefs.edit().putString("ray.subtitle.mode", "cloudFirst").apply()
}

/** The stored on-device subtitle quality. */
fun RayStore.preferAutoSetting(): String = prefs.getString("ray.subtitle.localQuality", null) ?: "balanced"

/** The stored cloud subtitle quality. */
fun RayStore.prioritizeCacheSetting(): String = normalizeCloudQuality(prefs.getString("ray.subtitle.cloudQuality", null))

/** The stored subtitle language coverage. */
fun RayStore.fullSyncSetting(): String = normalizeLanguageCoverage(prefs.getString("ray.subtitle.languageCoverage", null))

/** The profile the settings are kept for: the signed-in account's e-mail, or the device. */
fun RayStore.currentProfile(): String? = currentAccount()?.email ?: "device"

fun normalizeCloudQuality(value: String?): String = if (value == "premium") "premium" else "standard"

fun normalizeLanguageCoverage(value: String?): String = if (value == "extended") "extended" else "standard"

/** Asks the backend for the device's session state, off the main thread; a failure changes nothing. */
suspend fun RayApiClient.sessionStatus(isTv: Boolean) {
    if (store.currentAccount() == null) return
    withContext(Dispatchers.IO) { runCatching { refreshDeviceSession(isTv) } }
}

/** The subtitle language chosen for automatic subtitles. */
typealias LanguageSelection = SubtitleTarget

fun ContentLanguageStore.selectedLanguages(): LanguageSelection = getPreferredLanguage()

/** The languages the language step and the Studio offer. */
class LanguageListState(
    val signedIn: Boolean,
    val languages: List<RayLanguage>,
    val refreshing: Boolean,
    val message: String?,
    val loading: Boolean,
    val defaults: List<RayLanguage>,
) {
    val items: List<RayLanguage> get() = languages
    // The Studio's two counts (ScreenContent hands them on to the plan sheet, whose
    // LanguageSettingsContent2 shows them as the standard and extended coverage's languages).
    val selectedIndex: Int get() = languages.count { it.supportsStandardTranscription }
    val total: Int get() = languages.count { it.supportsExtendedTranscription }

    fun copy(
        languages: List<RayLanguage> = this.languages,
        refreshing: Boolean = this.refreshing,
        message: String? = this.message,
        loading: Boolean = this.loading,
    ) = LanguageListState(signedIn, languages, refreshing, message, loading, defaults)
}

/** The saved language list, or [defaults] when none was saved, without the hidden entries. */
fun RayApiClient.languageOptions(defaults: List<RayLanguage>): List<RayLanguage> =
    if (store.hasSavedLanguageList()) visibleLanguages(store.languageCatalog()) else defaults

/** The plan of the signed-in account as the licence service last reported it. */
typealias LicenseDetails = RayPlanDetails


/** An ISO instant as a short local date and time, or null when it can't be read. */
fun formatTimestamp(value: String): String? = runCatching {
    DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
        .withZone(ZoneId.systemDefault())
        .format(Instant.parse(value))
}.getOrNull()

/**
 * The device the app runs on (RootContent names it DeviceInfo): the first commit's ProcessingPolicy, which
 * renderSettings, renderChannels and CaptureSettingsContent take where the root hands this value.
 */
typealias DeviceInfo = ProcessingPolicy

/** Settings kept for one profile. */
data class ProfileSettings(val profile: String? = null, val values: Map<String, String> = emptyMap())

/** Loads the settings stored for the current profile. */
class ProfileSettingsRepository(private val store: RayStore) {
    fun load(): ProfileSettings {
        val profile = store.currentProfile()
        val prefix = "ray.profile.$profile."
        val values = store.prefs.all.filterKeys { it.startsWith(prefix) }
            .mapKeys { it.key.removePrefix(prefix) }
            .mapValues { it.value.toString() }
        return ProfileSettings(profile, values)
    }
}

val RayApiClient.settingsRepository: ProfileSettingsRepository get() = ProfileSettingsRepository(store)

/**
 * The root's language list load, the first commit's SubtitleSyncCoroutine kind 0: once the
 * settings or the language directory is shown, until [refreshing] (its "loaded" flag) is cleared
 * for a reload; [syncPending] is the busy flag the directory shows.
 */
suspend fun refreshLanguages(
    refreshing: MutableState<Boolean>,
    step: MutableState<OnboardingStep>,
    syncPending: MutableState<Boolean>,
    client: RayApiClient,
    languages: MutableState<LanguageListState>,
) = coroutineScope { SubtitleSyncCoroutine(refreshing, step, syncPending, client, languages).invoke(this) }

/** Reads the profile's settings and the stored subtitle choices again. */
suspend fun reloadProfileSettings(
    client: RayApiClient,
    profileSettings: MutableState<ProfileSettings>,
    syncMode: MutableState<String>,
    localQuality: MutableState<String>,
    cloudQuality: MutableState<String>,
    coverage: MutableState<String>,
) {
    val store = client.store
    profileSettings.value = withContext(Dispatchers.IO) { client.settingsRepository.load() }
    syncMode.value = store.prefs.getString("ray.subtitle.mode", null) ?: "cloudFirst"
    localQuality.value = store.preferAutoSetting()
    cloudQuality.value = store.prioritizeCacheSetting()
    coverage.value = store.fullSyncSetting()
}

/** Drops the licence details once nobody is signed in; they are only kept for the signed-in account. */
suspend fun refreshLicense(
    scope: CoroutineScope,
    session: MutableState<RayActivationSession?>,
    pending: MutableState<Boolean>,
    onboardingCode: MutableState<String?>,
    client: RayApiClient,
    licenseDetails: MutableState<LicenseDetails?>,
) {
    val account = session.value
    if (account == null) {
        licenseDetails.value = null
        return
    }
    if (licenseDetails.value?.matchesSession(account) == false) licenseDetails.value = null
    pending.value = false
}

/**
 * Follows the store while the root is shown: a sign-in or sign-out written by any screen becomes
 * the root's session, and the language list is read again for it.
 */
suspend fun observeAccount(
    client: RayApiClient,
    queueStatus: MutableState<InstallationReportState?>,
    scope: CoroutineScope,
    session: MutableState<RayActivationSession?>,
    licenseRefreshPending: MutableState<Boolean>,
    onboardingCode: MutableState<String?>,
    licenseDetails: MutableState<LicenseDetails?>,
    languageSyncPending: MutableState<Boolean>,
    languages: MutableState<LanguageListState>,
) {
    val store = client.store
    callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(store.currentSession()) }
        store.prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { store.prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }.collect { current ->
        if (current != session.value) {
            session.value = current
            // The list follows the account (its coverage, the saved list): read again.
            SubtitleScreens.setBusy(languageSyncPending, true)
            languages.value = withContext(Dispatchers.IO, LanguageCatalogLoader(client, null, 1))
            SubtitleScreens.setBusy(languageSyncPending, false)
        }
    }
}

/**
 * On television the experiences' home is the Cinema landing: Home is shown there. The experience
 * shown, however it was opened (a tab too), is the selected one that Back from the settings returns to.
 */
fun syncTvStep(isTv: Boolean, step: MutableState<OnboardingStep>, dialogVisible: MutableState<Boolean>, experience: MutableState<ExperienceType>) {
    if (isTv && step.value == OnboardingStep.Home) step.value = OnboardingStep.Cinema
    if (!isTv && dialogVisible.value) dialogVisible.value = false
    ExperienceType.entries.firstOrNull { experienceStep(it) == step.value }?.let { experience.value = it }
}

/** The device mode the theme and the screens follow: television is always dark. */
object DeviceMode {
    @Volatile
    var isTv: Boolean = false
}

suspend fun applyDeviceMode(isTv: Boolean) {
    DeviceMode.isTv = isTv
}

/** Back: an onboarding step returns to the one before it, a sign-in step to the welcome, anything else home. */
fun navigateBack(
    isTv: Boolean,
    step: MutableState<OnboardingStep>,
    dialogVisible: MutableState<Boolean>,
    returnStep: MutableState<OnboardingStep>,
    experience: MutableState<ExperienceType>,
) {
    if (dialogVisible.value) {
        dialogVisible.value = false
        return
    }
    val home = if (isTv) OnboardingStep.Cinema else OnboardingStep.Home
    step.value = when (step.value) {
        OnboardingStep.OnboardingLicense, OnboardingStep.OnboardingAppearance -> OnboardingStep.OnboardingWelcome
        OnboardingStep.OnboardingSubtitle -> OnboardingStep.OnboardingAppearance
        OnboardingStep.ActivationEmail, OnboardingStep.NearbySignIn -> OnboardingStep.OnboardingWelcome
        OnboardingStep.ActivationCode -> OnboardingStep.ActivationEmail
        OnboardingStep.LanguageDirectory -> returnStep.value
        else -> home
    }
}

/** A read-only [State] seen as the MutableState the screen tree passes on; writes are ignored. */
class StateView<T>(private val source: State<T>) : MutableState<T> {
    override var value: T
        get() = source.value
        set(_) {}

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = {}
}

/** Keeps [value] in a state, for a tree level that takes states only. */
fun <T> stateOf(value: T): MutableState<T> = mutableStateOf(value)
