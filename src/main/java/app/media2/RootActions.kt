package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The actions the root screen tree (ScreenContent) hands its screens. R8 merged them into classes
// that switch on a kind; each kind is read off the one place ScreenContent builds it: the screen it
// is passed to and the states it is given. Most move the screen step or flip a flag.
//
// The states, as ScreenContent's screen level names them and as RootContent makes them:
// userState the step, listState the TV menu flag, downloadState the selected experience,
// favoriteState the step the language list returns to, alertState the language-setup flag,
// loadingState the appearance, errorState..titleState the subtitle mode, on-device quality, cloud
// quality and language coverage, subtitleState the onboarding flag, ratingState the sign-in code,
// nameState the e-mail, avatarState the sending flag, bannerState the sign-in message,
// descriptionState the code step's message, qualityState the code's remaining seconds,
// trailerState the verifying flag.

@Suppress("UNCHECKED_CAST")
internal fun <T> MutableState<*>.set(value: T) {
    (this as MutableState<T>).value = value
}

internal fun MutableState<*>.step(): OnboardingStep = value as OnboardingStep

/** The experiences' home: Home on phones, the Cinema landing on television. */
internal fun homeStep(isTv: Boolean) = if (isTv) OnboardingStep.Cinema else OnboardingStep.Home

/** The screen step that shows an experience. */
fun experienceStep(type: ExperienceType): OnboardingStep = when (type) {
    ExperienceType.Cinema -> OnboardingStep.Cinema
    ExperienceType.Studio -> OnboardingStep.Studio
    ExperienceType.Capture -> OnboardingStep.Capture
    ExperienceType.Beam -> OnboardingStep.Beam
    ExperienceType.Channels -> OnboardingStep.Channels
}

/**
 * The onboarding's forward and finish actions: kinds 0, 3 and 4 (the welcome and licence steps'
 * Continue) go on to the appearance step; kind 1 (the subtitle step's Finish) stores the choices
 * and opens home; kind 2 (Use defaults) does so with the standard subtitle choices.
 */
class ServerFlagAction(
    val client: RayApiClient,
    val isTv: Boolean,
    val appearance: MutableState<*>,
    val mode: MutableState<*>,
    val localQuality: MutableState<*>,
    val cloudQuality: MutableState<*>,
    val coverage: MutableState<*>,
    val open: MutableState<*>,
    val step: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // DelegateCallAction: saveOnboardingChoices with the root's states (television lands on Cinema, the phone on its home).
            1 -> DelegateCallAction(client, isTv, appearance, mode, localQuality, cloudQuality, coverage, open, step, 0).invoke()
            2 -> {
                cloudQuality.set("standard")
                coverage.set("standard")
                DelegateCallAction(client, isTv, appearance, mode, localQuality, cloudQuality, coverage, open, step, 0).invoke()
            }
            else -> step.set(OnboardingStep.OnboardingAppearance)
        }
    }
}

/**
 * The television welcome's (PairingScreen's) finish, ScreenContent's name for the first commit's
 * OnboardingSaveAction: the signed-in session (if any) is published, then the choices are saved and
 * the onboarding ends, as the subtitle step's Finish does.
 */
typealias ServerStatesAction = OnboardingSaveAction

/**
 * Kind 0, the appearance step's Continue: on to the subtitle step. Kind 1, the welcome's Sign in:
 * the code field starts empty and the e-mail step opens.
 */
class StatePairAction(val kind: Int, val state: MutableState<*>, val step: MutableState<*>) : () -> Unit {
    override fun invoke() {
        if (kind == 1) {
            state.set("")
            step.set(OnboardingStep.ActivationEmail)
        } else {
            step.set(OnboardingStep.OnboardingSubtitle)
        }
    }
}

/** ScreenContent's name for the first commit's NearbySignInAction. */
typealias SelectionServerAction = NearbySignInAction

/**
 * Screen moves without other state: kinds 0, 3 and 4 go home; kinds 1, 2 and 5 (from the channels,
 * the home and the licence step) open the settings. The browse body's flags: kinds 9 to 17 open
 * what they name (the Browse menu, Filters, Add Channels, the search field, the View menu, the
 * source and group pickers), kind 12 refreshes the guide, kind 18 turns the details on or off.
 */
