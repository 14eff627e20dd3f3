/*
 * Renders the language directory screen in Compose: a heading block, a status card, a card listing
 * languages, and a back/refresh button row. All data and callbacks come in through the
 * constructor. searchQuery is a MutableState owned by the caller and passed straight to the list.
 */
package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Card
import androidx.compose.material3.Text

class LanguageDirectoryContent(
    private val isRefreshing: Boolean,
    private val isTvLayout: Boolean,
    private val onBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onSelectLanguage: ((String) -> Unit)?,
    private val supportedLanguages: RayLanguageDirectoryState,
    private val standardLanguages: List<String>,
    private val extendedLanguages: List<String>,
    private val selectedLanguage: String,
    private val languageCode: String,
    private val searchQuery: MutableState<String>,
) {
    @Composable
    fun Content() {
        // The Column, both Cards and the button row are emitted as siblings into whatever layout
        // calls Content, so that caller decides how they are stacked and spaced.
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The colour switches on playerView, and the TV layout raises the title from 38 to 48
            // sp.
            Text(translate("Language Directory"), color = if (playerView) Color(0xFFF5F6F8) else Color(0xFF0B0B0C), fontSize = (if (isTvLayout) 48 else 38).sp, fontWeight = FontWeight.Bold)
            // A null onSelectLanguage marks browse-only mode, so the subtitle describes browsing
            // instead of choosing.
            Text(
                translate(
                    if (onSelectLanguage == null) {
                        "Browse languages Ray supports for standard and extended subtitles."
                    } else {
                        "Choose a language from the selected coverage. Change coverage in Processing."
                    },
                ),
                color = if (playerView) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = 18.sp,
            )
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
        ) {
            // The status card gets the same isRefreshing and onRefresh as the button row below.
            LanguageDirectoryStatus(supportedLanguages, isRefreshing, onRefresh)
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
        ) {
            // onSelectLanguage is passed on as it is, including null, along with the current
            // selection and the shared search text.
            LanguageDirectoryList(
                standardLanguages,
                extendedLanguages,
                onSelectLanguage,
                supportedLanguages,
                selectedLanguage,
                languageCode,
                searchQuery,
            )
        }
        // The second label reads "Refreshing..." while isRefreshing is true.
        ActionButtonRow("Back", if (isRefreshing) "Refreshing..." else "Refresh", isTvLayout, onBack, onRefresh)
    }
}
