@file:JvmName("SignInScreens")

package app.media2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import app.ui.approval.ApprovalScreenContent
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.garronor.ray.R
import java.net.URISyntaxException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SignInScreen(
    api: ApiClient,
    onFinished: () -> Unit,
    enabled: Boolean = true,
    items: List<Any> = emptyList(),
) {
    // Every session starts at Welcome, and Back from any other stage returns there.
    var stage by remember { mutableStateOf(EmailCode.Welcome) }
    var tab by remember { mutableStateOf(SignInTab.Phone) }
    // Tab order and nearby availability come from this preference, and the tab click callback
    // replaces it with a fresh default.
    var tabPreference by remember { mutableStateOf(SignInTabPreference()) }
    var email by remember { mutableStateOf("") }
    var emailValid by remember { mutableStateOf(false) }
    var code by remember { mutableStateOf("") }
    var codeValid by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    var sending by remember { mutableStateOf(false) }
    var resendIn by remember { mutableIntStateOf(0) }
    var license by remember { mutableStateOf<JSONObject?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val discovery = remember { NsdDiscovery(context) }
    // This is a snapshot copy taken on each recomposition, so later changes to discovery.devices
    // show only after the next recomposition.
    val devices = discovery.devices.toList()

    // Discovery runs only while this screen is composed.
    DisposableEffect(Unit) {
        discovery.start()
        onDispose { discovery.stop() }
    }

    var sessionId by remember { mutableStateOf("") }
    var pairing by remember { mutableStateOf(false) }
    val emailButtonFocus = remember { FocusRequester() }
    val continueFocus = remember { FocusRequester() }
    // These are indexed by SignInTab ordinal everywhere, so SignInTab may have at most three
    // values.
    val tabFocusRequesters = remember { List(3) { FocusRequester() } }
    var deviceLabel by remember { mutableStateOf<String?>(null) }
    var notice by remember { mutableStateOf<SignInNotice?>(null) }
    var noticeRefresh by remember { mutableIntStateOf(0) }
    var pairingJob by remember { mutableStateOf<Job?>(null) }
    var selectedDevice by remember { mutableStateOf<NearbyDevice?>(null) }
    var deviceCode by remember { mutableStateOf<String?>(null) }
    val pairingStep = remember { mutableStateOf(VerificationState.Welcome) }
    val pairingCode = remember { mutableStateOf("") }
    val pairingProgress = remember { mutableStateOf<String?>(null) }
    val pairingActivation = remember { mutableStateOf<PairingActivation?>(null) }

    // This is keyed on emptiness, not on the list. It fires when devices first appear or all
    // vanish, and it only moves the tab while still on Welcome.
    LaunchedEffect(devices.isNotEmpty()) {
        if (stage == EmailCode.Welcome && devices.isNotEmpty()) {
            tab = tabPreference.tabs.first()
        }
    }

    // Focus goes to the first tab of the current preference each time nearby availability flips on
    // Welcome.
    LaunchedEffect(tabPreference.nearbyAvailable) {
        if (stage == EmailCode.Welcome) {
            tabFocusRequesters[tabPreference.tabs.first().ordinal].requestFocus()
        }
    }

    // Any selected device and code belong to the previous session id, so a new id drops them. This
    // also runs once at start with the blank id.
    LaunchedEffect(sessionId) {
        selectedDevice = null
        deviceCode = null
    }

    // This runs once when the screen enters composition. Until then sessionId is blank, so the
    // nearby tab shows PairingStatus instead of the device list.
    LaunchedEffect(null) {
        sessionId = UUID.randomUUID().toString()
    }

    // While the Phone tab shows on Welcome, or a nearby device is picked, this TV holds a pairing
    // code from the service (its QR code opens Ray's activation page) and polls it until a
    // signed-in device approves it; the approved account goes to the licence stage.
    val pairingWanted = tab == SignInTab.Phone || tab == SignInTab.Nearby && selectedDevice != null
    LaunchedEffect(sessionId, pairingWanted, stage) {
        if (sessionId.isBlank() || !pairingWanted || stage != EmailCode.Welcome) return@LaunchedEffect
        val attempt = runCatching { api.beginActivationAttempt() }.getOrNull() ?: return@LaunchedEffect
        TvPairingPoller(
            pairingStep, pairingCode, mutableStateOf<Job?>(null), mutableStateOf<String?>(null), pairingProgress,
            SignInRepository(api, attempt), mutableStateOf(false), mutableStateOf<PairingIssue?>(null), pairingActivation,
        )
    }
    // The code's caption is the pairing's progress as it stands (none once the code shows).
    val sessionLabel = pairingProgress.value
    // The picked nearby device gets this TV's code and shows it for approval; the TV listens for
    // its answer while the code dialog is open.
    val approveThere = localized("Approve the request on {device}.")
    val notApproved = localized("{device} didn't approve this TV.")
    LaunchedEffect(selectedDevice, pairingCode.value) {
        val device = selectedDevice ?: return@LaunchedEffect
        device.host ?: return@LaunchedEffect
        val tvCode = pairingCode.value.takeIf { it.isNotBlank() } ?: return@LaunchedEffect
        deviceCode = tvCode
        deviceLabel = approveThere.replace("{device}", device.name)
        pairingJob = coroutineContext[Job]
        val answered = RayApiClient.signInProvider(api, device to tvCode)
        if (!answered) deviceLabel = notApproved.replace("{device}", device.name)
    }
    LaunchedEffect(pairingActivation.value) {
        val account = pairingActivation.value ?: return@LaunchedEffect
        license = JSONObject().put("type", account.planName ?: "").put("key", account.licenseKey)
        stage = EmailCode.License
    }

    // The notice is refetched on every return to Welcome and whenever noticeRefresh is bumped.
    LaunchedEffect(stage, noticeRefresh) {
        if (stage == EmailCode.Welcome) {
            notice = api.fetchNotice()
        }
    }

    // This cancels any running pairing job when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose { pairingJob?.cancel() }
    }

    // The notice is only shown on the welcome stage and never on the TV tab
    val visibleNotice = notice?.takeIf { stage == EmailCode.Welcome && tab != SignInTab.Tv }
    if (visibleNotice != null) {
        // Dismissal clears the notice only if it is still the one this dialog shows. A newer
        // notice fetched meanwhile is not dropped by a late dismiss.
        Dialog(onDismissRequest = { if (notice == visibleNotice) notice = null }) {
            NoticeCard(visibleNotice) { notice = null }
        }
    }

    // resendIn is one of the keys, so each decrement restarts this effect. The loop therefore runs
    // one 1-second step per restart and stops at 0. A change of stage also restarts the wait, and
    // a value of 0 or below never enters the loop.
    LaunchedEffect(stage, resendIn) {
        while (resendIn > 0) {
            delay(1_000)
            resendIn--
        }
    }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF111111))
            .semantics { testTagsAsResourceId = true }
            .testTag("ray.tv.sign-in.screen")
            .onPreviewKeyEvent {
                // Only KeyUp of Back is consumed, and only outside Welcome, where it returns to
                // Welcome. On Welcome the event is passed on so Back keeps its default handling.
                if (stage != EmailCode.Welcome && it.type == KeyEventType.KeyUp && it.key == Key.Back) {
                    stage = EmailCode.Welcome
                    true
                } else {
                    false
                }
            },
    ) {
        Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
            if (stage == EmailCode.Welcome) {
                Box(modifier = Modifier.fillMaxSize().background(Color(0xFF111111))) {
                    // On the Tv tab, while the email button is shown, Down from a tab moves focus
                    // to that button.
                    val tabsModifier = if (tab == SignInTab.Tv && !emailValid) {
                        Modifier.focusProperties { down = emailButtonFocus }
                    } else {
                        Modifier
                    }
                    val labels = tabPreference.tabs.map { localized(it.label) }
                    val textMeasurer = rememberTextMeasurer()
                    var labelsWidth = 0
                    for (label in labels) {
                        labelsWidth += textMeasurer.measure(
                            label,
                            TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFontFamily),
                        ).size.width
                    }
                    // 392dp - 96dp = 296dp, converted to px. For example, at density 2 this is
                    // 592px. Labels measuring 740px at 13sp give a scale of 0.8, or 10.4sp.
                    val availableWidth = with(LocalDensity.current) { (392.dp - 96.dp).toPx() }
                    val baseFontSize = 13.sp
                    // Shrink the tab labels so that all of them fit in one row
                    val scale = min(1f, availableWidth / labelsWidth.coerceAtLeast(1))
                    val tabFontSize = baseFontSize * scale

                    Row(
                        modifier = Modifier
                            .padding(horizontal = 50.dp, vertical = 40.dp)
                            .width(394.dp)
                            .testTag("ray.tv.sign-in.tabs")
                            .tabGroup(),
                    ) {
                        for (item in tabPreference.tabs) {
                            // Keying by tab keeps each TabItem's state with its tab if the tab
                            // list changes order.
                            key(item) {
                                TabItem(
                                    item.label,
                                    tab == item,
                                    tabsModifier
                                        .focusRequester(tabFocusRequesters[item.ordinal])
                                        .testTag("ray.tv.sign-in.tab." + item.name),
                                    { tabPreference = SignInTabPreference() },
                                    tabFontSize,
                                    {
                                        // Switching tabs closes the notice and clears any nearby
                                        // selection and pairing code.
                                        tab = item
                                        notice = null
                                        deviceLabel = null
                                        selectedDevice = null
                                        deviceCode = null
                                    },
                                )
                            }
                        }
                    }

                    // The branches follow the declaration order of SignInTab. Reordering the enum
                    // changes which panel each tab shows. Ordinal 2 must stay the Tv tab, because
                    // tabsModifier and the guest button both check SignInTab.Tv.
                    when (tab.ordinal) {
                        0 -> {
                            Headline("Use your phone to scan the\ncode below", 28.sp, 34.sp, 444.dp)
                            AppUtils.showActivationScreen(pairingCode.value, sessionLabel, currentComposer, 0)
                        }
                        1 -> {
                            if (devices.isEmpty()) {
                                Headline("Sign in with a nearby device", 31.sp, 38.sp, 330.dp)
                                Box(
                                    modifier = Modifier.padding(vertical = 254.dp).width(494.dp),
                                    contentAlignment = Alignment.TopCenter,
                                ) {
                                    Text(
                                        localized("Open Ray and sign in on another device connected to the same network. It will appear here automatically."),
                                        modifier = Modifier.width(394.dp),
                                        color = Palette.foreground.copy(alpha = 0.6f),
                                        fontSize = 14.sp,
                                        textAlign = TextAlign.Center,
                                    )
                                }
                            } else if (sessionId.isNotBlank()) {
                                // The devices' list (NearbyDeviceList): one row each; a row picks its device.
                                val listState = rememberLazyListState()
                                val deviceList = rememberNearbyDeviceList(devices, selectedDevice, true, listState) { device ->
                                    selectedDevice = device
                                    // Picking a device drops any code from an earlier pick
                                    // before pairing starts.
                                    deviceCode = null
                                    pairing = true
                                }
                                LazyColumn(
                                    Modifier.padding(start = 42.dp, top = 218.dp, bottom = 94.dp).width(410.dp),
                                    state = listState,
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    content = deviceList,
                                )
                                // The code dialog shows only when pairingCodeFor returns a code
                                // and a device is selected.
                                val pairingCode = pairingCodeFor(selectedDevice, deviceCode, sessionId)
                                if (pairingCode != null) {
                                    // A local copy allows the null check on a delegated var.
                                    val device = selectedDevice
                                    if (device != null) {
                                        // Closing the dialog (or its Choose another device) cancels pairing
                                        // and resets every pairing field, so the next device pick starts clean.
                                        val dismiss = {
                                            pairingJob?.cancel()
                                            pairingJob = null
                                            pairing = false
                                            deviceLabel = null
                                            selectedDevice = null
                                            deviceCode = null
                                        }
                                        // The code card is the first commit's ApprovalScreenContent kind 4
                                        // (device, code, status line, choose another device).
                                        Dialog(onDismissRequest = dismiss) {
                                            ApprovalScreenContent(device, pairingCode, deviceLabel ?: sessionLabel, dismiss, 4)()
                                        }
                                    }
                                }
                            } else {
                                PairingStatus(sessionLabel)
                            }
                        }
                        2 -> {
                            Column(
                                modifier = Modifier.padding(start = 50.dp, top = 150.dp, end = 50.dp).width(394.dp),
                                verticalArrangement = Arrangement.spacedBy(14.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    localized("Watch Anything.\nUnderstand Everything."),
                                    color = Palette.foreground,
                                    fontSize = 32.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 38.sp,
                                )
                                Text(
                                    localized("Watch videos. Listen to audio and ebooks. Understand it all with AI subtitles, translation, and narration in over 200 languages."),
                                    color = AppColors.secondaryText,
                                    fontSize = 15.sp,
                                )
                                // When emailValid is true the editable field is shown. When it is
                                // false a button showing the typed text is shown, and clicking it
                                // opens the field.
                                if (emailValid) {
                                    val emailFocus = remember { FocusRequester() }
                                    val keyboard = LocalSoftwareKeyboardController.current
                                    OutlinedTextField(
                                        value = email,
                                        onValueChange = { email = it },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .focusRequester(emailFocus)
                                            .testTag("ray.tv.email.input")
                                            .onPreviewKeyEvent {
                                                // Down hides the keyboard, closes the field and
                                                // moves focus to Continue. The focus request is
                                                // launched so it runs after this key event returns.
                                                if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionDown) {
                                                    keyboard?.hide()
                                                    emailValid = false
                                                    scope.launch { continueFocus.requestFocus() }
                                                    true
                                                } else {
                                                    false
                                                }
                                            },
                                        textStyle = LocalTextStyle.current.copy(color = Palette.foreground, fontSize = 15.sp),
                                        placeholder = { ComposeLambdas2.composable4.invoke(currentComposer, 0) },
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                                        keyboardActions = KeyboardActions(onNext = {
                                            keyboard?.hide()
                                            emailValid = false
                                            scope.launch { continueFocus.requestFocus() }
                                        }),
                                        singleLine = true,
                                        shape = RoundedCornerShape(12.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            focusedTextColor = Palette.foreground,
                                            unfocusedTextColor = Palette.foreground,
                                            focusedContainerColor = AppColors.surface,
                                            unfocusedContainerColor = AppColors.surface,
                                            cursorColor = Palette.foreground,
                                            focusedBorderColor = Color(0xFF3A99FF),
                                            unfocusedBorderColor = Palette.outline,
                                        ),
                                    )
                                    // This focuses the field as soon as it enters composition.
                                    LaunchedEffect(Unit, block = CoroutineTask(emailFocus, null, 0) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                                } else {
                                    ScaleSurface(
                                        // Continue holds the focus while the box gives way to the field, which then
                                        // takes it (a focus lost with the box went to the first tab, Phone).
                                        onClick = { continueFocus.requestFocus(); emailValid = true },
                                        modifier = Modifier.fillMaxWidth().focusRequester(emailButtonFocus),
                                        shape = RoundedCornerShape(12.dp),
                                        color = AppColors.surface,
                                        focusedScale = 1.01f,
                                    ) {
                                        Text(email)
                                    }
                                }
                                ActionButton(
                                    if (sending) "Sending\u2026" else "Continue",
                                    Palette.foreground,
                                    Modifier.focusRequester(continueFocus),
                                    Palette.foreground,
                                    {
                                        // The sending flag drives the button label. It is always
                                        // reset in finally, whether the request succeeds or fails.
                                        scope.launch {
                                            sending = true
                                            message = null
                                            try {
                                                api.sendEmailCode(email)
                                                // A newly sent code makes any typed code stale, so
                                                // the code is cleared.
                                                code = ""
                                                // The code step counts down the time the new code stays valid.
                                                resendIn = api.codeSecondsLeft(email)
                                                stage = EmailCode.Verification
                                            } catch (error: Exception) {
                                                message = error.message
                                            } finally {
                                                sending = false
                                            }
                                        }
                                    },
                                )
                                // A local copy allows the null check on the delegated message.
                                val error = message
                                if (error != null) {
                                    Text(localized(error), color = Color(0xFFFF3B32), fontSize = 13.sp)
                                }
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }

                    // The guest option is hidden on the Tv tab.
                    if (tab != SignInTab.Tv) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .width(494.dp)
                                .padding(bottom = 16.dp),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            ScaleSurface(
                                onClick = {
                                    pairingJob?.cancel()
                                    message = null
                                    onFinished()
                                },
                                modifier = Modifier
                                    .focusProperties { up = tabFocusRequesters[tab.ordinal] }
                                    .testTag("ray.tv.sign-in.guest"),
                                shape = RoundedCornerShape(50),
                                color = Palette.foreground.copy(alpha = 0.06f),
                                focusedScale = 1.02f,
                            ) {
                                ComposeLambdas2.composable2.invoke(this, currentComposer, 0)
                            }
                        }
                    }
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 48.dp, vertical = 40.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    when (stage.ordinal) {
                        // Welcome is drawn in the branch above, so nothing is shown here.
                        0 -> {}
                        1 -> {
                            StepIndicator(1)
                            Text(
                                localized("Email verification"),
                                color = Palette.foreground,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // The remaining seconds are shown as minutes and seconds. For example,
                            // 125 becomes "2:05" and 0 becomes "0:00".
                            Text(
                                "Use the 6 digit code we sent to " + email + ". It expires in " +
                                    String.format("%d:%02d", resendIn / 60, resendIn % 60),
                                color = AppColors.secondaryText,
                                fontSize = 14.sp,
                            )
                            ScaleSurface(
                                onClick = { stage = EmailCode.Welcome },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(CardCornerRadius),
                                color = Palette.foreground.copy(alpha = 0.08f),
                                focusedScale = 1.01f,
                            ) {
                                Text(email)
                            }
                            if (codeValid) {
                                val codeFocus = remember { FocusRequester() }
                                val keyboard = LocalSoftwareKeyboardController.current
                                OutlinedTextField(
                                    value = code,
                                    onValueChange = { code = it.filter(Char::isDigit).take(6) },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .focusRequester(codeFocus)
                                        .onPreviewKeyEvent {
                                            // Down closes the code field and hides the keyboard.
                                            // Unlike the email field, it does not move focus.
                                            if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionDown) {
                                                keyboard?.hide()
                                                codeValid = false
                                                true
                                            } else {
                                                false
                                            }
                                        },
                                    placeholder = { Text("000000") },
                                    singleLine = true,
                                    shape = RoundedCornerShape(12.dp),
                                    colors = OutlinedTextFieldDefaults.colors(
                                        focusedTextColor = Palette.foreground,
                                        unfocusedTextColor = Palette.foreground,
                                        focusedContainerColor = AppColors.surface,
                                        unfocusedContainerColor = AppColors.surface,
                                        focusedBorderColor = Color(0xFF3A99FF),
                                        unfocusedBorderColor = Palette.outline,
                                    ),
                                )
                                // This focuses the code field as soon as it enters composition.
                                LaunchedEffect(Unit, block = CoroutineTask(codeFocus, null, 1) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                            } else {
                                ScaleSurface(
                                    onClick = { codeValid = true },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(12.dp),
                                    color = AppColors.surface,
                                    focusedScale = 1.01f,
                                ) {
                                    Text(code)
                                }
                            }
                            ActionButton(
                                "Get new code",
                                Palette.foreground.copy(alpha = 0.08f),
                                onClick = {
                                    scope.launch {
                                        // This is the same resend flow as on Welcome, and it
                                        // clears the typed code on success.
                                        sending = true
                                        message = null
                                        try {
                                            api.sendEmailCode(email)
                                            code = ""
                                            resendIn = api.codeSecondsLeft(email)
                                        } catch (error: Exception) {
                                            message = error.message
                                        } finally {
                                            sending = false
                                        }
                                    }
                                },
                            )
                            val error = message
                            if (error != null) {
                                Text(localized(error), color = Color(0xFFFF3B32), fontSize = 13.sp)
                            }
                            Spacer(Modifier.weight(1f))
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                ActionButton(
                                    "Back",
                                    Palette.foreground.copy(alpha = 0.08f),
                                    Modifier.weight(1f),
                                    onClick = { stage = EmailCode.Welcome },
                                )
                                ActionButton(
                                    if (sending) "Verifying\u2026" else "Next",
                                    Palette.foreground,
                                    Modifier.weight(1f),
                                    Palette.foreground,
                                    {
                                        scope.launch {
                                            sending = true
                                            message = null
                                            try {
                                                // license stays null if verification throws. The
                                                // error message is shown instead.
                                                license = api.verifyEmailCode(email, code)
                                                stage = EmailCode.License
                                            } catch (error: Exception) {
                                                message = error.message
                                            } finally {
                                                sending = false
                                            }
                                        }
                                    },
                                )
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                        2 -> {
                            StepIndicator(2)
                            Text(
                                localized("You are ready!"),
                                color = Palette.foreground,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Text(
                                localized("License Information"),
                                color = Color(if (AppColors.isDark) 0xFF9BA0A8 else 0xFF55585F),
                                fontSize = 13.sp,
                            )
                            InfoRow("License status") { Text("Active") }
                            // optString gives "" for a missing key, and orEmpty covers a null
                            // license, so these rows never show "null".
                            InfoRow("License type") { Text(license?.optString("type").orEmpty()) }
                            InfoRow("License key") { Text(license?.optString("key").orEmpty()) }
                            Spacer(Modifier.weight(1f))
                            ActionButton(
                                "Continue",
                                Palette.foreground,
                                textColor = Palette.foreground,
                                onClick = { onFinished() },
                            )
                            Spacer(Modifier.height(8.dp))
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
        Box {
            SidePanel()
            if (stage == EmailCode.Welcome) {
                // Down from the corner menu goes to the currently selected tab.
                CornerMenu(
                    true,
                    true,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 24.dp, end = 32.dp)
                        .focusProperties { down = tabFocusRequesters[tab.ordinal] },
                )
            }
        }
    }
}
