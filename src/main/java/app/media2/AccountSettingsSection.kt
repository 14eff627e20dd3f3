/*
 * Renders account settings as one section: editable cards for first name, last name and email, a
 * digits-only code card when verification is shown, and two read-only label rows. Each edit goes
 * straight to its callback, so the caller owns every value and must pass the updated one back for
 * a field to change.
 */
package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType

class AccountSettingsSection(
    private val firstName: String,
    private val enabled: Boolean,
    private val onFirstNameChange: (String) -> Unit,
    private val lastName: String,
    private val onLastNameChange: (String) -> Unit,
    private val email: String,
    private val hasVerification: Boolean,
    private val onEmailChange: (String) -> Unit,
    private val verificationCode: String,
    private val onVerificationCodeChange: (String) -> Unit,
    private val planName: String,
    private val license: AccountCredentials?,
) : SettingsSectionContent {
    @Composable
    override fun ColumnScope.Content() {
        StyledCard("First name", firstName, enabled, onValueChange = onFirstNameChange)
        StyledCard("Last name", lastName, enabled, onValueChange = onLastNameChange)
        StyledCard(
            "Email address",
            email,
            enabled && !hasVerification,
            KeyboardOptions(keyboardType = KeyboardType.Email),
            onEmailChange,
        )
        if (hasVerification) {
            // Keyed on the callback, so the wrapper is rebuilt only when a new callback arrives;
            // it strips non-digits, so typing "12-34 5" reports "12345".
            val onCodeChange = remember(onVerificationCodeChange) {
                { code: String -> onVerificationCodeChange(code.filter(Char::isDigit)) }
            }
            StyledCard(
                "Verification code",
                verificationCode,
                enabled,
                KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                onCodeChange,
            )
        }
        // When the section is disabled the plan reads "Free", whatever planName holds.
        LabelBlock("Plan", if (enabled) planName else "Free")
        // Shows the sign-in text when there is no license or its key is null.
        LabelBlock("License key", license?.licenseKey?.ellipsize() ?: "Sign in to view")
    }
}
