/*
 * Draws the synced-sources panel and the button that opens it, using MutableState values the
 * caller owns. The panel reads loading, sourcesLoading and sources to choose between import
 * progress, a spinner, an empty hint or a scrollable list. Item actions go to selectSource, or set
 * editingSource or deletingSource for whoever observes them. SourcesButton only forwards every
 * state it receives to openSourcesDialog.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The loading flag is shared across the panel. While it is true, Close and every item are
 * disabled, so the running import can only be stopped through the Cancel button.
 */
@Composable
fun SourcesScreenContent(
    onDismiss: () -> Unit,
    loading: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
    importStatus: MutableState<ImportStatus?>,
    importJob: MutableState<Job?>,
    controller: SyncController,
    sourcesLoading: MutableState<Boolean>,
    sources: MutableState<List<RayChannelSource>>,
    selectedSourceId: MutableState<String?>,
    scope: CoroutineScope,
    onSelectChannel: (String, String?, String?) -> Unit,
    accountId: String,
    pendingSource: MutableState<RayChannelSource?>,
    onSourceSelected: () -> Unit,
    editingSource: MutableState<RayChannelSource?>,
    deletingSource: MutableState<RayChannelSource?>,
) {
    // Clip comes before background so the rectangular fill is cut to the rounded corners. Padding
    // comes after the background, so the 22 dp inset sits inside the coloured panel.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.94f)
            .fillMaxSize(0.9f)
            .clip(RoundedCornerShape(24.dp))
            .background(panelColor(), RectangleShape)
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the title column take the remaining width, which keeps the Close
            // button at its natural size at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = localized("Sources"),
                    color = textPrimary(),
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = localized("Sources and channel preferences stay in sync across your signed-in Ray devices."),
                    color = textSecondary(),
                    fontSize = 12.sp
                )
            }
            Button(onClick = onDismiss, enabled = !loading.value) {
                Text(localized("Close"))
            }
        }

        // A null message hides this line. Otherwise the text first passes through displayMessage
        // and is then localized.
        statusMessage.value?.let { message ->
            Text(
                text = localized(displayMessage(message)),
                color = textSecondary(),
                fontSize = 13.sp
            )
        }

        // Progress of a running import, shown only while the sync is busy.
        if (loading.value) {
            // If loading is true but importStatus is null, this block shows nothing, not even the
            // Cancel button.
            val status = importStatus.value
            if (status != null) {
                ImportStatusCard(status)
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF107EF2)
                )
                // Cancelling hands the controller, the job holder and the status holder to
                // stopSourceImport rather than changing loading directly.
                Button(onClick = { stopSourceImport(controller, importJob, statusMessage) }) {
                    Text(localized("Cancel"))
                }
            }
        }

        // sourcesLoading is checked first, so a reload hides any list that is already present. An
        // empty list only shows the hint once loading has finished.
        if (sourcesLoading.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Color(0xFF107EF2))
            }
        } else if (sources.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = localized("No synced sources"),
                        color = textPrimary(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = localized("Add a stream, M3U playlist, or Xtream account from Channels."),
                        color = textSecondary(),
                        fontSize = 13.sp
                    )
                }
            }
        } else {
            // The list takes all remaining height and scrolls with a scroll state remembered
            // across recompositions, so long source lists stay reachable.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                for (source in sources.value) {
                    // Edit and delete only record the chosen source in their state holders.
                    // Selecting passes the whole shared state to selectSource, which may start an
                    // import tracked through loading and importJob.
                    SourceItem(
                        source = source,
                        enabled = !loading.value,
                        onSelect = {
                            selectSource(
                                source,
                                scope,
                                selectedSourceId,
                                loading,
                                onSelectChannel,
                                accountId,
                                controller,
                                onSourceSelected,
                                statusMessage,
                                pendingSource,
                                importJob
                            )
                        },
                        onEdit = { editingSource.value = source },
                        onDelete = { deletingSource.value = source }
                    )
                }
            }
        }
    }
}

/**
 * The button holds no logic of its own. Every argument, including onSelectDevice, is used only as
 * an argument to openSourcesDialog when the button is clicked.
 */
@Composable
fun SourcesButton(
    controller: SyncController,
    source: RayChannelSource,
    scope: CoroutineScope,
    accountId: String,
    loading: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
    importJob: MutableState<Job?>,
    sourcesLoading: MutableState<Boolean>,
    sources: MutableState<List<RayChannelSource>>,
    selectedSourceId: MutableState<String?>,
    pendingSource: MutableState<RayChannelSource?>,
    editingSource: MutableState<RayChannelSource?>,
    deletingSource: MutableState<RayChannelSource?>,
    importStatus: MutableState<ImportStatus?>,
    onSelectDevice: (String) -> Unit,
    onSelectChannel: (String, String?, String?) -> Unit,
) {
    Button(
        onClick = {
            openSourcesDialog(
                controller,
                source,
                scope,
                accountId,
                loading,
                statusMessage,
                importJob,
                sourcesLoading,
                sources,
                selectedSourceId,
                pendingSource,
                editingSource,
                deletingSource,
                importStatus,
                onSelectDevice,
                onSelectChannel
            )
        }
    ) {
        Text(localized("Sources"))
    }
}
