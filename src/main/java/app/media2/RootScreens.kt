package app.media2

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.setValue
import androidx.compose.runtime.key
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// The screens of the root screen tree (ScreenContent), one a step, in their plainest working form:
// the onboarding (welcome with the app language, appearance, subtitles), the sign-in steps, the
// home with the tab bar to each experience, and an entry for each experience. An experience whose
// own screen is not in the build yet shows its entry with a line that says so.

/** The tab bar's experiences, in the order shown. */
val experienceTabs = listOf(
    ExperienceType.Cinema,
    ExperienceType.Studio,
    ExperienceType.Channels,
    ExperienceType.Capture,
    ExperienceType.Beam,
)

/** Whether the level-1 surface uses the dark colours. */
val useDarkPalette: Boolean get() = SyncUtils.enabled

private val Accent = Color(0xFF107EF2)

@Composable
private fun Heading(text: String, isTv: Boolean = false) {
    Text(
        translate(text),
        color = if (isTv) Color.White else TextColor,
        fontSize = if (isTv) 30.sp else 26.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
internal fun Body(text: String, isTv: Boolean = false) {
    Text(translate(text), color = if (isTv) Color(0xFFB9BDC4) else MutedTextColor, fontSize = 15.sp)
}

/** A step's page: scrolls (unless a part of it scrolls by itself), with the content in a column. */
@Composable
private fun StepPage(isTv: Boolean, scrolls: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(if (isTv) Modifier.background(Color(0xFF111111)) else Modifier)
            .then(if (scrolls) Modifier.verticalScroll(rememberScrollState()) else Modifier)
            .padding(horizontal = if (isTv) 48.dp else 24.dp, vertical = if (isTv) 32.dp else 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content,
    )
}

/**
 * A button: a Material button on phones, a focusable surface on television. The first button of
 * a television page takes the focus when the page opens, so the D-pad starts there.
 */
@Composable
fun RootButton(text: String, isTv: Boolean, onClick: () -> Unit, focusFirst: Boolean = false, primary: Boolean = true) {
    if (isTv) {
        val requester = remember { FocusRequester() }
        TvButton(onClick = onClick, modifier = if (focusFirst) Modifier.focusRequester(requester) else Modifier) {
            Text(translate(text), Modifier.padding(horizontal = 20.dp, vertical = 10.dp), color = Color.White)
        }
        if (focusFirst) LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
    } else if (primary) {
        Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(translate(text)) }
    } else {
        TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(translate(text), color = Accent) }
    }
}

/** One choice of a set: a radio row on phones, a focusable surface on television. */
@Composable
internal fun ChoiceRow(label: String, detail: String, selected: Boolean, isTv: Boolean, onSelect: () -> Unit) {
    if (isTv) {
        TvButton(onClick = onSelect, modifier = Modifier.fillMaxWidth()) {
            Text(
                (if (selected) "\u2713 " else "") + translate(label),
                Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                color = Color.White,
            )
        }
    } else {
        Row(
            Modifier
                .fillMaxWidth()
                .selectable(selected = selected, role = Role.RadioButton, onClick = onSelect)
                .padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(selected = selected, onClick = null)
            Column(Modifier.padding(start = 12.dp)) {
                Text(translate(label), color = TextColor, fontSize = 16.sp)
                if (detail.isNotEmpty()) Text(translate(detail), color = MutedTextColor, fontSize = 13.sp)
            }
        }
    }
}

/** The tab bar to each experience: along the bottom on phones, a row of focusable tabs on television. */
@Composable
fun ExperienceTabBar(selected: ExperienceType?, isTv: Boolean, onSelect: (ExperienceType) -> Unit) {
    if (isTv) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            experienceTabs.forEachIndexed { index, type ->
                RootButton(type.label, true, { onSelect(type) }, focusFirst = if (selected == null) index == 0 else type == selected)
            }
        }
    } else {
        BottomTabBar(Accent, experienceTabs.map { translate(it.label) }, experienceTabs.indexOf(selected)) {
            onSelect(experienceTabs[it])
        }
    }
}

/** A page with the tab bar under it (phones) or over it (television). */
@Composable
private fun TabbedPage(isTv: Boolean, selected: ExperienceType?, onTab: ((ExperienceType) -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().then(if (isTv) Modifier.background(Color(0xFF111111)) else Modifier)) {
        if (isTv && onTab != null) Box(Modifier.padding(start = 48.dp, top = 24.dp)) { ExperienceTabBar(selected, true, onTab) }
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = if (isTv) 48.dp else 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content,
        )
        if (!isTv && onTab != null) ExperienceTabBar(selected, false, onTab)
    }
}

