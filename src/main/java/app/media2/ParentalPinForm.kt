package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * What the parental PIN form does: set the first PIN, or check the PIN to unlock. The class bears
 * the name its Java caller (PlaybackSettingsEffect) and the PIN work read; PinSubmitAction calls it
 * RayParentalPinMode.
 */
enum class EpgInfo { Create, Unlock }

/** The PIN form's mode under PinSubmitAction's name. */
typealias RayParentalPinMode = EpgInfo

/** The PIN form's mode under the name its button label reads. */
typealias PinScreenMode = RayParentalPinMode

/**
 * The PIN work PinSubmitAction launches: on a worker thread, Create sets the PIN (PinVerifyAction
 * kind 0, only when none is stored) and Unlock checks it (kind 1, with the lockout). An accepted
 * PIN clears the fields and goes to onResult; a refused one says why. Nothing is shown once the
 * form is gone (active) or no longer current (isCurrent).
 */
fun GlideGlue2Coroutine(
    active: AtomicBoolean,
    isCurrent: State<() -> Boolean>,
    onResult: State<(RayPinVerification) -> Unit>,
    mode: RayParentalPinMode,
    store: ChannelControlStore,
    pin: String,
    entry: MutableState<String>,
    confirmation: MutableState<String>,
    message: MutableState<String>,
    saving: MutableState<Boolean>,
    job: MutableState<Any?>,
    unused: Any?,
): suspend CoroutineScope.() -> Unit = {
    val current = { active.get() && isCurrent.value() }
    // Run before the PIN is written: a form that is gone writes nothing.
    val checkActive: () -> Unit = { check(current()) { "PIN request is no longer active." } }
    val result = try {
        // The first commit's PIN work (DispatchLambda kind 11): off the main thread, under
        // ExclusiveRunner's lock.
        withContext(Dispatchers.IO) {
            app.dispatch2.DispatchLambda(11, mode, store, pin).invoke(checkActive) as RayPinVerification
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: IllegalStateException) {
        message.value = error.message ?: "PIN settings could not be saved."
        null
    }
    saving.value = false
    job.value = null
    if (result != null && current()) {
        entry.value = ""
        confirmation.value = ""
        message.value = when {
            result.accepted -> ""
            result.retryAfterSeconds > 0 -> "Too many wrong PINs. Try again in ${result.retryAfterSeconds} seconds."
            mode == RayParentalPinMode.Create -> "A parental PIN is already set."
            else -> "Wrong PIN."
        }
        if (result.accepted) onResult.value(result)
    }
}

/** The PIN form's own functions, under the name ParentalPinDismissAction calls them by. */
object ParentalPinDialogFunctions {
    /** The form is dismissed (its Cancel): [resetVerifyState]. */
    @Suppress("UNCHECKED_CAST")
    fun dismiss(active: AtomicBoolean, dismissed: State<*>, job: MutableState<*>, entry: MutableState<*>, confirmation: MutableState<*>) =
        resetVerifyState(active, dismissed as State<Boolean>, job as MutableState<Any?>, entry as MutableState<String>, confirmation as MutableState<String>)
}

/** The form is no longer current: the running check is dropped and the fields cleared. */
fun resetVerifyState(
    active: AtomicBoolean,
    dismissed: State<Boolean>,
    job: MutableState<Any?>,
    entry: MutableState<String>,
    confirmation: MutableState<String>,
) {
    (job.value as? Job)?.cancel()
    job.value = null
    entry.value = ""
    confirmation.value = ""
}

/**
 * The parental PIN form: the PIN (and in Create mode its confirmation), the form's message and its
 * button, which PinSubmitAction runs; onAccepted follows a PIN that was set or accepted. It is
 * ChannelPanel.Content, restarted by SubtitleTaskLambda kind 1.
 */
@Composable
fun ParentalPinForm(
    store: ChannelControlStore,
    mode: RayParentalPinMode,
    title: String,
    onCancel: () -> Unit,
    onAccepted: () -> Unit,
) = ChannelPanel.Content(mode, title, store, onCancel, onAccepted, onCancel, currentComposer, 0)

/** ChannelPanel.Content's body: the form itself. */
@Composable
internal fun ParentalPinFormBody(
    store: ChannelControlStore,
    mode: RayParentalPinMode,
    title: String,
    onCancel: () -> Unit,
    onAccepted: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val active = remember { AtomicBoolean(true) }
    DisposableEffect(active) { onDispose { active.set(false) } }
    val isCurrent = remember { mutableStateOf<() -> Boolean>({ true }) }
    val saving = remember { mutableStateOf(false) }
    val dismissed = remember { mutableStateOf(false) }
    val job = remember { mutableStateOf<Any?>(null) }
    val entry = remember { mutableStateOf("") }
    val confirmation = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    // rememberUpdatedState's own form, kept as the MutableState the button's Java lambda holds.
    val onResult = remember { mutableStateOf<(RayPinVerification) -> Unit>({ onAccepted() }) }.apply { value = { onAccepted() } }
    // Create needs a valid PIN typed twice alike; Unlock a valid PIN.
    val ready = KeyHelper.isValidPin(entry.value) && (mode == RayParentalPinMode.Unlock || entry.value == confirmation.value)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(localizedString(title), color = SyncUtils.textColor())
        OutlinedTextField(
            value = entry.value,
            onValueChange = { entry.value = it.filter(Char::isDigit).take(8) },
            modifier = Modifier.fillMaxWidth(),
            label = ColorKeys.keyB as @Composable () -> Unit,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
            colors = rayTextFieldColors(),
        )
        if (mode == RayParentalPinMode.Create) {
            OutlinedTextField(
                value = confirmation.value,
                onValueChange = { confirmation.value = it.filter(Char::isDigit).take(8) },
                modifier = Modifier.fillMaxWidth(),
                label = ColorKeys.keyC as @Composable () -> Unit,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
                colors = rayTextFieldColors(),
            )
        }
        if (message.value.isNotEmpty()) Text(localizedString(message.value), color = SyncUtils.alertColor())
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The first commit's button (PlaybackSettingsEffect): it runs PinSubmitAction, enabled while
            // the PIN is ready and no check runs; its label (a spinner and "Checking…" while it runs) is
            // PlayerContentLambda3 kind 0.
            PlaybackSettingsEffect(store, mode, scope, active, saving, isCurrent, job, entry, confirmation, dismissed, message, onResult, ready)
                .invoke(currentComposer, 0)
            // The labels and Cancel are the first commit's ColorKeys. Cancel dismisses the form (the first commit's ParentalPinDismissAction) before it closes.
            TextButton(onClick = { ParentalPinDismissAction(active, dismissed, job, entry, confirmation, 0).invoke(); onCancel() }) {
                ColorKeys.keyA.invoke(this, currentComposer, 0)
            }
        }
    }
}

/** The channel controls (locks and the parental PIN) of the signed-in account, or of this device. */
fun channelControls(context: android.content.Context, client: RayApiClient): ChannelControlStore =
    ChannelControlStore(context, client.store.prefs, RayStore.accountKey(client.store.currentAccount()))

/**
 * The settings' parental PIN (on the Controls page): without a PIN, "Create a parental PIN" opens
 * the form that sets it; once set, locked channels and groups ask for it before they play.
 */
@Composable
fun ParentalPinSettings(client: RayApiClient) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val store = remember(client) { channelControls(context, client) }
    val hasPin = remember { mutableStateOf(store.hasParentalPin()) }
    val creating = remember { mutableStateOf(false) }
    SectionTitle("Parental PIN")
    when {
        hasPin.value -> Text(localizedString("A parental PIN is set. Locked channels ask for it before they play."), color = SyncUtils.secondaryTextColor())
        creating.value -> ParentalPinForm(store, RayParentalPinMode.Create, "Create a parental PIN", { creating.value = false }) {
            creating.value = false
            hasPin.value = store.hasParentalPin()
        }
        else -> Button(onClick = { creating.value = true }) { Text(localizedString("Create a parental PIN")) }
    }
}
