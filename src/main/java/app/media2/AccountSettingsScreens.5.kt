package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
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
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // These ids must match the stored preset strings exactly, or no chip shows as selected.
        listOf("kids", "familySafe", "languageClean", "teen", "sensitiveViewer", "custom").forEach { preset ->
            actionChip(preset.toFilterLabel(), { onApplyPreset(activeProfile, preset) }, selected = activeProfile.preset == preset)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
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

@Composable
internal fun languagesSection(
    state: LanguageDirectoryState,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onOpenLanguages: () -> Unit
) {
    sectionHeader(
        title = "Languages",
        summary = "See the languages available for subtitle creation."
    )
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        sectionContainer(modifier = Modifier.weight(1f)) {
            describeTargetLabel("Created-generated subtitles", state.authenticatedActions)
        }
        sectionContainer(modifier = Modifier.weight(1f)) {
            describeTargetLabel("Translate full subtitles", state.authenticatedActions)
        }
    }
    Text(
        text = state.describeLoadState(isRefreshing = isRefreshing),
        color = Color(if (ThemeSettings.isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
        fontSize = 13.sp
    )
    if (state.usesBundledFallback) {
        sectionNotice("Couldn't update the subtitle list. A small offline list is shown for now.")
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        actionChip(
            if (isRefreshing) "Refreshing..." else "Refresh languages",
            { if (!isRefreshing) onRefresh() },
            modifier = Modifier.width(210.dp)
        )
        actionChip("View subtitle languages", onOpenLanguages, modifier = Modifier.width(240.dp), selected = true)
    }
}

@Composable
internal fun focusableContainer(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Remembered so the same requester stays attached across recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    var isFocused by remember { mutableStateOf(false) }
    val enabled = ChipComponents.EnabledLocal.current
    // The highlight shows only when this container has focus, the surrounding SelectedLocal is
    // true and the container is enabled; focus alone is not enough.
    val focused = isFocused && ChipComponents.SelectedLocal.current && enabled
    val shape = RoundedCornerShape(12.dp)
    // Scrolls the container into view once it gains focus.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            bringIntoViewRequester.bringIntoView()
        }
    }
    // A faint 0.045 tint keeps the card visible at rest, and 0.18 marks the focused state.
    val alpha = if (focused) 0.18f else 0.045f
    // Order matters: the requester and onFocusChanged sit before focusable so they see this node's
    // own focus, and background comes before padding so the tint also fills the 16dp inset.
    Column(
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
            }
            .focusable(enabled)
            .background(Color(if (ThemeSettings.isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = alpha), shape)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content
    )
}
