package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Patterns
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Updater
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.garronor.ray.R
import java.io.IOException
import java.time.Instant
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun RootContent(client: RayApiClient, isTv: Boolean) {
    val store = client.store
    val context = LocalContext.current

    val pairingServer = remember(context, isTv) {
        PairingServer(context.applicationContext, isTv)
    }

    LaunchedEffect(isTv) {
        PairingServer.handleLinkIntent(
            context,
            isTv,
        )
    }

    // Keyed on the server instance, so a new server from a context or device-type change stops the
    // old one first.
    DisposableEffect(pairingServer) {
        pairingServer.start()
        onDispose { pairingServer.stop() }
    }

    // Reset only when the client changes. Otherwise sign-in state lives here rather than being
    // re-read from the store.
    val session = remember(client) { mutableStateOf(store.currentSession()) }
    // Recomputed whenever the session changes. It is only consulted while signed out.
    val pendingApproval = remember(client, session.value) {
        if (session.value == null) store.pendingApproval() else null
    }

    val themeState = client.theme.state.collectAsState()
    // Keyed on id and e-mail rather than the whole session, so other session field changes do not
    // trigger it again.
    LaunchedEffect(session.value?.accountId, session.value?.email) {
        client.sessionStatus(isTv)
    }
    // A sign-in or an account change loads the account's saved sources in the background (a refusal
    // keeps the store's; the fetcher drops a sync once another account is signed in).
    LaunchedEffect(session.value?.accountId, session.value?.email) {
        val account = session.value ?: return@LaunchedEffect
        AccountTasks.scope.launch { try { client.loadSavedSources(account) } catch (error: IOException) { } }
    }

    // Computed once and not keyed, so later writes to the flag or a sign-in do not change it. It
    // is true only when there is no session and the flag is unset or false.
    val onboardingComplete by remember {
        mutableStateOf(
            session.value == null && !store.prefs.getBoolean(
                "ray.onboarding.complete.v1",
                false,
            ),
        )
    }
    // Read once at first composition. A pending approval wins over every other start step, then
    // the flag above, then the device type.
    val step = remember {
        mutableStateOf(
            if (pendingApproval != null) {
                OnboardingStep.ActivationCode
            } else if (onboardingComplete) {
                OnboardingStep.OnboardingWelcome
            } else if (isTv) {
                OnboardingStep.Cinema
            } else {
                OnboardingStep.Home
            },
        )
    }

    LaunchedEffect(session.value) {
        pairingServer.updateSession(session.value)
    }

    val homeSection = remember { mutableStateOf(ExperienceType.Cinema) }
    val showApiReference = remember { mutableStateOf(false) }
    // Runs after every successful composition, keeping the step in line with the device mode.
    SideEffect {
        syncTvStep(isTv, step, showApiReference, homeSection)
    }
    LaunchedEffect(isTv) {
        applyDeviceMode(isTv)
    }

    val showLanguageInfo = remember {
        // A null or blank stored value falls back to "system".
        val stored = store.prefs.getString("ray.appearance", "system") ?: ""
        mutableStateOf(if (!stored.isBlank()) stored else "system")
    }
    // The state always starts as "cloudFirst", whatever ensureSyncMode stored. The saved value
    // only arrives through reloadProfileSettings.
    val syncMode = remember {
        store.ensureSyncMode()
        mutableStateOf("cloudFirst")
    }
    val preferAuto = remember { mutableStateOf(store.preferAutoSetting()) }
    val prioritizeCache = remember { mutableStateOf(store.prioritizeCacheSetting()) }
    val fullSync = remember { mutableStateOf(store.fullSyncSetting()) }
    val subtitleStore = remember(context) {
        ContentLanguageStore(context)
    }
    val contentLanguagePref = remember { mutableStateOf(subtitleStore.prefs.getBoolean("enabled", false)) }
    val contentLanguageSelection = remember { mutableStateOf(subtitleStore.selectedLanguages()) }
    // Cached license details, kept only while they still belong to the signed-in account.
    val licenseDetails = remember(client) {
        val pref = store.prefs
        val account = store.currentSession()
        val cached = if (account != null) {
            val raw = pref.getString("ray.license.details.cache.v1", null)
            if (raw != null) {
                val stamp = pref.getLong("ray.license.details.refreshed_at.v1", 0L)
                // A zero or negative stamp means no refresh time is known, and refreshedAt stays
                // null.
                val epoch = if (stamp <= 0L) null else stamp
                val refreshedAt = if (epoch != null) {
                    formatTimestamp(Instant.ofEpochMilli(epoch).toString())
                } else {
                    null
                }
                // Bad JSON or a parse error gives null instead of throwing. So do details that
                // belong to another account.
                runCatching { ApiJsonParser.parseAccount(refreshedAt.orEmpty(), JSONObject(raw)) }
                    .getOrNull()
                    ?.takeIf { it.matchesSession(account) }
            } else {
                null
            }
        } else {
            null
        }
        mutableStateOf(cached)
    }

    val languages = remember(client) {
        val defaults = ApiJsonParser.defaultLanguages()
        val signedIn = store.currentSession() != null
        val options = client.languageOptions(defaults)
        mutableStateOf(LanguageListState(signedIn, options, false, "Loading the saved language list…", true, defaults))
    }
    val languagesRefreshing = remember(client) { mutableStateOf(false) }
    val queueStatus = remember { mutableStateOf<InstallationReportState?>(null) }
    val languageSyncPending = remember { mutableStateOf(false) }
    val licenseRefreshPending = remember { mutableStateOf(false) }
    val confirmDialogVisible = remember { mutableStateOf(false) }
    val infoDialogVisible = remember { mutableStateOf(false) }

    val username = remember {
        val current = session.value
        mutableStateOf(
            if (current != null) current.email else pendingApproval?.email ?: "",
        )
    }
    val domain = remember { mutableStateOf("") }
    val authSuccess = remember { mutableStateOf<String?>(null) }
    val authName = remember { mutableStateOf<String?>(null) }
    val authEmail = remember { mutableStateOf(session.value?.firstName ?: "") }
    val authProvider = remember { mutableStateOf(session.value?.lastName ?: "") }
    val authError = remember { mutableStateOf("") }
    val preferredSubtitleLanguage = remember { mutableStateOf("") }
    val verificationInput = remember { mutableStateOf("") }
    val languagesLoaded = remember { mutableStateOf(false) }
    val onboardingCode = remember { mutableStateOf<String?>(null) }
    // Remaining activation time in whole seconds, or null when nothing is left.
    val pendingFocus = remember {
        mutableStateOf(
            pendingApproval?.let { approval ->
                val remaining = approval.expiresAt - System.currentTimeMillis()
                val clamped = if (remaining >= 0L) remaining else 0L
                // For example, 90 500 ms left gives 90; 999 ms left gives 0, and so does any
                // expiry already past, so the result is null.
                val seconds = clamped / 1000L
                // Clamps before toInt so a far-off expiry cannot wrap to a negative count.
                val limited = (if (seconds <= Int.MAX_VALUE) seconds else Int.MAX_VALUE.toLong()).toInt()
                limited.takeIf { it > 0 }
            },
        )
    }
    val hlsEnrichmentActive = remember { mutableStateOf(false) }
    val initialHealthPoll = remember { mutableStateOf(false) }
    val activeProviderIndex = remember { mutableStateOf(0) }
    val claimMerchantId = remember { mutableStateOf(false) }
    val enrichmentEnqueued = remember { mutableStateOf(0) }
    val retryPending = remember { mutableStateOf(false) }
    val offlineMode = remember { mutableStateOf(false) }
    val diagnosticsVisible = remember { mutableStateOf(false) }
    val profileSettings = remember { mutableStateOf(client.settingsRepository.load()) }

    val profileFlow = remember(client) {
        callbackFlow {
            // Any preference write re-reads the current profile. distinctUntilChanged drops the
            // emissions caused by unrelated keys.
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
                trySend(store.currentProfile())
            }
            store.prefs.registerOnSharedPreferenceChangeListener(listener)
            // This block holds the listener for as long as the flow is collected. Cancelling
            // collection unregisters it.
            awaitClose { store.prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }.distinctUntilChanged()
    }
    // Seeded with a synchronous read, so the first frame already has the profile.
    val currentProfile = profileFlow.collectAsState(store.currentProfile())
    // Stored settings only apply to the profile they were saved for.
    val settings = profileSettings.value
        .takeIf { it.profile != null && it.profile == store.currentProfile() }
        ?: ProfileSettings()
    val settingsProfile = settings.profile

    val deviceInfo = remember(client, isTv) {
        DeviceInfo(if (isTv) "Android TV" else "Android")
    }
    val returnStep = remember { mutableStateOf(OnboardingStep.Home) }
    val setupVisible = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // A change of languagesRefreshing (the list's loaded flag) relaunches this effect, and so does a step change.
    LaunchedEffect(step.value, languagesRefreshing.value) {
        refreshLanguages(languagesRefreshing, step, languageSyncPending, client, languages)
    }
    // Reloads on a profile switch or an account change. The sync toggles are overwritten with the
    // stored values.
    LaunchedEffect(client, currentProfile.value, session.value?.email, session.value?.accountId) {
        reloadProfileSettings(client, profileSettings, syncMode, preferAuto, prioritizeCache, fullSync)
    }

    // Full name when known, otherwise the local part of the e-mail, otherwise "Guest".
    val displayName = remember(session.value) {
        val firstName = session.value?.firstName?.trim()?.takeIf { it.isNotEmpty() }
        val lastName = session.value?.lastName?.trim()?.takeIf { it.isNotEmpty() }
        var fullName = listOfNotNull(firstName, lastName).joinToString(" ")
        val emailName = session.value?.email?.trim()?.substringBefore('@')?.takeIf { it.isNotEmpty() }
        // With blank names and an e-mail starting with '@', the local part is empty, so the result
        // becomes "Guest".
        if (fullName.isBlank()) {
            fullName = emailName ?: ""
        }
        if (fullName.isBlank()) "Guest" else fullName
    }

    LaunchedEffect(client, session.value?.accountId, session.value?.email) {
        refreshLicense(coroutineScope, session, licenseRefreshPending, onboardingCode, client, licenseDetails)
    }
    // Launched once per client. It outlives session changes and updates the shared states itself.
    LaunchedEffect(client) {
        observeAccount(
            client,
            queueStatus,
            coroutineScope,
            session,
            licenseRefreshPending,
            onboardingCode,
            licenseDetails,
            languageSyncPending,
            languages,
        )
    }

    // Enabled only while the flag is false and the step is not Home. Otherwise back goes to the
    // system.
    BackHandler(!onboardingComplete && step.value != OnboardingStep.Home) {
        navigateBack(isTv, step, showApiReference, returnStep, homeSection)
    }

    CompositionLocalProvider(
        LocalIsTvDevice provides isTv,
        LocalThemePalette provides themeState.value.palette(),
    ) {
        RootHost(
            isTv,
            showLanguageInfo,
            client,
            session,
            pairingServer,
            onboardingComplete,
            step,
            themeState,
            deviceInfo,
            coroutineScope,
            licenseDetails,
            languages,
            settings,
            languagesRefreshing,
            subtitleStore,
            settingsProfile,
            context,
            showApiReference,
            queueStatus,
            languageSyncPending,
            homeSection,
            returnStep,
            setupVisible,
            syncMode,
            preferAuto,
            prioritizeCache,
            fullSync,
            authSuccess,
            username,
            hlsEnrichmentActive,
            activeProviderIndex,
            domain,
            pendingFocus,
            initialHealthPoll,
            licenseRefreshPending,
            currentProfile,
            confirmDialogVisible,
            infoDialogVisible,
            claimMerchantId,
            enrichmentEnqueued,
            retryPending,
            offlineMode,
            diagnosticsVisible,
            authName,
            authEmail,
            authProvider,
            authError,
            preferredSubtitleLanguage,
            verificationInput,
            languagesLoaded,
            onboardingCode,
            contentLanguagePref,
            contentLanguageSelection,
            profileSettings,
            displayName,
        )
        // A signed-in device that the service's seats leave without one is paused.
        if (session.value != null) {
            SeatPauseSheet(client, isTv) { session.value = null }
        }
    }
}
