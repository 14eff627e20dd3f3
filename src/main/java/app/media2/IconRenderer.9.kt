package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.InfoIcon
import icons.StatusIcon
import icons.SwitchModeIcon
import media.ParseOptions
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.math.min
import org.json.JSONObject

object IconRenderer {

    @JvmStatic
    fun parsePageInfo(data: JSONObject?): PageCheckpoint {
        // A missing, non-numeric or below-1 page falls back to 1, so 0 or -3 both become 1.
        val nextPage = (data?.optInt("next_page", 1) ?: 1)
            .takeIf { it >= 1 } ?: 1
        // A missing or negative count becomes 0.
        val seenCount = (data?.optInt("seen", 0) ?: 0).takeIf { it >= 0 } ?: 0
        val rawTotal = data?.opt("total")
        // Total is read through toString, so both 12 and "12" parse. A missing or non-integer
        // value gives null, unlike seen, which defaults to 0. Negative totals clamp to 0.
        val totalCount = rawTotal?.toString()?.toIntOrNull()?.coerceAtLeast(0)
        val rawPageSize = data?.opt("page_size")
        // A page size of zero or below becomes null rather than being clamped.
        val pageSize = rawPageSize?.toString()?.toIntOrNull()?.takeIf { data != null && rawPageSize != null && it > 0 }
        // A missing fingerprint, a blank one, or the literal text "null" is treated as absent.
        val fingerprint = data?.optString("fingerprint")?.takeIf { it.isNotBlank() && it != "null" }
        return PageCheckpoint(
            nextPage = nextPage,
            seenCount = seenCount,
            totalCount = totalCount,
            pageSize = pageSize,
            fingerprint = fingerprint,
            complete = data?.optBoolean("complete", false) ?: false
        )
    }

    @JvmStatic
    @Throws(InvalidJobResponse::class)
    fun requireCompletedJob(expectedJobId: String, data: JSONObject) {
        checkSubtitleJob(expectedJobId, data)
        // The state must equal "completed" exactly (case-sensitive). Any other state throws after
        // the job check.
        if (data.optString("state") != "completed") throw InvalidJobResponse()
    }

