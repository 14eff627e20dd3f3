package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object AppUtils {

    /** Dialog that runs a search through [NearbyClient] and lets the user pick one of the results. */
    @Composable
    fun showChannelPicker(
        onDismiss: () -> Unit,
        onSelect: (AppData) -> Unit
    ) {
        val ctx = LocalContext.current
        var failureId by remember { mutableIntStateOf(0) }
        // One client per Context, reused across retries and recompositions.
        val client = remember(ctx) {
            NearbyClient(ctx)
        }
        val searching = remember { mutableStateOf(true) }
        val pcs = remember {
            mutableStateOf<List<AppData>>(emptyList())
        }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        // Runs the search again whenever the retry counter changes.
        LaunchedEffect(failureId) {
            searchNearbyPcs(client, searching, errorMessage, pcs)
        }
        Dialog(
            onDismissRequest = onDismiss
        ) {
            NearbyPcContent(
                onClose = onDismiss,
                searching = searching.value,
                errorMessage = errorMessage.value,
                pcs = pcs.value,
                onSelect = onSelect,
                onRetry = { failureId++ }
            )
        }
    }

    /** Parses one page of channel and group preferences, rejecting any malformed entry. */
    @Throws(JSONException::class)
    fun parseChannelSettings(obj: JSONObject): ChannelPreferencePage {
        val array = obj.optJSONArray("preferences") ?: error("Missing channel settings")
        // Pages with more than 500 entries are rejected. Bad input can end in
        // IllegalArgumentException from require, IllegalStateException from error, or
        // JSONException from getJSONObject.
        require(array.length() <= 500)
        val hasMore = obj.opt("has_more") as? Boolean ?: error("Missing channel settings pagination")
        // The next_cursor key must be present even on the last page. An explicit JSON null is the
        // only way to say "no cursor"; a missing key is rejected.
        require(obj.has("next_cursor"))
        val nextCursor = if (obj.isNull("next_cursor")) {
            null
        } else {
            (obj.opt("next_cursor") as? String)?.takeIf {
                it.isNotBlank() && it.length <= 1_024
            } ?: error("Invalid channel settings cursor")
        }
        // A page must carry a cursor exactly when it reports more results. So has_more = true with
        // a null cursor is rejected, and so is has_more = false with a cursor. hasMore is only
        // checked here and is not stored in the page.
        require(hasMore == (nextCursor != null))
        val preferences = (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            val scope = item.opt("scope") as? String ?: error("Missing setting scope")
            val backendId = readIdentity("backend_id", item)
            val normalizedAddressKey = readIdentity(
                "normalized_address_key",
                item
            )
            // The blank and length checks in readIdentity run before normalization. The stored
            // group key is the normalized form.
            val groupKey = readIdentity("group_key", item)?.let(BillingUtils::normalizeKeywords)
            // A channel entry needs exactly one of backend_id or normalized_address_key, and no
            // group key. A group entry needs only a group key. Any other scope is rejected.
            when (scope) {
                "channel" -> require((backendId != null) != (normalizedAddressKey != null) && groupKey == null)
                "group" -> require(groupKey != null && backendId == null && normalizedAddressKey == null)
                else -> require(false)
            }
            val hidden = item.opt("hidden") as? Boolean ?: error("Missing hidden setting")
            val locked = item.opt("parental_locked") as? Boolean ?: error("Missing parental setting")
            // An explicit null order counts as 0, but a missing key is an error. The elvis applies
            // only to the else branch, so a present non-number value also fails.
            val order =
                if (item.has("order") && item.isNull("order")) 0 else item.opt("order") as? Number
                    ?: error("Missing ordering setting")
            val revision = item.opt("revision") as? Number ?: error("Missing setting revision")
            // Order must be a whole number within ±1,000,000. 2.5 fails because 2.0 != 2.5. 3e9
            // also fails, because toInt() clamps it to Int.MAX_VALUE and the round trip no longer
            // matches.
            require(order.toDouble() == order.toInt().toDouble() && order.toInt() in -1_000_000..1_000_000)
            // Revision uses the same integral round-trip check and must not be negative.
            require(revision.toDouble() == revision.toInt().toDouble() && revision.toInt() >= 0)
            ChannelPreference(
                scope = scope,
                backendId = backendId,
                normalizedAddressKey = normalizedAddressKey,
                groupKey = groupKey,
                hidden = hidden,
                order = order.toInt(),
                parentalLocked = locked,
                revision = revision.toInt(),
                updatedAt = readIdentity("updated_at", item)
            )
        }
        return ChannelPreferencePage(nextCursor, preferences)
    }

    /** Full-area status overlay with an icon, texts and, unless in error, a progress bar. */
    @Composable
    fun showStatusRow(
        title: String,
        subtitle: String,
        progress: Float?,
        isError: Boolean,
        compact: Boolean = false,
        modifier: Modifier
    ) {
        val textColor = Color(k3.r_2.e.toULong())
        Box(
            modifier.background(Color.Black.copy(alpha = 0.88f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                Modifier
                    .padding(if (compact) 28.dp else 24.dp)
                    .widthIn(max = if (compact) 400.dp else 360.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    if (isError) Icons.Filled.ErrorOutline else ld.b6.a(),
                    null,
                    Modifier.size(32.dp),
                    tint = textColor.copy(alpha = 0.85f)
                )
                Text(
                    text = StringResources.localize(title),
                    fontSize = if (compact) 22.sp else 20.sp,
                    fontWeight = r4.s_2.c0,
                    textAlign = TextAlign.Center,
                    color = textColor
                )
                // A blank subtitle leaves out the second line entirely rather than showing an
                // empty text.
                if (subtitle.isNotBlank()) {
                    Text(
                        StringResources.localize(subtitle),
                        fontSize = if (compact) 15.sp else 14.sp,
                        textAlign = TextAlign.Center,
                        color = textColor.copy(alpha = 0.78f)
                    )
                }
                // In the error state no progress bar is shown, whatever progress holds.
                if (!isError) {
                    if (progress == null) {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(4.dp),
                            color = Color(0xFF107EF2),
                            trackColor = textColor.copy(alpha = 0.15f)
                        )
                    } else {
                        // NaN or infinite progress falls back to the indeterminate bar. Finite
                        // values are clamped, so 1.4 shows as 1.0 and -0.2 as 0.
                        val normalizedProgress = progress.takeIf { it.isFinite() }
                            ?.let { it.coerceIn(0f, 1f) }
                        if (normalizedProgress == null) {
                            LinearProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(4.dp),
                                color = Color(0xFF107EF2),
                                trackColor = textColor.copy(alpha = 0.15f)
                            )
                        } else {
                            LinearProgressIndicator(
                                progress = {
                                    normalizedProgress
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(4.dp),
                                color = Color(0xFF107EF2),
                                trackColor = textColor.copy(alpha = 0.15f)
                            )
                        }
                    }
                }
            }
        }
    }

    /** Rounded card showing [subtitle] as a large value above the localized [title] label. */
    @Composable
    fun showSectionHeader(
        title: String,
        subtitle: String,
        modifier: Modifier
    ) {
        Column(
            modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(if (SyncUtils.enabled) 0xFF202020 else 0xFFEEF0F4))
                .padding(horizontal = 10.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // The subtitle is shown as given, while the title below is passed through localize.
            Text(
                subtitle,
                fontSize = 20.sp,
                fontWeight = r4.s_2.e0,
                color = Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C)
            )
            Text(
                StringResources.localize(title),
                fontSize = 10.sp,
                fontWeight = r4.s_2.d0,
                color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F)
            )
        }
    }

    /**
     * Runs [action] only after [verification] succeeds; a failing verification is reported
     * in the outcome, while cancellation is passed on.
     */
    suspend fun runGuarded(
        verification: AccountDeletionVerification,
        first: ServiceCallAction,
        second: ServiceCallAction,
        action: CoroutineAction,
        dispatcher: a3.i_2
    ): AccountDeletionOutcome {
        val verified = try {
            verification()
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so it reaches the caller instead of being reported as a
            // failed verification.
            throw cause
        } catch (cause: Exception) {
            return AccountDeletionOutcome(false, error = cause)
        }
        // A verification that returns false gives an outcome with no error, which keeps a refusal
        // distinct from a thrown failure.
        if (!verified) {
            return AccountDeletionOutcome(false)
        }
        // Exceptions thrown by the action are not caught here; they propagate to the caller.
        return withContext(gj.o1_2.V) {
            action(first, second, dispatcher)
        }
    }

    /** Reads an optional identity string; a present value must be non-blank and at most 256 chars. */
    fun readIdentity(name: String, obj: JSONObject): String? {
        // A missing key and an explicit JSON null both read as absent. A present value that is not
        // a string, such as a number, is an error rather than null.
        if (!obj.has(name) || obj.isNull(name)) return null
        return (obj.opt(name) as? String)?.takeIf {
            it.isNotBlank() && it.length <= 256
        } ?: error("Invalid setting identity")
    }
}
