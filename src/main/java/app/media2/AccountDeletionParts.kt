package app.media2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.concurrent.CancellationException
import org.json.JSONObject

// Deleting the signed-in account with an e-mailed code and a confirmation: the dialog and its
// label rows are AccountSettingsScreens.kt's own, moved here; the pieces it calls follow them.

@Composable
fun DeleteAccountSection(
    email: String,
    code: String,
    codeSent: Boolean,
    error: String?,
    isSending: Boolean,
    isDeleting: Boolean,
    onCode: (String) -> Unit,
    onSendCode: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // The armed flag lives only in this composition and starts false each time the section is
    // shown. Sending a new code leaves it and the typed code as they are.
    val confirmArmed = remember { mutableStateOf(false) }
    val initialFocus = rememberFocusRequester()
    val firstFieldFocus = remember { FocusRequester() }
    // Keyed on codeSent, so focus moves to the code field once, when the code is first marked
    // sent. The field carrying firstFieldFocus is composed only while codeSent is true.
    LaunchedEffect(codeSent) {
        if (codeSent) {
            firstFieldFocus.requestFocus()
        }
    }
    // Dimmed full-screen scrim behind the dialog card.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.84f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier =
                Modifier
                    .width(720.dp)
                    .background(SyncUtils.cardBackground(), RoundedCornerShape(18.dp))
                    .padding(30.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                StringResources.translate("Delete account"),
                color = SyncUtils.textPrimary(),
                fontSize = 29.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                StringResources.translate("After Ray confirms deletion, access to your Ray account is revoked across devices. This TV clears its local sign-in; other devices may not update their screens immediately, but they can no longer use the deleted account. Support data linked to your account may take up to 7 days to be permanently deleted. Active renewals are cancelled where supported, and limited payment or security records may be retained where legally required. This cannot be undone."),
                color = SyncUtils.textSecondary(),
                fontSize = 16.sp,
                lineHeight = 22.sp,
            )
            titleWithDescription(
                "Account",
                email,
            )

            if (codeSent) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { value -> onCode(value) },
                    modifier = Modifier.width(330.dp).focusRequester(firstFieldFocus),
                    enabled = !isDeleting,
                    label = { Text(StringResources.translate("Verification code")) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    colors =
                        OutlinedTextFieldDefaults.colors(
                            focusedTextColor = SyncUtils.textPrimary(),
                            unfocusedTextColor = SyncUtils.textPrimary(),
                            focusedBorderColor = SyncUtils.textPrimary(),
                            unfocusedBorderColor = SyncUtils.textPrimary().copy(alpha = 0.34f),
                            focusedLabelColor = SyncUtils.textPrimary(),
                            unfocusedLabelColor = SyncUtils.textSecondary(),
                            cursorColor = SyncUtils.textPrimary(),
                        ),
                )
                // Toggling this card arms the final delete button.
                FocusCardButton(
                    onClick = { if (!isDeleting) confirmArmed.value = !confirmArmed.value },
                    modifier = Modifier.fillMaxWidth().height(58.dp),
                    enabled = !isDeleting,
                    shape = RoundedCornerShape(9.dp),
                    containerColor =
                        if (readBoolean(confirmArmed)) SyncUtils.themedColor(0xFF3A2120, 0xFFF2DEDC) else SyncUtils.surfaceColor(),
                    borderColor =
                        if (confirmArmed.value) {
                            SyncUtils.themedColor(0xFF3A2120, 0xFFF2DEDC)
                        } else {
                            SyncUtils.textPrimary().copy(alpha = 0.13f)
                        },
                    focusedScale = 1.015f,
                    contentColor = if (confirmArmed.value) Color(0xFFFF3B32) else SyncUtils.textPrimary(),
                ) {
                    ConfirmDeletionToggleContent(confirmArmed)
                }
            }

            if (error != null) {
                planLabel(error)
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Before a code is sent, only "Email code" and Cancel appear. Afterwards
                // "Delete forever" and "New code" replace it, and both send buttons call the
                // same onSendCode.
                if (!codeSent) {
                    showLoadingButton(
                        text = if (!isSending) "Email code" else "Sending...",
                        modifier = Modifier.requestInitialFocus(initialFocus).width(180.dp),
                        onClick = onSendCode,
                        primary = true,
                        enabled = !isSending,
                    )
                } else {
                    showLoadingButton(
                        text = if (isDeleting) "Deleting..." else "Delete forever",
                        modifier = Modifier.width(190.dp),
                        onClick = onConfirm,
                        destructive = true,
                        enabled = readBoolean(confirmArmed) && code.length == 6 && !isDeleting,
                    )
                    showLoadingButton(
                        text = if (!isSending) "New code" else "Sending...",
                        modifier = Modifier.width(160.dp),
                        onClick = onSendCode,
                        enabled = !isSending && !isDeleting,
                    )
                }
                showLoadingButton(
                    text = "Cancel",
                    modifier = Modifier.width(140.dp),
                    onClick = onCancel,
                    enabled = !isDeleting,
                )
            }
        }
    }
}

