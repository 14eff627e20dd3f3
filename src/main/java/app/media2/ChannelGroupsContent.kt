/*
 * Renders the channel-group picker panel, plus a host that shows a sign-in dialog over other
 * content. The picker does not own the selection: it reads the selected ids and the loaded window
 * from its parameters and reports taps through callbacks. The search text, loading flag, error and
 * retry action all come from the picker state object. The dialog host draws its content first,
 * then shows the dialog while the visible flag is set, and passes the captured key and dismiss
 * action to the dialog body.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.util.UUID
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun ChannelGroupsContent(
    model: ChannelGroupPickerState,
    selectedIds: Set<String>,
    expanded: Boolean,
    onGroupToggle: (String) -> Unit,
    onSelectAll: () -> Unit,
    onClear: () -> Unit,
    listState: LazyListState,
) {
    Column(
        Modifier.fillMaxWidth(0.94f)
            .fillMaxHeight(0.86f)
            .background(ChannelPanel.panelBackground(), RoundedCornerShape(20.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Channel groups".translate(),
                Modifier.weight(1f),
                color = ChannelPanel.textColor(),
                fontSize = (22).sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Only reports the tap, so which groups become selected is up to the caller.
            TextButton(onSelectAll) { Text("Select all".translate()) }
        }
        // The query text is stored in the model, and every keystroke goes to model.onQuery, so
        // filtering and reloading happen outside this panel.
        OutlinedTextField(
            value = model.query,
            onValueChange = model.onQuery,
            label = { Text("Search groups".translate()) },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
        )
        // Shows how many groups are loaded against the total, for example "3 Selected · 20 / 150
        // Groups" when 20 of 150 groups are in the current window.
        Text(
            "${selectedIds.size} ${"Selected".translate()} · ${model.window.groups.size} / ${model.window.totalCount} ${"Groups".translate()}",
            color = ChannelPanel.secondaryTextColor(),
            fontSize = (13).sp,
        )
        // The spinner also shows while expanded is true, even if the model is not loading.
        if (expanded || model.loading) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        }
        // The error text and its Retry button appear only while model.error is non-null.
        model.error?.let {
            Text(it.translate(), color = ChannelPanel.textColor())
            TextButton(model.retry) { Text("Retry".translate()) }
        }
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClear).padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An empty selection means no filter, so "All categories" shows checked exactly when
            // selectedIds is empty, and tapping the row calls onClear. The checkbox has no handler
            // of its own, so the whole row takes the click.
            Checkbox(selectedIds.isEmpty(), onCheckedChange = null)
            Text("All categories".translate(), color = ChannelPanel.textColor())
        }
        LazyColumn(
            Modifier.weight(1f),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Keyed by id so rows keep their identity when the loaded window changes. The window's
            // groups are the catalogue's items (as DispatchLambda7 reads them).
            @Suppress("UNCHECKED_CAST")
            items(model.window.groups as List<MediaItem>, { group -> group.id }) { group ->
                Row(
                    Modifier.fillMaxWidth().clickable { onGroupToggle(group.id) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox only reflects membership in selectedIds, and toggling goes
                    // through the row's click.
                    Checkbox(group.id in selectedIds, onCheckedChange = null)
                    // The row label is whatever the item's toString returns.
                    Text(group.toString(), color = ChannelPanel.textColor())
                }
            }
        }
    }
}

@Composable
private fun DialogHost(
    content: @Composable () -> Unit,
    dialogKey: MutableState<UUID>,
    dialogVisible: MutableState<Boolean>,
    dialogModel: SignInModel,
    dialogInput: MutableState<Any?>,
    enabled: Boolean,
    dialogHandler: SignInOptions,
) {
    // The content is composed on every pass, whether or not the dialog is shown.
    content()
    if (dialogVisible.value) {
        val key = dialogKey.value
        // Only dismiss if the dialog still belongs to the key it was opened with.
        val dismiss: () -> Unit = { if (dialogKey.value == key) dialogVisible.value = false }
        // Clicks outside do not dismiss the dialog, but any other dismiss request still goes
        // through the key-checked dismiss.
        Dialog(
            dismiss,
            DialogProperties(
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            DialogBody(dialogKey, key, dialogModel, dialogInput, dialogVisible, dismiss, enabled, dialogHandler)
        }
    }
}