/** An experience's entry: its name, what it does, and a line while its own screen is not in the build. */
@Composable
private fun ExperienceEntry(
    type: ExperienceType, isTv: Boolean, onTab: ((ExperienceType) -> Unit)?, onBack: () -> Unit, note: String? = null,
    actions: @Composable ColumnScope.() -> Unit = {},
) {
    TabbedPage(isTv, type, onTab) {
        // System Back is the entry's Back button (the modes menu on television, home on phones).
        BackHandler(onBack = onBack)
        Heading(type.title, isTv)
        Body(type.description, isTv)
        if (note != null) Body(note, isTv)
        Body("The ${type.label} screen is not in this build yet.", isTv)
        actions()
        RootButton("Back", isTv, onBack, focusFirst = onTab == null, primary = false)
    }
}

// Ordinal 0 (Home) and 9 (Cinema) on television: the landing, the television's home (TvCinemaHome:
// the featured video, Modes (the menu), recent sessions, the experiences' tabs, your videos).
@Composable
fun LandingScreen(client: RayApiClient, onTab: (ExperienceType) -> Unit, onMenu: () -> Unit) =
    TvCinemaHome(client, onTab, onMenu)

/**
 * Ray Cinema: the device's and the network folders' videos (the My Media tab, networkFolderScreen)
 * with the tab bar, and the video access asked for while none is given. A video picked plays in
 * the player over the page (the television player on television, the phone player on phones) until
 * it is closed.
 */
@Composable
private fun CinemaLibrary(
    isTv: Boolean,
    client: RayApiClient,
    selected: ExperienceType?,
    onTab: (ExperienceType) -> Unit,
    header: @Composable ColumnScope.() -> Unit,
) {
    val context = LocalContext.current
    var access by remember { mutableStateOf(MediaPermissions.currentAccess(context)) }
    val askAccess = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        access = MediaPermissions.currentAccess(context)
    }
    var playing by remember { mutableStateOf<MediaItem?>(null) }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().then(if (isTv) Modifier.background(Color(0xFF111111)) else Modifier)) {
            if (isTv) Box(Modifier.padding(start = 48.dp, top = 24.dp)) { ExperienceTabBar(selected, true, onTab) }
            Column(
                Modifier.padding(horizontal = if (isTv) 48.dp else 24.dp).padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                header()
                if (access == MediaAccess.None) {
                    RootButton("Allow Video Access", isTv, { askAccess.launch(mediaPermissions().first()) }, primary = false)
                }
            }
            // Rebuilt when the access changes, so the list loads again with it.
            Box(Modifier.weight(1f).fillMaxWidth()) { key(access) { networkFolderScreen(isTv) { playing = it } } }
            if (!isTv) ExperienceTabBar(selected, false, onTab)
        }
        playing?.let { item ->
            if (isTv) {
                PlayerScreens.PlayerScreen(item, listOf(item), client, {}, { playing = null })
            } else {
                PlayerViews.MiniPlayer(item, false, client, onClose = { playing = null })
            }
        }
    }
}

// Ordinal 0 on phones: the home.
@Composable
fun HomeScreen(
    title: String,
    isTv: Boolean,
    account: RayActivationSession?,
    license: LicenseDetails?,
    device: DeviceInfo,
    queue: InstallationReportState?,
    languages: LanguageListState,
    syncPending: Boolean,
    onTab: (ExperienceType) -> Unit,
    onOpen: (ExperienceType) -> Unit,
    onAccount: () -> Unit,
    onLanguages: () -> Unit,
    onSettings: () -> Unit,
) {
    TabbedPage(isTv, null, onTab) {
        Heading(title, isTv)
        Body(if (account != null) account.emailAddress else "Not signed in", isTv)
        if (!license?.planName.isNullOrBlank()) Body(license!!.planName, isTv)
        experienceTabs.forEach { type ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(PanelColor, RoundedCornerShape(16.dp))
                    .clickable(role = Role.Button) { onOpen(type) }
                    .padding(16.dp),
            ) {
                Text(translate(type.title), color = TextColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                Text(translate(type.description), color = MutedTextColor, fontSize = 14.sp)
            }
        }
        RootButton("Subtitle language", isTv, onLanguages, primary = false)
        RootButton(if (account != null) "Account" else "Sign in", isTv, onAccount, primary = false)
        RootButton("Settings", isTv, onSettings, primary = false)
        Body(device.platform, isTv)
    }
}

// Ordinal 1 (Modes): the experiences list.
@Composable
fun AccessScreen(
    isTv: Boolean,
    device: DeviceInfo,
    license: LicenseDetails?,
    onOpen: (ExperienceType) -> Unit,
    onLanguages: () -> Unit,
    onHome: () -> Unit,
    onBack: () -> Unit,
) {
    StepPage(isTv) {
        Heading("Experiences", isTv)
        experienceTabs.forEachIndexed { index, type -> RootButton(type.title, isTv, { onOpen(type) }, focusFirst = index == 0) }
        RootButton("Subtitle language", isTv, onLanguages, primary = false)
        RootButton("Back", isTv, onBack, primary = false)
    }
}

