package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * fi's Delete Account page (SettingsSheetContent.kt's Debug section): the first commit's
 * DeleteAccountSection over the root's deletion states, as SettingsSheetContent hands them: the
 * code, the sent flag, the message ("" for none), the sending and deleting flags, the code's
 * writer, Email code (the root's deletion-code request) and Delete (the root's delete with code).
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
) = DeleteAccountSection(email, versionName, unused, version.ifEmpty { null }, isDarkTheme, isTablet, { checked(it) }, navController, retryFetch)
