/*
 * Lays out the sign-in screen: a bold title and localized instructions in a column, the email
 * field in a full-width rounded card, then the headline and a two-action row. Text colours are
 * picked from ThemeFlags.isDark, and the email value is owned by the caller, who receives each
 * edit through onTextChanged.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun SignInScreen(
    headline: String,
    onDismiss: () -> Unit,
    email: String,
    onTextChanged: (String) -> Unit,
    statusText: String,
    sent: Boolean,
    errorMessage: () -> Unit,
    sendInput: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Text(
            localized("Sign in to Ray"),
            color = Color(if (ThemeFlags.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            localized("Enter your email and we will send you a 6-digit sign-in code."),
            color = Color(if (ThemeFlags.isDark) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 18.sp,
        )
    }
    // The email field accepts input only while sent is false; otherwise it is shown but disabled.
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
        // The field shows only the email parameter, so typed text appears only once the caller
        // passes the new value back in.
        OutlinedTextField(
            value = email,
            onValueChange = { onTextChanged.invoke(it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !sent,
        )
    }
    drawInstallationId(headline)
    // Both callbacks handed to the row are onDismiss, so the two actions behave the same.
    drawDualRow("Back Home", "Use Later", false, onDismiss, onDismiss)
}
