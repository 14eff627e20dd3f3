/*
 * Builds the account settings screens of a remote-driven Compose UI. The showAccountSettings
 * composable owns the page selection, the dialog flags and the focus-restore flags. It passes them
 * with its callbacks into RayScreenContent and then draws the edit-name, delete-account and
 * guardian-rule dialogs over it, blocking focus underneath through LocalFocusEnabled. The
 * AccountSettingsScreens object holds pure helpers that filter and describe subtitle languages,
 * plus @JvmStatic entry points that take an explicit Composer and changed mask, draw a composable
 * inside a restart group and register a lambda that redraws it. The remaining section composables
 * render plan, playback, languages, processing and usage cards, and turn allowance or quota
 * numbers into a headline, a note and an optional 0..1 progress fraction.
 */
package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.media2.sync.RaySyncedProfile
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

object AccountSettingsScreens {
    /** A Boolean state's value, as the Java coroutine bodies read it (PlayerSyncCoroutine). */
    @JvmStatic
    fun unboxState(state: androidx.compose.runtime.MutableState<*>): Boolean = state.value as Boolean

    /**
     * Closes a dialog after its submit went through, as the edit-name dialog's account-update effect
     * does (PlayerSyncCoroutine mode 0): [third] (the submitted flag) off, [second] (the focus to
     * restore) on, [first] (the dialog) closed.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun copyAndReset(first: androidx.compose.runtime.MutableState<*>, second: androidx.compose.runtime.MutableState<*>, third: androidx.compose.runtime.MutableState<*>) {
        (third as androidx.compose.runtime.MutableState<Any?>).value = false
        (second as androidx.compose.runtime.MutableState<Any?>).value = true
        (first as androidx.compose.runtime.MutableState<Any?>).value = false
    }

    /** titleWithDescription in its compiled form: ComposeViewHolder's default kind restarts it. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun titleWithDescription(title: String, description: String, composer: androidx.compose.runtime.Composer, changed: Int) {
        // Opens a restart group with a fixed key, so the runtime finds this call's slot again on
        // every recomposition.
        val restart = composer.startRestartGroup(-410826317)
        // The fully qualified name reaches the top-level composable, not this object's overload of
        // the same name.
        ComposerCalls.run(restart) { app.media2.titleWithDescription(title, description) }
        // endRestartGroup returns null when nothing in the group read state, and then no redraw
        // lambda is registered; otherwise the ComposeViewHolder, built from the same title,
        // description and changed mask, redraws the group.
        restart.endRestartGroup()?.updateScope(ComposeViewHolder(title, description, changed, 3) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /** actionChip in its compiled form, restarted by the Java lambda ContentInvoker (id 2). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun actionChip(
        changed: Int,
        defaults: Int,
        modifier: Modifier,
        title: String,
        composer: androidx.compose.runtime.Composer,
        onClick: () -> Unit,
        selected: Boolean,
        destructive: Boolean,
        enabled: Boolean,
    ) {
        // A key distinct from the other entry points keeps this chip's group separate from theirs
        // in the slot table.
        val restart = composer.startRestartGroup(1946125570)
        // Draws the top-level actionChip with the arguments in its own parameter order, which
        // differs from this entry point's order.
        ComposerCalls.run(restart) { app.media2.actionChip(title, onClick, modifier, selected, destructive, enabled) }
        // ContentInvoker captures every argument except the composer, including both the changed
        // and defaults masks, so a recomposition replays the chip with identical inputs.
        restart.endRestartGroup()?.updateScope(
            ContentInvoker(title, onClick, modifier, selected, destructive, enabled, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit
        )
    }

    /** The Guardian section as its Java restart lambda (ControlsContent) calls it. */
    @Composable
    @JvmStatic
    fun profileSection(
        session: RayActivationSession?,
        profileState: RayGuardianState,
        onSelectProfile: (app.media2.sync.RaySyncedProfile) -> Unit,
        onToggleGuardian: (app.media2.sync.RaySyncedProfile, Boolean) -> Unit,
        onApplyPreset: (app.media2.sync.RaySyncedProfile, String) -> Unit,
        onSetStrictness: (app.media2.sync.RaySyncedProfile, String) -> Unit,
        onOpenSettings: () -> Unit,
        onSignedOutContinue: () -> Unit,
    ) = app.media2.profileSection(session, profileState, onSelectProfile, onToggleGuardian, onApplyPreset, onSetStrictness, onOpenSettings, onSignedOutContinue)

    /**
     * Every language with standard transcription passes. An extended-only language passes only
     * when ImportCounts.normalizeCoverage turns coverage into "extended". Example: an
     * extended-only language survives under "extended" coverage and is dropped under "standard".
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

    /**
     * Tells whether a search under standard coverage would hit a language that needs extended
     * coverage, so an empty result can explain itself. It searches the full list it is given, not
     * a coverage-filtered one.
     */
    fun isFlaggedForCoverage(
        query: String,
        coverage: String,
        languages: List<RayLanguage>,
    ): Boolean {
        // Any coverage other than normalized "standard", or a blank query, leaves nothing to flag
        // and returns false at once.
        if (ImportCounts.normalizeCoverage(coverage) != "standard" || query.isBlank()) {
            return false
        }
        // These are matches over every given language, whatever coverage each language supports.
        val standardMatches = filterByQuery(query, languages)
        // True only when at least one match lacks standard support but has extended support; a
        // language with both modes does not count.
        return standardMatches.any { lang -> !lang.supportsStandardTranscription && lang.supportsExtendedTranscription }
    }

