package app.media2

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import app.media.sendSourceHandoff
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A QR code of [text], black on white, one pixel a module. */
internal fun handoffQrBitmap(text: String): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
        bitmap.setPixel(x, y, if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
    }
    return bitmap
}

/**
 * The TV's Add from phone (Add Channels): its offer as a QR code with its short code, then the
 * source the phone sends, added through the form's import. [onAdded] hears a source added.
 */
@Composable
fun TvSourceHandoffPanel(client: RayApiClient, onAdded: () -> Unit, onClose: () -> Unit) {
    val offer = remember { mutableStateOf<HandoffPayload?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        val session = runCatching { withContext(Dispatchers.IO) { createSourceHandoff(client) } }
            .getOrElse { message.value = it.message ?: "Ray could not start the handoff. Retry."; return@LaunchedEffect }
        offer.value = session
        val result = runCatching { client.receiveSourceHandoff(session) }
            .getOrElse { message.value = "The phone’s source could not be read. Scan a new code."; null }
        offer.value = null
        when {
            result is ImportResult && result.success -> {
                message.value = result.message.ifEmpty { "Source added." }
                onAdded()
            }
            result is ImportResult -> message.value = result.message
            message.value == null -> message.value = "The handoff ended without a source."
        }
    }
    Column(Modifier.fillMaxWidth().padding(8.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        val session = offer.value
        if (session != null) {
            val qr = remember(session) { handoffQrBitmap(session.toJson()).asImageBitmap() }
            Text(translate("Scan this code with Ray on your phone: Channels, Scan TV code."), color = AppColors.textPrimary)
            Image(qr, "Secure channel handoff QR code", Modifier.background(Color.White).padding(8.dp).size(220.dp))
            Text(translate("TV code {code}").replace("{code}", session.shortCode), color = AppColors.textPrimary)
        } else if (message.value == null) {
            Text(translate("Preparing a secure code…"), color = AppColors.textSecondary)
        }
        message.value?.let { Text(translate(it), color = AppColors.textSecondary) }
        // Cancel handoff closes the offer on the backend and clears it (ValueLaunchAction kind 0); with no offer it closes.
        val scope = rememberCoroutineScope()
        val cancel = remember { ValueLaunchAction(scope, onClose, offer, client, mutableStateOf(false), 0) }
        TvChip(onClick = { cancel.invoke() }) { Text(translate(if (session != null) "Cancel handoff" else "Close")) }
    }
}

/**
 * The phone's answer to a TV's offer it scanned: one of this device's sources, chosen, encrypted
 * for the TV's key and sent ([sendSourceHandoff]).
 */
@Composable
fun SendSourceToTv(client: RayApiClient, offer: RaySourceHandoffQR, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val sources = remember { mutableStateOf<List<ChannelSource>?>(null) }
    val sending = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { sources.value = withContext(Dispatchers.IO) { client.store.deviceSources() } }
    Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(localizedText("TV code {code}").replace("{code}", offer.shortCode))
        val listed = sources.value
        when {
            listed == null -> Text(localizedText("Loading channels…"))
            listed.isEmpty() -> Text(localizedText("No sources yet. Add a playlist or portal to start."))
            message.value == null -> {
                Text(localizedText("Choose the source to send to this TV."))
                for (source in listed) {
                    Button(enabled = !sending.value, onClick = {
                        sending.value = true
                        scope.launch {
                            val sent = runCatching {
                                withContext(Dispatchers.IO) { sendSourceHandoff(client, offer, client.store.toHandoff(source)) }
                            }
                            sending.value = false
                            message.value = when {
                                sent.getOrNull() == true -> "Sent to the TV. It adds the source now."
                                sent.isSuccess -> "Sign in before adding channels with a phone."
                                else -> sent.exceptionOrNull()?.message ?: "Ray could not send this source. Retry."
                            }
                        }
                    }) { Text(source.name ?: source.url ?: source.type) }
                }
            }
        }
        message.value?.let { Text(localizedText(it)) }
        Button(onClick = onClose) { Text(localizedText("Done")) }
    }
}
