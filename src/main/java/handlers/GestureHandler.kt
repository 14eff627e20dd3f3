package handlers

import androidx.compose.runtime.MutableState
import app.media2.LocalPairingHttp
import app.media2.SignInState2
import app.media2.SyncUtils
import app.media2.buildPairingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * Kind 16: the approval job CueCallback kind 2 launches once a nearby device is picked and this
 * device has its code. Reading: the code goes to the device in a pair request, as PairingServer's
 * request sends it, and the job polls the device's pair status until it is authenticated, declined
 * or expired (ten minutes at most); the end status goes to [result], a refusal sets [failed] and
 * its text goes to [message].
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
        val base = "http://${device.host}:${device.port}/ray/v1/pair"
        val body = SyncUtils.buildPairingRequest(code, "androidtv", "Ray on ${android.os.Build.MODEL}")
        val requestId = withContext(Dispatchers.IO) { LocalPairingHttp.postJson("$base/request", body) }
            ?.optString("requestId")?.takeIf { it.isNotBlank() }
        if (requestId == null) {
            failed.value = true
            message.value = "${device.name} did not take the request."
            return
        }
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() - start <= 600_000L) {
            val status = withContext(Dispatchers.IO) {
                LocalPairingHttp.postJson("$base/status?id=" + URLEncoder.encode(requestId, "UTF-8"), null)
            }?.optString("status")
            if (status == "authenticated" || status == "declined" || status == "expired") {
                result.value = status
                if (status != "authenticated") {
                    failed.value = true
                    message.value = "${device.name} did not approve the sign-in."
                }
                return
            }
            delay(500)
        }
        result.value = "expired"
        failed.value = true
        message.value = "${device.name} did not approve the sign-in."
    }
}
