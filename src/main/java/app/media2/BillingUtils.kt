package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Helpers that the decompiled code calls on one merged class. Each part adds the members its
 * callers use: the plan, purchase and catalogue ones, then the audio ones.
 */
object BillingUtils {
    /**
     * LiveSyncCoroutine's run of its two audio reads (TaskRunner.runBoth) under the name its frame,
     * SuspendedState, re-enters: two arguments, and a CatalogSyncTask kept across the suspension.
     */
    @JvmStatic
    suspend fun runWithFallback(first: Any?, second: Any?) = TaskRunner.runBoth(first as CatalogSyncTask, second as CatalogSyncTask)

    /**
     * Runs [attempt] again while [shouldRetry] holds, at most [attempts] times, waiting a second
     * more before each try, then hands [onDone] whether it no longer needs to retry (RetryCoroutine
     * is its frame: the three callbacks, the count and the limit kept across each wait).
     * Reading: the Int as the limit and the wait as one second a try; only the names and the frame tell them.
     */
    @JvmStatic
    suspend fun retryWhile(shouldRetry: () -> Boolean, attempt: () -> Unit, onDone: (Boolean) -> Any?, attempts: Int): Any? {
        var tried = 0
        while (tried < attempts && shouldRetry()) {
            tried++
            kotlinx.coroutines.delay(tried * 1_000L)
            attempt()
        }
        return onDone(!shouldRetry())
    }

