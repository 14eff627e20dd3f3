package app.media2

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/** The step the app was started for (a Destinations name), or null. */
val LocalInitialTarget = staticCompositionLocalOf<String?> { null }

/**
 * Opens a step of the root tree: the way an experience's own screen reaches the settings (Studio's
 * and Capture's Settings buttons), which ScreenContent hands no action for.
 */
val LocalOpenStep = staticCompositionLocalOf<(OnboardingStep) -> Unit> { {} }

/** The root tree's client, for the screens ScreenContent hands none (the account and settings pages). */
val LocalRootClient = staticCompositionLocalOf<RayApiClient?> { null }

/**
 * The root screen tree under RootContent: the outermost level (4) of ScreenContent, whose
 * constructor takes RootContent's values one to one. The onboarding flag, read once by RootContent,
 * becomes a state the onboarding's finish closes; the theme state and the profile are passed as
 * read-only states.
 */
@Composable
fun RootHost(
    isTv: Boolean,
    showLanguageInfo: MutableState<String>,
    client: RayApiClient,
    session: MutableState<RayActivationSession?>,
    pairingServer: ProductSelection,
    onboardingComplete: Boolean,
    step: MutableState<OnboardingStep>,
    themeState: State<UpdateState>,
    deviceInfo: DeviceInfo,
    coroutineScope: CoroutineScope,
    licenseDetails: MutableState<*>,
    languages: MutableState<*>,
    settings: ProfileSettings,
    languagesRefreshing: MutableState<*>,
    subtitleStore: ContentLanguageStore,
    settingsProfile: String?,
    context: Context,
    showApiReference: MutableState<*>,
    queueStatus: MutableState<*>,
    languageSyncPending: MutableState<*>,
    homeSection: MutableState<*>,
    returnStep: MutableState<*>,
    setupVisible: MutableState<*>,
    syncMode: MutableState<*>,
    preferAuto: MutableState<*>,
    prioritizeCache: MutableState<*>,
    fullSync: MutableState<*>,
    authSuccess: MutableState<*>,
    username: MutableState<*>,
    hlsEnrichmentActive: MutableState<*>,
    activeProviderIndex: MutableState<*>,
    domain: MutableState<*>,
    pendingFocus: MutableState<*>,
    initialHealthPoll: MutableState<*>,
    licenseRefreshPending: MutableState<*>,
    currentProfile: State<String?>,
    confirmDialogVisible: MutableState<*>,
    infoDialogVisible: MutableState<*>,
    claimMerchantId: MutableState<*>,
    enrichmentEnqueued: MutableState<*>,
    retryPending: MutableState<*>,
    offlineMode: MutableState<*>,
    diagnosticsVisible: MutableState<*>,
    authName: MutableState<*>,
    authEmail: MutableState<*>,
    authProvider: MutableState<*>,
    authError: MutableState<*>,
    preferredSubtitleLanguage: MutableState<*>,
    verificationInput: MutableState<*>,
    languagesLoaded: MutableState<*>,
    onboardingCode: MutableState<*>,
    contentLanguagePref: MutableState<*>,
    contentLanguageSelection: MutableState<*>,
    profileSettings: MutableState<*>,
    displayName: String,
) {
    val onboardingOpen = remember { mutableStateOf(onboardingComplete) }
    // The sign-in message, the name field and the onboarding code start unset, but the sign-in and
    // settings screens read them as text: unset is empty text.
    remember {
        for (text in listOf(authSuccess, authName, onboardingCode)) if (text.value == null) text.set("")
    }
    // A step named by the app's start (Destinations) opens over the one RootContent picked.
    val target = LocalInitialTarget.current
    LaunchedEffect(target) {
        OnboardingStep.entries.firstOrNull { it.name == target }?.let { step.value = it }
    }
    val openStep = remember(step) { { target: OnboardingStep -> step.value = target } }
    CompositionLocalProvider(LocalOpenStep provides openStep, LocalRootClient provides client) { ScreenContent(
        isTv,
        showLanguageInfo,
        client,
        session,
        pairingServer,
        onboardingOpen,
        step,
        remember(themeState) { StateView(themeState) },
        deviceInfo,
        coroutineScope,
        licenseDetails,
        languages,
        settings,
        languagesRefreshing,
        subtitleStore,
        settingsProfile ?: "",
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
        remember(currentProfile) { StateView(currentProfile) },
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
    )() }
}