// Ordinal 2 on television: the welcome is the TV sign-in (SignInScreens.kt): a phone's QR code, a
// nearby device, or an e-mail code; Continue as guest, or the licence's Continue after a sign-in,
// goes on with the onboarding. Opened again once the onboarding was done (the settings' Sign in),
// system Back on its welcome is the root's Back for it (navigateBack: home, the landing); on a first
// run's welcome it leaves the app.
@Composable
fun PairingScreen(client: RayApiClient, onContinue: () -> Any?, busy: Boolean, message: String?) {
    val openStep = LocalOpenStep.current
    BackHandler(remember { client.store.prefs.getBoolean("ray.onboarding.complete.v1", false) }) { openStep(OnboardingStep.Cinema) }
    SignInScreen(client, { onContinue() }, busy)
}

// Ordinal 2 on phones, and ordinal 3 without an account: the welcome, with the app language. As on
// television, once the onboarding was done system Back on it goes home; on a first run it leaves the app.
@Composable
fun PairingPromptScreen(title: String, onSignIn: () -> Unit, onNearby: () -> Unit, onContinue: () -> Unit) {
    val client = LocalRootClient.current
    val openStep = LocalOpenStep.current
    BackHandler(remember { client?.store?.prefs?.getBoolean("ray.onboarding.complete.v1", false) == true }) { openStep(OnboardingStep.Home) }
    StepPage(false) {
        Heading("Welcome to $title")
        Body("Set up $title on this phone: the app language, the appearance and subtitles.")
        languagePicker(tvMode = false, compact = true)
        RootButton("Get started", false, onContinue)
        RootButton("Sign in with e-mail", false, onSignIn, primary = false)
        RootButton("Sign in with a nearby device", false, onNearby, primary = false)
    }
}

// Ordinal 3 with an account: the licence step.
@Composable
fun AccountScreen(account: RayActivationSession, planName: String?, onHome: () -> Unit, onContinue: () -> Unit, onSettings: () -> Unit) {
    val isTv = LocalIsTvDevice.current
    val client = LocalRootClient.current
    StepPage(isTv, scrolls = client == null) {
        Heading("Your Ray plan", isTv)
        Body(account.emailAddress, isTv)
        Body(planName ?: "No plan", isTv)
        RootButton("Continue", isTv, onContinue, focusFirst = true)
        RootButton("Settings", isTv, onSettings, primary = false)
        RootButton("Home", isTv, onHome, primary = false)
        // The signed-in account's details (name, e-mail, devices); Sign out and deletion are in Settings.
        client?.let { AccountDetailsPanel(it, Modifier.weight(1f)) }
    }
}

// Ordinal 4: the appearance step: the first commit's body, ComposeSlotLambda kind 5 (its heading,
// the three choice cards ImportCounts.show with SettingsActionLambda kinds 2-4, and Continue).
@Composable
fun TextEntryScreen(appearance: String, onSelect: (String) -> Unit, onBack: () -> Unit, onContinue: () -> Unit) {
    val isTv = LocalIsTvDevice.current
    StepPage(isTv) {
        ComposeSlotLambda(appearance, onSelect, onContinue).invoke(this, currentComposer, 0)
        RootButton("Back", isTv, onBack, primary = false)
    }
}

// Ordinal 5: the subtitle step.
@Composable
fun CredentialsScreen(
    cloudQuality: String,
    coverage: String,
    account: RayActivationSession?,
    onCloudQuality: (String) -> Unit,
    onCoverage: (String) -> Unit,
    onFinish: () -> Unit,
    onDefaults: () -> Unit,
    onBack: () -> Unit,
) {
    val isTv = LocalIsTvDevice.current
    // Nothing is known yet of what the cloud offers: each coverage can be chosen.
    val capabilities = remember { mutableStateOf<RayCloudSubtitleCapabilities?>(null) }
    val note = remember { mutableStateOf<String?>(null) }
    StepPage(isTv) {
        // The first commit's step: the language coverage rows, Start Using Ray and Back. A coverage
        // the cloud does not offer at the chosen quality switches to a quality that has it.
        SubtitleLanguageScreen(onFinish, onBack, note, coverage, onCoverage, capabilities, cloudQuality, onCloudQuality)
            .invoke(this, currentComposer, 0)
        Body("Subtitle quality", isTv)
        ChoiceRow("Standard", "Fast subtitles for everyday videos.", cloudQuality == "standard", isTv) { onCloudQuality("standard") }
        ChoiceRow("Premium", "The most accurate subtitles.", cloudQuality == "premium", isTv) { onCloudQuality("premium") }
        RootButton("Use defaults", isTv, onDefaults, primary = false)
    }
}

