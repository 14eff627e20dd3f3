package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The network folder dialog of the My Media tab: the saved folders (open one to list its files,
 * or remove it) and the form that adds a WebDAV or SMB folder. [onAdded] gets a newly added folder,
 * [onChanged] is told after a removal, [onOpen] gets the file picked in a folder.
 */
@Composable
fun BrandColors.addNetworkFolderDialog(
    repository: NetworkSourceRepository,
    isTv: Boolean,
    onAdded: (NetworkFolderReference) -> Unit,
    onChanged: () -> Unit,
    onOpen: (MediaItem) -> Unit,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var folders by remember { mutableStateOf(repository.loadSources().toList()) }
    var opened by remember { mutableStateOf<ItemValue?>(null) }
    var files by remember { mutableStateOf(emptyList<MediaItem>()) }
    var address by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var path by remember { mutableStateOf("") }
    var allowHttp by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    fun run(block: suspend () -> Unit) {
        busy = true
        error = null
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error = MediaUtils.errorMessageFor(e)
            } finally {
                busy = false
            }
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth(if (isTv) 0.6f else 1f)
                .background(SyncUtils.surfaceColor(), RoundedCornerShape(18.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            val folder = opened
            Text(folder?.name ?: localized("Network folders"), color = textColor(), fontSize = 20.sp)
            if (folder != null) {
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    items(files) { file ->
                        Text(file.title, color = textColor(), modifier = Modifier.fillMaxWidth().clickable { onOpen(file) }.padding(vertical = 10.dp))
                    }
                }
                DialogButton(localized("Back"), { opened = null })
            } else {
                for (saved in folders) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(saved.name, color = textColor(), modifier = Modifier.weight(1f).clickable {
                            run {
                                files = withContext(Dispatchers.IO) {
                                    SavedFolderStore(repository.appContext).loadEntries(saved.id).mapNotNull { repository.toMediaItem(saved, it) }
                                }
                                opened = saved
                            }
                        }.padding(vertical = 8.dp))
                        DialogButton(localized("Remove"), {
                            run {
                                repository.deleteSource(saved.uri)
                                folders = repository.loadSources().toList()
                                onChanged()
                            }
                        })
                    }
                }
                OutlinedTextField(address, { address = it }, label = { Text(localized("Server address")) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(path, { path = it }, label = { Text(localized("Folder")) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(username, { username = it }, label = { Text(localized("Username")) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(password, { password = it }, label = { Text(localized("Password")) }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(allowHttp, { allowHttp = it })
                    Text(localized("Allow unencrypted HTTP"), color = secondaryTextColor())
                }
                DialogButton(localized("Add folder"), {
                    if (!busy) run {
                        val added = repository.resolveMount(NetworkConnection(address, username, password, "", allowHttp), path)
                        folders = repository.loadSources().toList()
                        onAdded(added)
                    }
                }, primary = true)
            }
            error?.let { Text(it, color = SyncUtils.alertColor(), fontSize = 13.sp) }
        }
    }
}
