package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * The settings' Debug page (SettingsSheetContent.kt's Debug section): what this installation
 * runs as — the account, the app's version and build, the appearance in use and the kind of device.
 * The callbacks its caller hands in (checked, navController, retryFetch) drive nothing on this page.
 */
@Composable
fun ColumnScope.pausedScreen(
    email: String,
    versionName: String,
    unused: Boolean,
    version: String,
    isDarkTheme: Boolean,
    isTablet: Boolean,
    checked: (Any?) -> Unit,
    navController: () -> Unit,
    retryFetch: () -> Unit,
) {
    SettingsCard {
        InfoRow("Account", email.ifEmpty { "Not signed in" })
        InfoRow("Version", versionName)
        InfoRow("Build", version)
        InfoRow("Appearance", if (isDarkTheme) "Dark" else "Light")
        InfoRow("Device", if (isTablet) "Tablet" else "Phone")
    }
}