// Ordinal 6: sign in with an e-mail code.
@Composable
fun VerificationScreen(
    title: String,
    email: String,
    message: String,
    sending: Boolean,
    onEmail: (String) -> Unit,
    onSend: () -> Unit,
    onNearby: () -> Any?,
    onBack: () -> Unit,
) {
    val isTv = LocalIsTvDevice.current
    StepPage(isTv) {
        Heading("Sign in to $title", isTv)
        // The field, Back and Continue are the first commit's e-mail step (AuthFormContent, the
        // restart of MediaUtils.PlayStream): the keyboard's Done and Continue both send the code,
        // the message stands under the field as its error. Reading: the field and Continue rest
        // while a code is on its way; the address is shown plainly, with its hint.
        val errors = if (message.isEmpty()) emptyMap<String, String>() else mapOf("email" to message)
        // System Back is the step's Back button.
        BackHandler(onBack = onBack)
        AuthFormContent(email, null, !sending, true, errors, onEmail, onSend, onBack, false, !sending, onSend, 0, 0)
            .invoke(currentComposer, 0)
        RootButton("Sign in with a nearby device", isTv, { onNearby() }, primary = false)
    }
}

// Ordinal 7: the code from the e-mail. The page's body is the first commit's code form,
// EmailCodeContent's variant 0 (its ten values are this screen's, one for one): the title, the
// code's expiry, the card with the code field and Verify, the message, Back Home and Change Email.
// Back Home runs the step's Back (SessionResetAction mode 0: the pending answer goes stale, the code
// and the message are cleared), then goes home, as it reads.
@Composable
fun ConfirmationScreen(
    title: String,
    email: String,
    code: String,
    secondsLeft: Int?,
    message: String,
    verifying: Boolean,
    onCode: (String) -> Unit,
    onVerify: () -> Any?,
    onBack: () -> Any?,
    onOtherEmail: () -> Unit,
) {
    val isTv = LocalIsTvDevice.current
    val openStep = LocalOpenStep.current
    StepPage(isTv) {
        EmailCodeContent(message, { onBack(); openStep(homeStep(isTv)) }, onOtherEmail, secondsLeft, email, code, onCode, if (verifying) "Checking\u2026" else "Verify", !verifying, { onVerify() })
            .invoke(this, currentComposer, 0)
    }
}

// Ordinal 8 (NearbySignIn): sign in through a nearby signed-in device, among those the pairing
// server finds on this network.
@Composable
fun ProductSelectionScreen(products: ProductSelection, onDevice: (NearbySignInDevice) -> Unit, onBack: () -> Unit) {
    val isTv = LocalIsTvDevice.current
    StepPage(isTv) {
        Heading("Sign in with a nearby device", isTv)
        Body("Open Ray on a signed-in phone or TV on this network and approve the code it shows.", isTv)
        Body(products.status.value.ifEmpty { "No signed-in Ray device was found nearby." }, isTv)
        // This device's code, which the picked device shows for approval.
        products.currentRequestId().takeIf { it.isNotBlank() }?.let { Body("Your code: $it", isTv) }
        // The devices, the first commit's NearbyDeviceList (a row each; a row picks its device).
        val listState = rememberLazyListState()
        val deviceList = rememberNearbyDeviceList(products.devices.map { NearbyDevice(it.id, it.name, it.platform, it.host, it.port) }, null, isTv, listState) { picked ->
            products.devices.firstOrNull { it.id == picked.id }?.let(onDevice)
        }
        if (products.devices.isNotEmpty()) {
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 480.dp), state = listState, verticalArrangement = Arrangement.spacedBy(8.dp), content = deviceList)
        }
        RootButton("Back", isTv, onBack, focusFirst = true)
    }
}

// Ordinal 9 on phones: Ray Cinema, its library.
@Composable
fun CinemaScreen(isTv: Boolean, client: RayApiClient, planName: String?, onTab: (ExperienceType) -> Unit, onBack: () -> Unit) {
    // Back leaves the library the way the entry's Back button did (a playing video's own Back comes first).
    androidx.activity.compose.BackHandler(onBack = onBack)
    // On phones Cinema is its home's tabs (showHomeTabs: Home, My Media, Settings, which opens the
    // settings step); the header's switch of experience leaves it.
    val openStep = LocalOpenStep.current
    if (!isTv) return showHomeTabs(false, client, planName, { openStep(OnboardingStep.Settings) }, onBack)
    CinemaLibrary(isTv, client, ExperienceType.Cinema, onTab) { Heading(ExperienceType.Cinema.title, isTv) }
}

