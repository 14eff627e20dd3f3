package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@Composable
fun SignInScreen(
    discoveredDevices: List<SignInState>,
    onReselectNetwork: () -> Unit,
    onSelectDevice: (SignInState) -> Unit,
) {
    LabelText(
        "Sign in with a nearby device",
        31.sp,
        38.sp,
        330.dp,
    )

    Box(
        modifier =
            Modifier
                .width(494.dp)
                .fillMaxHeight(1f)
                .padding(top = 218.dp, bottom = 94.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                localized("Select a device, then approve the sign-in request there."),
                modifier = Modifier.width(394.dp),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )

            // One entry per device id, keeping the best-ranked duplicate.
            val groupedDevices =
                remember(discoveredDevices.toList()) {
                    // Devices are grouped by id ignoring case and surrounding spaces. Within a
                    // group, maxWithOrNull prefers an entry with maybeNeedsLocalNetworkAccess true
                    // (false sorts before true), then the later lowercase name, then the larger
                    // id. The survivors are then sorted by lowercase name.
                    discoveredDevices
                        .groupBy { it.deviceId.trim().lowercase() }
                        .values
                        .map { group ->
                            group.maxWithOrNull(
                                compareBy<SignInState>({ it.maybeNeedsLocalNetworkAccess }, { it.suggestedName.lowercase() }, { it.deviceId }),
                            ) ?: group.first()
                        }.sortedBy { it.suggestedName.lowercase() }
                }

            // weight(1f) gives the list whatever height is left under the subtitle, and the list
            // scrolls when the cards overflow it.
            Column(
                modifier =
                    Modifier
                        .width(410.dp)
                        .weight(1f)
                        .focusContainer()
                        .testTag("ray.tv.nearby.list")
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The index follows the sorted, de-duplicated order, so test tag "device.0" is the
                // first name alphabetically, not the first device discovered.
                groupedDevices.forEachIndexed { index, device ->
                    FocusCard(
                        onClick = { onSelectDevice(device) },
                        modifier =
                            Modifier
                                .testTag("ray.tv.nearby.device.$index")
                                .onKeyEvent { event ->
                                    if (index == 0 && event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                                        // Up on the first card goes back to network selection.
                                        // Returning true consumes the key so focus does not also
                                        // move.
                                        onReselectNetwork()
                                        true
                                    } else {
                                        // Every other key, and Up on later cards, is left to
                                        // normal focus handling.
                                        false
                                    }
                                },
                        shape = RoundedCornerShape(8.dp),
                        containerColor = Color.White.copy(alpha = 0.07f),
                        focusedScale = 1.02f,
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column(
                                modifier = Modifier.weight(1f).padding(top = 2.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                Text(
                                    device.suggestedName,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Throws(NoSuchAlgorithmException::class)
fun String.prefixWithSha256(input: String): String {
    // SHA-256 yields 32 bytes, and only the first 12 are kept. "%02x" formats each signed byte as
    // two unsigned hex digits, so a negative byte becomes "ff", not "-1". The suffix is always 24
    // characters, so "dev-" becomes "dev-" plus 24 hex digits.
    val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
    val suffix = digest.take(12).joinToString("") { "%02x".format(it) }
    return this + suffix
}

@Composable
fun StatusSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth(1f)
                .height(54.dp)
                .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(PanelCornerRadius))
                .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            localized(title),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 15.sp,
        )
        content()
    }
}

/** Reads a Retry-After value given either in seconds or as an RFC 1123 date. */
fun parseRetryAfterMillis(rawValue: String?): Long? {
    // The clock is read once, before parsing, and a date value is measured against that moment.
    val now = System.currentTimeMillis()
    return rawValue
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { raw ->
            raw.toLongOrNull()?.takeIf { it >= 0 }?.let { seconds ->
                seconds.coerceAtMost(Long.MAX_VALUE / 1000) * 1000
            }
                ?: runCatching {
                    // Only reached when the value is not a non-negative whole number. A date in
                    // the past clamps to 0, and text that fits neither form gives null. Null,
                    // empty or blank input also gives null. Seconds are capped at Long.MAX_VALUE /
                    // 1000 before scaling, so "120" gives 120000 and a huge count cannot overflow.
                    ZonedDateTime
                        .parse(raw, DateTimeFormatter.RFC_1123_DATE_TIME)
                        .toInstant()
                        .toEpochMilli() - now
                }.getOrNull()
                    ?.coerceAtLeast(0)
        }
}

@Composable
fun DeviceDetailsSheet(
    device: SignInState,
    lastAttempt: String?,
    errorMessage: String,
    onDismiss: () -> Unit,
) {
    DetailsOverlay(onDismiss) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                device.suggestedName,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )

            StatusSection("Connection details") {
                StatusRow(
                    title = "Address",
                    value = device.inetSocketAddress.toString(),
                )
                StatusRow(
                    title = "Reported device ID",
                    value = device.deviceId,
                )
                // A missing attempt shows as "None" instead of an empty value.
                StatusRow(title = "Last sign-in attempt", value = lastAttempt ?: "None")
                // The macOS hint row appears only for devices flagged as possibly needing local
                // network access.
                if (device.maybeNeedsLocalNetworkAccess) {
                    StatusRow(
                        title = "macOS permission",
                        value = "Keep Xcode running and allow local network access, then try again.",
                    )
                }
            }

            // An empty message means no error, so nothing is drawn.
            if (errorMessage.isNotEmpty()) {
                Text(
                    text = errorMessage,
                    color = Color.White,
                    style = TextStyle(fontSize = 12.sp),
                    modifier = Modifier.fillMaxWidth(1f),
                )
            }
        }
    }
}