    /**
     * Case-insensitive substring search over five name and code fields of each language; a
     * language matches when any one field contains the query.
     */
    fun filterByQuery(
        query: String,
        languages: List<RayLanguage>,
    ): List<RayLanguage> {
        // Normalizing the query once means only each field has to be lowercased inside the loop.
        val normalized = query.trim().lowercase()
        // An empty or all-whitespace query returns the input list as given.
        if (normalized.isEmpty()) return languages
        // Example: query " Fr " becomes "fr" and keeps a language whose display name, local name,
        // catalog code, locale code or language code contains "fr" in any letter case.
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

    /**
     * Support page body: contact and account cards side by side, the policy links, the licenses
     * entry, any delete error and, when an account profile is present, the sign-out and delete
     * buttons.
     */
    @Composable
    @JvmName("supportAndAccountSection")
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
            // Equal weights give each card half the row width; fillMaxHeight is what makes each
            // card take the height fixed by IntrinsicSize.Min.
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
            // Both link lines pick their colour from SyncUtils.enabled with the same pair of
            // values, and equal weights split the row between them.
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
        // A null deleteError draws nothing; any other value is shown as a plan label above the
        // buttons.
        if (deleteError != null) {
            planLabel(deleteError)
        }
        // The sign-out and delete buttons depend only on account being non-null, not on the
        // isSignedIn flag.
        if (account != null) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While a sign-out runs, the label changes and the click is ignored, so repeated
                // presses do not call onSignOut again.
                showLoadingButton(
                    text = if (isSigningOut) "Signing out..." else "Sign out",
                    modifier = Modifier.width(160.dp),
                    onClick = { if (!isSigningOut) onSignOut() },
                    destructive = true,
                )
                // Delete is disabled while signing out; unlike sign-out, it has no in-progress
                // label of its own.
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

    /**
     * [SupportAndAccountSection] drawn with the caller's composer (the account settings' Support
     * page); it recomposes through DialogLambda kind 2.
     */
    @JvmStatic
    fun SupportAndAccountSection(
        email: String, isSignedIn: Boolean, isSigningOut: Boolean, supportCode: String, deleteError: String?,
        account: AccountProfile?, onOpenSupport: () -> Unit, onSignOut: () -> Unit, onDeleteAccount: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        // The fixed group key is different from the other entry points' keys, so this section's
        // slot stays separate from theirs.
        val restart = composer.startRestartGroup(1290562845)
        ComposerCalls.run(restart) {
            // Inside the lambda the unqualified call resolves to the @Composable overload above,
            // the one without a composer parameter.
            SupportAndAccountSection(email, isSignedIn, isSigningOut, supportCode, deleteError, account, onOpenSupport, onSignOut, onDeleteAccount)
        }
        // DialogLambda holds every section argument plus changed, so a recomposition redraws the
        // section with the values captured at this call.
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            DialogLambda(email, isSignedIn, isSigningOut, supportCode, deleteError, account, onOpenSupport, onSignOut, onDeleteAccount, changed)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * [focusableContainer] drawn with the caller's composer (a reading: the account pages' one
     * composable of a modifier and a content); it recomposes through SwitchedContentLambda kind 0.
     */
    @JvmStatic
    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
    fun AccountSection(
        modifier: Modifier, content: androidx.compose.runtime.internal.ComposableLambda,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        // Same restart-group pattern as the other entry points, with its own fixed key.
        val restart = composer.startRestartGroup(-1702547871)
        ComposerCalls.run(restart) {
            // Bridges the untyped ComposableLambda to the ColumnScope content slot by invoking it
            // with this scope, the current composer and the fixed changed value 6.
            focusableContainer(modifier) { content.invoke(this, androidx.compose.runtime.currentComposer, 6) }
        }
        // content is cast to ComposableLambdaImpl for SwitchedContentLambda, so any other
        // implementation makes the cast throw ClassCastException.
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            SwitchedContentLambda(modifier, content as androidx.compose.runtime.internal.ComposableLambdaImpl, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * Waits for a job inside an interpretation budget and accepts only an UploadResult as its
     * outcome.
     */
    suspend fun awaitRecoveryResult(
        job: ManagedJob,
        timeoutMs: Long,
    ): UploadResult {
        // Accepts timeouts from 1 ms up to 5,400,000 ms, which is 90 minutes. Zero, negative or
        // larger values throw IllegalArgumentException before the job is awaited.
        require(timeoutMs in 1..5_400_000L)
        // The await runs inside withInterpretationBudget with the same timeoutMs.
        val result = withInterpretationBudget(timeoutMs) { job.await() }
        // Any other value, null included, becomes an UploadStopException with the code
        // "recovery_result_invalid".
        return result as? UploadResult
            ?: throw UploadStopException("recovery_result_invalid", null)
    }

    /**
     * Picks one status string. The when is ordered, so the first true branch wins.
     */
    fun describeLoadState(
        state: RayLanguageDirectoryState,
        isLoading: Boolean,
    ): String =
        when {
            // An active load overrides every other state, even an empty list.
            isLoading -> "Checking for updates"
            // Example: when not loading with no languages, the result is "Not loaded" even if the
            // fallback flag is set.
            state.languages.isEmpty() -> "Not loaded"
            // The bundled fallback is checked before the network flag, so it wins when both are
            // true.
            state.usesBundledFallback -> "Limited offline list"
            // A list that is neither the fallback nor fresh from the network falls to the
            // saved-copy text.
            state.refreshedFromNetwork -> "Up to date"
            else -> "Saved on this TV"
        }

    // Subtitle language picker and edit-name dialog.
    @JvmStatic
    fun booleanValue(state: MutableState<Boolean>): Boolean {
        // Plain read of the state for callers that hold the MutableState itself rather than a
        // delegated property.
        return state.value
    }

    /**
     * Full-screen subtitle language picker with an info column on the left and a searchable list
     * on the right. A null onSelect is browse mode: the list is not narrowed by coverage and
     * picking an entry calls nothing.
     */
    @JvmStatic
    @Composable
    fun subtitleLanguageContent(
        languageState: RayLanguageDirectoryState,
        refreshing: Boolean,
        coverage: String,
        selectedLanguage: String,
        onSelect: ((String) -> Unit)?,
        onRefreshLanguages: () -> Unit,
        onBack: () -> Unit
    ) {
        // catalog is the unfiltered directory; the empty-result hint searches it, not the narrowed
        // list.
        val catalog = languageState.catalogLanguages
        // Paired with requestInitialFocus on the search field, so the picker opens with the cursor
        // in the search box.
        val initialFocus = rememberInitialFocus()
        // Attached only to the first result row, so arrow-down from search lands at the top of the
        // results.
        val listFocus = remember { FocusRequester() }
        // The query lives only in this composition, so it starts empty each time the picker enters
        // composition.
        val query = remember { mutableStateOf("") }
        // Languages that have at least one transcription mode, one per code, sorted.
        val languages = remember(coverage, catalog, onSelect != null) {
            // Browse mode lists the whole catalog; selection mode keeps only what the current
            // coverage allows.
            val eligible = if (onSelect == null) {
                catalog
            } else {
                filterByCoverage(coverage, catalog)
            }
            // distinctBy runs before sorting, so when two entries share a languageCode the earlier
            // one in list order survives. The sort then compares display names without regard to
            // case.
            eligible
                .filter { it.supportsStandardTranscription || it.supportsExtendedTranscription }
                .distinctBy { it.languageCode }
                .sortedWith(Comparator { a, b -> a.displayName.compareTo(b.displayName, ignoreCase = true) })
        }
        // Recomputed only when the eligible list or the query text changes, not on every redraw.
        val filtered = remember(languages, query.value) {
            filterByQuery(query.value, languages)
        }

        // A fixed-width info column sits beside a results panel that takes the remaining width.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.backgroundColor())
                .padding(horizontal = Dimens.screenPaddingHorizontal, vertical = Dimens.screenPaddingVertical),
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Column(
                modifier = Modifier
                    .width(270.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    BackButton(onClick = onBack)
                    Text(
                        text = StringResources.translate("Subtitles"),
                        modifier = Modifier.padding(vertical = Dimens.titlePaddingVertical),
                        color = AppColors.textColor(),
                        fontSize = 27.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Text(
                    text = StringResources.translate(
                        if (onSelect == null) {
                            "Browse subtitle languages. To use an Extended language, choose Extended coverage in My Account, Processing when available."
                        } else {
                            "Choose a language from the selected coverage. Change coverage in My Account, Processing."
                        }
                    ),
                    color = AppColors.mutedColor(),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
                // Goes through the Composer-taking overload with changed 0 and the ambient
                // composer; false and true select the standard and extended counts the two labels
                // name.
                titleWithDescription("Standard subtitles", languageState.formatLanguageCount(false), androidx.compose.runtime.currentComposer, 0)
                titleWithDescription("Extended subtitles", languageState.formatLanguageCount(true), androidx.compose.runtime.currentComposer, 0)
                // Reuses describeLoadState, so while refreshing is true this line reads as
                // checking for updates.
                titleWithDescription("Subtitle list", describeLoadState(languageState, refreshing), androidx.compose.runtime.currentComposer, 0)
                if (languageState.usesBundledFallback) {
                    planLabel("Couldn't update the subtitle list. A small offline list is shown for now.")
                }
                // The weighted spacer pushes the refresh chip to the bottom of the column.
                Spacer(Modifier.weight(1f))
                // While refreshing, the label changes and the click is ignored, so this chip never
                // starts a second refresh.
                actionChip(
                    if (refreshing) "Refreshing..." else "Refresh languages",
                    { if (!refreshing) onRefreshLanguages() },
                    Modifier.fillMaxWidth(),
                    true
                )
            }
            // Rounded surface panel holding the search field, the match count and the results.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(AppColors.surfaceColor(), RoundedCornerShape(16.dp))
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each keystroke writes query, which invalidates the filtered remember block
                // through its key.
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { next ->
                        query.value = next
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .onPreviewKeyEvent { event ->
                            // Arrow down moves focus from the search field into the list.
                            if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && filtered.isNotEmpty()) {
                                // Focus moves only when a first row exists to hold listFocus; with
                                // no results the key falls through to default handling.
                                listFocus.requestFocus()
                                // Returning true consumes the key, so the text field does not also
                                // act on arrow-down.
                                true
                            } else {
                                false
                            }
                        }
                        .requestInitialFocus(initialFocus),
                    textStyle = TextStyle(color = AppColors.textColor(), fontSize = 16.sp),
                    label = {
                        Text(
                            text = StringResources.translate("Search"),
                            color = AppColors.mutedColor()
                        )
                    },
                    placeholder = {
                        Text(
                            text = StringResources.translate("Search subtitle languages"),
                            color = AppColors.mutedColor()
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textColor(),
                        unfocusedTextColor = AppColors.textColor(),
                        focusedBorderColor = AppColors.textColor(),
                        unfocusedBorderColor = AppColors.mutedColor()
                    )
                )
                // Example: 3 matches out of 120 eligible languages shows "3 / 120".
                Text(
                    text = filtered.size.toString() + " / " + languages.size,
                    color = AppColors.mutedColor(),
                    fontSize = 13.sp
                )
                // An empty eligible list is reported before an empty search, so the coverage hint
                // never appears when nothing is loaded.
                if (languages.isEmpty()) {
                    planLabel("No subtitle languages are available yet. Refresh the language list.")
                } else if (filtered.isEmpty()) {
                    // The coverage hint needs selection mode and an extended-only match for the
                    // query in the full catalog; otherwise the generic no-results text shows.
                    planLabel(
                        if (
                            onSelect != null &&
                            isFlaggedForCoverage(query.value, coverage, catalog)
                        ) {
                            "This language needs Extended coverage. Enable it in My Account, Processing if available."
                        } else {
                            "No subtitle languages found"
                        }
                    )
                } else {
                    // Each row is a chip marked selected when its code equals selectedLanguage; in
                    // browse mode a click invokes nothing because onSelect is null.
                    LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Only the row at index 0 carries listFocus, the target of arrow-down from
                        // the search field.
                        itemsIndexed(filtered) { index, language ->
                            actionChip(
                                language.displayName,
                                { onSelect?.invoke(language.languageCode) },
                                if (index == 0) Modifier.fillMaxWidth().focusRequester(listFocus) else Modifier.fillMaxWidth(),
                                language.languageCode == selectedLanguage
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Plan page. Without a session it shows a sign-in prompt. Otherwise it shows the plan header
     * with refresh and explore chips. When the account matches the session, a category column sits
     * beside a usage card, and a status line follows. focusProperties links tie chips, tiles and
     * the card together so D-pad moves follow the layout.
     */
    @JvmStatic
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
        // Without a session only sign-in and explore are offered, and the early return means none
        // of the remembered state below is created.
        if (session == null) {
            titleSubtitle("Your plan", "Sign in to see your subscription and cloud allowance.")
            planLabel("Sign in to review your plan and session allowance.")
            actionChip(label = "Sign in to Nova", onClick = onActivate, prominent = true)
            actionChip(modifier = Modifier.focusRequester(explorePlansFocusRequester), label = "Explore plans", onClick = onExplorePlans)
            return
        }
        // Account details that do not match the session are treated as absent for the rest of the
        // page.
        val currentAccount = account?.takeIf { it.matches(session) }
        val locale = LanguageSettings.currentLocale()
        val strings = LocalAppLocale.current.strings
        // Looks each key up in the locale strings and falls back to the key itself; a missing key
        // "usage" yields "usage". Rebuilt only when strings changes.
        val labelOf: (String) -> String = remember(strings) { { key ->
            strings[key] ?: key
        } }
        val refreshFocusRequester = remember { FocusRequester() }

        // Keyed on email and license key, so a different session resets the chosen category to
        // Video.
        val selectedPlan = remember(session.emailAddress, session.licenseKey) {
            mutableStateOf(ProductCategory.Video)
        }
        // One requester per ProductCategory entry, indexed by ordinal.
        val categoryFocusRequesters = remember { ProductCategory.entries.map { FocusRequester() } }
        // Requester of the currently selected tile; the header chips and the usage card aim their
        // focus moves at it.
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
                // productId alone decides the lifetime case; a missing or blank id falls through
                // to the status text.
                val status = currentAccount?.productId.orEmpty().trim()
                // Account status is preferred over session status. Example: "past_due" becomes
                // "Past Due", "none" in any letter case gives "No recurring subscription", and an
                // empty status gives "Not available".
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
                // The whole derived sentence goes through translation as one key.
                Text(
                    text = LanguageSettings.translate(subscription),
                    color = if (AppTheme.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 13.sp
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Down from refresh goes to the selected tile, but only when tiles exist, that is
                // when currentAccount is non-null.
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
                // Same downward link as refresh, so both header chips lead into the tile column.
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
        // Tiles and usage card are drawn only for a matching account; the lambda's account shadows
        // the function parameter of the same name.
        currentAccount?.let { account ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                Column(
                    modifier = Modifier.width(190.dp).padding(4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // One tile per category in enum order; the list index equals the ordinal,
                    // which the focus links below rely on.
                    ProductCategory.entries.forEachIndexed { index, plan ->
                        val selected = selectedPlan.value == plan
                        // Right always goes to the usage card. The first tile also links up to
                        // refresh, and the last links down to the caller's playlist requester when
                        // one is given.
                        val tileFocusProperties: FocusProperties.() -> Unit = remember(plan, categoryFocusRequesters) {
                            {
                                right = regionFocusRequester
                                if (plan.ordinal == 0) {
                                    up = refreshFocusRequester
                                }
                                if (plan.ordinal == categoryFocusRequesters.lastIndex) {
                                    addonPlaylistFocusRequester?.let { down = it }
                                }
                            }
                        }
                        // Accent is the theme's contrast colour; selection only changes its fill
                        // alpha, not its hue.
                        val accent = if (AppTheme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
                        val onSelect: () -> Unit = remember(selectedPlan, plan) { { selectedPlan.value = plan } }
                        // Focusing a tile selects its category too, so moving through the column
                        // updates the usage card without a click.
                        val onFocusChanged: (FocusState) -> Unit = remember(selectedPlan, plan) {
                            { focusState ->
                                if (focusState.isFocused) {
                                    selectedPlan.value = plan
                                }
                            }
                        }
                        // A selected tile gets a faint fill; every tile keeps the same thin border
                        // at a fixed alpha.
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
                // Left from the usage card returns to the selected tile, and up goes to refresh.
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
                    // PlanScreens receives the selectedPlan state itself, so it follows category
                    // changes made by focus or by click.
                    PlanScreens(account, labelOf, locale, selectedPlan)
                }
            }
        }
        // Without a matching account this notice takes the place of the tiles and card.
        if (currentAccount == null) {
            planLabel("Cloud usage is unavailable until Nova Portal returns your account details.")
        }
        // Status line priority: checking first, then a caller message, then the sanitized
        // last-checked time, then the unverified note.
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

    /**
     * Reads the controls timeout from PlaybackPreferences and offers one chip per timeout option,
     * with a preview at the end.
     */
    @Composable
    fun playbackSettings() {
        val context = LocalContext.current
        // Preferences are recreated only when the context changes.
        val preferences = remember(context) { PlaybackPreferences(context) }
        // Loaded once when this enters composition; later changes come only through the chip
        // clicks below.
        val selected = remember { mutableStateOf(preferences.loadControls()) }
        titleSubtitle("Playback", "How long the playback controls remain visible after remote or touch input.")
        sectionContainer(content = {
            Text(text = selected.value.controls.label)
        })
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The order of values() sets the chip order from left to right.
            for (option in PlaybackControlsTimeout.values()) {
                val isSelected = selected.value.controls == option
                val onClick: () -> Unit = remember(preferences, option) {
                    {
                        // Saving and then reloading makes the shown choice reflect what the store
                        // holds after saving, not just the clicked option.
                        preferences.saveControls(option)
                        selected.value = preferences.loadControls()
                    }
                }
                // The current choice is drawn prominent, and equal weights share the row width
                // among all chips.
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

// ──────────────────────────────────────────────────────────────────────────────
// Main account settings screen
// ──────────────────────────────────────────────────────────────────────────────

/**
 * Account settings screen: shows the activation flow when it is open, otherwise the settings
 * content together with the edit-name, delete-account and guardian rule dialogs.
 */
@Composable
fun showAccountSettings(
    installationId: String,
    sessionTag: String?,
    credentials: AccountCredentials?,
    accountInfo: AccountInfo?,
    processingPolicy: ProcessingPolicy,
    installationReport: ProcessingCheckResult,
    languageState: RayLanguageDirectoryState,
    desktopDrmSupported: Boolean,
    windowsDrmSupported: Boolean,
    linuxDrmSupported: Boolean,
    edrmSupported: Boolean,
    offlineDownloadsAllowed: Boolean,
    iptvSupported: Boolean,
    platformId: String?,
    deviceModel: String?,
    accountFirstName: String,
    accountLastName: String,
    accountNameError: Boolean,
    currentTheme: Int,
    onAccountFirstNameChange: (String) -> Unit,
    onAccountLastNameChange: (String) -> Unit,
    onUpdateProfileName: () -> Unit,
    accountDeletionCode: String,
    accountDeletionCodeSent: Boolean,
    subtitleCloudModel: String,
    subtitleCoverage: String,
    automaticSubtitleMigration: Boolean,
    automaticSubtitleTarget: SubtitleTarget,
    guardianFilters: GuardianFilters,
    seatState: GuardianActionState,
    onSubtitleCloudModelChange: (String) -> Unit,
    onSubtitleCoverageChange: (String) -> Unit,
    onAutomaticSubtitlesChange: (Boolean) -> Unit,
    onChooseAutomaticSubtitleLanguage: () -> Unit,
    onGuardianProfileChange: (GuardianProfile) -> Unit,
    onGuardianEnabledChange: (String, Boolean) -> Unit,
    onGuardianPresetChange: (String, Boolean) -> Unit,
    onGuardianStrictnessChange: (String, Boolean) -> Unit,
    onGuardianRuleChange: (String, RuleKind, String, String, String) -> Unit,
    onRefreshDeviceSeats: () -> Unit,
    onReleaseDeviceSeat: (String) -> Unit,
    onUnpinDeviceSeat: (String) -> Unit,
    onActivate: () -> Unit,
    onRefreshPlanDetails: () -> Unit,
    onRefreshLanguages: () -> Unit,
    onRefreshGuardian: () -> Unit,
    onOpenLanguages: () -> Unit,
    onContactSupport: () -> Unit,
    onSignOut: () -> Unit,
    onAccountDeletionCodeChange: (String) -> Unit,
    onRequestAccountDeletion: () -> Unit,
    onDeleteAccount: () -> Unit,
    onBack: () -> Unit,
) {
    // The remembered flags below drive the whole screen; RayScreenContent and the dialogs get them
    // as MutableState so they can set them directly.
    val screenFocusRequester = rememberScreenFocusRequester()

    // ── UI state ──────────────────────────────────────────────────────────────
    val uiState = remember { mutableStateOf(AccountPage.AccountDetails) }
    val showDeleteAccountDialog = remember { mutableStateOf(false) }
    val showEditNameDialog = remember { mutableStateOf(false) }
    val showGuardianRuleDialog = remember { mutableStateOf(false) }
    val showActivation = remember { mutableStateOf(false) }
    // Set when activation completes, so focus can return to the activate entry once the flow has
    // closed.
    val restoreActivateFocus = remember { mutableStateOf(false) }
    // Set when the edit-name dialog closes, so focus returns to the entry that opened it.
    val restoreEditNameFocus = remember { mutableStateOf(false) }
    // True from the save press in the edit-name dialog until an account update or a cancel clears
    // it.
    val nameSubmitted = remember { mutableStateOf(false) }
    // Requested by the effects below after their dialog or flow has closed; handed to
    // RayScreenContent so it can attach them.
    val editNameFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }
    val activateFocusRequester = remember { FocusRequester() }

    // Each page keeps its own scroll position.
    val scrollState = key(uiState.value) { rememberScrollState() }
    // Handed to RayScreenContent so its callbacks can launch work tied to this screen's
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // ── Syncs ─────────────────────────────────────────────────────────────────
    // Return focus to the edit-name entry once its dialog has closed.
    LaunchedEffect(unboxState(showEditNameDialog)) {
        // Only a close with a restore pending moves focus, and the flag is cleared first so the
        // request happens once.
        if (!unboxState(showEditNameDialog) && restoreEditNameFocus.value) {
            restoreEditNameFocus.value = false
            editNameFocusRequester.requestFocus()
        }
    }
    LaunchedEffect(currentTheme) {
        if (unboxState(showEditNameDialog) && nameSubmitted.value) {
            nameSubmitted.value = false
            restoreEditNameFocus.value = false
        }
    }
    // Signed out: close the account dialogs.
    LaunchedEffect(credentials) {
        // A null credentials value means signed out; the delete and edit-name dialogs close and
        // their name flags reset.
        if (credentials == null) {
            showDeleteAccountDialog.value = false
            showEditNameDialog.value = false
            restoreEditNameFocus.value = false
            nameSubmitted.value = false
        }
    }
    // Updated account data after a submitted name change closes the edit-name dialog.
    LaunchedEffect(credentials?.userId, credentials?.sessionToken, credentials?.emailAddress, credentials?.firstName, credentials?.lastName) {
        // Keyed on identity and name fields, so a change limited to firstName or lastName also
        // reruns this.
        if (unboxState(showEditNameDialog) && nameSubmitted.value) {
            // Asks for focus to return before closing; closing changes the dialog flag, which
            // starts the focus effect above.
            nameSubmitted.value = false
            restoreEditNameFocus.value = true
            showEditNameDialog.value = false
        }
    }
    // Runs on every page change: languages refresh unless desktopDrmSupported is true, and
    // guardian and seat data refresh only while signed in.
    LaunchedEffect(uiState.value) {
        if (!desktopDrmSupported) onRefreshLanguages()
        if (credentials != null) {
            onRefreshGuardian()
            onRefreshDeviceSeats()
        }
    }
    LaunchedEffect(uiState.value, credentials?.userId, credentials?.sessionToken) {
        // Refreshes plan details when the details page shows, and again if the user id or session
        // token changes while it is shown.
        if (credentials != null && uiState.value == AccountPage.AccountDetails) onRefreshPlanDetails()
    }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Resuming the app also refreshes plan details, under the same page and sign-in
        // conditions.
        if (credentials != null && uiState.value == AccountPage.AccountDetails) onRefreshPlanDetails()
    }

    // ── Back handling ─────────────────────────────────────────────────────────
    BackHandler(showDeleteAccountDialog.value) {
        if (!iptvSupported) showDeleteAccountDialog.value = false
    }
    BackHandler(showEditNameDialog.value) {
        // Back closes the edit-name dialog only without a name error; with an error the handler
        // still consumes Back and the dialog stays open.
        if (!accountNameError) {
            showEditNameDialog.value = false
            restoreEditNameFocus.value = true
            nameSubmitted.value = false
        }
    }
    // Each handler is enabled only while its flag is true, so Back reaches the parent when nothing
    // is open.
    BackHandler(showGuardianRuleDialog.value) { showGuardianRuleDialog.value = false }
    // Declared last, so when several handlers are enabled at once this one receives Back first.
    BackHandler(showActivation.value) { showActivation.value = false }

    // Return focus to the activate entry once the activation flow has closed.
    LaunchedEffect(showActivation.value, uiState.value, credentials?.userId) {
        // Focus returns to the activate entry only once the flow is closed and the details page is
        // showing, and only once per completion.
        if (!showActivation.value && restoreActivateFocus.value && uiState.value == AccountPage.AccountDetails) {
            restoreActivateFocus.value = false
            activateFocusRequester.requestFocus()
        }
    }

    // ── Activation flow (full screen) ─────────────────────────────────────────
    if (showActivation.value) {
        // Prefers the plan name from account info and falls back to the one stored in credentials,
        // which may be null.
        val activationCode = if (accountInfo != null) accountInfo.planName() else credentials?.planName
        // Completing activation closes the flow, marks activate focus for restore and then calls
        // onActivate; cancelling only closes it.
        ActivationScreen(
            activationCode, accountInfo, credentials, sessionTag, installationId, onRefreshPlanDetails,
            {
                showActivation.value = false
                restoreActivateFocus.value = true
                onActivate()
            },
            { showActivation.value = false },
            currentComposer, 0,
        )
        // The early return keeps the settings content and dialogs out of composition while
        // activation is open.
        return
    }

    // ── Main UI ───────────────────────────────────────────────────────────────
    Box(
        modifier = Modifier.fillMaxSize().background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA)),
    ) {
        // The content is only interactive while no dialog is open.
        CompositionLocalProvider(
            LocalFocusEnabled provides (
                !showDeleteAccountDialog.value && !unboxState(showEditNameDialog) && !showGuardianRuleDialog.value
                ),
        ) {
            // The first commit's RayScreenContent (the settings' tabs and the chosen page). The
            // seat and Guardian callbacks it hands its sections take a seat or a profile; the
            // callbacks given here take their ids.
            @Suppress("UNCHECKED_CAST")
            RayScreenContent(
                onBack, screenFocusRequester, contentFocusRequester, coroutineScope, scrollState, uiState as MutableState<Any?>,
                installationId, credentials, deviceModel, seatState, onActivate, onRefreshDeviceSeats,
                { onReleaseDeviceSeat((it as SeatDevice).installationId) }, { onUnpinDeviceSeat((it as RaySeatPin).installationId) },
                editNameFocusRequester, onAccountFirstNameChange as (Any?) -> Unit,
                onAccountLastNameChange as (Any?) -> Unit, accountInfo, windowsDrmSupported, onRefreshPlanDetails,
                activateFocusRequester, processingPolicy, subtitleCloudModel, subtitleCoverage,
                automaticSubtitleMigration, automaticSubtitleTarget, onSubtitleCloudModelChange as (Any?) -> Unit,
                onSubtitleCoverageChange as (Any?) -> Unit, onAutomaticSubtitlesChange as (Any?) -> Unit,
                onChooseAutomaticSubtitleLanguage,
                languageState, desktopDrmSupported, onRefreshLanguages, onOpenLanguages, guardianFilters,
                onGuardianProfileChange as (Any?) -> Unit,
                { profile, enabled -> onGuardianEnabledChange((profile as RaySyncedProfile).id, enabled as Boolean) },
                { _, preset -> onGuardianPresetChange(preset as String, true) },
                { _, level -> onGuardianStrictnessChange(level as String, true) },
                linuxDrmSupported, edrmSupported, platformId.orEmpty(), onContactSupport,
                onSignOut, nameSubmitted as MutableState<Any?>, showEditNameDialog as MutableState<Any?>,
                restoreActivateFocus as MutableState<Any?>, showActivation as MutableState<Any?>,
                showGuardianRuleDialog as MutableState<Any?>, showDeleteAccountDialog as MutableState<Any?>,
            ).invoke(currentComposer, 0)
        }

        // ── Dialogs ───────────────────────────────────────────────────────────
        if (unboxState(showEditNameDialog) && credentials != null) {
            // Saving is offered only for a non-blank name that differs from the stored one.
            val nameChanged = if (accountFirstName.trim().isNotEmpty() || accountLastName.trim().isNotEmpty()) {
                // Stored names that are null compare as empty. A field that differs from the
                // stored name only by surrounding spaces trims to equal, so it does not count as a
                // change.
                accountFirstName.trim() != (credentials.firstName ?: "") ||
                    accountLastName.trim() != (credentials.lastName ?: "")
            } else {
                // Both fields blank gives false, so saving is never offered for an empty name.
                false
            }
            val nameErrorMessage = if (nameSubmitted.value && !accountNameError) deviceModel else null
            // The save action sets nameSubmitted before calling onUpdateProfileName; the effect
            // keyed on credentials closes the dialog once updated account data arrives.
            editNameDialog(
                accountFirstName,
                accountLastName,
                accountNameError,
                nameChanged,
                nameErrorMessage,
                onAccountFirstNameChange,
                onAccountLastNameChange,
                {
                    // With a name error the save press does nothing at all.
                    if (!accountNameError) {
                        nameSubmitted.value = true
                        onUpdateProfileName()
                    }
                },
                { GuardedAction(accountNameError, showEditNameDialog, restoreEditNameFocus, nameSubmitted, 0).invoke() },
            )
        }
        // The condition also needs credentials, so signing out removes this dialog in the same
        // composition, before the effect clears its flag.
        if (showDeleteAccountDialog.value && credentials != null) {
            DeleteAccountSection(
                credentials.displayName(),
                accountDeletionCode,
                accountDeletionCodeSent,
                deviceModel,
                offlineDownloadsAllowed,
                iptvSupported,
                onAccountDeletionCodeChange,
                onRequestAccountDeletion,
                onDeleteAccount,
                { if (!iptvSupported) showDeleteAccountDialog.value = false },
            )
        }
        // The rule dialog needs both the open flag and a rule being edited; if either is missing,
        // nothing is drawn.
        val editedRule = guardianFilters.editingRule()?.takeIf { showGuardianRuleDialog.value }
        if (editedRule != null) {
            // The close callback only lowers the flag; the editing rule itself is left as it is.
            guardianFiltersContent(editedRule, onGuardianRuleChange, { showGuardianRuleDialog.value = false })
        }
    }
}

// Moves the pending flag into the target and clears both the pending and the other flag.
internal fun commitPendingFlag(pending: MutableState<Boolean>, target: MutableState<Boolean>, other: MutableState<Boolean>) {
    // Example: pending true, target false and other true end as target true, pending false and
    // other false.
    val value = pending.value
    target.value = value
    // Reading pending before clearing it is what carries its value over to target.
    pending.value = false
    other.value = false
}

internal fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

/**
 * Languages summary with two target cards, the load status, an optional fallback notice and chips
 * to refresh or to open the full picker.
 */
@Composable
internal fun languagesSection(
    state: RayLanguageDirectoryState,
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
        // Ignores clicks while a refresh runs, and the label switches to show that state.
        actionChip(
            if (isRefreshing) "Refreshing..." else "Refresh languages",
            { if (!isRefreshing) onRefresh() },
            modifier = Modifier.width(210.dp)
        )
        // Drawn selected, so it stands out as the main action of the pair.
        actionChip("View subtitle languages", onOpenLanguages, modifier = Modifier.width(240.dp), selected = true)
    }
}

/**
 * Focusable column card that tints and scrolls into view when focused. LocalFocusEnabled decides
 * both whether it can take focus and whether it highlights, so while a dialog is open it does
 * neither.
 */
@Composable
internal fun focusableContainer(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Written by onFocusChanged below; this flag alone drives the scroll effect.
    var isFocused by remember { mutableStateOf(false) }
    val enabled = LocalFocusEnabled.current
    // The highlight shows only when this container has focus, the surrounding
    // LocalFocusEffectsEnabled is true and the container is enabled; focus alone is not enough.
    val focused = isFocused && LocalFocusEffectsEnabled.current && enabled
    val shape = RoundedCornerShape(12.dp)
    // Scrolls the container into view once it gains focus.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            // bringIntoView suspends until scrolling ends; if focus changes first, the effect is
            // cancelled and restarted with the new key.
            bringIntoViewRequester.bringIntoView()
        }
    }
    // Example: focused gives alpha 0.18 over the contrast colour and unfocused 0.045, exactly four
    // times stronger when focused.
    val alpha = if (focused) 0.18f else 0.045f
    // Order matters: onFocusChanged comes before focusable so it sees that node's focus, and
    // padding comes after background so the tint covers the padded area.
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

/**
 * Processing settings: the automatic-subtitle toggle, the default-language entry, coverage lane
 * chips and an availability check. The check is driven by the checking flag: setting it true
 * starts the verify effect, whose callback stores the result or the error and sets it false.
 * description holds the current lane string that the chips compare against.
 */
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
    // The store follows the session; a new store resets the availability, error and checking
    // states remembered with it.
    val store = BillingUtils.rememberSubtitleStore(session)
    var availability by remember(store) { mutableStateOf<SyncStatus?>(null) }
    var capabilityError by remember(store) { mutableStateOf<String?>(null) }
    var checking by remember(store) { mutableStateOf(false) }
    // Runs a requested availability check; falls back to the standard lane if the current one is unsupported.
    LaunchedEffect(store, checking) {
        // Only a true checking flag with a session starts a verify; the rerun when checking drops
        // back to false exits here.
        if (!checking || session == null) return@LaunchedEffect
        // Both result branches clear checking, which re-enables the refresh chip and ends the
        // check.
        session.verify { result ->
            result.onSuccess {
                availability = it
                // Example: lane " extended " trims to "extended"; if it is unsupported, coverage
                // switches to "standard".
                if (!it.supports(description.trim())) {
                    onCoverage("standard")
                }
                checking = false
            }.onFailure {
                // A null or blank failure message falls back to the fixed text.
                capabilityError = it.message?.takeIf(String::isNotBlank)
                    ?: "Subtitles unavailable"
                checking = false
            }
        }
    }
    // Requests a fresh check whenever the store changes.
    LaunchedEffect(store) {
        // A new store with a session starts a check by raising checking; without a session nothing
        // runs.
        if (session != null) {
            capabilityError = null
            checking = true
        }
    }
    titleSubtitle("Processing", "Subtitle jobs are processed securely by Northwind Media.")
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        sectionContainer(modifier = Modifier.weight(1f)) {
            // These unqualified calls resolve to the top-level composable, not the object's
            // Composer-taking overload.
            titleWithDescription("Automatic subtitles", if (enabled) "On" else "Off")
        }
        sectionContainer(modifier = Modifier.weight(1f)) {
            titleWithDescription("Target", target.name)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The toggle sends the inverse of enabled and is drawn selected while automatic subtitles
        // are off.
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
            titleWithDescription("Policy", processingPolicy.message)
        }
        sectionContainer(modifier = Modifier.weight(1f)) {
            // Shows description as it stands, without the trimming used for the lane comparison.
            titleWithDescription("Lane", description)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // A lane chip is selected when the trimmed description equals its key. It is enabled with
        // a session unless availability says the lane is unsupported, and unknown availability
        // allows it. Clicking also calls onLanguageChange with title.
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
        // Ignores clicks while checking or without a session; raising checking triggers the verify
        // effect.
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
    // An error stays visible until the next check clears it.
    capabilityError?.let { Text(it, color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 12.sp) }
    // Only shown once availability is known and the extended lane is missing.
    if (availability?.supports("extended") == false) {
        Text(StringResources.localized("Extended subtitle processing is unavailable for this account. The language directory lists Extended languages for reference."),
            color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 12.sp)
    }
}

/**
 * Label over value. Size picks large first: large gives 20 sp, otherwise compact gives 10 sp,
 * otherwise 14 sp; compact also switches to the secondary font.
 */
@Composable
fun info2(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    large: Boolean = false
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Text(
            StringResources.localized(label),
            color = Color(if (SyncUtils.isDark) 4288389288L else 4283783263L),
            fontSize = 12.sp
        )
        val valueColor = Color(if (SyncUtils.isDark) 4294309624L else 4278913804L)
        val valueSize =
            if (large) 20.sp else if (!compact) 14.sp else 10.sp
        Text(
            value,
            color = valueColor,
            fontSize = valueSize,
            fontWeight = FontWeight.Medium,
            fontFamily = if (compact) AppFonts.secondary else AppFonts.primary,
            lineHeight = if (large) 26.sp else 18.sp
        )
    }
}

/**
 * Turns a nullable SessionAllowance into a headline value, a note, raw counts and an optional
 * progress fraction for usageProgress.
 */
@Composable
fun allowanceUsage(
    title: String,
    allowance: SessionAllowance?,
    modifier: Modifier
) {
    // Missing or excluded gives "Unavailable", a null limit gives "Unlimited" and a limit of zero
    // or less gives "Not included". Otherwise the remaining count shows, and it stays
    // "Unavailable" when remaining is null.
    var value = "Unavailable"
    if (allowance != null && allowance.included) {
        val limit = allowance.limit
        if (limit == null) {
            value = "Unlimited"
        } else if (limit <= 0) {
            value = "Not included"
        } else {
            val remaining = allowance.remaining
            if (remaining != null) {
                value = remaining.toString()
            }
        }
    }
    // The note keeps this refresh hint when allowance is null.
    var shouldShowNotice = "Try refreshing your plan"
    if (allowance != null) {
        val used = allowance.used
        val limit = allowance.limit
        // Example: limit 100, remaining 40 and used 60 give "of 100 remaining · 60 used"; with
        // remaining null the note is "Allowance: 100".
        val description = if (!allowance.included) {
            "Try refreshing your plan"
        } else if (limit == null) {
            if (used != null) {
                "$used used"
            } else {
                "Usage unavailable"
            }
        } else if (limit <= 0) "In this plan" else if (allowance.remaining == null) "Allowance: $limit" else {
            val sum = if (used == null) {"usage unavailable"} else {
                "$used used"
            }
            "of $limit remaining · $sum"
        }
        shouldShowNotice = description
    }
    // Absent counts are passed as null rather than zero.
    val usedCount = allowance?.used?.toLong()
    val totalLabels = allowance?.limit?.toLong()
    // Usage is shown for any included allowance, even one without numbers.
    var showUsage = false
    if (allowance != null && allowance.included) {
        showUsage = true
    }
    var usageText: Float? = null
    if (allowance != null) {
        val limit = allowance.limit
        if (allowance.included && limit != null && limit > 0) {
            val used = allowance.used
            if (used != null) {
                // Example: used 60 of 100 gives 0.6, and used 150 of 100 is clamped to 1.0. An
                // excluded allowance, a null or non-positive limit, or a null used count leaves it
                // null.
                usageText = (used.toFloat() / limit).coerceIn(0.0f, 1.0f)
            }
        }
    }
    usageProgress(
        title,
        value,
        shouldShowNotice,
        usedCount,
        totalLabels,
        showUsage,
        usageText,
        modifier
    )
}

/**
 * Full-width rounded banner of localized text; the text uses the theme's value colour at 82%
 * alpha.
 */
@Composable
fun noticeBanner(text: String) {
    Text(
        StringResources.localized(text),
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color(if (SyncUtils.isDark) 4280098334L else 4293915382L),
                RoundedCornerShape(9.dp)
            )
            .padding(14.dp),
        color = Color(if (SyncUtils.isDark) 4294309624L else 4278913804L).copy(alpha = 0.82f),
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
}

/**
 * Localized title over a smaller subtitle, with both colours chosen by SyncUtils.isDark.
 */
@Composable
fun screenHeader(
    title: String,
    subtitle: String
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            StringResources.localized(title),
            color = Color(if (SyncUtils.isDark) 4294309624L else 4278913804L),
            fontSize = 23.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            StringResources.localized(subtitle),
            color = Color(if (SyncUtils.isDark) 4288389288L else 4283783263L),
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
    }
}

/**
 * Vertical tab rail; focusGroup keeps D-pad moves among the tabs together. The AccountDetails tab
 * always carries firstTabFocus and the selected tab carries selectedTabFocus, so one tab can hold
 * both.
 */
@Composable
fun accountTabs(
    selected: PlanAccountTabs,
    firstTabFocus: FocusRequester,
    selectedTabFocus: FocusRequester,
    onTabSelected: (PlanAccountTabs) -> Unit
) {
    val values = PlanAccountTabs.values()
    Column(
        modifier = Modifier
            .width(192.dp)
            .fillMaxHeight()
            .background(Color(4279703321L), RoundedCornerShape(16.dp))
            .padding(8.dp)
            .focusGroup(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (tab: PlanAccountTabs in values) {
            val focused = remember(tab) { mutableStateOf(false) }
            val isAccountDetails = tab == PlanAccountTabs.AccountDetails
            val autofill = tab == selected
            var modifier = Modifier.fillMaxWidth().height(46.dp)
            // Chaining with then keeps both requesters when AccountDetails is also the selected
            // tab.
            modifier = modifier.then(if (isAccountDetails) Modifier.focusRequester(firstTabFocus) else Modifier)
            modifier = modifier.then(if (autofill) Modifier.focusRequester(selectedTabFocus) else Modifier)

            val shape = RoundedCornerShape(10.dp)
            // Only the selected tab gets a translucent white fill; the others stay transparent.
            val containerColor = if (autofill) Color.White.copy(alpha = 0.17f) else Color.Transparent
            val tonalElevation = Color.White
            val shadow = Color.Transparent
            val onClick: () -> Unit = remember(tab) { { onTabSelected(tab) } }
            val onFocusChanged: (Boolean) -> Unit = remember(focused) { { focused.value = it } }
            // Scale 1.0 keeps a focused tab the same size as the others.
            SurfaceButton(
                onClick = onClick,
                modifier = modifier,
                shape = shape,
                containerColor = containerColor,
                contentColor = tonalElevation,
                scale = 1.0f,
                borderColor = shadow,
                onFocusChanged = onFocusChanged
            ) {
                // The selected tab's label is bolder, and maxLines 1 keeps each label on one line
                // inside the fixed tab height.
                Text(
                    StringResources.localized(tab.label),
                    fontSize = 13.sp,
                    fontWeight = if (tab == selected) FontWeight.SemiBold else FontWeight.Medium,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Same derivation as allowanceUsage for a non-null UsageQuota, where usageKnown rather than null
 * decides whether the used count is shown.
 */
@Composable
fun quotaUsage(title: String, quota: UsageQuota, modifier: Modifier) {
    val limit = quota.limit
    val used = quota.used
    val included = quota.included
    val remaining = quota.remaining
    val usageKnown = quota.usageKnown
    var subtitle = "Unavailable"
    if (included) {
        if (limit == null) {
            subtitle = "Unlimited"
        } else if (limit <= 0) {
            subtitle = "Not included"
        } else if (remaining != null) {
            subtitle = remaining.toString()
        }
    }
    val shouldShowNotice = if (!included) {
        "Try refreshing your plan"
    } else if (limit == null) {
        if (usageKnown) {
            "$used used"
        } else {
            "Usage unavailable"
        }
    } else if (limit <= 0) {
        "In this plan"
    } else if (remaining == null) {
        "Allowance: $limit"
    } else {
        val sum = if (usageKnown) {"$used used"} else {"usage unavailable"}
        "of $limit remaining · $sum"
    }
    // used is reported only when usageKnown is true.
    val usedCount = (if (usageKnown) used else null)?.toLong()
    val totalLabels = limit?.toLong()
    // Example: used 30 of limit 120 gives 0.25. A null or non-positive limit gives 0, which the
    // argument below then replaces with null.
    val usageText = if (limit != null && limit > 0) (used.toFloat() / limit).coerceIn(0.0f, 1.0f) else 0.0f
    // included comes straight from the quota; the progress argument adds the usageKnown and limit
    // checks.
    usageProgress(
        title,
        subtitle,
        shouldShowNotice,
        usedCount,
        totalLabels,
        quota.included,
        // Progress is only shown when usage is known and the limit is positive
        if (included && usageKnown && (limit ?: 0) > 0) usageText else null,
        modifier
    )
}

/**
 * Wraps the computed parts in a section card and hands them to RayContent.
 */
@Composable
fun usageProgress(
    title: String,
    value: String,
    note: String,
    used: Long?,
    limit: Long?,
    included: Boolean,
    progress: Float?,
    modifier: Modifier
) {
    sectionContainer(modifier) {
        // RayContent takes limit before used, the reverse of this function's own parameter order.
        RayContent(
            title,
            value,
            included,
            limit,
            used,
            note,
            progress
        )
    }
}