@Composable
fun titleWithDescription(title: String, description: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6), RoundedCornerShape(9.dp))
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Only the title goes through localization, and the description is shown exactly as given.
        Text(
            StringResources.localized(title),
            color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            description,
            color = if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = valueFontFamily
        )
    }
}

/** Values (an address, an id) are set in the monospace family. */
val valueFontFamily: FontFamily get() = AppThemeDefaults.monoFontFamily

fun readBoolean(state: MutableState<Boolean>): Boolean = state.value

/** Asks for focus on [requester] (made by rememberFocusRequester, which requests it once). */
fun Modifier.requestInitialFocus(requester: FocusRequester): Modifier = focusRequester(requester)

/** A clickable card that grows a little while focused. */
@Composable
fun FocusCardButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape,
    containerColor: Color,
    borderColor: Color,
    focusedScale: Float,
    contentColor: Color,
    content: @Composable () -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    Surface(
        onClick = onClick,
        modifier = modifier.onFocusChanged { focused.value = it.isFocused }.scale(if (focused.value) focusedScale else 1f),
        enabled = enabled,
        shape = shape,
        color = containerColor,
        contentColor = contentColor,
        border = BorderStroke(1.dp, borderColor),
    ) {
        Box(Modifier.padding(horizontal = 18.dp), contentAlignment = Alignment.CenterStart) { content() }
    }
}

/** The confirmation the final delete button waits for: checked while [armed] is set. */
@Composable
fun ConfirmDeletionToggleContent(armed: MutableState<Boolean>) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(if (armed.value) "\u2611" else "\u2610", fontSize = 20.sp)
        Text(StringResources.translate("I understand that deleting my Ray account cannot be undone."), fontSize = 15.sp)
    }
}

/** A dialog button: its text, or the progress text the caller gives while it works. */
@Composable
fun showLoadingButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    primary: Boolean = false,
    destructive: Boolean = false,
    enabled: Boolean = true,
) {
    actionChip(text, onClick, modifier, selected = false, destructive = destructive, enabled = enabled)
}

/**
 * Asks the service to e-mail the code that confirms deleting [session]'s account: AppTask's kind 4.
 */
suspend fun requestAccountDeletionCode(api: RayApiClient, session: RayActivationSession): ActionResult =
    kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
        app.media.AppTask(api, session, null, 4) as suspend kotlinx.coroutines.CoroutineScope.() -> ActionResult,
    )

/**
 * Deletes [session]'s account with the e-mailed [code]; once the service confirms, this device's
 * sign-in is cleared.
 */
suspend fun deleteAccount(api: RayApiClient, session: RayActivationSession, code: String): ActionResult {
    return try {
        val deleted = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            AccountDeletionVerification(api, session, code).run()
        }
        if (!deleted) return ActionResult(false, "Ray could not delete this account. Try again.")
        synchronized(RayStore.LOCK) {
            api.store.prefs.edit().remove("ray.activation.session.v1")
                .remove("ray.activation.session-token.v1." + RayStore.accountKey(session)).commit()
        }
        ActionResult(true, "Your Ray account was deleted.")
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        ActionResult(false, error.message ?: "Could not delete the account")
    }
}

/** A deletion binding's key names its owner, source owner, epoch and cache marker, none blank (RayAccountDeletionBinding.key). */
internal fun checkKey(key: String) =
    require(key.split(':').let { parts -> parts.size == 4 && parts.none(String::isBlank) }) { "Invalid account deletion binding" }
