package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.garronor.ray.R
import java.util.Locale

// Experiences listed in this order.
val experienceOrder: List<ExperienceType> = listOf(
    ExperienceType.Cinema,
    ExperienceType.Studio,
    ExperienceType.Channels,
    ExperienceType.Capture,
)

@Composable
fun ContentSection(title: String, session: RayActivationSession?, account: AccountInfo, content: () -> Unit) {
    // The card uses the same dark and white backgrounds as SettingsCard, chosen by
    // SyncUtils.enabled.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (SyncUtils.enabled) Color(0xFF191919) else Color.White,
        ),
        content = {
            PlanScreens(
                content = content,
                title = title,
                session = session,
                account = account,
            )
        },
    )
}

/**
 * Matching ignores case, so "ACTIVE" and "active" both give "Active". Both "none" and "active"
 * show as "Active", and "inactive" shows as "Unavailable". Any other status keeps its text with
 * only the first character title-cased, so "pending" becomes "Pending". An empty status stays
 * empty.
 */
fun formatStatus(status: String): String {
    return when (status.lowercase()) {
        "active" -> "Active"
        "inactive" -> "Unavailable"
        "expired" -> "Expired"
        "none" -> "Active"
        else -> status.replaceFirstChar { it.titlecase() }
    }
}

@Composable
fun PlanDetailsSection(
    title: String,
    subtitle: String,
    session: RayActivationSession?,
    account: AccountInfo,
    enabled: Boolean,
    content: () -> Unit,
) {
    // Without a session only the sign-in prompt is drawn. The early return skips every card and
    // the button below.
    if (session == null) {
        Text(
            text = translate("Sign in to Ray to view your plan details."),
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(if (SyncUtils.enabled) Color(0xFF191919) else Color.White)
                .padding(16.dp),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        return
    }

    // The locale is read once here and passed down, so the video subtitle options use the same
    // locale for the whole composition.
    val locale = currentLocale()

    SettingsCard { PlanSummaryContent(subtitle, account, session) }
    SettingsCard { PlanAccountContent(account, session, title) }

    Text(
        text = translate("Video subtitles"),
        modifier = Modifier.padding(top = 8.dp),
        color = SyncUtils.accentColor(),
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
    SettingsCard { VideoSubtitleOptions(account, enabled, locale) }

    Text(
        text = translate("Live subtitles"),
        modifier = Modifier.padding(top = 8.dp),
        color = SyncUtils.accentColor(),
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
    SettingsCard { LiveSubtitleOptions(account) }

    Button(
        onClick = content,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = !enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = SyncUtils.accentColor(),
            contentColor = SyncUtils.onAccentColor(),
        ),
    ) {
        PlanButtonLabel(enabled)
    }
}

@Composable
fun rememberExperiencePainter(experience: ExperienceType): ImageVector {
    // This when is exhaustive over ExperienceType, so a new enum value will not compile until it
    // is given a drawable. Beam has an icon here even though experienceOrder leaves it out.
    val drawableId = when (experience) {
        ExperienceType.Cinema -> R.drawable.exp_cinema
        ExperienceType.Studio -> R.drawable.exp_studio
        ExperienceType.Channels -> R.drawable.exp_channels
        ExperienceType.Capture -> R.drawable.exp_capture
        ExperienceType.Beam -> R.drawable.exp_beam
    }
    return ImageVector.vectorResource(id = drawableId)
}

@Composable
fun LabeledValue(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth()) {
        // Only the label goes through translate; the value is shown exactly as passed.
        Text(
            text = translate(label),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun StatusRow(value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = translate("Status"),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 15.sp,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun PlaybackControlsSettings() {
    val context = LocalContext.current
    // Keyed on context, so a new PlaybackPreferences is built only when the context changes.
    val preferences = remember(context) { PlaybackPreferences(context) }
    // The state holds what preferences returns, not what was clicked. After each click it is
    // reloaded, so the selection shown is the stored value.
    val state = remember { mutableStateOf(preferences.loadControls()) }
    val selectedOption = state.value.preferences

    Text(
        text = translate("How long the playback controls remain visible after remote or touch input."),
        color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )

    SectionTitle("Player controls")

    // There is one option per enum value, in declaration order. Always gets a fixed description;
    // every other value names its own label, lowercased.
    PlaybackControlsTimeout.values().forEach { option ->
        PlanOption(
            icon = DrawerUtils.Default,
            title = option.label,
            description = if (option == PlaybackControlsTimeout.Always) {
                "Keep playback controls on screen."
            } else {
                "Hide controls after ${option.label.lowercase()}."
            },
            selected = selectedOption == option,
            onClick = {
                preferences.preferences = option
                state.value = preferences.loadControls()
            },
        )
    }
}

@Composable
fun InfoRow(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = translate(label),
            color = if (SyncUtils.enabled) Color(0xFF7B8089) else Color(0xFF8A8E96),
            fontSize = 15.sp,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun SectionTitle(text: String) {
    // The text is translated before uppercasing, so the lookup uses the key as written.
    // Uppercasing follows the device's default locale.
    Text(
        text = translate(text).uppercase(Locale.getDefault()),
        modifier = Modifier.padding(top = 8.dp),
        color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(if (SyncUtils.enabled) Color(0xFF191919) else Color.White)
            .padding(16.dp),
    ) {
        // Content runs inside the Column's scope, so each child is spaced 12dp apart inside the
        // 16dp padding.
        content()
    }
}