    /**
     * The camera preview's panel in its compiled form (ComposableAction mode 0 restarts it). The
     * camera is a device the host doesn't have: a plain stand-in, a black panel where the preview
     * shows; [first] and [second] are only handed on to the restart.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun CameraPreviewPanel(first: () -> Unit, second: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1190442128)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Box(
                androidx.compose.ui.Modifier.fillMaxWidth().height(180.dp).background(androidx.compose.ui.graphics.Color.Black),
            )
        }
        restart.endRestartGroup()?.updateScope(ComposableAction(first, second, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }


    /**
     * The bottom tab bar in its compiled form (ComponentRenderer kind 1 restarts it): the tabs of
     * BottomTabBar, the accent given as its packed colour.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun showSelectList(accent: Long, tabs: List<Any?>, selectedIndex: Int, onTabSelected: (Int) -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1708426339)
        ComposerCalls.run(restart) {
            TabBarContent(androidx.compose.ui.graphics.Color(accent.toULong()), tabs as List<String>, selectedIndex, onTabSelected)
        }
        restart.endRestartGroup()?.updateScope(
            ComponentRenderer(accent, tabs, selectedIndex, onTabSelected, changed) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A label in [color] that runs [onClick] when tapped, in its compiled form (ComponentRenderer
     * kind 0 restarts it).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun clickableLabel(text: String, onClick: () -> Unit, color: Long, composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int) {
        val restart = composer.startRestartGroup(-1137503916)
        ComposerCalls.run(restart) {
            androidx.compose.material3.Text(
                text,
                androidx.compose.ui.Modifier.clickable(onClick = onClick),
                color = androidx.compose.ui.graphics.Color(color.toULong()),
            )
        }
        restart.endRestartGroup()?.updateScope(
            ComponentRenderer(text, onClick, color, changed, defaults, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * One tab of the bottom tab bar (TabItemContent) in its compiled form (PdfAttachmentLambda kind
     * 0 restarts it): its label, whether it is the selected one, the accent as its packed colour,
     * and its tap.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun drawNavItem(label: String, selected: Boolean, accent: Long, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-2_113_540_861)
        ComposerCalls.run(restart) { TabItemContent(label, selected, androidx.compose.ui.graphics.Color(accent.toULong()), onClick) }
        restart.endRestartGroup()?.updateScope(
            PdfAttachmentLambda(label, selected, accent, onClick, changed) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A picker sheet in its compiled form (ScreenRenderer is its restart): while [visible], the
     * [label] over its [subtitle], a row per entry of [items] that hands that entry to [onSelect],
     * the [errors] below, then Cancel ([onDismiss]) and Done ([onConfirm], while [enabled]).
     * Reading: from the restart's fifteen named values alone; [hint], [options], [onChange],
     * [formState], [tag] and [values] are not read, and [defaults] leaves every value given.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun ChannelPickerSheet(
        items: List<*>, label: String?, onSelect: Function1<Any?, *>, onDismiss: () -> Any?, subtitle: String?,
        enabled: Boolean, hint: String?, onConfirm: () -> Any?, options: List<*>?, onChange: Function1<*, *>?,
        formState: SavedFolderStore?, tag: String?, values: List<*>?, errors: List<*>?, visible: Boolean,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1_406_281_517)
        val body: @androidx.compose.runtime.Composable () -> Unit = {
            if (visible) androidx.compose.foundation.layout.Column(
                androidx.compose.ui.Modifier.fillMaxWidth()
                    .background(androidx.compose.ui.graphics.Color(0xFF1C1D22), androidx.compose.foundation.shape.RoundedCornerShape(16.dp)),
            ) {
                label?.let { androidx.compose.material3.Text(translate(it), color = androidx.compose.ui.graphics.Color.White) }
                subtitle?.let { androidx.compose.material3.Text(translate(it), color = androidx.compose.ui.graphics.Color.Gray) }
                for (item in items) {
                    androidx.compose.material3.Text(
                        item.toString(), color = androidx.compose.ui.graphics.Color.White,
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth().height(48.dp).clickable { onSelect(item) },
                    )
                }
                errors?.forEach { androidx.compose.material3.Text(it.toString(), color = androidx.compose.ui.graphics.Color.Red) }
                androidx.compose.foundation.layout.Row {
                    androidx.compose.material3.TextButton(onClick = { onDismiss() }) { androidx.compose.material3.Text(translate("Cancel")) }
                    androidx.compose.material3.TextButton(onClick = { onConfirm() }, enabled = enabled) { androidx.compose.material3.Text(translate("Done")) }
                }
            }
        }
        composeRestartable(
            restart, body,
            ScreenRenderer(items, label, onSelect, onDismiss, subtitle, enabled, hint, onConfirm, options, onChange, formState, tag, values, errors, visible, changed, defaults),
        )
    }

    /**
     * The channel group sheet in its compiled form (ContentLambda9 restarts it): ChannelGroupsContent's
     * panel over [model], with [groups] as the window's groups and [query] as the search text;
     * [selectedIds], [expanded], [onGroupToggle], [onSelectAll] and [onClear] go to the panel as they
     * come. Reading: the tail is the panel's own; the leading list and text are its window and query.
     * [actions] and [extras] (a List where the panel takes its LazyListState) are read by no part of
     * the panel and are only handed to the restart.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun GroupSelectionSheet(
        model: GroupSelectionModel, groups: List<*>, query: String, actions: List<*>?, selectedIds: Set<*>, expanded: Boolean,
        onGroupToggle: Function1<*, *>, onSelectAll: () -> Any?, onClear: () -> Any?, extras: List<*>?,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1_046_712_583)
        val body: @androidx.compose.runtime.Composable () -> Unit = {
            ChannelGroupsContent(
                ChannelGroupPickerState(
                    query, model.onQuery, ChannelGroupWindow(groups.toList(), maxOf(model.totalCount, groups.size.toLong())),
                    model.loading, model.error, model.loadMore, model.retry,
                ),
                selectedIds as Set<String>, expanded, { id -> (onGroupToggle as (String) -> Any?)(id) }, { onSelectAll() }, { onClear() },
                androidx.compose.foundation.lazy.rememberLazyListState(),
            )
        }
        composeRestartable(
            restart, body,
            ContentLambda9(model, groups, query, actions, selectedIds, expanded, onGroupToggle, onSelectAll, onClear, extras, changed),
        )
    }

    /** The live-subtitle buffers' root (DispatchTask kind 24 clears its stale folders at start). */
    fun getLiveBufferDir(context: android.content.Context): java.io.File = liveBufferDir(context)

