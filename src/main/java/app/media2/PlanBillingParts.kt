package app.media2

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import org.json.JSONObject

/** Checks and hashes of PlanBillingManager. */
object AuthFormActions {
    /**
     * buildSubtitleTrack's compiled form, which its frame ImportContinuation re-enters with null
     * values on resume: the audio plan of a DASH video for a subtitle job (NearbyAudioPreparer's
     * DASH branch). [download] fetches the [manifest]; each period of [selection] (each period's
     * first audio track when null) becomes a DashAudioPeriod: its representation's format, its
     * initialization and its segments on the video's timeline. [checkActive] runs between steps.
     */
    // Reading: the frame keeps the manifest's address, the two callbacks, media3's DashManifest and
    // the parsed manifest (DashParsedManifest), the selection and its window (PlaybackWindow), and per
    // period its MountedPeriod, Format and bounds (PeriodBounds, the last one kept to check the order);
    // the one suspension is the manifest's download. A live or protected manifest is refused with the
    // app's DASH messages, a period that can't be matched or indexed with its "unsupported format".
    @JvmStatic
    fun buildSubtitleTrack(
        manifest: RayDashResource?,
        selection: DashAudioSelection?,
        checkActive: (() -> Unit)?,
        download: (suspend (RayDashResource) -> ByteArray)?,
        continuation: kotlin.coroutines.Continuation<Any?>,
    ): Any? {
        if (continuation is ImportContinuation && continuation.label and Int.MIN_VALUE != 0) {
            continuation.label -= Int.MIN_VALUE
            return continuation.result.also { androidx.lifecycle.throwOnFailure(it) }
        }
        val frame = ImportContinuation(continuation)
        frame.resource = manifest
        frame.onProgress = checkActive
        // The suspend download is the Function2 the frame's field holds.
        frame.onChunk = (download as Any?) as Function2<*, *, *>?
        val call: suspend () -> Any? = {
            val bytes = download!!(manifest!!)
            planDashAudio(frame, manifest, bytes, selection, checkActive!!)
        }
        return call.startCoroutineUninterceptedOrReturn(frame)
    }

    // Reading: a channel's initials take a colour of its category, the same one for each category (one of a few fixed
    // tones, by the category's hash); a channel with no category takes the text colour.
    @JvmStatic
    fun categoryColor(category: String): androidx.compose.ui.graphics.Color =
        if (category.isBlank()) SyncUtils.textColor()
        else CATEGORY_TONES[Math.floorMod(category.lowercase().hashCode(), CATEGORY_TONES.size)]

    private val CATEGORY_TONES = listOf(0xFF107EF2, 0xFFFF5B5B, 0xFF2FBF71, 0xFFF2A541, 0xFF9B6CFF).map { androidx.compose.ui.graphics.Color(it) }