// Ordinal 10: Ray Studio, drawn through its compiled form (ImportCounts.renderChannels, which
// SurveyAction restarts) with the root's processing policy (DeviceInfo). Reading: the tab callback is
// ScreenContent's StateCallback, which is also the no-value callback the compiled form keeps.
@Composable
fun StudioScreen(
    isTv: Boolean,
    client: RayApiClient,
    device: DeviceInfo,
    languages: List<RayLanguage>,
    selectedIndex: Int,
    total: Int,
    cloudQuality: String,
    coverage: String,
    account: RayActivationSession?,
    endpoint: String,
    onTarget: (String) -> Unit,
    onTab: (ExperienceType) -> Unit,
    onBack: () -> Unit,
) = ImportCounts.renderChannels(
    isTv, client, device, languages, selectedIndex, total, cloudQuality, coverage,
    account, endpoint, onTarget, callbackAs<() -> Unit>(onTab), onBack, currentComposer, 0,
)

/** Ray Studio's page under [policy] (ImportCounts.renderChannels draws it). */
@Composable
internal fun StudioContent(
    isTv: Boolean,
    client: RayApiClient,
    policy: ProcessingPolicy,
    languages: List<RayLanguage>,
    selectedIndex: Int,
    total: Int,
    cloudQuality: String,
    coverage: String,
    account: RayActivationSession?,
    endpoint: String,
    onTarget: (String) -> Unit,
    onTab: (ExperienceType) -> Unit,
    onBack: () -> Unit,
) {
    val openStep = LocalOpenStep.current
    when {
        // On phones the signed-in Studio is the phone Studio: the Select media list over the
        // account's phone queue (StudioQueue).
        account != null && !isTv -> ExperienceFrame(isTv, ExperienceType.Studio, onTab) {
            BackHandler(onBack = onBack)
            PhoneStudioContent(account, languages)
        }
        // The TV Studio (AppStrings) works on the signed-in account's queue; its Settings button
        // opens the settings.
        account != null -> ExperienceFrame(isTv, ExperienceType.Studio, onTab) {
            AppStrings.SubtitleProcessingScreen(
                policy, languages, selectedIndex, total, cloudQuality, account, endpoint, onTarget,
                { openStep(OnboardingStep.Settings) }, onBack,
            )
        }
        // Signed out, the Studio asks for the sign-in, whose action opens the settings, as its own
        // sign-in card does; Back goes to onBack, as the signed-in Studio's tab row hands it.
        else -> TabbedPage(isTv, ExperienceType.Studio, onTab) {
            BackHandler(onBack = onBack)
            Heading(ExperienceType.Studio.title, isTv)
            Body("Sign in to Ray before creating cloud subtitles.", isTv)
            RootButton("Sign in", isTv, { openStep(OnboardingStep.Settings) })
        }
    }
}

// Ordinal 11: Ray Capture.
@Composable
fun CaptureScreen(
    client: RayApiClient,
    isTv: Boolean,
    device: DeviceInfo,
    cloudQuality: String,
    coverage: String,
    account: RayActivationSession?,
    endpoint: String,
    onTab: (ExperienceType) -> Unit,
    onBack: () -> Unit,
) = ExperienceFrame(isTv, ExperienceType.Capture, onTab) {
    // The recordings list, with the screen and microphone capture cards (RecordingScreenKt). The
    // root hands this screen no action for the settings: its Settings button opens them through
    // the root's step. System Back is its Back button, as the Cinema's is.
    val openStep = LocalOpenStep.current
    BackHandler(onBack = onBack)
    MediaUtils.CaptureSettingsContent(
        client, isTv, device, cloudQuality, coverage, account, endpoint,
        { openStep(OnboardingStep.Settings) }, onBack, currentComposer, 0,
    )
}

/** An experience's own screen with the tab bar: over it on television, under it on phones. */
@Composable
private fun ExperienceFrame(isTv: Boolean, selected: ExperienceType, onTab: (ExperienceType) -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        if (isTv) Box(Modifier.padding(start = 48.dp, top = 24.dp)) { ExperienceTabBar(selected, true, onTab) }
        Box(Modifier.weight(1f).fillMaxWidth()) { content() }
        if (!isTv) ExperienceTabBar(selected, false, onTab)
    }
}

// Ordinal 12: Ray Beam.
@Composable
fun InfoScreen(isTv: Boolean, onTab: (ExperienceType) -> Unit, onBack: () -> Unit) =
    ExperienceEntry(ExperienceType.Beam, isTv, onTab, onBack)

// Ordinal 13 on television: Ray Channels (the channel browser). The channel actions are held for the channels screen.
@Composable
fun ChannelGridScreen(
    client: RayApiClient,
    a1: Any, a2: Any, a3: Any, a4: Any, a5: Any, a6: Any, a7: Any, events: Any,
    b1: Any, b2: Any, b3: Any, b4: Any, b5: Any, b6: Any,
    c1: Any, c2: Any, c3: Any, c4: Any,
    settings: ProfileSettings,
    onTab: (ExperienceType) -> Unit,
    onBack: () -> Unit,
    initialChannel: Any?,
    accountText: String,
) = ChannelsBrowser(true, client, onTab, onBack, accountText)

