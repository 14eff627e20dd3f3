package app.media2

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val tabs = listOf(
    ExperienceType.Cinema, ExperienceType.Studio,
    ExperienceType.Channels, ExperienceType.Capture
)

@Composable
fun SubtitlePreferences(
    targetLanguage: String,
    coverageLanguage: String,
    account: RayActivationSession?,
    autoSubtitles: Boolean,
    target: SubtitleTarget,
    onFirst: (String) -> Unit,
    onSecond: (String) -> Unit,
    onThird: (Boolean) -> Unit,
    onReset: () -> Unit,
) {
    val context = LocalContext.current
    val preferences = rememberSubtitleStore(account)
    // Keyed on the store, so a new store starts with unknown coverage, not refreshing and no
    // error, instead of carrying over the previous account's state.
    var coverage by remember(preferences) {
        mutableStateOf<CloudSubtitleCapabilities?>(null)
    }
    var refreshing by remember(preferences) { mutableStateOf(false) }
    var cloudError by remember(preferences) { mutableStateOf<String?>(null) }

    // Refreshes the account's cloud subtitle coverage whenever the subtitle store changes.
    LaunchedEffect(preferences) {
        refreshing = true
        runCatching { preferences.refreshCapabilities(account) }
            .onSuccess { capabilities ->
                cloudError = null
                coverage = capabilities
                // A refreshed coverage result that lacks the current level resets coverage to
                // "standard" and re-sends the target language. A null result leaves the user's
                // choice as it is.
                if (capabilities != null &&
                    !capabilities.supports(normalizeLanguageCoverage(coverageLanguage))
                ) {
                    onSecond("standard")
                    onFirst(targetLanguage)
                }
            }
            .onFailure { error ->
                coverage = null
                // Exceptions without a message still produce readable status text.
                cloudError = error.message
                    ?: "Subtitle availability could not be refreshed."
            }
        // Cleared after both success and failure, so the status line never stays on "Checking"
        // once the refresh returns or throws.
        refreshing = false
    }

    SettingsCard {
        SectionTitle("Remembered Provider Name")
    }

    val status = if (refreshing) {
        "Checking subtitle availability\u2026"
    } else if (cloudError != null) {
        cloudError ?: ""
    } else {
        "Subtitle availability is up to date."
    }
    Text(
        status,
        color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
        fontSize = 13.sp,
    )

    SectionTitle("Automatic Subtitles")
    PlanOption(
        ld.e0_2.a(),
        "Start subtitles automatically",
        if (autoSubtitles) "On · New IPTV channels, VOD and videos start in ${target.languageName}."
        else "Off · Ray still remembers the language you explicitly choose for each item.",
        autoSubtitles,
        onClick = { onThird(autoSubtitles) },
    )
    PlanOption(
        ld.o7_2.a(),
        "Default subtitle language",
        target.languageName,
        false,
        onClick = { onReset() },
    )
    SectionTitle("Language Coverage")
    listOf("standard", "extended").forEach { level ->
        val enabled = coverage?.supports(level) ?: true
        PlanOption(
            if (level == "standard") ld.u8_2.a() else ld.o7_2.a(),
            if (normalizeLanguageCoverage(level) == "extended") "Extended" else "Standard",
            if (!enabled) {
                "Not available for this account right now."
            } else if (level == "standard") {
                "Best accuracy for the most commonly used languages."
            } else {
                "Broader language and dialect support where available."
            },
            normalizeLanguageCoverage(coverageLanguage) == level,
            highlighted = enabled,
            onClick = {
                onSecond(level)
                onFirst(targetLanguage)
            },
        )
    }
}

