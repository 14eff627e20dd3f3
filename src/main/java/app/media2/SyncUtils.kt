package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import androidx.compose.ui.graphics.Color
import androidx.media3.common.C
import androidx.media3.common.Player

/**
 * The app-wide dark-theme flag and the colour roles read from it. AppTheme sets [enabled] on every
 * recomposition from the chosen appearance (ray.appearance: system, light or dark); each role is
 * one colour for the dark theme and one for the light theme.
 */
object SyncUtils {
    /**
     * verifySyncedSources' compiled name (the account's synced sources, page by page), which its
     * frame StateLoadContinuation re-enters.
     */
    @JvmStatic
    fun verifySyncedSources(fetch: Any?, isCurrent: Any?, onLoaded: Any?, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = {
            app.media2.verifySyncedSources(
                fetch as suspend (String?) -> RayAccountSourcePage, isCurrent as () -> Boolean, onLoaded as suspend (List<RayChannelSource>) -> Any?,
            )
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /** fetchTicketStatus' compiled name, which its frame SuspendContinuation8 re-enters. */
    @JvmStatic
    fun fetchTicketStatus(
        ticket: Any?, repository: Any?, handle: Any?, check: Any?, continuation: kotlin.coroutines.Continuation<Any?>,
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = {
            app.media2.fetchTicketStatus(
                ticket as RaySourceCreationTicket, repository as PartsRepository, handle as common.CallHandle, check as () -> Any?,
            )
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /** loadSyncedSources' compiled name (five values), which its frame BlockContinuation re-enters. */
    @JvmStatic
    fun loadSyncedSources(accountKey: Any?, client: Any?, isCurrent: Any?, account: Any?, onLoaded: Any?, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = {
            app.media2.loadSyncedSources(
                accountKey as String, client as RayApiClient, isCurrent as () -> Boolean, account as RayAccount,
                onLoaded as suspend (List<RayChannelSource>) -> Any?,
            )
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /** loadSyncedSources' compiled name (six values), which its frame StateMachine re-enters. */
    @JvmStatic
    fun loadSyncedSources(
        accountKey: Any?, client: Any?, localSources: Any?, isCurrent: Any?, account: Any?, onSaved: Any?,
        continuation: kotlin.coroutines.Continuation<Any?>,
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = {
            app.media2.loadSyncedSources(
                accountKey as String, client as RayApiClient, localSources as List<ChannelSource>, isCurrent as () -> Boolean,
                account as RayAccount, onSaved as suspend (List<ChannelSource>) -> Any?,
            )
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * loadListings' compiled name (five values), which its frame ListingsContinuation re-enters: a
     * function reference, two suspend lambdas and the flag kept across its steps.
     */
    @JvmStatic
    fun loadListings(
        isCurrent: Any?, onLoaded: Any?, onFailed: Any?, fetch: Any?, handled: Boolean, continuation: kotlin.coroutines.Continuation<Any?>,
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = {
            app.media2.loadListings(
                isCurrent as () -> Any?, onLoaded as suspend (Any?) -> Any?, onFailed as suspend (Exception) -> Any?,
                fetch as suspend () -> Any?, handled,
            )
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /** The flag's value (the PIN form's button is enabled while its save flag is not set). */
    @JvmStatic
    fun isFlagSet(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

    /** The text's JSON object; anything else is invalid input. */
    fun parseJsonObject(json: String): org.json.JSONObject = org.json.JSONObject(json)

    /** A source creation request that breaks its rules (StateException of InvalidInput). */
    fun throwInvalidInput(): Nothing = throw StateException(FailureType.InvalidInput)

    /** A source id the service hands back: a plain identifier, as the journal's keys are. */
    fun isValidSourceId(id: String): Boolean = id.matches(PartsRepository.IDENT)

    /** The network folder form's field (DialogTextField) drawn with the caller's composer; it recomposes through ListItemComposable (kind 0). */
    @JvmStatic
    fun listItem(
        label: String, value: String, placeholder: String, password: Boolean, enabled: Boolean, modifier: androidx.compose.ui.Modifier,
        expanded: Boolean, onValueChange: (String) -> Unit, composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1322861386)
        ComposerCalls.run(restart) { DialogTextFieldContent(label, value, placeholder, password, enabled, modifier, expanded, onValueChange) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ListItemComposable(label, value, placeholder, password, enabled, modifier, expanded, onValueChange, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A row button: [title] over [subtitle], in the accent colour while [selected], a check mark
     * once [done]; a click runs [onClick]. Drawn with the caller's composer; it recomposes through
     * ChannelRowContent kind 0.
     */
    @JvmStatic
    fun showLoadingButton(
        title: String, subtitle: String, done: Boolean, selected: Boolean, modifier: androidx.compose.ui.Modifier?,
        onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
    ) {
        val restart = composer.startRestartGroup(-84260301)
        ComposerCalls.run(restart) {
            TvChip(onClick = onClick, modifier = modifier ?: androidx.compose.ui.Modifier, containerColor = if (selected) AppColors.accent else AppColors.secondaryButton) {
                androidx.compose.foundation.layout.Column {
                    androidx.compose.material3.Text((if (done) "\u2713 " else "") + translate(title), color = AppColors.textPrimary, maxLines = 1)
                    if (subtitle.isNotEmpty()) androidx.compose.material3.Text(translate(subtitle), color = AppColors.textSecondary, maxLines = 1)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ChannelRowContent(title, subtitle, done, selected, modifier, onClick, changed, default) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    @JvmField
    var enabled: Boolean = false

    /** The recordings screen's teardown keeps what a running microphone recording holds (saveRecording). */
    @JvmStatic
    fun discardInterruptedFile(file: java.io.File?, stop: () -> Unit, release: () -> Any?): Boolean =
        saveRecording(file, stop) { release() }

    val isDark: Boolean get() = enabled
    val isDarkTheme: Boolean get() = enabled
    val darkMode: Boolean get() = enabled

    /** The dark colour when the dark theme is on, else the light one. */
    fun themedColor(dark: Long, light: Long): Color = Color(if (enabled) dark else light)
    fun pickColor(dark: Long, light: Long): Color = themedColor(dark, light)

    fun backgroundColor(): Color = themedColor(0xFF111111, 0xFFF6F7FA)
    fun surfaceColor(): Color = themedColor(0xFF191919, 0xFFFFFFFF)
    fun containerColor(): Color = themedColor(0xFF252525, 0xFFF1F2F5)
    fun fieldColor(): Color = themedColor(0xFF1D1E1E, 0xFFEFF2F6)
    fun outlineColor(): Color = themedColor(0xFF303030, 0xFFDADDE2)
    fun textColor(): Color = themedColor(0xFFF5F6F8, 0xFF0B0B0C)
    fun secondaryTextColor(): Color = themedColor(0xFF9BA0A8, 0xFF55585F)
    fun accentColor(): Color = Color(0xFF107EF2)
    fun onAccentColor(): Color = Color.White
    fun alertColor(): Color = Color(0xFFFF453A)

    fun getTextColor(): Color = textColor()
    fun getPrimaryTextColor(): Color = textColor()
    fun textPrimary(): Color = textColor()
    fun primaryText(): Color = textColor()
    fun getSecondaryTextColor(): Color = secondaryTextColor()
    fun textSecondary(): Color = secondaryTextColor()
    fun secondaryText(): Color = secondaryTextColor()
    fun getSubtitleColor(): Color = secondaryTextColor()
    fun getBorderColor(): Color = secondaryTextColor()
    fun getMutedTextColor(): Color = secondaryTextColor()
    fun mutedTextColor(): Color = secondaryTextColor()
    fun mutedColor(): Color = secondaryTextColor()
    fun getInverseTextColor(): Color = backgroundColor()
    fun getOverlayColor(): Color = backgroundColor()
    fun getSurfaceColor(): Color = surfaceColor()
    fun cardBackground(): Color = surfaceColor()
    fun cardColor(): Color = surfaceColor()
    fun panelBackground(): Color = surfaceColor()
    fun controlColor(): Color = containerColor()
    fun getMutedSurfaceColor(): Color = containerColor()
    fun getNoticeBackgroundColor(): Color = containerColor()
    fun getAccentColor(): Color = accentColor()
    fun getHighlightColor(): Color = accentColor()

    /**
     * The codec label the live audio statistics report: the MIME type of a channel audio codec
     * the live decoder is handed (AAC, MPEG audio, AC-3, E-AC-3, AC-4, DTS, TrueHD), else "other".
     */
    @JvmStatic
    fun toSupportedAudioMime(mime: String?): String =
        mime?.takeIf {
            it in setOf(
                "audio/mp4a-latm", "audio/mpeg", "audio/mpeg-L1", "audio/mpeg-L2", "audio/ac3",
                "audio/eac3", "audio/eac3-joc", "audio/ac4", "audio/vnd.dts", "audio/vnd.dts.hd", "audio/true-hd",
            )
        } ?: "other"

    /** The selected audio track of the player, as the subtitle jobs describe it; null with none. */
    fun buildTrackInfo(player: Player): AudioTrackSelection? {
        for (group in player.currentTracks.groups) {
            if (group.type != C.TRACK_TYPE_AUDIO) continue
            for (index in 0 until group.length) {
                if (!group.isTrackSelected(index)) continue
                val format = group.getTrackFormat(index)
                return AudioTrackSelection(
                    trackId = format.id, bitrate = format.bitrate.takeIf { it > 0 },
                    channelCount = format.channelCount.takeIf { it > 0 }, sampleRate = format.sampleRate.takeIf { it > 0 },
                    language = format.language, label = format.label, mimeType = format.sampleMimeType, codecs = format.codecs,
                )
            }
        }
        return null
    }

    /**
     * The plans page: the account's plan, the catalogue's plans (one PlanItem each), Restore
     * purchases (onRestore) and the manager's message. onOption buys an option, onManage opens
     * Google Play's page of a subscriber's subscription.
     */
    @JvmStatic
    @JvmName("PlansScreen")
    @Composable
    internal fun PlansScreen(
        planName: String,
        account: RayActivationSession?,
        loading: Boolean,
        plans: ArrayList<RayCatalogProduct>,
        subscribed: Boolean,
        failure: String?,
        manager: PlanBillingManager,
        onRestore: () -> Unit,
        onRefresh: () -> Unit,
        onOption: (BillingPlan) -> Unit,
        onManage: (BillingPlan) -> Unit,
    ) {
        SettingsCard {
            InfoRow("Current plan", planName)
            plans.firstOrNull { it.name == account?.planName }?.includedUsage?.let { InfoRow("Allowance", allowanceLabel(it)) }
        }
        SectionTitle("Plans")
        failure?.let { Text(translate(it), color = secondaryTextColor()) }
        if (loading) Text(translate("Loading plans\u2026"), color = secondaryTextColor())
        plans.forEach { product -> PlanItem(product, !manager.busy.value, account, subscribed, manager, onRefresh, onOption, onManage) }
        // Its label is the first commit's AltCacheConfig (TvComposableLambdas.RestorePurchasesButton).
        TextButton(onClick = onRestore, enabled = !manager.busy.value) { AltCacheConfig.altConfig.invoke(this, currentComposer, 0) }
        if (manager.chosenPlan.value == null) PlanMessage(manager)
    }

    /** The manager's message: under the plan chosen, or at the plans' foot. */
    @Composable
    private fun PlanMessage(manager: PlanBillingManager) =
        manager.message.value?.let { Text(it, color = if (manager.isError.value) alertColor() else secondaryTextColor()) }

    /** A plan of the catalogue in its card. */
    @JvmStatic
    @JvmName("PlanItem")
    @Composable
    internal fun PlanItem(
        product: RayCatalogProduct,
        enabled: Boolean,
        account: RayActivationSession?,
        subscribed: Boolean,
        manager: PlanBillingManager,
        onRefresh: () -> Unit,
        onOption: (BillingPlan) -> Unit,
        onManage: (BillingPlan) -> Unit,
    ) = SettingsCard { PlanItemContent(product, enabled, account, subscribed, manager, onRefresh, onOption, onManage) }

    /** A plan's name, description, allowance and its purchase options, each with its price and button. */
    @JvmStatic
    @JvmName("PlanItemContent")
    @Composable
    internal fun PlanItemContent(
        product: RayCatalogProduct,
        enabled: Boolean,
        account: RayActivationSession?,
        subscribed: Boolean,
        manager: PlanBillingManager,
        onRefresh: () -> Unit,
        onOption: (BillingPlan) -> Unit,
        onManage: (BillingPlan) -> Unit,
    ) {
        SettingsScreens.LabeledValue(product.name, product.description, androidx.compose.runtime.currentComposer, 0)
        product.includedUsage?.let { InfoRow("Allowance", allowanceLabel(it)) }
        product.purchaseOptions.forEach { option ->
            val price = manager.formattedPrice(option) ?: option.catalogPrice
            val period = option.`interval`?.let { " / " + (option.intervalCount?.takeIf { n -> n > 1 }?.let { n -> "$n ${it}s" } ?: it) } ?: ""
            Text(price + period)
            // A subscriber's subscription plan opens Google Play's page that manages it.
            val manages = subscribed && option.type == "subscription"
            TextButton(onClick = { if (manages) onManage(option) else onOption(option) }, enabled = enabled) {
                PlanButtonContent(
                    account?.let { Account(it.emailAddress) }, account != null, subscribed,
                    option, product.name == account?.planName, manager, manager.canPurchase(option),
                )
            }
            if (manager.chosenPlan.value == option) PlanMessage(manager)
        }
    }
    /**
     * Runs [block] over a new selection set and then, whether it returned or threw, hands the ids
     * it collected and its applied flag to [onTrigger] (PlaybackSyncCoroutine's source removal;
     * ContinuationStep is its frame, keeping the two across the block).
     */
    @JvmStatic
    suspend fun runWithDeferredCleanup(onTrigger: SubtitleTaskLambda, block: suspend (SelectionSet) -> Any?): Any? {
        val host = SelectionSet()
        try {
            return block(host)
        } finally {
            onTrigger.invoke(host.entries, host.dirty)
        }
    }

    /**
     * Runs [block] and, when it fails with an error AppUtils.isTransientError retries, runs it once
     * more unless [retried] (SuspendStateMachine is its frame: the flag kept across the block).
     * Reading: the flag as "this is the retry already"; only the name, the flag and the frame tell it.
     */
    @JvmStatic
    suspend fun retryOnTransientError(retried: Boolean, block: suspend () -> Any?): Any? =
        try {
            block()
        } catch (failure: java.io.IOException) {
            if (retried || !AppUtils.isTransientError(failure)) throw failure
            retryOnTransientError(true, block)
        }

    /** A flag state's value, as the network folder dialog's Java pieces read it. */
    @JvmStatic
    fun readFlag(state: MutableState<*>): Boolean = state.value as Boolean

    /** Clears a busy flag. */
    @JvmStatic
    fun clearFlag(state: MutableState<*>) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = false
    }

    /** Opens the folder at [path] in the network folder browser (StateSyncAction's folder rows). */
    @JvmStatic
    fun openDirectory(
        repository: NetworkSourceRepository,
        scope: kotlinx.coroutines.CoroutineScope,
        path: String,
        listState: LazyListState,
        serverSettings: MutableState<*>,
        isProcessing: MutableState<*>,
        errorMessage: MutableState<*>,
        warningMessage: MutableState<*>,
        isAdding: MutableState<*>,
        folderName: MutableState<*>,
        folderDraft: MutableState<*>,
        folderPath: MutableState<*>,
    ) = openNetworkPath(path, scope, listState, folderPath, folderName, folderDraft, errorMessage, warningMessage)

    /** Cancels the dialog's running job ([job]) and closes it (also before a picked file opens). */
    @JvmStatic
    fun dismiss(onClose: () -> Unit, job: MutableState<*>) {
        (job.value as? kotlinx.coroutines.Job)?.cancel()
        @Suppress("UNCHECKED_CAST")
        (job as MutableState<Any?>).value = null
        onClose()
    }

    /**
     * A saved folder's Remove folder ([remove]: it goes from the list with its connection and
     * entries) or Refresh (its tree is walked again and kept), as ToggleRunner starts them; then
     * the list is read again and [onChanged] told.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun launchLoad(
        scope: kotlinx.coroutines.CoroutineScope,
        busy: MutableState<*>,
        error: MutableState<*>,
        status: MutableState<*>,
        repository: NetworkSourceRepository,
        onChanged: () -> Unit,
        folders: MutableState<*>,
        pending: MutableState<*>,
        job: MutableState<*>,
        folder: ItemValue,
        remove: Boolean,
    ) {
        if (readFlag(busy)) return
        (busy as MutableState<Any?>).value = true
        (error as MutableState<Any?>).value = null
        (status as MutableState<Any?>).value = null
        (job.value as? kotlinx.coroutines.Job)?.cancel()
        // The first commit's Remove / Refresh (LibrarySyncTask's refreshLibrary): the folder
        // removed or walked again, the list read again, the outcome or the failure told; the
        // pending removal cleared; the folder's busy key is its address.
        (job as MutableState<Any?>).value = scope.launch {
            try {
                refreshLibrary(
                    remove, folder, repository, onChanged, folders as MutableState<List<LibraryVideo>>,
                    pending as MutableState<String?>, status as MutableState<String?>, error as MutableState<String?>,
                    androidx.compose.runtime.mutableStateOf(folder.uri),
                )
            } finally {
                busy.value = false
            }
        }
    }

    /**
     * A sheet of [sources] to choose from (ComposeDispatchLambda kind 1 is its restart), drawn with
     * the caller's composer: one row a source, the one named [selectedInput] marked; a tap hands the
     * source to [onSourceChanged], and unless [multiSelect] also closes the sheet ([onDismiss], which
     * a swipe away runs too). Reading: no file holds the body; the values are the first commit's names.
     */
    @JvmStatic
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    fun SourceSheet(
        sources: List<*>, selectedInput: String, multiSelect: Boolean, onSourceChanged: (Any?) -> Unit, onDismiss: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-596_613_457)
        val body: @Composable () -> Unit = {
            androidx.compose.material3.ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surfaceColor(), contentColor = textColor()) {
                androidx.compose.foundation.layout.Column(androidx.compose.ui.Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
                    for (source in sources) {
                        val selected = source.toString() == selectedInput
                        Text(
                            source.toString(),
                            androidx.compose.ui.Modifier.fillMaxWidth()
                                .clickable { onSourceChanged(source); if (!multiSelect) onDismiss() }
                                .padding(vertical = 12.dp),
                            color = if (selected) accentColor() else textColor(),
                        )
                    }
                }
            }
        }
        composeRestartable(restart, body, ComposeDispatchLambda(sources, selectedInput, multiSelect, onSourceChanged, onDismiss, changed))
    }

    /** One entry of the network folder browser: a folder, or a file that [enabled] lets open. */
    @JvmStatic
    @Composable
    fun showPurchaseButton(entry: RayNetworkEntry, expanded: Boolean, enabled: Boolean, onClick: () -> Unit) =
        NetworkEntryRow(entry, expanded, enabled, onClick)

    /**
     * A live subtitle reply's body (RequestCallback's HTTP kind): at most 8 MiB, the limit the
     * live diagnostics report, read while [stillWaiting] says the caller waits; a larger body
     * throws SubtitleSizeException, an abandoned read CancellationException.
     */
    fun readResponseBody(body: okhttp3.ResponseBody?, stillWaiting: () -> Any?): String {
        if (body == null) return ""
        if (body.contentLength() > 8388608L) throw SubtitleSizeException()
        val output = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        body.byteStream().use { stream ->
            while (true) {
                if (stillWaiting() != true) throw java.util.concurrent.CancellationException("Live subtitle request no longer awaited.")
                val read = stream.read(buffer)
                if (read < 0) break
                if (output.size() + read > 8388608) throw SubtitleSizeException()
                output.write(buffer, 0, read)
            }
        }
        return output.toString(Charsets.UTF_8.name())
    }
}
