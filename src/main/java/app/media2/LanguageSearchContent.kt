/*
 * Lays out the language chooser for both subtitle and spoken-language selection: a header with a
 * search field and two buttons, then a fixed-height scrolling list filled by the builder for the
 * current mode. The query and the selected set are caller-owned state shared by header and list.
 * Typing filters the rows, and row toggles change the same set that Done reports.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Search header and language list of the subtitle picker ([subtitles]) or the spoken-language filter.
@Composable
fun LanguageSearchContent(
    subtitles: Boolean,
    languages: List<String>,
    selected: MutableState<Set<String>>,
    onDone: (Set<String>) -> Unit,
    query: MutableState<String>
) {
    /* ---- Fixed header: search row + action buttons ---- */
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The weighted field takes whatever width the fixed-width buttons leave.
        SearchField(Modifier.weight(1f), query.value, "Search languages") { query.value = it }
        if (subtitles) {
            dialogButton("Turn off", modifier = Modifier.width(105.dp)) {
                // Clearing only empties the selection, and nothing is reported until Done calls
                // onDone.
                selected.value = emptySet()
            }
            primaryButton("Done", modifier = Modifier.width(105.dp)) { onDone(selected.value) }
        } else {
            dialogButton("Spoken only", modifier = Modifier.width(115.dp)) {
                selected.value = emptySet()
            }
            // The label counts the current selection, so three chosen languages read Done (3).
            primaryButton("Done (" + selected.value.size + ")", modifier = Modifier.width(130.dp)) { onDone(selected.value) }
        }
    }

    /* ---- Scrollable locale list ---- */
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .height(270.dp),
        contentPadding = PaddingValues(4.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        if (subtitles) {
            subtitleLanguageItems(languages, query, selected)
        } else {
            spokenLanguageItems(languages, query, selected)
        }
    }
}