    /** Whether the device's activation is complete: an account signed in (ImportPauseAction's start). */
    @JvmStatic
    fun isComplete(state: ActivationState?): Boolean = state?.signedIn == true

    /** Whether the stored licence has an email and a key (Java calls it here: PinFlowAction's upload step). */
    @JvmStatic
    fun isComplete(account: RayActivationSession?): Boolean = account != null && LicenseChecks.isActive(account)

    /** Google Play's page that manages this app's subscription to a product. */
    fun buildSubscriptionUrl(productId: String, packageName: String): String =
        "https://play.google.com/store/account/subscriptions?sku=$productId&package=$packageName"

    /** Starts the screen recording with Android's capture consent (RayActionHandler's kind 0). */
    fun startScreenRecording(context: android.content.Context, resultCode: Int, data: android.content.Intent) =
        io.garronor.ray.RayScreenRecordService.start(context, resultCode, data)

    /** Whether two rows of a channel list are the same channel (its stream, as the lists key it). */
    @JvmStatic
    fun isSameEntry(channel: RayChannel, other: RayChannel): Boolean = channel.isSameEntry(other)

    /**
     * One place earlier ([step] -1) or later (+1) for [channel] among [items] (the channels shown)
     * in the custom order: the shown channels in the custom order with the two swapped, then the
     * rest of the old order (MoveDirectionHandler's move).
     */
    fun moveChannelTo(state: ChannelManagementState, channel: RayChannel, step: Int, items: List<ChannelManagementItem>): ChannelManagementState {
        val keys = KeyHelper.sortByKeyOrder(items, state.customOrder, { KeyHelper.channelKey(it) }) { it.name }
            .map { KeyHelper.channelKey(it) }.toMutableList()
        val from = keys.indexOf(KeyHelper.channelKey(channel))
        val to = from + step
        if (from >= 0 && to in keys.indices) keys[from] = keys[to].also { keys[to] = keys[from] }
        return state.copy(customOrder = keys + (state.customOrder - keys.toSet()))
    }