class StateAction(val step: MutableState<*>, val kind: Int) : () -> Unit {
    override fun invoke() {
        step.set(
            when (kind) {
                1, 2, 5 -> OnboardingStep.Settings
                12 -> ((step.value as? Int) ?: 0) + 1
                18 -> step.value != true
                in 9..17 -> true
                else -> OnboardingStep.Home
            },
        )
    }
}

/** An experience picked on the home (kind 0) or the experiences list (kind 1): it is selected and opened. */
class StateTripleHandler(
    val kind: Int,
    val experience: MutableState<*>,
    val dialogVisible: MutableState<*>,
    val step: MutableState<*>,
) : (ExperienceType) -> Unit {
    override fun invoke(type: ExperienceType) {
        experience.set(type)
        dialogVisible.set(false)
        step.set(experienceStep(type))
    }
}

/**
 * The language list's way in and out. Kinds 1 to 4 open it in setup mode from the home, the
 * settings and the experiences list, to come back to the step shown; kind 5 is its Back: setup
 * mode ends and the step it came from returns. Kind 0 is the code step's Back to the e-mail step.
 */
class StateTripleAction(val kind: Int, val first: MutableState<*>, val second: MutableState<*>, val step: MutableState<*>) :
    () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                second.set(false)
                step.set(OnboardingStep.ActivationEmail)
            }
            5 -> {
                first.set(false)
                step.set(second.value as OnboardingStep)
            }
            else -> {
                first.set(step.step())
                second.set(true)
                step.set(OnboardingStep.LanguageDirectory)
            }
        }
    }
}

/**
 * Back from the experiences list or the settings (TvModeAction kinds 0 and 1, handed the selected
 * experience): on television the step returns to that experience, where they were opened; on
 * phones it returns home.
 */
fun returnToActiveTvMode(experience: MutableState<*>, step: MutableState<*>, isTv: Boolean) {
    step.set(if (isTv) experienceStep(experience.value as ExperienceType) else homeStep(isTv))
}

/**
 * Back from an experience (TvModeAction's other kinds): on television the menu of the modes opens;
 * elsewhere the step returns home.
 */
fun openTvModeMenu(menu: MutableState<*>, step: MutableState<*>, isTv: Boolean) {
    if (isTv) menu.set(true) else step.set(homeStep(isTv))
}

/** Closes the television menu dialog. */
class ContextStateAction(val context: Context, val state: MutableState<*>, val kind: Int) : () -> Unit {
    override fun invoke() {
        state.set(false)
    }
}

/** The code step's field: the typed code, which clears the step's message. */
class StatePairHandler(val kind: Int, val code: MutableState<*>, val message: MutableState<*>) : (String) -> Unit {
    override fun invoke(value: String) {
        code.set(value.trim().uppercase())
        message.set("")
    }
}

/** The e-mail step's Back: to the welcome while onboarding is open, else home. */
class StateQuadAction(
    val attempts: MutableState<*>,
    val sending: MutableState<*>,
    val open: MutableState<*>,
    val step: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        sending.set(false)
        step.set(if (open.value == true) OnboardingStep.OnboardingWelcome else OnboardingStep.Home)
    }
}

/** The e-mail step's way to a nearby signed-in device: the first commit's ActionRunner3 kind 0. */
typealias SelectionStatesAction = ActionRunner3

/**
 * ScreenContent's name for AccountFormActions. This shape is its kind 0, the e-mail step's Send
 * code: a valid address is sent by SubtitleSearchCoroutine (attempts, sending, message, the code,
 * its seconds and the step are that request's states).
 */
@Suppress("UNCHECKED_CAST")
fun ScopedServerAction(
    scope: CoroutineScope,
    email: MutableState<*>,
    message: MutableState<*>,
    client: RayApiClient,
    attempts: MutableState<*>,
    sending: MutableState<*>,
    code: MutableState<*>,
    seconds: MutableState<*>,
    step: MutableState<*>,
) = AccountFormActions(
    scope, email as MutableState<Any?>, message as MutableState<Any?>, client, attempts as MutableState<Any?>,
    sending as MutableState<Any?>, code as MutableState<Any?>, seconds as MutableState<Any?>, step as MutableState<Any?>,
)

