package app.media2

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateOf

/** A sign-in request from a nearby device, waiting for this signed-in device's approval. */
data class SignInRequest(val deviceName: String, val code: String)

/**
 * The root's nearby sign-in state, which ScreenContent calls its ProductSelection: on a signed-out
 * device the device it asked to approve it ([requestedDevice]) and the discovery flag; on a
 * signed-in device the request waiting for approval ([pendingOffer], shown in the request dialog
 * with its code as [priceLabel]). The local-network side (advertising, discovery and the pairing
 * HTTP server) is PairingServer's, which is not in the build yet; without it no device is found and
 * no request arrives.
 */
class ProductSelection(context: Context, val isTv: Boolean) {
    val appContext: Context = context.applicationContext
    val pendingOffer = mutableStateOf<SignInRequest?>(null)
    val isProcessing = mutableStateOf(false)
    val discovering = mutableStateOf(false)
    val requestedDevice = mutableStateOf<String?>(null)
    val status = mutableStateOf("")
    var session: RayActivationSession? = null
        private set

    /** The code of the waiting request, as the request dialog shows it. */
    val priceLabel: String get() = pendingOffer.value?.code.orEmpty()

    fun start() {
        discovering.value = session == null
        status.value = if (session == null) "Looking for signed-in Ray devices\u2026" else ""
    }

    fun stop() {
        stopDiscovery()
        pendingOffer.value = null
    }

    fun stopDiscovery() {
        discovering.value = false
        requestedDevice.value = null
        status.value = ""
    }

    /** A signed-in device takes requests; a signed-out one looks for devices. */
    fun updateSession(value: RayActivationSession?) {
        session = value
        if (value != null) stopDiscovery() else pendingOffer.value = null
    }

    /** Asks [device] to approve this device. */
    fun request(device: String) {
        requestedDevice.value = device
        status.value = "Waiting for approval on $device\u2026"
    }

    /** Approves the waiting request for [account]. */
    fun approve(account: RayActivationSession) {
        if (session == null || session?.emailAddress != account.emailAddress) return
        pendingOffer.value = null
        isProcessing.value = false
    }

    fun decline() {
        pendingOffer.value = null
        isProcessing.value = false
    }

    companion object {
        /**
         * A sign-in link the app was opened with (ray://signin): the television opens the nearby
         * sign-in step through it; anything else is left to the activity.
         */
        fun handleLinkIntent(context: Context, isTv: Boolean): Boolean {
            val data = (context as? Activity)?.intent?.data ?: return false
            return data.scheme == "ray" && data.host == "signin"
        }
    }
}