    fun sha256Hex(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** The hash a pending purchase token is stored under for this licence; null without a licence. */
    fun sha256HexTrimmed(session: RayActivationSession): String? =
        session.licenseKey.trim().takeIf { it.isNotEmpty() }?.let(::sha256Hex)

    /** The error code of a backend reply: code, error_code or detail.code. */
    fun errorCode(text: String): String? = runCatching {
        val json = JSONObject(text)
        json.optString("code").ifBlank { json.optString("error_code") }
            .ifBlank { json.optJSONObject("detail")?.optString("code").orEmpty() }
            .takeIf { it.isNotBlank() }
    }.getOrNull()

    /** The message of a backend reply: detail.message, message, then error; else the status. */
    fun errorMessage(status: Int, text: String): String = runCatching {
        val json = JSONObject(text)
        json.optJSONObject("detail")?.optString("message")?.takeIf { it.isNotBlank() }
            ?: json.optString("message").takeIf { it.isNotBlank() }
            ?: (json.opt("error") as? String)?.takeIf { it.isNotBlank() }
    }.getOrNull() ?: "Ray API error $status"

    /** What a failed purchase, restore or verification shows. */
    fun purchaseErrorMessage(error: Throwable): String =
        error.message?.takeIf { it.isNotBlank() }
            ?: "Ray could not verify this purchase yet. It remains available to restore."

    /** What the error log records of a failed purchase verification. */
    fun failureDetails(flow: String, storeProductId: String, cause: Throwable): Map<String, String> =
        linkedMapOf(
            "flow" to flow,
            "product" to storeProductId,
            "error" to cause.javaClass.simpleName,
            "code" to ((cause as? RayCloudException)?.code ?: ""),
        )

    /** What a Play Billing answer other than OK shows. */
    fun billingResultMessage(result: BillingResult): String = when (result.responseCode) {
        BillingClient.BillingResponseCode.USER_CANCELED -> "The purchase was cancelled."
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "You already own this plan. Restore purchases to attach it."
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "Google Play Billing is not available right now."
        else -> result.debugMessage.takeIf { it.isNotBlank() } ?: "Google Play could not complete this request."
    }

    /** The products of the catalogue reply (product-catalog), in their sort order. */
    internal fun parseProducts(root: JSONObject): List<RayCatalogProduct> {
        val products = root.optJSONArray("products") ?: JSONArray()
        val parsed = ArrayList<RayCatalogProduct>()
        for (index in 0 until products.length()) {
            val item = products.optJSONObject(index) ?: continue
            val code = item.optString("code").takeIf { it.isNotBlank() } ?: continue
            val options = ArrayList<BillingPlan>()
            val optionArray = item.optJSONArray("purchase_options") ?: JSONArray()
            for (optionIndex in 0 until optionArray.length()) {
                val option = optionArray.optJSONObject(optionIndex) ?: continue
                val storeProductId = option.optText("store_product_id") ?: continue
                options.add(
                    BillingPlan(
                        option.optText("product_code") ?: code,
                        option.optText("commerce_product_code") ?: storeProductId,
                        storeProductId,
                        option.optText("billing_model") ?: item.optString("kind"),
                        option.optText("interval"),
                        if (option.isNull("interval_count")) null else option.optInt("interval_count"),
                        option.optString("catalog_price"),
                        parseUsage(option.optJSONObject("included_usage")),
                        option.optText("base_plan_id"),
                        option.optText("offer_id"),
                    ),
                )
            }
            val topUp = item.optJSONObject("top_up")?.let {
                RayCatalogTopUp(
                    it.optInt("min_quantity"), it.optInt("max_quantity"),
                    it.optInt("long_sessions_per_unit"), it.optInt("short_sessions_per_unit"),
                )
            }
            val offer = item.optJSONObject("offer")?.let {
                RayCatalogOffer(
                    it.optText("label"),
                    if (it.isNull("sales_limit")) null else it.optInt("sales_limit"),
                    it.optBoolean("sold_out"),
                )
            }
            parsed.add(
                RayCatalogProduct(
                    code,
                    item.optString("kind"),
                    item.optString("name"),
                    item.optString("description"),
                    item.optString("availability"),
                    item.optBoolean("purchasable"),
                    parseUsage(item.optJSONObject("included_usage")),
                    topUp,
                    offer,
                    item.optInt("sort_order"),
                    options,
                ),
            )
        }
        return parsed.sortedBy { it.sortOrder }
    }

    private fun parseUsage(usage: JSONObject?): CatalogIncludedUsage? = usage?.let {
        CatalogIncludedUsage(
            if (it.isNull("cloud_sessions")) null else it.optInt("cloud_sessions"),
            if (it.isNull("cloud_micro_sessions")) null else it.optInt("cloud_micro_sessions"),
            it.optText("period"),
            it.optText("cloud_period"),
        )
    }

    private fun JSONObject.optText(key: String): String? =
        if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }

    /**
     * The MIME type under which an in-app decoder takes a format the platform lacks, or null when
     * the platform's decoders are to be asked. No in-app decoder (FFmpeg) is in this build, so
     * every format goes to the platform.
     */
    @JvmStatic
    fun normalizeAudioMime(mime: String): String? = null