// Ordinal 13 on phones: Ray Channels, which has its own way home and to the settings instead of the tab bar.
@Composable
fun ChannelsScreen(
    isTv: Boolean,
    client: RayApiClient,
    a1: Any, a2: Any, a3: Any, a4: Any, a5: Any, a6: Any, a7: Any, events: Any,
    b1: Any, b2: Any, b3: Any, b4: Any, b5: Any, b6: Any,
    c1: Any, c2: Any, c3: Any, c4: Any,
    onHome: () -> Unit,
    onSettings: () -> Unit,
    accountText: String,
) {
    // A phone scans the code a TV shows to receive a source (Channels, Add Channels on the TV).
    val scanning = remember { mutableStateOf(false) }
    if (scanning.value) ScanTvCodeScreen(client) { scanning.value = false }
    else Column(Modifier.fillMaxSize()) {
        if (!isTv) RootButton("Scan TV code", false, { scanning.value = true }, primary = false)
        Box(Modifier.weight(1f)) { ChannelsBrowser(isTv, client, null, onHome, accountText, onSettings) }
    }
}

/** The account line the channel screens show. */
fun RayApiClient.accountLabel(account: RayActivationSession?): String = account?.emailAddress ?: "Not signed in"

/** The client the screens call for their service address. */
val RayApiClient.client: RayApiClient get() = this

/** The service the client talks to. */
val RayApiClient.endpoint: String get() = RayApiClient.accessBaseUrl

/** An account's id, as the screen tracking reports it. */
val RayActivationSession.id: String? get() = accountId

// Ordinal 15 (LanguageDirectory): the subtitle languages (LanguageDirectoryContent); in setup mode a choice is stored.
@Composable
fun ChannelSetupScreen(
    languages: LanguageListState,
    syncPending: Boolean,
    isTv: Boolean,
    coverage: String,
    selectedCode: String?,
    onSelect: ((RayLanguage) -> Unit)?,
    onRefresh: () -> Unit,
    onBack: () -> Unit,
) {
    val query = remember { mutableStateOf("") }
    val state = remember(languages) { languages.directoryState() }
    val standard = state.catalogLanguages.filter { it.supportsStandardTranscription }.map { it.languageCode }
    val extended = state.catalogLanguages.filter { !it.supportsStandardTranscription && it.supportsExtendedTranscription }.map { it.languageCode }
    val select = onSelect?.let { pick -> { code: String -> languages.items.firstOrNull { it.languageCode == code }?.let(pick); Unit } }
    // System Back is the list's Back (to the step it was opened from), as its Back button.
    BackHandler(onBack = onBack)
    StepPage(isTv) {
        LanguageDirectoryContent(
            languages.loading || languages.refreshing || syncPending, isTv, onBack, onRefresh, select, state,
            standard, extended, coverage, selectedCode.orEmpty(), query,
        ).Content()
    }
}

/**
 * The settings (ordinal 14): the first commit's settings screen (renderSettings in
 * SettingsScreens.kt) with the root's values; the values of other types it takes are not the
 * root's, and none of its pages reads them. The screen itself is SettingsContent.
 */
@Composable
fun SettingsScreen(
    title: String, subtitle: String, isTv: Boolean, experience: ExperienceType?, account: RayActivationSession?,
    license: LicenseDetails?, device: DeviceInfo, queue: InstallationReportState?, languages: LanguageListState,
    v1: Boolean, v2: Boolean, v3: Boolean, v4: Boolean, v5: Boolean, count: Int, v6: Boolean, v7: Boolean, v8: Boolean,
    s1: String, s2: String, s3: String, s4: String, s5: String, s6: String, v9: Boolean, s7: String?,
    appearance: String, cloudQuality: String, coverage: String, v10: Boolean, subtitleLanguage: LanguageSelection,
    settings: ProfileSettings, update: UpdateState,
    h1: Any, h2: Any, h3: Any, h4: Any, h5: Any, h6: Any, h7: Any, h8: Any, h9: Any, h10: Any, h11: Any,
    onSignIn: () -> Any?,
    h12: Any, h13: Any, h14: Any, onLanguages: () -> Unit, onAppearance: (String) -> Unit, onCloudQuality: (String) -> Unit,
    h17: Any, h18: Any, h19: Any,
    h20: Any, h21: Any, h22: Any, h23: Any, h24: Any, h25: Any, h26: Any, h27: Any, h28: Any, h29: Any,
    onBack: () -> Unit,
) {
    renderSettings(
        title, subtitle, isTv, experience, account, null, device, null, null,
        v1, v2, v3, v4, v5, count, v6, v7, v8, s1, s2, s3, s4, s5, s6, v9, s7, appearance, cloudQuality, coverage, v10,
        subtitleLanguage, null, null,
        h1.value(), h2.value(), h3.value(), h4.value(), h5.action(), h6.action(), h7.action(), h8.action(), h9.value(),
        h10.action(), h11.action(), { onSignIn(); Unit }, h12.action(), h13.action(), h14.action(), onLanguages,
        { onAppearance(it as String) }, { onCloudQuality(it as String) }, h17.value(), h18.value(), h19.action(), h20.value(),
        h21.pair(), h22.pair(), h23.pair(), h24 as? (Any?, Any?, Any?, Any?, Any?) -> Unit, h25.action(), h26.value(),
        h27.value(), h28.action(), h29.pair(), onBack, currentComposer,
    )
}

