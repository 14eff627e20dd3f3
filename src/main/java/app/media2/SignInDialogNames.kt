package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import kotlin.jvm.functions.Function0
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

// Reading: the sign-in dialog's model (SignInDialogLambda kind 0): the e-mail step's address, the
// message under the field, and the send of the code to an address.
class SignInModel(val email: MutableState<String>, val message: MutableState<String>, val sendCode: (String) -> Unit)

// Reading: what the dialog's form is told besides the model: its heading (what the sign-in is for).
class SignInOptions(val title: String)

/**
 * The dialog's Continue (R8's kind 15 of the five values kind 0 captures). Reading: only the dialog
 * still open under its request acts; the typed address is kept in [input], the dialog closes and
 * the model sends the code (its code step carries the sign-in on).
 */
class SignInActionLambda(
    private val requestId: UUID?,
    private val model: SignInModel?,
    private val keyState: MutableState<Any?>?,
    private val input: MutableState<Any?>?,
    private val visible: MutableState<Any?>?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (keyState!!.value != requestId) return
        val address = model!!.email.value.trim()
        input!!.value = address
        visible!!.value = false
        model.sendCode(address)
    }
}

/** The dialog's e-mail form: the first commit's e-mail step (AuthFormContent) under the heading. */
object SignInForm {
    fun Content(model: SignInModel?, options: SignInOptions?, action: Function0<Any?>?, onDismiss: Function0<Any?>?, composer: Composer, changed: Int) =
        ComposerCalls.run(composer) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(translate("Sign in to ${options!!.title}"))
                // As the root's e-mail step: the message stands under the field as its error.
                val message = model!!.message.value
                val errors = if (message.isEmpty()) emptyMap<String, String>() else mapOf("email" to message)
                val onEmail: (String) -> Unit = { model.email.value = it }
                val send: () -> Unit = { action!!.invoke() }
                val back: () -> Unit = { onDismiss!!.invoke() }
                AuthFormContent(model.email.value, null, true, true, errors, onEmail, send, back, false, model.email.value.isNotBlank(), send, 0, 0)
                    .invoke(currentComposer, 0)
            }
        }
}

/**
 * The dialog while the code is on its way. Reading: a spinner and the address; [showAction] adds
 * the action's button (kind 0 passes false).
 */
object SignInProgress {
    fun Content(model: SignInModel?, action: Function0<Any?>?, showAction: Boolean, modifier: Modifier?, composer: Composer, changed: Int) =
        ComposerCalls.run(composer) {
            Column(
                (modifier ?: Modifier).fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(Modifier.size(32.dp))
                Text(translate("Sending a code to ${model!!.email.value}"))
                if (showAction) TextButton({ action!!.invoke() }) { Text(translate("Continue")) }
            }
        }
}

/**
 * The sign-in dialog's body as ChannelGroupsContent's DialogHost calls it: SignInDialogLambda kind 0
 * (its eight values in the host's order), run with the caller's composer.
 */
@Composable
fun DialogBody(
    keyState: MutableState<UUID>, requestId: UUID, model: SignInModel, input: MutableState<Any?>, visible: MutableState<Boolean>,
    onDismiss: () -> Unit, showProgress: Boolean, options: SignInOptions,
) {
    val dismiss = object : Function0<Any?> { override fun invoke(): Any? = onDismiss() }
    @Suppress("UNCHECKED_CAST")
    SignInDialogLambda(keyState as MutableState<Any?>, requestId, model, input, visible as MutableState<Any?>, dismiss, showProgress, options)
        .invoke(currentComposer, 0)
}