    @Composable
    @JvmStatic
    fun showCinemaHeader(
        onSwitchMode: () -> Unit
    ) {
        // While null, the message card below is not shown.
        val statusMessage = remember { mutableStateOf<String?>(null) }
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onSwitchMode)
                        .padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        StringResources.localize("Ray Cinema"),
                        color = themeTextColor(),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(3.dp))
                    Icon(
                        SwitchModeIcon,
                        "Switch mode",
                        Modifier.size(20.dp),
                        tint = themeTextColor().copy(alpha = 0.72f)
                    )
                }
                Icon(
                    InfoIcon,
                    "More information",
                    Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .clickable(onClick = remember { StatusMessageAction(statusMessage, 1) })
                        .padding(6.dp),
                    tint = themeAccentColor()
                )
                // Takes the leftover width so the status pill sits at the row's end.
                Spacer(Modifier.weight(1f))
                Row(
                    modifier = Modifier
                        .height(32.dp)
                        .clip(CircleShape)
                        .background(themeTextColor().copy(alpha = 0.075f))
                        .clickable(onClick = remember { StatusMessageAction(statusMessage, 2) })
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(Modifier.size(16.dp)) {
                        Icon(
                            StatusIcon,
                            null,
                            Modifier
                                .size(14.dp)
                                .align(Alignment.Center),
                            tint = themeTextColor().copy(alpha = 0.84f)
                        )
                        // Status indicator dot in the corner of the icon
                        Box(
                            Modifier
                                .size(7.dp)
                                .align(Alignment.BottomEnd)
                                .clip(CircleShape)
                                .background(themedColor(0xFF35C46B, 0xFF1B8754))
                        )
                    }
                    Spacer(Modifier.width(7.dp))
                    Text(
                        StringResources.localize("Status"),
                        color = themeTextColor().copy(alpha = 0.84f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
            val message = statusMessage.value
            if (message != null) {
                Text(
                    message,
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(themeCardColor())
                        .border(1.dp, themeBorderColor().copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    color = themeTextColor().copy(alpha = 0.7f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }

    @JvmStatic
    fun ProviderStepAction.isDashManifest(): Boolean =
        contentType.equals("application/dash+xml", ignoreCase = true) ||
                runCatching { URI(url).path.orEmpty().endsWith(".mpd", ignoreCase = true) }.getOrDefault(false)

    @JvmStatic
    fun parseMoovAtoms(bytes: ByteArray, options: ParseOptions): Map<Int, SubtitleTrack> {
        val parser = Mp4BoxParser(bytes, options)
        val limit = parser.reader.limit()
        // Input must be 8 to 8388608 bytes (8 MiB). Eight bytes is the smallest box header: a
        // 4-byte size plus a 4-byte type.
        if (limit < 8 || limit >= 8388609) Mp4BoxParser.throwInvalid()
        val moov = parser.readBox(0, parser.reader.limit())
        // The whole input must be exactly one "moov" box
        if (moov.type != "moov" || moov.end != parser.reader.limit()) Mp4BoxParser.throwInvalid()
        parser.parseBoxes(moov.payload, moov.end, 1, null, false)
        // A moov box with no tracks is rejected.
        if (parser.tracksById.isEmpty()) Mp4BoxParser.throwInvalid()
        return parser.tracksById.toMap()
    }

    @Composable
    @JvmStatic
    fun showHomeTabs(
        isTv: Boolean,
        playerOptions: PlayerOptions?,
        label: String?,
        onOpenSettings: () -> Unit,
        onBack: () -> Unit
    ) {
        var activeTab by remember { mutableStateOf(ScreenTab.Home) }
        var activePlayerItem by remember { mutableStateOf<MediaItem?>(null) }
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA))
        ) {
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.weight(1f)) {
                    when (activeTab) {
                        ScreenTab.Home -> {
                            // remember keeps one lambda instance across recompositions. It writes
                            // to the delegated activeTab state.
                            val onOpenMyMedia = remember { { activeTab = ScreenTab.MyMedia } }
                            ThemedPanel(isTv, onOpenMyMedia, onBack)
                        }
                        ScreenTab.MyMedia -> {
                            val onOpenItem = remember { { item: MediaItem -> activePlayerItem = item } }
                            networkFolderScreen(isTv, onOpenItem)
                        }
                    }
                }
                val tabNames = listOf("Home", "My Media", "Settings")
                // Only Home or My Media can be highlighted. Selecting Settings (index 2) calls
                // onOpenSettings without changing activeTab.
                val selectedIndex = if (activeTab == ScreenTab.Home) 0 else 1
                val onTabSelected = remember {
                    { index: Int ->
                        when (index) {
                            0 -> activeTab = ScreenTab.Home
                            1 -> activeTab = ScreenTab.MyMedia
                            2 -> onOpenSettings()
                        }
                    }
                }
                BottomTabBar(Color(0xFF107EF2), tabNames, selectedIndex, onTabSelected)
            }
            // Drawn after the Column inside the Box, so the player covers the tabs. Clearing
            // activePlayerItem removes it.
            activePlayerItem?.let { item ->
                val onClosePlayer = remember { { activePlayerItem = null } }
                renderVideoItem(item, isTv, playerOptions, onClose = onClosePlayer)
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun ReadableMediaSource.hasValidMediaHeader(): Boolean {
        val source = asMediaDataSource()
        source.use {
            // Reads at most the first 564 bytes. A shorter source is read in full, so the header
            // array can be smaller than 564.
            val header = ByteArray(min(564L, size).toInt())
            var read = 0
            while (read < header.size) {
                // readAt may return fewer bytes than asked, so the loop keeps reading until the
                // array is full. A zero or negative count before that throws. use closes the
                // source on every path.
                val next = source.readAt(read.toLong(), header, read, header.size - read)
                if (next <= 0) throw FetchException("The video source returned incomplete media.", 0)
                read += next
            }
            return isSupportedMediaHeader(header)
        }
    }

    @JvmStatic
    @Throws(URISyntaxException::class, NoSuchAlgorithmException::class)
    fun buildLocalCacheKey(source: SourceConfig): String {
        val uri = URI(source.serverUrl)
        return prefixWithSha256(
            "local-xtream-",
            "${uri.scheme.lowercase(Locale.US)}://${uri.host.lowercase(Locale.US)}:${uri.port}/${source.username}"
        )
    }
}
