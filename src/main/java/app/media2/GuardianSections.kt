package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The Guardian section of the account settings (profileSection: profile, protection, presets,
// strictness) and its filter page (guardianFiltersContent), moved out of AccountSettingsScreens.kt,
// which stays out of the build; the rows of chips scroll sideways, as six presets are wider than
// a television's screen.

@Composable
internal fun guardianFiltersContent(
    profile: RayGuardianProfile,
    onFilterChange: (RayGuardianProfile, RayGuardianRule, Int, Int) -> Unit,
    onClose: () -> Unit,
) {
    // 0 selects the visual rules, and any other value selects the language rules. The indices
    // follow the tab order passed to PerformanceOptionsRow below.
    var selectedCategory by remember { mutableStateOf(0) }
    val rules = if (selectedCategory == 0) profile.visualRules else profile.languageRules
    Box(
        Modifier.fillMaxSize().background(ChannelPanel.screenBackground(), RectangleShape).padding(horizontal = 56.dp, vertical = 32.dp),
    ) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(14.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BackButton(onClick = onClose)
                Column(Modifier.weight(1f)) {
                    androidx.compose.material3.Text(
                        localized("Guardian filters"),
                        color = ChannelPanel.primaryTextColor(),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    androidx.compose.material3.Text(
                        "${profile.name} · ${if (profile.enabled) "Protection on" else "Protection off"}",
                        color = ChannelPanel.secondaryTextColor(),
                        fontSize = 14.sp,
                    )
                }
            }
            val tabFocus = rememberFocusRequester()
            // Switching tabs only changes selectedCategory, which re-picks the rule list above on
            // recomposition.
            PerformanceOptionsRow(listOf("Visual filters", "Language & subtitles"), selectedCategory, Modifier.fillMaxWidth(), tabFocus, onSelect = { selectedCategory = it })
            androidx.compose.material3.Text(
                localized("Choose when each category matches and what Guardian should do. These are the same profile fields used by Ray for PC."),
                color = ChannelPanel.secondaryTextColor(),
                fontSize = 14.sp,
            )
            rules.forEach { rule ->
                Row(
                    Modifier.fillMaxWidth()
                        .background(Color(if (ChannelPanel.darkTheme) 0xFF191919 else 0xFFFFFFFF), RoundedCornerShape(15.dp))
                        .padding(18.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(3.dp),
                    ) {
                        androidx.compose.material3.Text(
                            rule.label,
                            color = Color(if (ChannelPanel.darkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Only an exact lowercase "off" counts as unfiltered. Any other action
                        // shows the sensitivity as well.
                        androidx.compose.material3.Text(
                            if (rule.action == "off") "Not filtered" else "${rule.sensitivity.replaceFirstChar { it.uppercase() }} sensitivity · ${rule.action.toDisplayLabel()}",
                            color = Color(if (ChannelPanel.darkTheme) 0xFF9BA0A8 else 0xFF55585F),
                            fontSize = 12.sp,
                        )
                    }
                    // The last argument picks the field to change: 0 for sensitivity, 1 for
                    // action. The current category is passed so the handler knows which rule list
                    // the rule came from.
                    actionChip("Sensitivity: ${rule.sensitivity.replaceFirstChar { it.uppercase() }}", { onFilterChange(profile, rule, selectedCategory, 0) })
                    actionChip("Action: ${rule.action.toDisplayLabel()}", { onFilterChange(profile, rule, selectedCategory, 1) })
                }
            }
        }
    }
}

private fun describeProfileSummary(profileName: String, profileType: String, summary: String): String {
    // A non-blank synced description wins; otherwise a sentence is built, with a blank name read
    // as "this profile".
    if (summary.isNotBlank()) return summary
    return "Ray is protecting ${profileName.ifBlank { "this profile" }} as a $profileType profile."
}

@Composable
private fun describeProfileCard(profile: app.media2.sync.RaySyncedProfile, index: Int): Pair<String, String> {
    // Index 0 yields the profile card; every other index yields the filters card.
    return when (index) {
        0 -> TargetWordsFilter.replaceWords("Profile") to describeProfileSummary(profile.name, profile.type, profile.description)
        else -> TargetWordsFilter.replaceWords("Filters") to buildString {
            // Only these three preset ids are spaced out before toFilterLabel; any other preset
            // passes through unchanged.
            append(profile.preset.replace("moreFiltered", "more filtered").replace("languageClean", "Language clean").replace("sensitiveViewer", "Sensitive viewer").toFilterLabel())
            append(". ")
            append(profile.strictness.replaceFirstChar { it.uppercase() })
            append(" strictness. ")
            append(
                if (profile.sceneProtectionEnabled) {
                    "Scene protection is on when scan metadata is available."
                } else {
                    "Scene protection is off for this profile."
                }
            )
        }
    }
}

@Composable
internal fun profileSection(
    session: RayActivationSession?,
    profileState: RayGuardianState,
    onSelectProfile: (app.media2.sync.RaySyncedProfile) -> Unit,
    onToggleGuardian: (app.media2.sync.RaySyncedProfile, Boolean) -> Unit,
    onApplyPreset: (app.media2.sync.RaySyncedProfile, String) -> Unit,
    onSetStrictness: (app.media2.sync.RaySyncedProfile, String) -> Unit,
    onOpenSettings: () -> Unit,
    onSignedOutContinue: () -> Unit
) {
    sectionHeader(
        title = "Guardian",
        summary = "Keep viewing protection consistent on every Ray device."
    )
    // Without a session nothing past the sign-in prompt renders.
    if (session == null) {
        sectionNotice("Sign in to sync Guardian profiles and protection settings.")
        actionChip("Sign in to Ray", onSignedOutContinue, selected = true)
        return
    }
    val activeProfile = profileState.findActiveProfile()
    val profiles = profileState.profiles
    // The active profile can be absent until account sync finishes, so the controls stay hidden
    // until then.
    if (activeProfile == null) {
        sectionNotice("Ray is preparing your synced Guardian profile. It will appear after account sync completes.")
        return
    }

    // Only an explicit true counts as on, so any other value shows Guardian as off.
    val protectionEnabled = activeProfile.enabled == true
    // The picker appears only when there is more than one profile to switch between.
    if (profiles.size > 1) {
        Text(
            text = TargetWordsFilter.replaceWords("PROFILE"),
            color = if (ThemeSettings.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp
        )
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            profiles.forEach { profile ->
                actionChip(profile.name, { onSelectProfile(profile) }, selected = profile.id == activeProfile.id)
            }
        }
    }

    // IntrinsicSize.Min with fillMaxHeight on each card makes both cards as tall as the taller
    // summary.
    Row(modifier = Modifier.height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        sectionContainer(modifier = Modifier.weight(1f).fillMaxHeight()) {
            val (title, summary) = describeProfileCard(activeProfile, 0)
            sectionHeader(title = title, summary = summary)
        }
        sectionContainer(modifier = Modifier.weight(1f).fillMaxHeight()) {
            val (title, summary) = describeProfileCard(activeProfile, 1)
            sectionHeader(title = title, summary = summary)
        }
    }

    // Kids profiles get no on/off control, so protection cannot be turned off from here.
    if (activeProfile.type != "kids") {
        // The chip is highlighted while protection is off, so the action to turn it back on stands
        // out.
        actionChip(if (protectionEnabled) "Turn Guardian off" else "Turn Guardian on", { onToggleGuardian(activeProfile, !protectionEnabled) }, selected = !protectionEnabled)
    }

    Text(
        text = TargetWordsFilter.replaceWords("PRESETS"),
        color = if (ThemeSettings.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.sp
    )
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // These ids must match the stored preset strings exactly, or no chip shows as selected.
        listOf("kids", "familySafe", "languageClean", "teen", "sensitiveViewer", "custom").forEach { preset ->
            actionChip(preset.toFilterLabel(), { onApplyPreset(activeProfile, preset) }, selected = activeProfile.preset == preset)
        }
    }
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        listOf("light", "balanced", "strict").forEach { level ->
            actionChip(
                level.replaceFirstChar { it.uppercase() },
                { onSetStrictness(activeProfile, level) },
                selected = activeProfile.strictness == level
            )
        }
        actionChip("Edit all filters", onOpenSettings, selected = true)
    }

    Text(
        text = TargetWordsFilter.replaceWords("Changes sync with PC, mobile, and other TVs. Scene-level blur, mute, and skip actions require Guardian scan data; IPTV listing protection works immediately."),
        color = if (ThemeSettings.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
        fontSize = 12.sp,
        lineHeight = 16.sp
    )
}
