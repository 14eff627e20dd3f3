/*
 * Shows either the form for adding a media source or, while an import runs, a progress view in its
 * place. Every input lives in MutableState objects owned by the caller, so this function only
 * reads and writes them and keeps no state of its own beyond scroll position. A grid of chips sets
 * the SourceType, and a when block then shows only the fields for that type. The file picker
 * launcher is also supplied by the caller; this function only launches it and shows
 * playlistFileName on the button.
 */
package app.media2

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All inputs are hoisted, so typed values survive a switch of source type or a loading phase;
 * switching type never clears the fields of other types.
 */
@Composable
internal fun PortalSourceScreen(
    isLoading: Boolean,
    progressMillis: Long,
    progressState: ImportStatus?,
    errorMessage: ImportResult?,
    sourceType: MutableState<SourceType>,
    sourceNameInput: MutableState<String>,
    streamUrlInput: MutableState<String>,
    playlistUrlInput: MutableState<String>,
    playlistEpgUrlInput: MutableState<String>,
    playlistTextInput: MutableState<String>,
    playlistFileContent: MutableState<String?>,
    playlistFileName: MutableState<String?>,
    playlistFilePicker: ManagedActivityResultLauncher<String, Uri?>,
    xtreamServerInput: MutableState<String>,
    xtreamUsernameInput: MutableState<String>,
    xtreamPasswordInput: MutableState<String>,
    stalkerPortalInput: MutableState<String>,
    stalkerMacInput: MutableState<String>,
    passwordVisible: MutableState<Boolean>
) {
    // While loading, the whole form is swapped out, so nothing can be edited mid-import, and the
    // form comes back with its values intact because they are held by the caller.
    if (isLoading) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp)
        ) {
            // No progress value is passed, so this Material3 indicator runs in indeterminate mode;
            // only the track colour follows isDarkTheme.
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF107EF2),
                trackColor = Color(if (isDarkTheme) 0xFF303030 else 0xFFDADDE2)
            )
            // Both the status, which may be null, and progressMillis are passed on; how they are
            // combined is decided inside ProgressContent.
            ProgressContent(status = progressState, fallbackProgress = progressMillis)
        }
    } else {
        // The form scrolls vertically because the Playlist layout, with three fields, a button and
        // a text box of up to seven lines, can be taller than the screen.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            // The banner appears above the chips only when errorMessage is non-null, and nothing
            // here clears it.
            errorMessage?.let { ImportErrorBanner(result = it) }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The four chips sit in two rows of two, and weight(1f) gives each chip half of
                // the row width left after the 8 dp gap. Each onClick only sets sourceType, which
                // recomposes the when block below.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    SourceTypeChip(
                        label = "Stream URL",
                        selected = sourceType.value == SourceType.Stream,
                        modifier = Modifier.weight(1f),
                        onClick = { sourceType.value = SourceType.Stream }
                    )
                    SourceTypeChip(
                        label = "Playlist",
                        selected = sourceType.value == SourceType.Playlist,
                        modifier = Modifier.weight(1f),
                        onClick = { sourceType.value = SourceType.Playlist }
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    SourceTypeChip(
                        label = "Xtream",
                        selected = sourceType.value == SourceType.Xtream,
                        modifier = Modifier.weight(1f),
                        onClick = { sourceType.value = SourceType.Xtream }
                    )
                    SourceTypeChip(
                        label = "Stalker",
                        selected = sourceType.value == SourceType.Stalker,
                        modifier = Modifier.weight(1f),
                        onClick = { sourceType.value = SourceType.Stalker }
                    )
                }
            }
            // The name field is shared by all types. Its label reads Channel name only for Stream,
            // and the placeholder uses the selected type's name, so Xtream shows My Xtream.
            OutlinedTextField(
                value = sourceNameInput.value,
                onValueChange = { sourceNameInput.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (sourceType.value == SourceType.Stream) "Channel name" else "Playlist name") },
                placeholder = { Text("My ${sourceType.value.name}") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = portalFieldColors()
            )
            // Only the branch for the selected type is composed. Fields of the other types are
            // hidden, but their state keeps whatever was typed.
            when (sourceType.value) {
                SourceType.Stream -> OutlinedTextField(
                    value = streamUrlInput.value,
                    onValueChange = { streamUrlInput.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Stream URL") },
                    placeholder = { Text("Paste stream link") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = portalFieldColors()
                )
                // A playlist can be given as a URL, a picked file or pasted text, plus an optional
                // EPG URL.
                SourceType.Playlist -> {
                    // Editing the URL clears the picked file's content and name, so no stale file
                    // content stays attached once a link is typed, and the button reverts to its
                    // prompt. The pasted text field is not cleared.
                    OutlinedTextField(
                        value = playlistUrlInput.value,
                        onValueChange = {
                            playlistUrlInput.value = it
                            playlistFileContent.value = null
                            playlistFileName.value = null
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Playlist URL") },
                        placeholder = { Text("M3U link") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                    // The EPG URL is independent of the other playlist inputs and clears nothing
                    // when edited.
                    OutlinedTextField(
                        value = playlistEpgUrlInput.value,
                        onValueChange = { playlistEpgUrlInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("EPG URL") },
                        placeholder = { Text("XMLTV link") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                    Button(
                        onClick = { playlistFilePicker.launch("*/*") },
                        modifier = Modifier.fillMaxWidth().height(46.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(if (isDarkTheme) 0xFF252525 else 0xFFF1F2F5),
                            contentColor = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C)
                        )
                    ) {
                        // After a file is picked, the button shows its name. It falls back to the
                        // prompt whenever playlistFileName is null, for example after the URL or
                        // text field is edited.
                        Text(playlistFileName.value ?: "Choose playlist file")
                    }
                    // Editing pasted text clears the picked file just as the URL field does.
                    // minLines 4 and maxLines 7 keep the box between four and seven lines tall,
                    // and longer text scrolls inside it.
                    OutlinedTextField(
                        value = playlistTextInput.value,
                        onValueChange = {
                            playlistTextInput.value = it
                            playlistFileContent.value = null
                            playlistFileName.value = null
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Playlist text") },
                        placeholder = { Text("Paste M3U content") },
                        singleLine = false,
                        maxLines = 7,
                        minLines = 4,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                }
                SourceType.Xtream -> {
                    OutlinedTextField(
                        value = xtreamServerInput.value,
                        onValueChange = { xtreamServerInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Server URL") },
                        placeholder = { Text("Xtream server address") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                    OutlinedTextField(
                        value = xtreamUsernameInput.value,
                        onValueChange = { xtreamUsernameInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Username") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                    // The Show/Hide button flips passwordVisible, and passwordTransformation
                    // receives that flag on each recomposition. Because the flag is hoisted, the
                    // chosen visibility persists across type switches. The Password keyboard type
                    // with autoCorrect off keeps the keyboard from offering corrections.
                    OutlinedTextField(
                        value = xtreamPasswordInput.value,
                        onValueChange = { xtreamPasswordInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Password") },
                        trailingIcon = {
                            TextButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                                // The button label names the action it will perform, so it reads
                                // Hide while the password is visible.
                                Text(if (passwordVisible.value) "Hide" else "Show")
                            }
                        },
                        visualTransformation = passwordTransformation(passwordVisible.value),
                        keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Password),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                }
                SourceType.Stalker -> {
                    OutlinedTextField(
                        value = stalkerPortalInput.value,
                        onValueChange = { stalkerPortalInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Portal URL") },
                        placeholder = { Text("Stalker portal address") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                    // This field applies no input filter or keyboard restriction, so any text is
                    // accepted; the placeholder only shows the expected colon-separated form.
                    OutlinedTextField(
                        value = stalkerMacInput.value,
                        onValueChange = { stalkerMacInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("MAC address") },
                        placeholder = { Text("00:1A:79:XX:XX:XX") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = portalFieldColors()
                    )
                    // This note appears only under the Stalker fields and is passed through
                    // localizedString; its muted colour follows isDarkTheme.
                    Text(
                        text = localizedString("Stalker portal details stay encrypted on this device and are never synced."),
                        color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
