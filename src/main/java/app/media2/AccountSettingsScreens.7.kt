package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun titleWithDescription(title: String, description: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6), RoundedCornerShape(9.dp))
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Only the title goes through localization, and the description is shown exactly as given.
        Text(
            StringResources.localized(title),
            color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            description,
            color = if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = valueFontFamily
        )
    }
}

@Composable
fun subtitleSettings(
    processingPolicy: ProcessingPolicy,
    session: ActivationSession?,
    title: String,
    description: String,
    enabled: Boolean,
    target: SubtitleTarget,
    onLanguageChange: (String) -> Unit,
    onCoverage: (String) -> Unit,
    onToggle: (Boolean) -> Unit,
    onLanguage: () -> Unit
) {
    val context = LocalContext.current
    val store = BillingUtils.rememberSubtitleStore(session)
    // Availability, error and the checking flag are keyed on the store, so a new store starts with
    // unknown availability and no error.
    var availability by remember(store) { mutableStateOf<SyncStatus?>(null) }
    var capabilityError by remember(store) { mutableStateOf<String?>(null) }
    var checking by remember(store) { mutableStateOf(false) }
    // Runs a requested availability check; falls back to the standard lane if the current one is unsupported.
    LaunchedEffect(store, checking) {
        // Resetting checking to false re-runs this effect, and it stops here, so no second verify
        // call is issued.
        if (!checking || session == null) return@LaunchedEffect
        session.verify { result ->
            result.onSuccess {
                availability = it
                // The lane text is trimmed before the lookup, so stray spaces do not count as an
                // unsupported lane.
                if (!it.supports(description.trim())) {
                    // An unsupported current lane is switched to "standard" automatically.
                    onCoverage("standard")
                }
                checking = false
            }.onFailure {
                // A null or blank failure message is replaced with a fixed fallback text.
                capabilityError = it.message?.takeIf(String::isNotBlank)
                    ?: "Subtitles unavailable"
                checking = false
            }
        }
    }
    // Requests a fresh check whenever the store changes.
    LaunchedEffect(store) {
        // Without a session the flag is never raised, so availability stays null and no check
        // runs.
        if (session != null) {
            capabilityError = null
            checking = true
        }
    }
    titleSubtitle("Processing", "Subtitle jobs are processed securely by Northwind Media.")
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        sectionContainer(modifier = Modifier.weight(1f)) {
            titleWithDescription("Automatic subtitles", if (enabled) "On" else "Off")
        }
        sectionContainer(modifier = Modifier.weight(1f)) {
            titleWithDescription("Target", target.toString())
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        actionChip(
            title = if (enabled) "Turn automatic subtitles off" else "Turn automatic subtitles on",
            onClick = { onToggle(!enabled) },
            modifier = Modifier.widthIn(min = 260.dp),
            selected = !enabled
        )
        actionChip(
            title = "Choose default language",
            onClick = onLanguage,
            modifier = Modifier.widthIn(min = 240.dp)
        )
    }
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        sectionContainer(modifier = Modifier.weight(1f)) {
            titleWithDescription("Account", if (session != null) "Connected" else "Not connected")
            titleWithDescription("Policy", processingPolicy.toString())
        }
        sectionContainer(modifier = Modifier.weight(1f)) {
            titleWithDescription("Lane", description)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        listOf("standard" to "Standard", "extended" to "Extended").forEach { (coverage, label) ->
            actionChip(
                title = label,
                onClick = {
                    onCoverage(coverage)
                    onLanguageChange(title)
                },
                selected = description.trim() == coverage,
                enabled = session != null && (availability?.supports(coverage) ?: true)
            )
        }
        actionChip(
            title = if (checking) "Checking availability…" else "Refresh availability",
            onClick = {
                if (!checking && session != null) {
                    capabilityError = null
                    checking = true
                }
            },
            modifier = Modifier.widthIn(min = 220.dp),
            enabled = session != null
        )
    }
    capabilityError?.let { Text(it, color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 12.sp) }
    // Only shown once availability is known and the extended lane is missing.
    if (availability?.supports("extended") == false) {
        Text(StringResources.localized("Extended subtitle processing is unavailable for this account. The language directory lists Extended languages for reference."),
            color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 12.sp)
    }
}

@Composable
fun actionChip(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    destructive: Boolean = false,
    enabled: Boolean = true
) {
    var focused by remember { mutableStateOf(false) }
    // The destructive style takes precedence over selected.
    val containerColor = if (destructive) {
        if (isDarkTheme) Color(0xFFFF3B32).copy(alpha = 0.12f) else Color(0xFFD93630)
    } else if (selected) {
        Color.White
    } else {
        (if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.08f)
    }
    ChipSurface(
        onClick = onClick,
        modifier = modifier.widthIn(min = 190.dp).heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        color = containerColor,
        contentColor = Color.White,
        borderWidth = 1.dp,
        borderColor = Color.Transparent,
        onFocusChange = { focused = it }
    ) {
        Text(StringResources.localized(title), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun sectionContainer(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .background((if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.045f), RoundedCornerShape(12.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) { content() }
}
