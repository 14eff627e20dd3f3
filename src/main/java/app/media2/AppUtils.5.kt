package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.security.MessageDigest

object AppUtils {
    fun resolveAccess(channel: RayChannel, state: ChannelManagementState): AccessLevel {
        // Order matters: a channel that is both hidden and locked resolves to Hidden, never
        // RequiresPin.
        return when (true) {
            state.isChannelHidden(channel) -> AccessLevel.Hidden
            state.isChannelLocked(channel) -> AccessLevel.RequiresPin
            else -> AccessLevel.Allowed
        }
    }

    fun setBooleanState2(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    fun sha256Hex(value: String): String {
        val MessageDigest = MessageDigest.getInstance("SHA-256")
        val inputBytes = value.toByteArray(Charsets.UTF_8)
        val digest = MessageDigest.digest(inputBytes)
        val result = CharArray(digest.size * 2)
        // Masking with 0xFF before the shift stops sign extension, so byte -1 (0xFF) gives "ff",
        // not a negative index. The result is always 64 lowercase hex characters.
        digest.forEachIndexed { index, byte ->
            result[index * 2] = "0123456789abcdef"[(byte.toInt() and 0xFF) ushr 4]
            result[index * 2 + 1] = "0123456789abcdef"[byte.toInt() and 0x0F]
        }
        return String(result)
    }

    @Composable
    fun backButton(label: String, onBack: () -> Unit) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 40dp rounded box is the tap target. Its colours are chosen from
            // ChannelPanel.isDarkTheme when the button is composed.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(if (ChannelPanel.isDarkTheme) 0xFF252525 else 0xFFF1F2F5))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = LocalizedStrings.get("\u2039"),
                    color = if (ChannelPanel.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = label,
                color = if (ChannelPanel.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    // Keeps the preferences that match one of the channels: group preferences by normalized
    // genre, the others by backend id or address key.
    fun filterChannels(preferences: List<ChannelPreference>, channels: List<RayChannel>): ArrayList<ChannelPreference> {
        // mapNotNull drops channels without an id or address key, so a preference whose backendId
        // or normalizedAddressKey is null never matches through that set.
        val list = channels.mapNotNull { it.backendId }.toSet()
        val list2 = channels.mapNotNull { it.normalizedAddressKey }.toSet()
        val list3 = channels.map { item ->
            BillingUtils.normalizeKeywords(item.genre)
        }.toSet()
        // Preferences keep their input order, and duplicates are kept when each one matches.
        val destination = ArrayList<ChannelPreference>()
        for (element in preferences) {
            val channelPreference = element
            // Group preferences are matched only by genre, even if their backendId would also
            // match a channel.
            val z = if (channelPreference.scope == "group") {
                list3.contains(channelPreference.groupKey?.let { BillingUtils.normalizeKeywords(it) })
            } else {
                list.contains(channelPreference.backendId) || list2.contains(channelPreference.normalizedAddressKey)
            }
            if (z) {
                destination.add(channelPreference)
            }
        }
        return destination
    }

}