    /**
     * Opens the decoders named, in order, and returns the first that opens and configures. When
     * none does, the format counts as unsupported.
     */
    @JvmStatic
    fun decodeWithFallback(
        mime: String,
        names: List<String>,
        open: (String) -> MediaCodecWrapper,
        configure: (MediaCodecWrapper) -> MediaCodecWrapper,
    ): MediaCodecWrapper {
        var failure: Exception? = null
        for (name in names) {
            var codec: MediaCodecWrapper? = null
            try {
                codec = open(name)
                return configure(codec)
            } catch (error: CancellationException) {
                runCatching { codec?.release() }
                throw error
            } catch (error: Exception) {
                // A codec that fails to open or configure is released and the next one is tried.
                runCatching { codec?.release() }
                failure = error
            }
        }
        throw UnsupportedAudioFormatException(0, 0, -1, "container_sample", mime).also { error ->
            failure?.let(error::initCause)
        }
    }

    /**
     * Picks the audio track a saved selection names: the one with its track id, else the one
     * whose MIME type, language, label, channel count and sample rate agree with every value the
     * selection holds. Returns the candidate's index; throws when no single track fits.
     */
    @JvmStatic
    fun selectAudioTrack(candidates: List<AudioTrackCandidate>, selection: AudioTrackSelection): Int {
        selection.trackId?.let { id ->
            candidates.singleOrNull { it.trackId == id }?.let { return it.index }
        }
        val matching = candidates.filter { candidate ->
            (selection.mimeType == null || selection.mimeType.equals(candidate.mimeType, ignoreCase = true)) &&
                (selection.language == null || selection.language.equals(candidate.language, ignoreCase = true)) &&
                (selection.label == null || selection.label == candidate.label) &&
                (selection.channelCount == null || selection.channelCount == candidate.channelCount) &&
                (selection.sampleRate == null || selection.sampleRate == candidate.sampleRate)
        }
        return matching.singleOrNull()?.index ?: throw AudioTrackUnavailableException(
            "The selected audio track is no longer available. Choose an audio track and try again.",
            mapOf("audio.selection.reason" to if (matching.isEmpty()) "no_match" else "ambiguous"),
        )
    }

    // The video library's access.

    /** The permissions that give the video library access on this SDK level. */
    @JvmStatic
    fun getMediaPermissions(sdk: Int): Array<String> = when {
        sdk >= 34 -> arrayOf(android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        sdk >= 33 -> arrayOf(android.Manifest.permission.READ_MEDIA_VIDEO)
        else -> arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The access the user has given: all videos, only the videos they picked, or none. */
    @JvmStatic
    fun getMediaAccess(context: android.content.Context): MediaAccess {
        fun granted(permission: String) =
            androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
        val sdk = android.os.Build.VERSION.SDK_INT
        return when {
            sdk >= 33 && granted(android.Manifest.permission.READ_MEDIA_VIDEO) -> MediaAccess.Full
            sdk >= 34 && granted(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> MediaAccess.Selected
            sdk < 33 && granted(android.Manifest.permission.READ_EXTERNAL_STORAGE) -> MediaAccess.Full
            else -> MediaAccess.None
        }
    }

    /**
     * Reads a subtitle file's bytes (SubtitleLoader), calling [ensureActive] before each block so
     * that a cancelled load stops; more than 4 MiB fails as the loader's own cap does.
     */
    @JvmStatic
    fun readSubtitleBytes(input: java.io.InputStream, ensureActive: () -> Unit): ByteArray {
        val output = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            ensureActive()
            val read = input.read(buffer)
            if (read < 0) break
            output.write(buffer, 0, read)
            if (output.size() > 4_194_304) {
                throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
            }
        }
        return output.toByteArray()
    }

    /** The start of the hour [timeMs] falls in, in [zone]. */
    fun truncateToHour(timeMs: Long, zone: java.time.ZoneId): Long =
        java.time.Instant.ofEpochMilli(timeMs).atZone(zone).truncatedTo(java.time.temporal.ChronoUnit.HOURS).toInstant().toEpochMilli()

    /** A programme description as a guide row previews it: one line of its words; null when blank. */
    fun previewText(description: String): String? =
        description.trim().replace(Regex("\\s+"), " ").takeIf { it.isNotEmpty() }
}
