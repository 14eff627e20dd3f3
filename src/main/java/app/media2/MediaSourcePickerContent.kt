/*
 * Builds the media source list header from caller-owned MutableState values: it reads them to
 * choose what to draw and writes them back from taps and typing, so the caller sees each change
 * and recomposes. MediaSourcePickerContent wraps MediaSourceHeader in a single lazy-list item. The
 * header stacks the source tabs, the search field, an action row with the item count, an optional
 * error line, an optional saved-folder summary and the tiles/list toggles. Which action appears in
 * the row depends on both sourceKind and mediaAccess.
 */
package app.media2

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.TilesIcon
import app.icons.VideoAccessIcon
import app.ui.ListIcon

/**
 * Header item of the media source list: source tabs, filter field, the
 * access / add row with the item count, status text, saved folders and the
 * tiles / list toggle.
 */
fun LazyListScope.MediaSourcePickerContent(
    items: List<*>,
    sourceKind: MutableState<MediaSourceKind>,
    query: MutableState<String>,
    accessLauncher: ManagedActivityResultLauncher<String, Boolean>,
    mediaAccess: MutableState<MediaAccess>,
    errorMessage: MutableState<String?>,
    showFolderDialog: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    hasLoaded: MutableState<Boolean>,
    savedFolders: MutableState<List<SavedFolder>>,
    layoutMode: MutableState<LayoutMode>,
) {
    // One item holds the whole header, so it scrolls away with the list rows. The managed launcher
    // can be passed where the header expects a plain ActivityResultLauncher<String> because it
    // extends that type.
    item {
        MediaSourceHeader(items, sourceKind, query, accessLauncher, mediaAccess, errorMessage, showFolderDialog, loading, hasLoaded, savedFolders, layoutMode)
    }
}

/** The header's body; the library grid's header cell (PlaylistHeaderContent) draws it too. */
@Composable
fun MediaSourceHeader(
    items: List<*>,
    sourceKind: MutableState<MediaSourceKind>,
    query: MutableState<String>,
    accessLauncher: ActivityResultLauncher<String>,
    mediaAccess: MutableState<MediaAccess>,
    errorMessage: MutableState<String?>,
    showFolderDialog: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    hasLoaded: MutableState<Boolean>,
    savedFolders: MutableState<List<SavedFolder>>,
    layoutMode: MutableState<LayoutMode>,
) {
    // The 16.dp gap goes only between children that are drawn, so a hidden error line or
    // saved-folder line leaves no empty gap.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The tabs report the picked kind through the lambda, which writes sourceKind. That write
        // recomposes this header, which can switch the action row below and show or hide the
        // saved-folder line.
        SourceKindTabs(sourceKind.value, items.size) { sourceKind.value = it }
        // The field is controlled: it shows query.value, and each edit writes the new text back,
        // so the shown text follows whatever query holds.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            placeholder = { Text("Search") },
            leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = TextPrimary,
                unfocusedTextColor = TextPrimary,
                focusedContainerColor = FieldSurface,
                unfocusedContainerColor = FieldSurface,
                cursorColor = Color(0xFF107EF2),
                focusedBorderColor = Color(0xFF107EF2),
                unfocusedBorderColor = FieldBorder,
            ),
        )
        // The row has three layouts: an access chip that takes the free width, an Add folder
        // button followed by a weighted spacer, or a weighted spacer alone. Each layout pushes the
        // count label to the right edge.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Device sources without full video access offer the permission request instead of the add button
            if ((mediaAccess.value == MediaAccess.None || mediaAccess.value == MediaAccess.Selected) &&
                sourceKind.value == MediaSourceKind.Device
            ) {
                // weight(1f) stretches the chip across the space the count label leaves. A tap
                // launches accessLauncher with the first entry of mediaPermissions(), and the
                // caller that created the launcher handles the result.
                Row(
                    modifier = Modifier.weight(1f)
                        .height(34.dp)
                        .clip(CircleShape)
                        .background(AccentSurface)
                        .clickable { accessLauncher.launch(mediaPermissions().first()) },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        VideoAccessIcon,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = TextPrimary.copy(alpha = 0.86f),
                    )
                    Spacer(Modifier.width(7.dp))
                    // MediaAccess.Selected shows "Select media", and MediaAccess.None shows "Allow
                    // Video Access"; both pass through localized.
                    Text(
                        text = localized(
                            if (mediaAccess.value == MediaAccess.Selected) "Select media" else "Allow Video Access"
                        ),
                        color = TextPrimary.copy(alpha = 0.86f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            } else if (sourceKind.value == MediaSourceKind.Device || sourceKind.value == MediaSourceKind.Network) {
                // Add folder shows for Device with any other access value and for Network. The
                // click clears errorMessage before raising showFolderDialog, so an earlier error
                // line goes away as the dialog opens.
                Button(
                    onClick = {
                        errorMessage.value = null
                        showFolderDialog.value = true
                    },
                    modifier = Modifier.height(38.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AccentSurface,
                        contentColor = TextPrimary,
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
                ) {
                    Text("Add folder")
                }
                Spacer(Modifier.weight(1f))
            } else {
                Spacer(Modifier.weight(1f))
            }
            // loading is checked first, so it wins even when hasLoaded is true. Otherwise
            // hasLoaded with 3 items gives "3 loaded"; before any load, 1 item reads "1 item", and
            // 0 or 2 read "0 items" or "2 items".
            val countLabel = if (loading.value) {
                "Loading\u2026"
            } else if (hasLoaded.value) {
                "${items.size} loaded"
            } else {
                "${items.size} item" + (if (items.size == 1) "" else "s")
            }
            Text(
                text = countLabel,
                color = TextMuted,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
        // Copying the state into a local lets Kotlin smart-cast it to a non-null String for Text,
        // which reading errorMessage.value again would not allow.
        val error = errorMessage.value
        if (error != null) {
            Text(
                text = error,
                color = TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // This line shows for Network sources with at least one saved folder. For example, folders
        // A and B give "Saved folders (2): A, B", cut at two lines with an ellipsis. Tapping it
        // opens the same folder dialog but leaves errorMessage unchanged.
        if (sourceKind.value == MediaSourceKind.Network && savedFolders.value.isNotEmpty()) {
            Text(
                text = localized("Saved folders") + " (" + savedFolders.value.size + "): " +
                    savedFolders.value.joinToString(transform = { it.name }),
                modifier = Modifier.fillMaxWidth().clickable { showFolderDialog.value = true },
                color = TextSecondary,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        // Arrangement.End keeps both toggles at the right edge of the full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each toggle shows as selected from layoutMode. Tapping the already active one
            // writes the same value again.
            // The first commit's TourStateSetter kinds 6 (tiles) and 7 (list) set the mode.
            LayoutToggleButton(TilesIcon, "Show tiles", layoutMode.value == LayoutMode.Tiles, TourStateSetter(layoutMode, 6))
            Spacer(Modifier.width(14.dp))
            LayoutToggleButton(ListIcon, "Show list", layoutMode.value == LayoutMode.List, TourStateSetter(layoutMode, 7))
        }
    }
}