/** The settings screen's shape: AccountFormActions kind 1, held with its inputs for that screen. */
@Suppress("UNCHECKED_CAST")
fun ScopedServerAction(
    client: RayApiClient,
    scope: CoroutineScope,
    session: MutableState<*>,
    first: MutableState<*>,
    second: MutableState<*>,
    third: MutableState<*>,
    fourth: MutableState<*>,
    fifth: MutableState<*>,
    page: MutableState<*>,
) = AccountFormActions(
    client, scope, session as MutableState<Any?>, first as MutableState<Any?>, second as MutableState<Any?>,
    third as MutableState<Any?>, fourth as MutableState<Any?>, fifth as MutableState<Any?>, page as MutableState<Any?>,
)

/** Nearby sign-in (ordinal 8): kind 0 goes back to the welcome while onboarding is open, else home. */
class CompositeAction private constructor(val kind: Int, val inputs: List<Any?>) : () -> Unit {
    constructor(kind: Int, products: ProductSelection, open: MutableState<*>, step: MutableState<*>) :
        this(kind, listOf(products, open, step))

    /** Kind 2, the approve button of a nearby device's sign-in request. */
    constructor(kind: Int, products: ProductSelection, client: RayApiClient, account: RayActivationSession) :
        this(kind, listOf(products, client, account))

    /** Kind 1 of the settings: held with its inputs for the settings screen. */
    constructor(scope: CoroutineScope, client: RayApiClient, state: MutableState<*>, kind: Int) :
        this(kind, listOf(scope, client, state))

    override fun invoke() {
        when (kind) {
            0 -> {
                (inputs[0] as ProductSelection).stopDiscovery()
                (inputs[2] as MutableState<*>).set(
                    if ((inputs[1] as MutableState<*>).value == true) OnboardingStep.OnboardingWelcome else OnboardingStep.Home,
                )
            }
            2 -> (inputs[0] as ProductSelection).approve(inputs[1] as RayApiClient, inputs[2] as RayActivationSession)
        }
    }
}

/** The nearby sign-in request dialog's dismiss: the request is declined. */
fun SelectionCallback(products: ProductSelection): () -> Unit = { products.declineRequest() }

/**
 * The writers ScreenContent builds under this name are SettingsCallback's kinds: 1 and 9 the cloud
 * subtitle quality, 8 the appearance (`ray.appearance`), 2 to 7 the channel favourites and recents,
 * and the two-argument form kind 0, the session it is given.
 */
class ServerStateHandler private constructor(val kind: Int, val client: RayApiClient, val state: MutableState<*>) :
    (String) -> Unit, () -> Unit {
    constructor(client: RayApiClient, state: MutableState<*>, kind: Int) : this(kind, client, state)

    /** The scaffold's theme action: the session it is given. */
    constructor(session: MutableState<*>, client: RayApiClient) : this(-1, client, session)

    @Suppress("UNCHECKED_CAST")
    val callback: SettingsCallback =
        if (kind < 0) SettingsCallback(state as MutableState<Any?>, client)
        else SettingsCallback(client, state as MutableState<Any?>, kind)

    override fun invoke(value: String) {
        callback(value)
    }

    override fun invoke() = Unit
}

/**
 * The language list's choice in setup mode: the subtitle language is stored for automatic
 * subtitles, setup mode ends, and the step it came from returns.
 */
class LanguageStatesHandler(
    val store: ContentLanguageStore,
    val selection: MutableState<*>,
    val setup: MutableState<*>,
    val returnStep: MutableState<*>,
    val step: MutableState<*>,
    val kind: Int,
) : (RayLanguage) -> Unit {
    override fun invoke(language: RayLanguage) {
        val target = SubtitleTarget(language.languageCode, language.englishName)
        store.savePreferredLanguage(target)
        selection.set(store.selectedLanguages())
        setup.set(false)
        step.set(returnStep.value as OnboardingStep)
    }
}

/**
 * The language list's Refresh (kind 0 on the settings, kind 1 on the directory): the list is
 * marked not loaded, and the root's load (SubtitleSyncCoroutine kind 0) reads it again.
 */
class ScopedServerStatesAction(
    val scope: CoroutineScope,
    val client: RayApiClient,
    val syncPending: MutableState<*>,
    val languages: MutableState<*>,
    val refreshing: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        refreshing.set(false)
    }
}

