/*
 * Composable pieces for an account card, each taking a nullable session where null means nobody is
 * signed in. The button label asks the user either to generate a transcript or to sign in,
 * depending on isSignedIn. The card body shows the email and name for a session, or a guest line
 * with a sign-in hint.
 */
package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text as TvText

@Composable
internal fun RowScope.appButtonContent(account: RayActivationSession?) {
    Text(
        UiText.localized(if (isSignedIn(account)) "Generate transcript" else "Sign in to Ray"),
        fontWeight = FontWeight.SemiBold,
    )
}
@Composable
internal fun ColumnScope.AccountCardContent(account: RayActivationSession?) {
    InfoRow(
        if (account == null) "Your account" else "Signed in as",
        if (account != null) account.emailAddress else "Guest",
        emphasized = true,
    )
    if (account != null) {
        // Blank parts are dropped before joining, so first "Ana" with a blank last name gives
        // "Ana". If both parts are blank, the result is empty and the row shows "Not set".
        val name = listOfNotNull(account.firstName, account.lastName).filter { it.isNotBlank() }.joinToString(" ")
        InfoRow("Name", name.ifBlank { "Not set" })
    } else {
        TvText(
            UiText.localized("Sign in to use account features and synced services."),
            color = Color(if (RayTheme.isDark) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 13.sp,
        )
    }
}
