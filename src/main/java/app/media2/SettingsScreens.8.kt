package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val tabs = listOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture)

@Composable
fun drawDualRow(first: String, second: String, selected: Boolean = false, onFirst: () -> Unit, onSecond: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first chip keeps fixed blue and white in both themes. Only the second follows
        // ChannelPanel.enabled, and both share the same selected state.
        actionChip(first, onFirst, Color(0xFF107EF2), Color.White, Modifier.weight(1f), selected)
        actionChip(
            second,
            onSecond,
            Color(if (ChannelPanel.enabled) 0xFF252525 else 0xFFF1F2F5),
            Color(if (ChannelPanel.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
            Modifier.weight(1f),
            selected
        )
    }
}

@Composable
fun MainScaffold(
    title: String,
    enabled: Boolean,
    accountInfo: AccountInfo?,
    planDetails: PlanDetails?,
    selection: ProcessingPolicy,
    report: ReportResult,
    languageState: LanguageDirectoryState,
    flag: Boolean,
    onBack: () -> Unit,
    onSelect: (Int) -> Unit,
    onSettings: () -> Unit,
    onHelp: () -> Unit,
    onSignOut: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(if (ChannelPanel.enabled) 0xFF111111 else 0xFFF6F7FA))
    ) {
        // Weight 1 gives the content all remaining height, keeping the gauge bar pinned at the
        // bottom.
        Box(modifier = Modifier.weight(1f)) {
            renderContent(enabled) {
                HomeContent(accountInfo, onBack, planDetails, onSignOut, title, enabled, onSelect)
            }
        }
        // Tab 0 starts selected. Index 1 calls onSettings, index 2 calls onSignOut, and index 0 or
        // any other index does nothing.
        BandwidthGaugeCanvas(
            Color(0xFF107EF2),
            listOf("Home", "My Media", "Settings"),
            0,
            remember {
                { index: Int ->
                    when (index) {
                        1 -> onSettings()
                        2 -> onSignOut()
                    }
                }
            }
        )
    }
}

@Composable
fun LanguagePicker(
    languageState: LanguageDirectoryState,
    flag: Boolean,
    compact: Boolean,
    title: String?,
    subtitle: String?,
    onSelect: ((Int) -> Unit)?,
    onRefreshLanguages: () -> Unit,
    onBack: () -> Unit
) {
    val languages = languageState.catalogLanguages
    // Compact mode shows the catalog screen instead of the searchable list.
    if (compact) {
        LanguageCatalogScreen(languageState, flag, title, subtitle, onSelect, onRefreshLanguages, onBack)
        // The compact path returns before any search state is created, so no query is kept while
        // compact is true.
        return
    }
    // Holds the search query text; an empty string means no filter is applied.
    val expanded = remember { mutableStateOf("") }
    val hasSelection = onSelect != null
    // Keyed on whether onSelect is null rather than on the lambda itself, so a new callback
    // instance does not recompute the list. Without a callback the full language list is offered;
    // otherwise only the catalog languages for title.
    val available = remember(title, languages, hasSelection) {
        if (onSelect == null) languageState.languages else catalogLanguagesFor(title, languages)
    }
    val filtered = remember(available, expanded.value) {
        // The query is trimmed and lowercased, so "  EN " becomes "en" and matches a code "en" or
        // a name "English" as a substring.
        val query = expanded.value.trim().lowercase()
        // A blank query returns every available language unchanged.
        if (query.isBlank()) {
            available
        } else {
            available.filter { language ->
                language.name.lowercase().contains(query) ||
                        language.code.lowercase().contains(query) ||
                        language.nativeName.lowercase().contains(query)
            }
        }
    }

    // Pads the picker by the system bar insets so the list stays clear of the status and
    // navigation bars.
    renderContent(compact, Modifier.windowInsetsPadding(WindowInsets.systemBars)) {
        LanguagePickerContent(
            flag, compact, onBack, onRefreshLanguages, onSelect, languageState, filtered, available, title, subtitle, expanded
        )
    }
}

@Composable
fun ServiceStatusRow(type: ExperienceType, label: String, status: ProcessingPolicy, flag: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (ChannelPanel.enabled) 0xFF1D1E1E else 0xFFEFF1F6), RoundedCornerShape(20.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = type.title,
                    color = Color(if (ChannelPanel.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
                    fontSize = if (flag) 22.sp else 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = type.description,
                    color = Color(if (ChannelPanel.enabled) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 15.sp
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // Green for ready states, amber for pending, grey otherwise.
            val statusColor = when (type.statusLabel) {
                "Playback ready", "Live", "Ready", "Active" -> Color(if (ChannelPanel.enabled) 0xFF35C46B else 0xFF1B8754)
                "Pending" -> Color(if (ChannelPanel.enabled) 0xFFE0A33A else 0xFF8A6A12)
                "Syncing", "Cloud", "Cached" -> if (ChannelPanel.enabled) Color(0xFF7B8089) else Color(0xFF8A8E96)
                else -> if (ChannelPanel.enabled) Color(0xFF7B8089) else Color(0xFF8A8E96)
            }
            Text(
                text = type.statusLabel,
                color = statusColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End
            )
        }
        InfoRow("Access", label)
        InfoRow(
            "Route",
            when {
                // Beam and Cinema always show "Media3", whatever route the policy holds.
                type == ExperienceType.Beam || type == ExperienceType.Cinema -> "Media3"
                else -> status.route
            }
        )
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF107EF2))
        ) {
            Text(text = type.title)
        }
    }
}
