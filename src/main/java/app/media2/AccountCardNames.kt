package app.media2

import androidx.compose.runtime.Composable

// Names AccountCardContent.kt calls.

/** The app's translated texts, for the account card. */
object UiText {
    @Composable
    fun localized(source: String): String = translate(source)
}

/** The app's theme as the account card reads it. */
object RayTheme {
    val isDark: Boolean get() = SyncUtils.enabled
    val darkMode: Boolean get() = SyncUtils.enabled
}

/** Whether a possibly absent session is a signed-in one. */
fun isSignedIn(session: RayActivationSession?): Boolean = session != null && LicenseChecks.isActive(session)

/** An InfoRow; the account's own row (emphasized) reads as any other here. */
@Composable
fun InfoRow(label: String, value: String, emphasized: Boolean) {
    InfoRow(label, value)
}