// The root's actions as renderSettings types them; one that is not of that type (some of them
// implement two arities) is handed on as none.
@Suppress("UNCHECKED_CAST")
private fun Any.value() = this as? (Any?) -> Unit

@Suppress("UNCHECKED_CAST")
private fun Any.action() = this as? () -> Unit

@Suppress("UNCHECKED_CAST")
private fun Any.pair() = this as? (Any?, Any?) -> Unit

/**
 * The settings screen renderSettings draws: the first commit's fi.SettingsScreen with the 65 values
 * in its order, as the root hands them (the narrow layout: its list of rows, each page drawn by
 * SettingsSheetContent). Where the root hands null and fi takes a value, the plainest empty one is
 * given: an empty installation id and policy platform, InstallationReportState(false, ""), an empty
 * language directory, RayGuardianState(), RaySeatState() and an empty subtitle language; fi's pages
 * read none of them but the device id and name: the client's installation id and the session's device
 * session (text1 and text2 are the page's title and subtitle, which fi does not draw). On television
 * the account screen stands for the wide layout.
 * fi leaves Back to what sits outside the screen (it closes only its overlays): Back goes home.
 */
@Composable
fun SettingsContent(
    text1: String?, text2: String?, flag1: Boolean, experience: ExperienceType?, session: ActivationSession?, plan: RayPlanDetails?,
    policy: ProcessingPolicy?, installationReport: InstallationReportState?, languageDirectory: RayLanguageDirectoryState?,
    flag2: Boolean, flag3: Boolean, flag4: Boolean, flag5: Boolean, flag6: Boolean, number: Int, flag7: Boolean, flag8: Boolean,
    flag9: Boolean, text3: String?, text4: String?, text5: String?, text6: String?, text7: String?, text8: String?, flag10: Boolean,
    text9: String?, text10: String?, text11: String?, text12: String?, flag11: Boolean, subtitleTarget: SubtitleTarget?,
    guardianState: GuardianState?, seatState: SeatState?, onValue1: ((Any?) -> Unit)?, onValue2: ((Any?) -> Unit)?,
    onValue3: ((Any?) -> Unit)?, onValue4: ((Any?) -> Unit)?, onAction1: (() -> Unit)?, onAction2: (() -> Unit)?,
    onAction3: (() -> Unit)?, onAction4: (() -> Unit)?, onValue5: ((Any?) -> Unit)?, onAction5: (() -> Unit)?,
    onAction6: (() -> Unit)?, onAction7: (() -> Unit)?, onAction8: (() -> Unit)?, onAction9: (() -> Unit)?,
    onAction10: (() -> Unit)?, onAction11: (() -> Unit)?, onValue6: ((Any?) -> Unit)?, onValue7: ((Any?) -> Unit)?,
    onValue8: ((Any?) -> Unit)?, onValue9: ((Any?) -> Unit)?, onAction12: (() -> Unit)?, onValue10: ((Any?) -> Unit)?,
    onChange1: ((Any?, Any?) -> Unit)?, onChange2: ((Any?, Any?) -> Unit)?, onChange3: ((Any?, Any?) -> Unit)?,
    onCommand: ((Any?, Any?, Any?, Any?, Any?) -> Unit)?, onAction13: (() -> Unit)?, onValue11: ((Any?) -> Unit)?,
    onValue12: ((Any?) -> Unit)?, onAction14: (() -> Unit)?, onChange4: ((Any?, Any?) -> Unit)?, onAction15: (() -> Unit)?,
    composer: androidx.compose.runtime.Composer?, changed: Int,
) {
    val api = loadedSession.value
    if (flag1 && api != null) { TvAccountSettings(api, {}, { onAction15?.invoke() }, { onAction7?.invoke() }, { onAction11?.invoke() }, { onAction12?.invoke() }); return }
    BackHandler { onAction15?.invoke() }
    fi.SettingsScreen(
        api?.installationId.orEmpty(), session?.deviceSessionId, flag1, experience ?: ExperienceType.Cinema, session, plan, policy ?: ProcessingPolicy(""),
        installationReport ?: InstallationReportState(false, ""),
        languageDirectory ?: RayLanguageDirectoryState(false, emptyList(), false, null, false, emptyList()),
        flag2, flag3, flag4, flag5, flag6, number, flag7, flag8, flag9, text3, text4.orEmpty(), text5.orEmpty(), text6.orEmpty(),
        text7.orEmpty(), text8.orEmpty(), flag10, text9, text10.orEmpty(), text11.orEmpty(), text12.orEmpty(), flag11,
        subtitleTarget ?: SubtitleTarget("", ""), guardianState ?: RayGuardianState(), seatState ?: RaySeatState(),
        { onValue1?.invoke(it) }, { onValue2?.invoke(it) }, { onValue3?.invoke(it) }, { onValue4?.invoke(it) },
        { onAction1?.invoke() }, { onAction2?.invoke() }, { onAction3?.invoke() }, { onAction4?.invoke() }, { onValue5?.invoke(it) },
        { onAction5?.invoke() }, { onAction6?.invoke() }, { onAction7?.invoke() }, { onAction8?.invoke() }, { onAction9?.invoke() },
        { onAction10?.invoke() }, { onAction11?.invoke() }, { onValue6?.invoke(it) }, { onValue7?.invoke(it) }, { onValue8?.invoke(it) },
        { onValue9?.invoke(it) }, { onAction12?.invoke() }, { onValue10?.invoke(it) }, { a, b -> onChange1?.invoke(a, b) },
        { a, b -> onChange2?.invoke(a, b) }, { a, b -> onChange3?.invoke(a, b) }, { a, b, c, d, e -> onCommand?.invoke(a, b, c, d, e) },
        { onAction13?.invoke() }, { onValue11?.invoke(it) }, { onValue12?.invoke(it) }, { onAction14?.invoke() },
        { a, b -> onChange4?.invoke(a, b) }, { onAction15?.invoke() },
    )
}

