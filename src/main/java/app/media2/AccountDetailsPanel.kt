package app.media2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// The account details of a signed-in device: its account and the first commit's account form
// (accountDetails: the name, the e-mail change with a code, the devices), Edit name's dialog and the
// chips (AccountSettingsScreens.kt's own, moved here). The service answers each change; while it
// refuses, its message shows and the stored account stays.

@Composable
fun editNameDialog(
    firstName: String,
    lastName: String,
    saving: Boolean,
    saveDisabled: Boolean,
    errorMessage: String?,
    onFirstChange: (String) -> Unit,
    onLastChange: (String) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit
) {
    val firstNameFocus = remember { FocusRequester() }
    // Keyed on Unit, so this runs once when the dialog enters composition. Effects run after
    // composition, when the focusRequester modifier is already attached. Recomposition while
    // typing does not take focus back.
    LaunchedEffect(Unit) {
        firstNameFocus.requestFocus()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.84f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .width(620.dp)
                .background(AppColors.surfaceColor(), RoundedCornerShape(18.dp))
                .padding(30.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            titleSubtitle("Edit name", "Choose the name shown on your Nimbo account.")
            val fieldColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppColors.textColor(),
                unfocusedTextColor = AppColors.textColor(),
                cursorColor = AppColors.textColor(),
                focusedBorderColor = AppColors.textColor(),
                unfocusedBorderColor = AppColors.textColor().copy(alpha = 0.34f),
                focusedLabelColor = AppColors.textColor(),
                unfocusedLabelColor = AppColors.mutedColor()
            )
            OutlinedTextField(
                value = firstName,
                onValueChange = onFirstChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(firstNameFocus),
                readOnly = saving,
                label = { Text(text = StringResources.translate("First name"), color = AppColors.mutedColor()) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                singleLine = true,
                colors = fieldColors
            )
            OutlinedTextField(
                value = lastName,
                onValueChange = onLastChange,
                modifier = Modifier.fillMaxWidth(),
                readOnly = saving,
                // The first commit's label singleton (ComposableLambdas2), coloured by the field's label colours.
                label = { ComposableLambdas2.lastNameLabel.invoke(currentComposer, 0) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                singleLine = true,
                colors = fieldColors
            )
            errorMessage?.let { error ->
                planLabel(error)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                actionChip(
                    label = if (saving) "Saving\u2026" else "Save name",
                    onClick = onSave,
                    primary = true,
                    disabled = saveDisabled || saving
                )
                // Cancel is ignored while a save is in progress, so the dialog stays open
                // until the save finishes.
                actionChip("Cancel", { if (!saving) onCancel() })
            }
        }
    }
}

@Composable
fun actionChip(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    destructive: Boolean = false,
    enabled: Boolean = true
) {
    var focused by remember { mutableStateOf(false) }
    // The destructive style takes precedence over selected.
    val containerColor = if (destructive) {
        if (isDarkTheme) Color(0xFFFF3B32).copy(alpha = 0.12f) else Color(0xFFD93630)
    } else if (selected) {
        Color.White
    } else {
        (if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.08f)
    }
    ChipSurface(
        onClick = onClick,
        modifier = modifier.widthIn(min = 190.dp).heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        color = containerColor,
        // Dark text on the white (selected) chip and on the light theme's pale one.
        contentColor = if (selected || (!isDarkTheme && !destructive)) Color(0xFF0B0B0C) else Color.White,
        borderWidth = 1.dp,
        borderColor = Color.Transparent,
        onFocusChange = { focused = it }
    ) {
        Text(StringResources.localized(title), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun sectionContainer(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .background((if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.045f), RoundedCornerShape(12.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) { content() }
}

/** The clickable surface of a chip, telling its focus to onFocusChange. */
@Composable
fun ChipSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape,
    color: Color,
    contentColor: Color,
    borderWidth: Dp,
    borderColor: Color,
    onFocusChange: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = modifier.onFocusChanged { onFocusChange(it.isFocused) },
        enabled = enabled,
        shape = shape,
        color = color,
        // A see-through chip on the light background keeps the theme's text colour, so its label
        // stays readable.
        contentColor = if (!isDarkTheme && color.alpha < 0.5f) AppColors.textColor() else contentColor,
        border = BorderStroke(borderWidth, borderColor),
    ) {
        Box(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), contentAlignment = Alignment.Center) { content() }
    }
}

/** The chip as the dialogs name it: primary marks the main action, disabled turns it off. */
@Composable
fun actionChip(label: String, onClick: () -> Unit, primary: Boolean, disabled: Boolean = false, modifier: Modifier = Modifier) {
    actionChip(label, onClick, modifier, selected = primary, enabled = !disabled)
}

@Composable
fun titleSubtitle(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(StringResources.localized(title), color = AppColors.textColor(), fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        Text(StringResources.localized(subtitle), color = AppColors.mutedColor(), fontSize = 14.sp)
    }
}

/** One line of plan or account text, or a message. */
@Composable
fun planLabel(text: String) {
    Text(StringResources.localized(text), color = AppColors.mutedColor(), fontSize = 14.sp)
}

/**
 * The Account Details page (the settings' Account row, the licence step's account): the account's
 * rows and the first commit's account form (accountDetails: the name, the e-mail change: a code is
 * sent to the new address, then verified; the devices), over the states the client's store holds.
 * Signed out, the form says to sign in. Sign out, Delete account and Referrals are the settings
 * list's own rows.
 */
@Composable
fun AccountDetailsPanel(api: RayApiClient, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    // AccountFormActions reads and writes these slots.
    val session = remember { mutableStateOf<Any?>(api.store.currentSession()) }
    val epoch = remember { mutableStateOf<Any?>(api.store.identityEpoch()) }
    val message = remember { mutableStateOf<Any?>(null) }
    // The account form's fields begin with the account's own name and address (accountDetails
    // asks for a code once the address differs from the stored one).
    val firstName = remember { mutableStateOf<Any?>((session.value as RayActivationSession?)?.firstName ?: "") }
    val lastName = remember { mutableStateOf<Any?>((session.value as RayActivationSession?)?.lastName ?: "") }
    val saving = remember { mutableStateOf<Any?>(false) }
    val nameSaved = remember { mutableStateOf<Any?>(null) }
    val newEmail = remember { mutableStateOf<Any?>((session.value as RayActivationSession?)?.emailAddress ?: "") }
    // The form's one message: the name's, the code request's and the verification's refusal or answer.
    val formMessage = remember { mutableStateOf<Any?>(null) }
    val emailCode = remember { mutableStateOf<Any?>("") }
    var seats by remember { mutableStateOf(RaySeatState(policy = api.store.seatPolicy(api.installationId))) }
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    var devices by remember { mutableStateOf(false) }
    val saveName = remember(api, scope) {
        AccountFormActions(api, scope, session, saving, formMessage, firstName, lastName, epoch, nameSaved)
    }
    // Send code is the first commit's AccountActionLambda (kind 0): a valid new address asks for
    // its email-change code (d4.h3_2 kind 4); the answer or refusal shows under the form.
    val sendCode = remember(api, scope) { AccountActionLambda(api, scope, session, busyState, formMessage, newEmail) }
    // Verify code is the first commit's EmailChangeAction (mode 0): the code goes with the address
    // through SourceSyncCoroutine; a changed address updates the session and the epoch.
    val verify = remember(api, scope) {
        EmailChangeAction(api, scope, session, busyState, formMessage, newEmail, emailCode, epoch)
    }
    // The form's devices: the seats the store knows; Refresh, Deactivate and Unpin ask the service.
    fun seatRequest(call: suspend () -> RaySeatState) {
        seats = seats.copy(busy = true, message = "")
        scope.launch { seats = call() }
    }
    // A saved name shows the service's message.
    LaunchedEffect(nameSaved.value) {
        nameSaved.value?.let {
            message.value = it
            nameSaved.value = null
        }
    }
    // Devices opens the account's seats (devicesContent, the phone's seat list) in place of the panel;
    // its Edit name returns to the form, whose fields hold the name.
    if (devices) {
        AccountDevicesPage(api, { devices = false }) { devices = false }
        return
    }
    Column(
        modifier.fillMaxSize().background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA)),
    ) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            val account = session.value as RayActivationSession?
            val plan = remember(account) { api.store.cachedPlanDetails() }
            if (account != null) {
                titleSubtitle("Account details", account.emailAddress)
                sectionContainer {
                    // The first commit's rows: the account's name, e-mail, licence key and installation
                    // ID, then its plan and status.
                    AccountSectionContent(plan, account, api.installationId).invoke(this, currentComposer, 0)
                    AccountSectionContent(plan?.planName ?: account.planName.orEmpty(), plan, account).invoke(this, currentComposer, 0)
                    actionChip("Devices", { devices = true })
                }
            }
            // The first commit's account form (accountDetails): the name, the e-mail address with
            // its code step and the account's devices; its one button verifies a code, saves the
            // name or asks for a code to the new address, in that order.
            accountDetails(
                api.installationId, account, plan?.planName ?: account?.planName.orEmpty(),
                firstName.value as String, lastName.value as String, newEmail.value as String, emailCode.value as String,
                formMessage.value as String?, seats, busy || saving.value == true,
                { firstName.value = it }, { lastName.value = it }, { newEmail.value = it }, { emailCode.value = it },
                saveName, { sendCode.invoke() }, { verify.invoke() },
                { seatRequest { api.refreshDeviceSeats() } },
                { id -> seatRequest { api.releaseDeviceSeat(id) } },
                { id -> seatRequest { api.unpinDeviceSeat(id) } },
            )
            (message.value as String?)?.let { planLabel(it) }
        }
    }
}
