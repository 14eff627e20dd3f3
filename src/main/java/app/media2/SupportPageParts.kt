package app.media2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color

// The names the support form (SupportPage.kt) calls: its colours, its fields' colours, the e-mail
// app hand-off and the screen's effect.

/** Muted text of the support page. */
val Cream3: Color get() = SyncUtils.secondaryTextColor()

/** The support page's main buttons. */
val Gold: Color get() = SyncUtils.accentColor()

/** Text on a [Gold] button. */
val Ink: Color get() = SyncUtils.onAccentColor()

/** The support page's cards and notices. */
val Panel: Color get() = SyncUtils.surfaceColor()

/** The outlined fields of the settings pages, in the theme's colours. */
@Composable
fun rayTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = SyncUtils.textColor(),
    unfocusedTextColor = SyncUtils.textColor(),
    focusedBorderColor = SyncUtils.accentColor(),
    unfocusedBorderColor = SyncUtils.outlineColor(),
    focusedLabelColor = SyncUtils.accentColor(),
    unfocusedLabelColor = SyncUtils.secondaryTextColor(),
)

/** Records that the support page was opened. */
@Composable
fun SupportScreenEffects() {
    LaunchedEffect(Unit) { Analytics.recordInfo("Support opened", emptyMap()) }
}

/**
 * Opens the e-mail app with a message to Ray Support, the subject given and the non-secret details
 * of this device (app, Android version, experience, account address, installation ID). Returns the
 * text to show, or null once an e-mail app took it.
 */
fun openSupportEmail(
    context: Context,
    subject: String,
    experience: ExperienceType,
    account: RayActivationSession?,
    installationId: String,
): String? {
    val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()
    val body = buildString {
        append("\n\n---\n")
        append("Ray ").append(version ?: "").append('\n')
        append("Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.MODEL).append(")\n")
        append("Experience: ").append(experience.title).append('\n')
        account?.emailAddress?.let { append("Account: ").append(it).append('\n') }
        append("Installation ID: ").append(installationId).append('\n')
    }
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_EMAIL))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(intent)
        null
    } catch (error: ActivityNotFoundException) {
        "No email app is set up on this device. Email $SUPPORT_EMAIL instead."
    }
}

internal const val SUPPORT_EMAIL = "support@helpdesk.example"
