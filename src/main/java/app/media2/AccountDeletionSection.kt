/*
 * Shows the account email and, only when signedIn is true, a card for a numeric-password deletion
 * code whose entries go to the soft-delete callback.
 */
package app.media2

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType

@Composable
private fun AccountDeletionSection(email: String, signedIn: Boolean, stage: String, awaiting: Boolean, onSoftDeleteCallback: (String) -> Unit) {
    LabelBlock("Account", email)
    if (signedIn) {
        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        // Keyed on the callback, so the same lambda survives recomposition until the callback
        // changes.
        val onCodeChange = remember(onSoftDeleteCallback) { { code: String -> onSoftDeleteCallback(code) } }
        StyledCard("Deletion code", stage, !awaiting, keyboardOptions, onCodeChange)
    }
}
