package app.media2

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object AccountSettingsScreens {

    /**
     * Languages with standard transcription are always kept. Extended-only languages are kept only
     * when the normalized coverage equals "extended".
     */
    fun filterByCoverage(
        coverage: String,
        languages: List<RayLanguage>,
    ): List<RayLanguage> =
        languages.filter { lang ->
            lang.supportsStandardTranscription ||
                (
                    ImportCounts.normalizeCoverage(coverage) == "extended" &&
                        lang.supportsExtendedTranscription
                )
        }

    fun isFlaggedForCoverage(
        query: String,
        coverage: String,
        languages: List<RayLanguage>,
    ): Boolean {
        // This is true only under standard coverage with a non-blank query that matches a language
        // offering extended transcription but not standard. Such a language is one
        // filterByCoverage hides in standard mode.
        if (ImportCounts.normalizeCoverage(coverage) != "standard" || query.isBlank()) {
            return false
        }
        // The query runs against the full list, not the coverage-filtered one, so languages hidden
        // by coverage can still match.
        val standardMatches = filterByQuery(query, languages)
        return standardMatches.any { lang -> !lang.supportsStandardTranscription && lang.supportsExtendedTranscription }
    }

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

    fun filterByQuery(
        query: String,
        languages: List<RayLanguage>,
    ): List<RayLanguage> {
        // Matching is a case-insensitive substring test over five fields, so " EN " matches a
        // locale code such as "en-US". A blank query returns the input list itself, unfiltered.
        val normalized = query.trim().lowercase()
        if (normalized.isEmpty()) return languages
        return languages.filter { item ->
            listOf(
                item.getDisplayName(),
                item.localName,
                item.resolveCatalogCode(),
                item.localeCode,
                item.languageCode,
            ).any { field -> field.lowercase().contains(normalized) }
        }
    }

    @Composable
    fun SupportAndAccountSection(
        email: String,
        isSignedIn: Boolean,
        isSigningOut: Boolean,
        supportCode: String,
        deleteError: String?,
        account: AccountProfile?,
        onOpenSupport: () -> Unit,
        onSignOut: () -> Unit,
        onDeleteAccount: () -> Unit,
    ) {
        TakeTourEntry(true)
        WhatsNewEntry(true)
        titleSubtitle(
            "Support",
            "Questions or trouble with Ray? We're here to help.",
        )
        // Both cards stretch to the height of the taller one.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            sectionContainer(Modifier.weight(1f).fillMaxHeight()) {
                SupportContactDetails()
            }
            sectionContainer(Modifier.weight(1f).fillMaxHeight()) {
                AccountDetails(email, account)
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                StringResources.translate("Privacy: rayplayer.com/privacy"),
                color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
            )
            Text(
                StringResources.translate("Terms: rayplayer.com/terms"),
                color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
            )
        }
        LicensesScreen(true)
        if (deleteError != null) {
            planLabel(deleteError)
        }
        // Sign-out and delete are offered only when an account profile is present.
        if (account != null) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                showLoadingButton(
                    text = if (isSigningOut) "Signing out..." else "Sign out",
                    modifier = Modifier.width(160.dp),
                    onClick = { if (!isSigningOut) onSignOut() },
                    destructive = true,
                )
                showLoadingButton(
                    text = "Delete account",
                    modifier = Modifier.width(180.dp),
                    onClick = onDeleteAccount,
                    destructive = true,
                    enabled = !isSigningOut,
                )
            }
        }
    }

    @Composable
    fun DeleteAccountSection(
        email: String,
        code: String,
        codeSent: Boolean,
        error: String?,
        isSending: Boolean,
        isDeleting: Boolean,
        onCode: (String) -> Unit,
        onSendCode: () -> Unit,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ) {
        // The armed flag lives only in this composition and starts false each time the section is
        // shown. Sending a new code leaves it and the typed code as they are.
        val confirmArmed = remember { mutableStateOf(false) }
        val initialFocus = rememberFocusRequester()
        val firstFieldFocus = remember { FocusRequester() }
        // Keyed on codeSent, so focus moves to the code field once, when the code is first marked
        // sent. The field carrying firstFieldFocus is composed only while codeSent is true.
        LaunchedEffect(codeSent) {
            if (codeSent) {
                firstFieldFocus.requestFocus()
            }
        }
        // Dimmed full-screen scrim behind the dialog card.
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.84f)),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier =
                    Modifier
                        .width(720.dp)
                        .background(SyncUtils.cardBackground(), RoundedCornerShape(18.dp))
                        .padding(30.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    StringResources.translate("Delete account"),
                    color = SyncUtils.textPrimary(),
                    fontSize = 29.sp,
                    fontWeight = r4.s_2.e0,
                )
                Text(
                    StringResources.translate("After Ray confirms deletion, access to your Ray account is revoked across devices. This TV clears its local sign-in; other devices may not update their screens immediately, but they can no longer use the deleted account. Support data linked to your account may take up to 7 days to be permanently deleted. Active renewals are cancelled where supported, and limited payment or security records may be retained where legally required. This cannot be undone."),
                    color = SyncUtils.textSecondary(),
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                )
                titleWithDescription(
                    "Account",
                    email,
                )

                if (codeSent) {
                    OutlinedTextField(
                        value = code,
                        onValueChange = { value -> onCode(value) },
                        modifier = Modifier.width(330.dp).focusRequester(firstFieldFocus),
                        enabled = !isDeleting,
                        label = { Text(StringResources.translate("Verification code")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                        colors =
                            OutlinedTextFieldDefaults.colors(
                                focusedTextColor = SyncUtils.textPrimary(),
                                unfocusedTextColor = SyncUtils.textPrimary(),
                                focusedBorderColor = SyncUtils.textPrimary(),
                                unfocusedBorderColor = SyncUtils.textPrimary().copy(alpha = 0.34f),
                                focusedLabelColor = SyncUtils.textPrimary(),
                                unfocusedLabelColor = SyncUtils.textSecondary(),
                                cursorColor = SyncUtils.textPrimary(),
                            ),
                    )
                    // Toggling this card arms the final delete button.
                    FocusCardButton(
                        onClick = { if (!isDeleting) confirmArmed.value = !confirmArmed.value },
                        modifier = Modifier.fillMaxWidth().height(58.dp),
                        enabled = !isDeleting,
                        shape = RoundedCornerShape(9.dp),
                        containerColor =
                            if (readBoolean(confirmArmed)) SyncUtils.themedColor(0xFF3A2120, 0xFFF2DEDC) else SyncUtils.surfaceColor(),
                        borderColor =
                            if (confirmArmed.value) {
                                SyncUtils.themedColor(0xFF3A2120, 0xFFF2DEDC)
                            } else {
                                SyncUtils.textPrimary().copy(alpha = 0.13f)
                            },
                        focusedScale = 1.015f,
                        contentColor = if (confirmArmed.value) Color(0xFFFF3B32) else SyncUtils.textPrimary(),
                    ) {
                        ConfirmDeletionToggleContent(confirmArmed)
                    }
                }

                if (error != null) {
                    planLabel(error)
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Before a code is sent, only "Email code" and Cancel appear. Afterwards
                    // "Delete forever" and "New code" replace it, and both send buttons call the
                    // same onSendCode.
                    if (!codeSent) {
                        showLoadingButton(
                            text = if (!isSending) "Email code" else "Sending...",
                            modifier = Modifier.requestInitialFocus(initialFocus).width(180.dp),
                            onClick = onSendCode,
                            primary = true,
                            enabled = !isSending,
                        )
                    } else {
                        showLoadingButton(
                            text = if (isDeleting) "Deleting..." else "Delete forever",
                            modifier = Modifier.width(190.dp),
                            onClick = onConfirm,
                            destructive = true,
                            enabled = readBoolean(confirmArmed) && code.length == 6 && !isDeleting,
                        )
                        showLoadingButton(
                            text = if (!isSending) "New code" else "Sending...",
                            modifier = Modifier.width(160.dp),
                            onClick = onSendCode,
                            enabled = !isSending && !isDeleting,
                        )
                    }
                    showLoadingButton(
                        text = "Cancel",
                        modifier = Modifier.width(140.dp),
                        onClick = onCancel,
                        enabled = !isDeleting,
                    )
                }
            }
        }
    }

    suspend fun awaitRecoveryResult(
        job: ManagedJob,
        timeoutMs: Long,
    ): UploadResult {
        // The budget must be between 1 ms and 5,400,000 ms (90 minutes); any other value makes
        // require throw IllegalArgumentException before the job is awaited.
        require(timeoutMs in 1..5_400_000L)
        val result = withInterpretationBudget(timeoutMs) { job.await() }
        // A job that finishes with anything other than an UploadResult, including null, is
        // reported as an UploadStopException with the code "recovery_result_invalid".
        return result as? UploadResult
            ?: throw UploadStopException("recovery_result_invalid", null)
    }

    fun describeLoadState(
        state: LanguageDirectoryState,
        isLoading: Boolean,
    ): String =
        when {
            isLoading -> "Checking for updates"
            // The order of checks matters. Loading outranks everything, and an empty list reads
            // "Not loaded" whatever the fallback or network flags say. The bundled fallback is
            // reported before a network refresh.
            state.languages.isEmpty() -> "Not loaded"
            state.usesBundledFallback -> "Limited offline list"
            state.refreshedFromNetwork -> "Up to date"
            else -> "Saved on this TV"
        }
}
