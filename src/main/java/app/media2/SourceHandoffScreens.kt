package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The phone's answer to a TV's offer it scanned: one of this device's sources, chosen, encrypted
 * for the TV's key and sent (AppTask kind 1).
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
                        // RayTaskContinuation kind 7 sends it (AppTask kind 1) off the main thread,
                        // then clears the flag and says whether it was sent.
                        scope.launch(
                            block = androidx.lifecycle.p0_2(
                                client, offer, client.store.toHandoff(source), sending, message, null, 7,
                            ) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
                        )
                    }) { Text(source.name ?: source.url ?: source.type) }
                }
            }
        }
        message.value?.let { Text(localizedText(it)) }
        Button(onClick = onClose) { Text(localizedText("Done")) }
    }
}