/** The update dialog's Later (kind 1): hidden until another update is found. */
class ScopedServerCallback(val scope: CoroutineScope, val client: RayApiClient, val kind: Int) : () -> Unit {
    override fun invoke() {
        client.theme.dismiss()
    }
}

/** The update dialog's Update (kind 2): the dialog closes; the store's page is opened by the system. */
class ScopedServerHandler(val scope: CoroutineScope, val client: RayApiClient, val kind: Int) : () -> Unit {
    override fun invoke() {
        client.theme.dismiss()
    }
}

// The channel screens' actions (their screens are not in the build yet, see README): they are held
// here with their inputs, as ScreenContent builds them, for those screens to run. The settings'
// actions follow, each as the first commit's settings screen (fi/ConstantsKt.kt's SettingsScreen,
// and the wide showAccountSettings it hands them to) calls it.

class ServerEventHandler(val kind: Int, val client: RayApiClient)

class ServerStateTask(val client: RayApiClient, val session: MutableState<*>, val argument: Any?, val kind: Int)

class ServerStateValueTask(val client: RayApiClient, val session: MutableState<*>, val argument: Any?, val kind: Int)

class ServerStatePairTask(val client: RayApiClient, val session: MutableState<*>, val argument: Any?, val kind: Int)

class ServerStateTripleTask(val client: RayApiClient, val session: MutableState<*>, val argument: Any?, val kind: Int)

class ServerStateAction(val client: RayApiClient, val session: MutableState<*>, val kind: Int)

/**
 * The settings' account actions with the shapes of the first commit's AccountActionLambda (the same
 * three constructors, the same kinds). Kind 0, fi's onChangePassword: the e-mail change's Send code
 * (AccountActionLambda kind 0 over the session, busy, message and new-address states). Kind 1, fi's
 * onSendSupport (the wide screen's onRequestAccountDeletion): the account deletion code is asked
 * for; busy while it runs, the service's message shown, the sent flag set on success. Kind 2, fi's
 * onRefreshAccount (the wide screen's onRefreshPlanDetails): the licence details of the session
 * are read again (ChannelLoadCoroutine's licence kind, as the sign-in's SignInCoroutine2 reads them
 * into the same pending flag and details state).
 */
class ScopedStatesAction private constructor(
    val kind: Int,
    val client: RayApiClient,
    val scope: CoroutineScope,
    val session: MutableState<*>,
    val busy: MutableState<*>,
    val message: MutableState<*>,
    val value: MutableState<*>,
) : () -> Unit {
    constructor(client: RayApiClient, scope: CoroutineScope, session: MutableState<*>, busy: MutableState<*>, message: MutableState<*>, email: MutableState<*>) :
        this(0, client, scope, session, busy, message, email)

    constructor(scope: CoroutineScope, session: MutableState<*>, client: RayApiClient, busy: MutableState<*>, message: MutableState<*>, sent: MutableState<*>) :
        this(1, client, scope, session, busy, message, sent)

    constructor(scope: CoroutineScope, session: MutableState<*>, pending: MutableState<*>, message: MutableState<*>, client: RayApiClient, details: MutableState<*>) :
        this(2, client, scope, session, pending, message, details)

    override fun invoke() {
        val account = session.value as RayActivationSession?
        when (kind) {
            0 -> AccountActionLambda(client, scope, session, busy, message, value).invoke()
            1 -> if (account != null && busy.value != true) {
                busy.set(true)
                scope.launch {
                    try {
                        val result = requestAccountDeletionCode(client, account)
                        if (result.success) value.set(true)
                        message.set(result.message)
                    } finally {
                        busy.set(false)
                    }
                }
            }
            else -> if (account != null) {
                pending(true)
                scope.launch {
                    runCatching { client.refreshChannels(account) }.onSuccess { value.set(it) }
                    pending(false)
                }
            }
        }
    }

    private fun pending(on: Boolean) = busy.set(on)
}

/** The settings' e-mail change with its code (fi's onResetPassword): the first commit's EmailChangeAction, mode 0. */
typealias ScopedStatesUpdateAction = EmailChangeAction

/**
 * The account deletion with the e-mailed code (fi's onOpenPrivacy, the wide screen's
 * onDeleteAccount): while no deletion runs, the signed-in account is deleted with the typed code
 * (deleteAccount, which clears this device's sign-in once the service confirms); the service's
 * message is shown, and a deleted account's states are cleared as the sign-out clears them.
 */
