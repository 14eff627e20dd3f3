package app.media2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import java.net.URISyntaxException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID

/**
 * Rebuilds the entry of a local import that was interrupted, provided the saved state is valid
 * and the source id still matches the given login.
 */
@Throws(URISyntaxException::class, NoSuchAlgorithmException::class)
fun restorePausedLocalSource(
    sourceId: String,
    state: JSONObject,
    itemCount: Int,
    stalkerLogin: Pair<String, String>?,
    xtreamLogin: Triple<String, String, String>?
): SourceEntry? {
    // Only ids of the two local forms with a positive item count can be restored; anything else
    // yields null.
    if (!Regex("local-(stalker|xtream)-[a-f0-9]{24}").matches(sourceId) || itemCount <= 0) return null
    val generation = state.opt("generation") as? String ?: return null
    val validGeneration = runCatching {
        // UUID.fromString also accepts non-canonical text such as shortened groups, so the round
        // trip must equal the lowercased input. A parse failure counts as invalid rather than
        // throwing.
        UUID.fromString(generation).toString() == generation.lowercase(Locale.US)
    }.getOrDefault(false)
    if (!validGeneration) return null
    val startedAt = state.opt("started_at") as? Number
    // Any numeric type is accepted; a missing, zero or negative start time rejects the state.
    if (startedAt == null || startedAt.toLong() <= 0L) return null

    val kind: String
    val label: String
    if (sourceId.startsWith("local-stalker-")) {
        if (stalkerLogin == null) return null
        val portal = stalkerLogin.first
        val mac = stalkerLogin.second
        val normalizedPortal = normalizePortalUrl(portal) ?: return null
        val normalizedMac = mac.trim().uppercase(Locale.US)
        // The id is rebuilt from the normalized portal and MAC, so the saved entry only comes back
        // for the same login it was created with.
        if (!Regex("^[0-9A-F]{2}(:[0-9A-F]{2}){5}$").matches(normalizedMac) ||
            localStalkerSourceId(normalizedPortal, normalizedMac) != sourceId
        ) {
            return null
        }
        kind = "stalker"
        label = "Stalker portal"
    } else {
        if (xtreamLogin == null) return null
        val server = xtreamLogin.first
        val username = xtreamLogin.second
        val password = xtreamLogin.third
        val account = resolveXtreamAccount(XtreamLoginInput("", server, username, password))
        // As with the portal case, the rebuilt id must match exactly or nothing is restored.
        if (account == null || localXtreamSourceId(account) != sourceId) return null
        kind = "xtream"
        label = "Xtream account"
    }
    // Both counts are the saved item count. The count uses the default locale's grouping, e.g.
    // 12345 becomes "12,345" in a US locale.
    return SourceEntry(
        sourceId,
        kind,
        "Local only",
        label,
        null,
        itemCount,
        itemCount,
        "Import paused \u2022 ${"%,d".format(itemCount)} items saved. Refresh this source to resume.",
        "other"
    )
}

@Composable
fun placeholderBox(
    scaleX: Float,
    scaleY: Float,
    modifier: Modifier
) {
    Canvas(
        modifier = modifier
            .size(62.dp)
            .graphicsLayer(scaleX = scaleX, scaleY = scaleY)
    ) {
        // With no radius given, the circle fills the smaller side of the scaled 62dp box.
        drawCircle(color = Color.White.copy(alpha = 0.12f))
    }
}

@Composable
fun verificationStatusRow(outcome: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        itemCountRow("Verification", 1, outcome)
        // The connector is active once step 1 has been passed.
        stepConnector(outcome > 1)
        itemCountRow("Licence", 2, outcome)
    }
}

@Composable
fun itemCountRow(label: String, kind: Int, outcome: Int) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(
                    color = Color.White.copy(alpha = if (kind <= outcome) 0.28f else 0.1f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // Completed steps show a check, the current step shows its number in bold, and later
            // steps are dimmed.
            if (kind < outcome) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = Color.White
                )
            } else {
                Text(
                    text = kind.toString(),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        Text(
            text = translated(label),
            color = if (kind <= outcome) Color.White else Color.White.copy(alpha = 0.45f),
            fontSize = 11.sp,
            fontWeight = if (kind == outcome) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}

/**
 * The segments must continue the previous one without gaps: consecutive sequence numbers,
 * each starting where the one before it ended.
 */
fun checkSequenceRange(
    previousMediaSequence: Long,
    previousStart: Long?,
    previousDuration: Long,
    segments: ArrayList<TimelineSegment>,
    type: String
) {
    if (previousStart == null || previousDuration <= 0L || segments.isEmpty()) {
        throwSequenceError(previousMediaSequence, type, segments)
    }
    // addExact throws on overflow, and that is reported as the same sequence error instead of an
    // ArithmeticException.
    var expectedStart = runCatching {
        Math.addExact(previousStart, previousDuration)
    }.getOrElse {
        throwSequenceError(previousMediaSequence, type, segments)
    }
    // Numbering starts from the first segment's own sequence, so this loop checks only that the
    // list is consecutive and that start times are contiguous.
    var expectedSequence = segments.first().mediaSequence
    for (segment in segments) {
        if (segment.mediaSequence != expectedSequence ||
            segment.start == null ||
            segment.start != expectedStart ||
            segment.duration <= 0L
        ) {
            throwSequenceError(previousMediaSequence, type, segments)
        }
        val duration = segment.duration
        expectedStart = runCatching {
            Math.addExact(expectedStart, duration)
        }.getOrElse {
            throwSequenceError(previousMediaSequence, type, segments)
        }
        expectedSequence = runCatching {
            Math.addExact(expectedSequence, 1L)
        }.getOrElse {
            throwSequenceError(previousMediaSequence, type, segments)
        }
    }
}

/**
 * Returning Nothing lets the getOrElse branches above type-check as Long.
 */
fun throwSequenceError(
    previousMediaSequence: Long,
    type: String,
    segments: ArrayList<TimelineSegment>
): Nothing {
    throw LiveTimelineChangedException(
        "sequence_reset_unverified",
        type,
        previousMediaSequence,
        segments.firstOrNull()?.mediaSequence,
        segments.lastOrNull()?.mediaSequence
    )
}

fun validateSequence(
    previousMediaSequence: Long?,
    sequences: ArrayList<Long>,
    type: String
) {
    // With no previous sequence or no new entries, nothing is checked.
    if (previousMediaSequence != null && !sequences.isEmpty()) {
        var previousValue = previousMediaSequence
        for (mediaSequence in sequences) {
            // The MAX_VALUE test comes first so that 1L + previousValue cannot wrap. With previous
            // 41, [42, 43] passes, [42, 44] is missing_segment and [41] is sequence_reset.
            if (previousValue == Long.MAX_VALUE || mediaSequence != 1L + previousValue) {
                throw LiveTimelineChangedException(
                    when {
                        previousValue == Long.MAX_VALUE -> "sequence_overflow"
                        mediaSequence <= previousValue -> "sequence_reset"
                        else -> "missing_segment"
                    },
                    type,
                    previousValue,
                    mediaSequence,
                    null
                )
            }
            previousValue = mediaSequence
        }
    }
}
