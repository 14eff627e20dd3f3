/*
 * Draws an account section as one of two Compose blocks, chosen by kind. Kind 0 shows a plan row
 * and a translated member status. Kind 1 shows a heading followed by rows for name, email, license
 * key and installation ID. The two constructors take the same three values in different orders,
 * and that order alone decides kind. invoke runs as a composable lambda body: it reads the
 * Composer and change flags from its untyped arguments, draws rows through deviceLabel and returns
 * Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class AccountSectionContent {
    /**
     * Set to 0 or 1 by whichever constructor ran, and never changed afterwards; invoke uses it to
     * pick the block it draws.
     */
    val kind: Int
    val license: AccountInfo?
    val account: RayActivationSession
    val installationId: String

    constructor(installationId: String, license: AccountInfo?, account: RayActivationSession) {
        kind = 0
        this.installationId = installationId
        this.license = license
        this.account = account
    }

    constructor(license: AccountInfo?, account: RayActivationSession, installationId: String) {
        kind = 1
        this.license = license
        this.account = account
        this.installationId = installationId
    }

    @Composable
    fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                // Example: changed 16 gives 16 and 17 = 16, so the rows are skipped only if the
                // composer is skipping; changed 17 or 0 gives a value other than 16 and always
                // draws.
                val changed = (changedArg as Number).toInt()
                // Skip only when nothing changed and the composer allows skipping.
                if (changed and 17 != 16 || composer.skipping == false) {
                    deviceLabel("Current Plan", installationId)
                    // The status comes from getMemberStatus over both the license and the session,
                    // then passes through StringResources.translate with the current composer.
                    deviceLabel("Status", StringResources.translate(getMemberStatus(license, account), composer))
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (changed and 17 != 16 || composer.skipping == false) {
                    Text(
                        StringResources.translate("Account Details", composer),
                        color = Color(if (ChannelPanel.isDarkTheme) 4294309624L else 4278913804L),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    val info = license
                    val session = account
                    var displayName: String
                    // The license's names take priority, and the session's are used only when
                    // there is no license. Null parts are dropped before joining, so firstName
                    // "Ana" with lastName null yields "Ana". A result that is empty or only spaces
                    // falls back to a placeholder.
                    if (info != null) {
                        displayName = arrayOf(info.firstName, info.lastName).filterNotNull().joinToString(" ").trim()
                        if (displayName.isBlank()) {
                            displayName = "Not set yet"
                        }
                    } else {
                        displayName = arrayOf(session.firstName, session.lastName).filterNotNull().joinToString(" ").trim()
                        if (displayName.isBlank()) {
                            displayName = "Ray user"
                        }
                    }
                    deviceLabel("Name", displayName)
                    // The email always comes from the session, even when a license is present.
                    deviceLabel("Email", session.email)
                    val licenseKey: String
                    if (info != null) {
                        val key = info.licenseKey
                        // Keys of at most 16 characters are shown whole. Longer keys keep the
                        // first 10 and last 4 characters, so a 24-character key is shown as 17
                        // characters with "..." in between.
                        if (key.length <= 16) {
                            if (key.isBlank()) {
                                licenseKey = "Not available"
                            } else {
                                licenseKey = key
                            }
                        } else {
                            licenseKey = "${key.take(10)}...${key.takeLast(4)}"
                        }
                    } else {
                        // Without a license, the session's key is shortened by ellipsize instead.
                        licenseKey = ellipsize(session.licenseKey)
                    }
                    deviceLabel("License Key", licenseKey)
                    deviceLabel("Installation ID", installationId)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
