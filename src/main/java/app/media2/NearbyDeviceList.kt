/*
 * Builds the rows of a lazy list of nearby devices. The object is itself a function on
 * LazyListScope, so a lazy list can take it as its content. An empty device list yields a single
 * spinner item. Otherwise each device gets a NearbyDeviceRow, marked selected when its id matches
 * the id of selectedDevice.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Content of the nearby-device list: a placeholder while it is empty, then one row per device
class NearbyDeviceList(
    private val devices: MutableState<List<NearbyDevice>>,
    private val selectedDevice: MutableState<NearbyDevice?>,
    private val isTv: Boolean,
    private val scope: CoroutineScope,
    private val callbacks: BrowseRepository,
    private val pairingAction: () -> Unit,
    private val onDismiss: MutableState<Any?>,
    private val onApprove: MutableState<Any?>,
    private val onDecline: MutableState<Any?>,
    private val onSelect: MutableState<Any?>,
    private val statusText: MutableState<Any?>,
    private val modifier: androidx.compose.foundation.lazy.LazyListState,
    private val listState: MutableState<Any?>,
    private val headerText: MutableState<Any?>,
    private val footerText: MutableState<Any?>,
    private val deviceCount: MutableState<Any?>,
    private val hasDevices: MutableState<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // While the list is empty only the spinner shows, since the items call below then adds no
        // rows.
        if (devices.value.isEmpty()) {
            listScope.item {
                Column(
                    Modifier.padding(
                        horizontal = 40.dp,
                        vertical = 24.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A 42dp cyan spinner in a column padded 40dp on the sides and 24dp above and
                    // below.
                    CircularProgressIndicator(
                        modifier =
                            Modifier.size(42.dp),
                        color = Color.Cyan
                    )
                }
            }
        }
        val value = devices.value
        // Rows are keyed by device id, so a row keeps its state when the list reorders; two
        // devices with one id would clash, as Compose rejects duplicate keys.
        listScope.items(
            value,
            key = { device -> device.id },
            itemContent = { device ->
                NearbyDeviceRow(
                    device,
                    pairingAction,
                    selectedDevice.value?.id == device.id,
                    onDecline.value,
                    onSelect.value
                )
            }
        )
    }
}