    /**
     * A card row (ComposeDispatchLambda kind 0 is its restart), drawn with the caller's composer:
     * [label] over [value] and [helperText], a chevron when [chevronVisible]; a tap runs [onClick].
     * Reading: no file holds the body; the values are the first commit's names, drawn in the
     * settings row's style (SettingRowChrome).
     */
    @JvmStatic
    fun ItemCard(label: String, value: String, helperText: String, chevronVisible: Boolean, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(1_470_216_335)
        val body: @androidx.compose.runtime.Composable () -> Unit = {
            Row(
                Modifier.fillMaxWidth()
                    .background(SyncUtils.surfaceColor(), androidx.compose.foundation.shape.RoundedCornerShape(18.dp))
                    .clickable(onClick = onClick)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(label, color = SyncUtils.textColor(), fontSize = 16.sp)
                    Text(value, color = SyncUtils.textColor(), fontSize = 14.sp)
                    Text(helperText, color = SyncUtils.secondaryTextColor(), fontSize = 13.sp)
                }
                if (chevronVisible) {
                    Icon(androidx.compose.material.icons.Icons.Filled.ChevronRight, null, tint = SyncUtils.secondaryTextColor())
                }
            }
        }
        composeRestartable(restart, body, ComposeDispatchLambda(label, value, helperText, chevronVisible, onClick, changed))
    }

    /** A counter state's value (NavigationLambda case 11 stores it plus one). */
    @JvmStatic
    fun readInt(state: androidx.compose.runtime.MutableState<*>): Int = (state.value as Number).toInt()

    /**
     * The account form ActionWrapper2's kind 2 restarts: its title over its content (a reading: no
     * file holds the form and nothing makes kind 2). The client, the value, progress and submit
     * callbacks and the two actions are taken as that call hands them; no file says what they do.
     */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun renderAccountForm(
        api: RayApiClient, title: String, onValue: Function1<Any?, Any?>, onProgress: Function3<Any?, Any?, Any?, Any?>,
        onSubmit: Function4<Any?, Any?, Any?, Any?, Any?>, content: @androidx.compose.runtime.Composable () -> Unit,
        onFirst: () -> Unit, onSecond: () -> Unit,
    ) {
        androidx.compose.foundation.layout.Column {
            androidx.compose.material3.Text(title)
            content()
        }
    }

    /**
     * The channel menu ScreenContentLambda5 restarts: [BrowseScreen.showItemMenu]'s fourteen values
     * in its order, less the close, which the lambda does not keep (a reading: no file draws it).
     */
    @JvmStatic
    fun showSubtitlePanel(
        channel: RayChannel, isFavorite: Boolean, isLocked: Boolean, isInRecents: Boolean, onWatch: () -> Unit,
        onGuide: () -> Unit, onFavorite: () -> Unit, onCollection: () -> Unit, onLock: () -> Unit, onHide: () -> Unit,
        onRemoveRecent: () -> Unit, onMoveEarlier: () -> Unit, onMoveLater: () -> Unit, title: String?,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1388024132)
        BrowseScreen.showItemMenu(
            channel, isFavorite, isLocked, isInRecents, onWatch, onGuide, onFavorite, onCollection, onLock, onHide,
            onRemoveRecent, onMoveEarlier, onMoveLater, title, {}, restart, 0,
        )
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ScreenContentLambda5(
                channel, isFavorite, isLocked, isInRecents, onWatch, onGuide, onFavorite, onCollection, onLock, onHide,
                onRemoveRecent, onMoveEarlier, onMoveLater, title, changed,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * The row ComposeRowLambda kind 0 restarts, written from that call alone (a reading: no file
     * draws it or makes kind 0): [icon], [title] over [subtitle] and a switch showing [checked];
     * the switch runs [onToggle], the row [onClick].
     */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun ToggleSection(
        icon: ImageVector, title: String, checked: Boolean, subtitle: String,
        onToggle: () -> Unit, onClick: () -> Unit, modifier: Modifier = Modifier,
    ) {
        Row(
            modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null)
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleSmall)
                Text(subtitle, style = MaterialTheme.typography.bodySmall)
            }
            Switch(checked = checked, onCheckedChange = { onToggle() })
        }
    }

    /** The head of a video's collections (MediaDialogs.channelHeader, re-run by RetryRequestAction). */
    @JvmStatic
    fun channelHeader(item: MediaItem, store: CollectionStore, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
        MediaDialogs.channelHeader(item, store, onClick, composer, changed)

    /** The loaded saved sources (PlaylistLoadCallback mode 1) go into the list state, [nameState]. */
    @JvmStatic
    fun setSubtitleLists(
        nameState: androidx.compose.runtime.MutableState<Any?>, uriState: androidx.compose.runtime.MutableState<Any?>,
        flagState: androidx.compose.runtime.MutableState<Any?>, errorState: androidx.compose.runtime.MutableState<Any?>,
        subtitleUris: List<SourceRecord>,
    ) {
        nameState.value = subtitleUris
    }

    /**
     * A channel's timeline in the phone list's Guide section (DestinationContent): its programmes
     * from the one on air at [timeMs] on. [mask] is R8's defaults mask, read as none.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun buildTimeline(channel: RayChannel, guide: RayChannelGuideResult, timeMs: Long, mask: Int): List<ChannelProgramme> =
        guide.programmesByKey[channel.guideKey].orEmpty().filter { it.endsAtMs > timeMs }

    /** The timeline's row: the channel's card and its programmes' times and titles; a tap is [onClick]. It recomposes through DispatchAction (variant 0). */
    @JvmStatic
    fun TimelineSection(channel: RayChannel, timeline: List<*>, timeMs: Long, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
        composeRestartable(composer.startRestartGroup(1_020_436_417), {
            TvChip(onClick = onClick, modifier = androidx.compose.ui.Modifier.fillMaxWidth()) {
                androidx.compose.foundation.layout.Column {
                    cellPadding(0, channel)
                    val format = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                    for (programme in timeline.filterIsInstance<ChannelProgramme>()) {
                        androidx.compose.material3.Text(format.format(java.util.Date(programme.startsAtMs)) + "  " + programme.title, androidx.compose.ui.Modifier.padding(start = 14.dp, bottom = 6.dp), color = AppColors.textSecondary, fontSize = 12.sp)
                    }
                }
            }
        }, DispatchAction(channel, timeline, timeMs, onClick, changed, 0))

    /** Whether the list's marked channels ([marked]: channels or their ids, the multiview pick) hold [channel]. */
    @JvmStatic
    fun containsChannel(channel: RayChannel, marked: Set<*>): Boolean = channel in marked || channel.id in marked

    /**
     * A channel's row of the phone list (DestinationContent): the card, marked while [marked]; a tap
     * is [onClick], taking the focus [onFocused] and a long press [onLongClick]. The header row is the
     * compact card (ChannelCardContent3's variant 1, the television grid's compact cards), the plain
     * row the full one (a reading: the two kinds of rows, as the two kinds of cards). Both are
     * compiled forms: the first commit's ThemedContentLambda2 is their restart (its kind 0 the
     * plain row, its other kind the header row, which both take the same five values).
     */
    @JvmStatic
    fun HeaderChannelRow(channel: RayChannel, marked: Boolean, onClick: () -> Unit, onFocused: () -> Unit, onLongClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
        channelRow(1, channel, marked, onClick, onFocused, onLongClick, composer, changed)

    @JvmStatic
    fun ChannelRow(channel: RayChannel, marked: Boolean, onClick: () -> Unit, onFocused: () -> Unit, onLongClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
        channelRow(0, channel, marked, onClick, onFocused, onLongClick, composer, changed)

    private fun channelRow(variant: Int, channel: RayChannel, marked: Boolean, onClick: () -> Unit, onFocused: () -> Unit, onLongClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(if (variant == 0) 1_503_112_946 else -2_064_771_307)
        ComposerCalls.run(restart) {
            TvChip(
                onClick = onClick,
                modifier = androidx.compose.ui.Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) onFocused() },
                onLongClick = onLongClick,
                containerColor = if (marked) AppColors.accent else AppColors.secondaryButton,
            ) { cellPadding(variant, channel) }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ThemedContentLambda2(channel, marked, onClick, onFocused, onLongClick, changed, if (variant == 0) 0 else 1) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A channel's player (ContentLambda8 kinds 0 and 1 restart it): the channel's stream
     * (BrowseScreen.toMediaItem) plays on a television in the TV player and on a phone in the phone
     * player, [client] serving their subtitle features; [onClose] ends it. The TV player takes the
     * rest: [onSelect] its queue's pick (the channel alone), [onError] a playback error, starting
     * paused, muted or with the controls shown, and [title] in place of the channel's name.
     */
    // Reading: the values are PlayerScreens.PlayerScreen's own in its order (flag = television, action = close, the two Function1 = onSelect and onError, three flags = startPaused, muted, showControls, text = title); the phone player takes the paused flag and the title.
    @JvmStatic
    fun VideoPlayerScreen(
        channel: RayChannel, isTv: Boolean, client: RayApiClient, onClose: () -> Unit, onSelect: (Any?) -> Unit,
        onError: (androidx.media3.common.PlaybackException) -> Unit, startPaused: Boolean, muted: Boolean, showControls: Boolean,
        title: String?, composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
    ) {
        val restart = composer.startRestartGroup(-1_352_960_118)
        val body: @androidx.compose.runtime.Composable () -> Unit = {
            val media = androidx.compose.runtime.remember(channel) { BrowseScreen.toMediaItem(channel) }
            val shownTitle = title?.takeIf { it.isNotBlank() } ?: channel.name
            if (isTv) {
                PlayerScreens.PlayerScreen(
                    media, listOf(media), client, onSelect, onClose, null, shownTitle, null, null, null,
                    startPaused, muted, showControls, onError,
                )
            } else {
                PlayerViews.MiniPlayer(media, false, client, startPaused, shownTitle, onClose)
            }
        }
        composeRestartable(
            restart, body,
            ContentLambda8(channel, isTv, client, onClose, onSelect, onError, startPaused, muted, showControls, title, changed, default, 0),
        )
    }

    /** The account id Play records with a purchase; null until the account has one. */
    fun resolveUserId(account: RayActivationSession): String? = account.accountId?.trim()?.takeIf { it.isNotEmpty() }

    fun hashToken(token: String): String = BillingUtils.sha256Hex(token)

    fun canLaunchBilling(activity: Activity, ready: Boolean): Boolean =
        ready && !activity.isFinishing && !activity.isDestroyed
}

/**
 * A purchase: the backend's preflight for this plan, then Play's purchase flow. Play answers in
 * onPurchasesUpdated; a failure here ends the busy state with its message.
 */
class PlanPurchaseJob(
    private val plan: BillingPlan,
    private val manager: PlanBillingManager,
    private val stillCurrent: () -> Boolean,
    private val identity: RayStoreIdentity,
    private val email: String,
    private val activity: Activity,
    private val userId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            fetchPurchaseEligibility(manager, identity, email, plan, manager.pendingTokens[plan.storeProductId])
            // The first commit's launch: Play's details of the plan, its offer, the check that the
            // plan is still the account's, then the flow under the account's id.
            val result = launchPurchase(activity, manager, plan, stillCurrent, null, userId) as BillingResult
            if (result.responseCode != BillingClient.BillingResponseCode.OK) error(BillingUtils.billingResultMessage(result))
        } catch (changed: PlaybackStateException) {
            if (changed.kind != 2) {
                manager.setBusy(false)
                manager.showMessage(true, BillingUtils.purchaseErrorMessage(changed), false)
            } else {
                manager.showMessage(false, null, false)
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Throwable) {
            manager.setBusy(false)
            manager.showMessage(true, BillingUtils.purchaseErrorMessage(failure), false)
        }
    }
}

// The backend's preflight for a plan (PurchaseEligibilityJob.kt's, moved here for PlanPurchaseJob).
internal suspend fun fetchPurchaseEligibility(
    banners: RayUpdater,
    probeIndex: RayStoreIdentity,
    total: String,
    exception: PurchaseOption,
    mapSerializer: String?,
) {
    val log = banners.lock
    val claims = banners.appContext.packageName
    val request = JSONObject()
        .put("email_address", probeIndex.emailAddress)
        .put("license_key", probeIndex.licenseKey)
        .put("installation_id", probeIndex.installationId)
        .put("platform", probeIndex.platform)
        .put("store", "google_play")
        .put("product_code", exception.productCode)
        .put("commerce_product_code", exception.commerceProductCode)
        .put("billing_model", exception.billingModel)
        .put("billing_interval", exception.interval ?: JSONObject.NULL)
        .put("package_name", claims)
    putOptional("base_plan_id", exception.basePlanId, request)
    putOptional("offer_id", exception.offerId, request)
    putOptional("previous_purchase_token", mapSerializer, request)
    withContext(
        Dispatchers.IO,
        verticalGradient25(log, "billing/store-purchases/preflight", "eligible", total, probeIndex, request, null, 5),
    )
}


/** The manager as the preflight names it: its cloud client (lock) and context. */
typealias RayUpdater = PlanBillingManager

fun putOptional(key: String, value: String?, body: JSONObject) = putIfPresent(key, value, body)

/**
 * The preflight's request for withContext (kind 5): posts [body] to [path] and requires [flag] in
 * the reply.
 */
fun verticalGradient25(
    client: RayCloudClient,
    path: String,
    flag: String,
    accessToken: String,
    identity: RayStoreIdentity,
    body: JSONObject,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
): suspend CoroutineScope.() -> JSONObject = { postAndRequireFlag(client, path, flag, accessToken, identity, body) }