/** The update dialog: a newer version of Ray. */
@Composable
fun UpdateDialog(update: UpdateState, isTv: Boolean, onLater: () -> Unit, onUpdate: () -> Unit, settingsAction: Any) {
    AlertDialog(
        onDismissRequest = onLater,
        title = { Text(translate("Update available")) },
        text = { Text(update.notes ?: translate("A newer version of Ray is available.")) },
        confirmButton = { TextButton(onClick = onUpdate) { Text(translate("Update")) } },
        dismissButton = { TextButton(onClick = onLater) { Text(translate("Later")) } },
    )
}

/**
 * A nearby device asks this signed-in device to sign it in: the first commit's request card
 * (ComposeContentLambda id 0: the device, its code to compare, Decline and Approve) in a dialog.
 * In its compiled form: ComposableActionLambda kind 7 is its restart.
 */
fun OfferDialog(request: NearbyDevice, processing: Boolean, code: String, onApprove: () -> Unit, onDecline: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1_196_873_470)
    val body: @Composable () -> Unit = {
        androidx.compose.ui.window.Dialog(onDismissRequest = onDecline) {
            ComposeContentLambda(request.copy(code = code), null, processing, onDecline, onApprove)()
        }
    }
    composeRestartable(restart, body, ComposableActionLambda(request, processing, code, onApprove, onDecline, changed, 7))
}

/**
 * Level 3 of the tree, the scaffold: the system Back of a nearby device's request and the content.
 * The theme action is the session the scaffold follows.
 */
@Composable
fun AppScaffold(client: RayApiClient, isTv: Boolean, onThemeChange: Any, products: ProductSelection, content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    icons.ContentWrapper.render(isTv, content as (androidx.compose.runtime.Composer, Int) -> Unit, currentComposer, 0)
}

/**
 * Level 2 of the tree: reports each screen view that has a name (home, cinema, studio, capture,
 * channels) once, with the account and whether a dialog covers it, to the app's telemetry; a named
 * screen gets the automatic product tours and What's New (showProductTour, held back while a dialog
 * covers it).
 */
@Composable
fun ScreenTracking(screenName: String?, accountId: String?, overlayVisible: Boolean, isTv: Boolean, content: @Composable () -> Unit) {
    LaunchedEffect(screenName, accountId) {
        if (screenName != null) {
            Analytics.recordInfo(
                "screen_view",
                mapOf("screen" to screenName, "account" to accountId, "overlay" to overlayVisible, "tv" to isTv),
            )
        }
    }
    // Every screen is inside the tour layer (the settings' Take a tour and What's new open there);
    // one without a name starts none by itself.
    showProductTour(screenName, accountId, overlayVisible, isTv, content)
}
