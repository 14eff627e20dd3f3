/*
 * Draws the phone player's playlist panel inside a column: two repeat toggles, a search field, a
 * scrolling item list and a back button. Every value and callback comes from the constructor, and
 * invoke only reads them. The caller owns the query, selection and repeat mode, and changes them
 * through the callbacks.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class PhonePlayerControls(
    val query: String,
    val onQueryChange: (String) -> Unit,
    val items: ArrayList<Any>,
    val playlistRequest: MediaItem,
    val selectedIds: Set<Any>,
    val onItemClick: (Any?) -> Unit,
    val onItemLongClick: (Any?) -> Unit,
    val onBack: () -> Unit,
    val repeatMode: RepeatMode,
    val onRepeatModeChange: (RepeatMode) -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().height(46.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This toggle is lit when the mode is All. The remembered action is rebuilt only when
            // onRepeatModeChange changes, so recomposition reuses it.
            ToggleIconButton(
                Icons.Filled.Repeat,
                "Repeat playlist",
                repeatMode == RepeatMode.All,
                remember(onRepeatModeChange) { SettingsSelectionAction(onRepeatModeChange as (Any?) -> Any?, 5) },
            )
            // This toggle works like the All toggle but is lit for One. The two actions differ
            // only in the number passed to SettingsSelectionAction, so each keeps its own
            // remember.
            ToggleIconButton(
                Icons.Filled.RepeatOne,
                "Repeat current item",
                repeatMode == RepeatMode.One,
                remember(onRepeatModeChange) { SettingsSelectionAction(onRepeatModeChange as (Any?) -> Any?, 6) },
            )
        }
        // The field is controlled: it shows query and reports edits to onQueryChange, so typed
        // text appears only once the caller passes back a new query.
        SearchField(query, "Search", onQueryChange)
        // weight is only reachable through ColumnScope, hence with(scope). weight(1f) gives the
        // list whatever height the toggle row, search field and button leave. The content lambda
        // is rebuilt whenever any of its five keys changes.
        LazyColumn(
            modifier = with(scope) { Modifier.fillMaxWidth().weight(1f) },
            contentPadding = PaddingValues(bottom = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            content = remember(items, playlistRequest, selectedIds, onItemClick, onItemLongClick) {
                // The first commit's playlist list: DispatchLambda4 kind 3 (the rows, or the empty item).
                @Suppress("UNCHECKED_CAST")
                (DispatchLambda4(items, playlistRequest, selectedIds, onItemClick, onItemLongClick, 3) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit)
            },
        )
        // Colors follow isDarkTheme: a dark container with light text in dark theme, and white
        // with near-black text otherwise.
        Button(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
                contentColor = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
            ),
            contentPadding = PaddingValues(horizontal = 16.dp),
            content = PlayerSheetContent.backButtonLabel,
        )
    }
}