class ScopedStatesCommitAction(
    val client: RayApiClient,
    val scope: CoroutineScope,
    val deleting: MutableState<*>,
    val session: MutableState<*>,
    val message: MutableState<*>,
    val code: MutableState<*>,
    val details: MutableState<*>,
    val firstName: MutableState<*>,
    val lastName: MutableState<*>,
    val displayName: MutableState<*>,
    val email: MutableState<*>,
    val codeSent: MutableState<*>,
    val languages: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        val account = session.value as RayActivationSession? ?: return
        if (deleting.value == true) return
        deleting.set(true)
        scope.launch {
            try {
                val result = deleteAccount(client, account, (code.value as String).trim())
                message.set(result.message)
                if (result.success) {
                    session.set(null)
                    details.set(null)
                    for (field in listOf(firstName, lastName, displayName, email, code)) field.set("")
                    codeSent.set(false)
                }
            } finally {
                deleting.set(false)
            }
        }
    }
}

/**
 * The sign-out (fi's onSignOut; kind 1 is the update dialog's): the first commit's
 * LaunchCoroutineAction (finishSignOut) over the root's states in ScreenContent's order. Its last
 * two, the sign-out notice and the activation left, get holders of their own: the root's states at
 * those places hold the queue line and the language list, which the screens read as such.
 */
fun ScopedSettingsAction(
    scope: CoroutineScope, client: RayApiClient, signingOut: MutableState<*>, message: MutableState<*>,
    session: MutableState<*>, details: MutableState<*>, firstName: MutableState<*>, lastName: MutableState<*>,
    displayName: MutableState<*>, email: MutableState<*>, code: MutableState<*>, codeSent: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") notice: MutableState<*>, @Suppress("UNUSED_PARAMETER") activation: MutableState<*>, kind: Int,
) = LaunchCoroutineAction(
    scope, client, signingOut, message, session, details, firstName, lastName, displayName, email, code, codeSent,
    androidx.compose.runtime.mutableStateOf<Any?>(null), androidx.compose.runtime.mutableStateOf<Any?>(null), kind,
)

/**
 * The settings' language coverage (the subtitle page's Standard / Extended): the level is stored
 * under `ray.subtitle.languageCoverage` and shown, and the account's subtitle settings are read again.
 */
class ScopedSourceHandler(
    val client: RayApiClient,
    val scope: CoroutineScope,
    val coverage: MutableState<*>,
    val languages: MutableState<*>,
) : (Any?) -> Unit {
    override fun invoke(level: Any?) {
        // Reading: the coverage state (the root's titleState) with the store's key, as RayStore.fullSyncSetting reads it.
        val value = normalizeLanguageCoverage(level as String?)
        client.store.prefs.edit().putString("ray.subtitle.languageCoverage", value).apply()
        coverage.set(value)
        client.subtitleController.refresh()
    }
}

/**
 * fi's onContactSupport: the support form's live chat (ContactSupport's onLiveChat, with its
 * enabled flag and message). No file holds a live chat to open, so it is held with its inputs.
 */
class ScopedContextAction(vararg val inputs: Any?)

/**
 * fi's onOpenLegalDocument: the support form's Send (ContactSupport's onSubmit, its address and
 * message), the first commit's ActionDispatcher4 case 1 (SuspendTask2's device report).
 */
typealias ScopedFlagHandler = ActionDispatcher4

/**
 * Kind 0, the settings' "Start subtitles automatically": handed the shown value, it stores the
 * other one (`enabled` in the content-language store) and shows it.
 */
class LanguageStateHandler(val kind: Int, val store: ContentLanguageStore, val state: MutableState<*>) : (Any?) -> Unit {
    override fun invoke(current: Any?) {
        // Reading: SubtitlePreferences hands its row's current value, so the handler turns it over.
        val next = current != true
        store.prefs.edit().putBoolean("enabled", next).apply()
        state.set(next)
    }
}

class AccountServerHandler(val client: RayApiClient, val profile: CharSequence, val state: MutableState<*>, val kind: Int)

class AccountServerCallback(val client: RayApiClient, val profile: CharSequence, val state: MutableState<*>)