@Composable
fun ContactSupport(
    subject: String,
    experience: ExperienceType,
    account: RayActivationSession?,
    installationId: String,
    liveChatEnabled: Boolean,
    sending: Boolean,
    fallbackMessage: String?,
    onLiveChat: () -> Unit,
    onSubmit: (String, String) -> Unit,
) {
    SupportScreenEffects()
    val context = LocalContext.current
    var liveChatMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on the account's address, so switching accounts replaces whatever was typed with the
    // new address. No account starts the field empty.
    var contactEmail by remember(account?.emailAddress) { mutableStateOf(account?.emailAddress.orEmpty()) }
    var message by remember { mutableStateOf("") }
    // A blank email counts as valid, so the form can be sent without a reply address. A non-blank
    // value is trimmed before matching, but the untrimmed text is what gets submitted.
    val emailReady = contactEmail.isBlank() ||
        Patterns.EMAIL_ADDRESS
            .matcher(contactEmail.trim())
            .matches()
    // A message of only whitespace does not count as filled in.
    val messageReady = message.trim().length > 0
    val emailEnabled = messageReady && emailReady && !sending

    Text(
        localized("Choose email or live chat. Ray adds non-secret device details so support can diagnose the issue faster."),
        color = Cream3,
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
    SettingsCard {
        Text(subject)
    }
    OutlinedTextField(
        value = contactEmail,
        onValueChange = { contactEmail = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Email") },
        supportingText = if (emailReady) null else {
            { Text("Enter a valid email address.") }
        },
        isError = !emailReady,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = rayTextFieldColors(),
    )
    OutlinedTextField(
        value = message,
        onValueChange = { message = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Describe the issue…") },
        maxLines = 8,
        minLines = 4,
        shape = RoundedCornerShape(14.dp),
        colors = rayTextFieldColors(),
    )
    Button(
        onClick = { onSubmit(contactEmail, message) },
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = emailEnabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Gold,
            contentColor = Ink,
            disabledContainerColor = Gold.copy(alpha = 0.48f),
            disabledContentColor = Ink.copy(alpha = 0.72f),
        ),
    ) {
        Text(if (sending) "Sending…" else "Send to support")
    }
    Text(
        localized("Or continue in your email app:"),
        modifier = Modifier.padding(top = 6.dp),
        color = Cream3,
        fontSize = 13.sp,
        fontWeight = r4.s_2.c0,
    )
    Button(
        onClick = {
            liveChatMessage = openSupportEmail(context, subject, experience, account, installationId)
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Ink),
    ) {
        Text("Open email app")
    }
    Button(
        onClick = onLiveChat,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = false,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Panel,
            contentColor = Gold,
            disabledContainerColor = Panel.copy(alpha = 0.6f),
            disabledContentColor = Cream3,
        ),
    ) {
        Text(if (liveChatEnabled) "Live chat" else "Live chat unavailable")
    }
    Text(
        localized("Live chat is temporarily unavailable. Email support is ready now."),
        color = Cream3,
        fontSize = 13.sp,
        fontWeight = r4.s_2.c0,
    )
    // The result of the latest email-app attempt takes precedence over the caller's fallback text.
    val notice = liveChatMessage ?: fallbackMessage
    if (notice != null) {
        Text(
            notice,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Panel)
                .padding(horizontal = 16.dp, vertical = 13.dp),
            color = Cream3,
            fontSize = 13.sp,
            fontWeight = r4.s_2.c0,
        )
    }
}

// True when the pending activation still matches the submitted one and the stored epoch is unchanged.
fun isSubmissionCurrent(
    appState: RayAppState,
    pending: MutableState<RayActivationSession?>,
    submitted: RayActivationSession,
    expectedEpoch: String,
): Boolean {
    val current = pending.value
    val epoch = appState.preferences.activationEpoch()
    // The epoch is compared first. A cleared pending activation is never current. Fields are
    // compared by value, so an equal copy of the submitted session still matches.
    return epoch == expectedEpoch && current != null &&
        current.emailAddress == submitted.emailAddress &&
        current.licenseKey == submitted.licenseKey &&
        current.deviceId == submitted.deviceId
}

fun saveOnboardingChoices(
    appState: RayAppState,
    startInCinema: Boolean,
    appearance: MutableState<String>,
    mode: MutableState<String>,
    quality: MutableState<String>,
    premium: MutableState<String>,
    coverage: MutableState<String>,
    open: MutableState<Boolean>,
    destination: MutableState<AppDestination>,
) {
    val preferences = appState.preferences
    // Each key is written with its own apply(). apply() updates the in-memory preferences
    // immediately, so the refresh() that follows each write already reads the new value.
    preferences.sharedPreferences.edit().putString("ray.appearance", appearance.value).apply()
    // The subtitle mode is always stored as cloud-first, whatever was requested.
    preferences.sharedPreferences.edit().putString("ray.subtitle.mode", "cloudFirst").apply()
    val subtitleController = appState.subtitleController
    subtitleController.refresh()
    val sharedPreferences = preferences.sharedPreferences
    // The subtitle controller is refreshed after every subtitle key, so it is never left holding
    // only part of the new choices once this function returns.
    sharedPreferences.edit().putString("ray.subtitle.localQuality", quality.value).apply()
    subtitleController.refresh()
    // Cloud quality and language coverage are normalized before storage. Local quality and
    // appearance are stored exactly as given.
    sharedPreferences.edit().putString("ray.subtitle.cloudQuality", normalizeCloudQuality(premium.value)).apply()
    subtitleController.refresh()
    sharedPreferences.edit().putString("ray.subtitle.languageCoverage", normalizeLanguageCoverage(coverage.value)).apply()
    subtitleController.refresh()
    // The completion flag is written only after every choice has been stored, so a finished
    // onboarding always has its settings in place.
    sharedPreferences.edit().putBoolean("ray.onboarding.complete.v1", true).apply()
    // Onboarding is closed before the destination is chosen. With startInCinema false, the app
    // lands on Home.
    open.value = false
    destination.value = if (startInCinema) AppDestination.Cinema else AppDestination.Home
}
