package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

object AccountSettingsScreens {

    @Composable
    fun planSection(
        session: ActivationSession?,
        account: AccountInfo?,
        checking: Boolean,
        message: String?,
        onActivate: () -> Unit,
        onRefreshPlanDetails: () -> Unit,
        onExplorePlans: () -> Unit,
        exploreFocusRequester: FocusRequester?,
        addonPlaylistFocusRequester: FocusRequester?,
    ) {
        // The caller may supply its own requester for the "Explore plans" chip; otherwise a local one is used.
        val localExploreFocusRequester = remember { FocusRequester() }
        val explorePlansFocusRequester = exploreFocusRequester ?: localExploreFocusRequester
        // The signed-out view returns early but still attaches the explore requester, so a
        // caller-supplied requester can focus that chip.
        if (session == null) {
            titleSubtitle("Your plan", "Sign in to see your subscription and cloud allowance.")
            planLabel("Sign in to review your plan and session allowance.")
            actionChip(label = "Sign in to Nova", onClick = onActivate, prominent = true)
            actionChip(modifier = Modifier.focusRequester(explorePlansFocusRequester), label = "Explore plans", onClick = onExplorePlans)
            return
        }
        // An account that does not match the current session is treated as absent, so details from
        // another session are never shown.
        val currentAccount = account?.takeIf { it.matches(session) }
        val locale = LanguageSettings.currentLocale()
        val strings = LocalAppLocale.current.strings
        // A key with no translation is shown as the key itself.
        val labelOf: (String) -> String = remember(strings) { { key ->
            strings[key] ?: key
        } }
        val refreshFocusRequester = remember { FocusRequester() }

        // Keyed on the email and license key, so a different session starts again on Video instead
        // of keeping the previous account's choice.
        val selectedPlan = remember(session.emailAddress, session.licenseKey) {
            mutableStateOf(ProductCategory.Video)
        }
        // One requester per category, indexed by ordinal; the tile loop and firstSessionFocus both
        // rely on entries order matching ordinal.
        val categoryFocusRequesters = remember { ProductCategory.entries.map { FocusRequester() } }
        // Tracks the selected category, so moving down from the chips or left from the usage card
        // lands on the selected tile rather than always the first.
        val firstSessionFocus = categoryFocusRequesters[selectedPlan.value.ordinal]
        val regionFocusRequester = remember { FocusRequester() }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = LanguageSettings.translate("YOUR PLAN"),
                    color = if (AppTheme.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 1.sp
                )
                Text(
                    text = currentAccount?.displayName() ?: "Plan unavailable",
                    color = if (AppTheme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.SemiBold
                )
                val status = currentAccount?.productId.orEmpty().trim()
                // The lifetime product wins over any status text. Otherwise "none" gets its own
                // wording, and any other status is title-cased, e.g. "past_due" or "past-due"
                // gives "Past Due". A blank status gives "Not available".
                val subscription = when {
                    status.equals("cloud_lifetime", ignoreCase = true) ->
                        "Lifetime access · Does not expire · No recurring payment"
                    (currentAccount?.subscriptionStatus ?: session.subscriptionStatus.orEmpty()).trim().equals("none", ignoreCase = true) ->
                        "No recurring subscription"
                    else -> (currentAccount?.subscriptionStatus ?: session.subscriptionStatus.orEmpty())
                        .trim()
                        .replace('_', ' ')
                        .replace('-', ' ')
                        .split(' ')
                        .filter { it.isNotBlank() }
                        .joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }
                        .ifBlank { "Not available" }
                }
                Text(
                    text = LanguageSettings.translate(subscription),
                    color = if (AppTheme.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 13.sp
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Down is only redirected when an account is present, because the category tiles
                // that own these requesters are composed only in that case.
                val refreshFocusProperties: FocusProperties.() -> Unit = remember(currentAccount, firstSessionFocus) {
                    {
                        if (currentAccount != null) {
                            down = firstSessionFocus
                        }
                    }
                }
                actionChip(
                    modifier = Modifier.width(190.dp).focusRequester(refreshFocusRequester).focusProperties(refreshFocusProperties),
                    label = if (checking) "Checking…" else "Refresh usage",
                    onClick = onRefreshPlanDetails
                )
                val exploreFocusProperties: FocusProperties.() -> Unit = remember(currentAccount, firstSessionFocus) {
                    {
                        if (currentAccount != null) {
                            down = firstSessionFocus
                        }
                    }
                }
                actionChip(
                    modifier = Modifier.width(190.dp).focusRequester(explorePlansFocusRequester).focusProperties(exploreFocusProperties),
                    label = "Explore plans",
                    onClick = onExplorePlans,
                    prominent = true
                )
            }
        }
        currentAccount?.let { account ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                Column(
                    modifier = Modifier.width(190.dp).padding(4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    ProductCategory.entries.forEachIndexed { index, plan ->
                        val selected = selectedPlan.value == plan
                        val tileFocusProperties: FocusProperties.() -> Unit = remember(plan, categoryFocusRequesters) {
                            {
                                right = regionFocusRequester
                                // Only the first tile leads up to the refresh chip, and only the
                                // last leads down to the add-on playlist, when the caller supplies
                                // that requester.
                                if (plan.ordinal == 0) {
                                    up = refreshFocusRequester
                                }
                                if (plan.ordinal == categoryFocusRequesters.lastIndex) {
                                    addonPlaylistFocusRequester?.let { down = it }
                                }
                            }
                        }
                        val accent = if (AppTheme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
                        val onSelect: () -> Unit = remember(selectedPlan, plan) { { selectedPlan.value = plan } }
                        // Focusing a tile selects it, so moving through the tiles with the D-pad
                        // updates the usage card without a click.
                        val onFocusChanged: (FocusState) -> Unit = remember(selectedPlan, plan) {
                            { focusState ->
                                if (focusState.isFocused) {
                                    selectedPlan.value = plan
                                }
                            }
                        }
                        selectableTile(
                            onClick = onSelect,
                            modifier = Modifier
                                .fillMaxWidth().height(56.dp)
                                .focusRequester(categoryFocusRequesters[index])
                                .focusProperties(tileFocusProperties),
                            shape = RoundedCornerShape(10.dp),
                            containerColor = accent.copy(alpha = if (selected) 0.09F else 0.0F),
                            borderColor = accent.copy(alpha = 0.12F),
                            borderWidth = 1.dp,
                            onFocusChanged = onFocusChanged
                        ) {
                            Text(
                                text = plan.name,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                            )
                        }
                    }
                }
                // Leaving the usage card to the left returns to the selected tile; moving up goes
                // to the refresh chip.
                val regionFocusProperties: FocusProperties.() -> Unit = remember(firstSessionFocus) {
                    {
                        left = firstSessionFocus
                        up = refreshFocusRequester
                    }
                }
                usageCard(
                    Modifier.weight(1f)
                        .focusRequester(regionFocusRequester)
                        .focusProperties(regionFocusProperties)
                ) {
                    PlanScreens(account, labelOf, locale, selectedPlan)
                }
            }
        }
        // Shown in place of the category tiles and usage card, which need a matching account.
        if (currentAccount == null) {
            planLabel("Cloud usage is unavailable until Nova Portal returns your account details.")
        }
        // Priority is an active check, then the caller's message, then the last-checked time, then
        // the unverified fallback.
        Text(
            text = when {
                checking -> "Checking…"
                message != null -> message
                else -> BillingUtils.sanitizeNote(currentAccount?.lastCheckedAt)?.let { "${LanguageSettings.translate("Last checked")} · $it" }
                    ?: "Plan not yet verified with Nova Portal."
            },
            color = if (AppTheme.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
    }

    @Composable
    fun playbackSettings() {
        val context = LocalContext.current
        val preferences = remember(context) { PlaybackPreferences(context) }
        // Loaded once per composition lifetime; later changes come only through the chips below.
        val selected = remember { mutableStateOf(preferences.loadControls()) }
        titleSubtitle("Playback", "How long the playback controls remain visible after remote or touch input.")
        sectionContainer(content = {
            Text(text = selected.value.controls.label)
        })
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            for (option in PlaybackControlsTimeout.values()) {
                val isSelected = selected.value.controls == option
                val onClick: () -> Unit = remember(preferences, option) {
                    {
                        preferences.saveControls(option)
                        // Reloads after saving so the highlighted chip reflects what was stored
                        // rather than the option that was clicked.
                        selected.value = preferences.loadControls()
                    }
                }
                actionChip(
                    modifier = Modifier.weight(1f),
                    label = option.label,
                    onClick = onClick,
                    prominent = isSelected
                )
            }
        }
        planLabel("The new choices apply when the next video or channel opens.")
        ChannelRenderer.settingsPreview(null)
    }
}
