package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names the Guardian section (GuardianSections.kt) and the Guardian card
// (SettingsCardContent.kt) use: the labels of presets and rule actions (moved unchanged out of the
// AccountSettingsScreens object), the section's header, notice and tab row, and the synced
// profile's summary fields.

/**
 * Known keys get fixed labels. Other keys only have their first character uppercased, with no
 * word splitting, so "fooBar" becomes "FooBar".
 */
fun toFilterLabel(key: String): String =
    when (key) {
        "languageClean" -> "Language Clean"
        "familySafe" -> "Family Safe"
        "sensitiveViewer" -> "Sensitive Viewer"
        else -> key.replaceFirstChar { ch -> ch.uppercase() }
    }

/**
 * Same fallback as toFilterLabel: "muteAll" would become "MuteAll", not "Mute all".
 */
fun toDisplayLabel(label: String): String =
    when {
        label == "muteWord" -> "Mute word"
        label == "muteSentence" -> "Mute sentence"
        else -> label.replaceFirstChar { ch -> ch.uppercase() }
    }

@JvmName("filterLabelOf")
fun String.toFilterLabel(): String = toFilterLabel(this)

@JvmName("displayLabelOf")
fun String.toDisplayLabel(): String = toDisplayLabel(this)

/** The section texts go through the app language, as every settings text does. */
object TargetWordsFilter {
    @Composable
    fun replaceWords(text: String): String = translate(text)
}

/** A section's title with its one-line summary under it. */
@Composable
fun sectionHeader(title: String, summary: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(translate(title), color = ChannelPanel.primaryTextColor(), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(translate(summary), color = ChannelPanel.secondaryTextColor(), fontSize = 13.sp, lineHeight = 18.sp)
    }
}

/** A notice in a section, in place of its controls (signed out, not synced yet). */
@Composable
fun sectionNotice(text: String) {
    Text(
        translate(text),
        Modifier.fillMaxWidth()
            .background(Color(if (ChannelPanel.darkTheme) 0xFF191919 else 0xFFFFFFFF), RoundedCornerShape(15.dp))
            .padding(16.dp),
        color = ChannelPanel.secondaryTextColor(),
        fontSize = 14.sp,
    )
}

/** A row of tabs, the selected one marked; the first takes [focusRequester]. */
@Composable
fun PerformanceOptionsRow(options: List<String>, selected: Int, modifier: Modifier, focusRequester: FocusRequester, onSelect: (Int) -> Unit) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        options.forEachIndexed { index, label ->
            actionChip(translate(label), { onSelect(index) }, if (index == 0) Modifier.focusRequester(focusRequester) else Modifier, selected = index == selected)
        }
    }
}

/** A profile's own description, which the synced profile list does not carry: the section builds one. */
val RayGuardianProfile.description: String get() = ""

/** Scene protection (blur, skip, warn on scenes) is on while any visual rule acts. */
val RayGuardianProfile.sceneProtectionEnabled: Boolean get() = visualRules.any { it.action != "off" }
