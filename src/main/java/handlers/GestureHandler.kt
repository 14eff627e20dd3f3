package handlers

import androidx.compose.runtime.MutableState
import app.media2.PairingPoller
import app.media2.SignInState2
import app.media2.TvLanDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Kind 16: the approval job CueCallback kind 2 launches once a nearby device is picked and this
 * device has its code. Reading: the picked device gets the code and is polled for its answer by the
 * first commit's PairingPoller, as the TV's sign-in does (RayApiClient.signInProvider); the end
 * status goes to [result], a refusal sets [failed] and its text goes to [message].
 */
class GestureHandler(
    private val code: String,
    private val device: SignInState2,
    private val result: MutableState<Any?>,
    @Suppress("unused") private val codeState: MutableState<Any?>,
    private val failed: MutableState<Any?>,
    private val message: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        check(kind == 16) { "GestureHandler kind $kind" }
        val host = device.host
        val approved = host != null && withContext(Dispatchers.IO) {
            PairingPoller(TvLanDevice(device.id, device.name, device.platform, host, device.port), code, "Ray on " + android.os.Build.MODEL).poll()
        }
        result.value = if (approved) "approved" else "declined"
        if (!approved) {
            failed.value = true
            message.value = "${device.name} did not approve the sign-in."
        }
    }
}
