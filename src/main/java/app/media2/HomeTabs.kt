package app.media2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.garronor.ray.R

// The phone's Cinema home: the tabs Home (the video picker), My Media (the library) and Settings.
// showHomeTabs and ThemedPanel are moved out of the merged AppUtils.kt, EmptyState out of
// IconRenderer.kt; the names they call that no file held are written below them.

/** The tab showHomeTabs shows; Settings opens the settings and is never the active tab. */
enum class ScreenTab { Home, MyMedia }

/** The session the home hands to the player. */
typealias PlayerOptions = ApiClient

/** The theme flag the picker's texts follow. */
object BuildFlags {
    val darkTheme: Boolean get() = isDarkTheme
}

/**
 * The picker's header: it is the Cinema header (showCinemaHeader, CinemaHeader.kt), whose switch of
 * experience leaves Cinema.
 */
@Composable
fun PickerHeader(onHeaderAction: () -> Unit) = AppUtils.showCinemaHeader(onHeaderAction, androidx.compose.runtime.currentComposer, 0)

@Composable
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
                        // Through its compiled form (IconRenderer), whose restart is the first
                        // commit's ScreenRenderer2 variant 0.
                        IconRenderer.ThemedPanel(isTv, onOpenMyMedia, onBack, currentComposer, 0)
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
            // Through its Java entry (fi.IconRenderer), whose restart lambda is the first commit's
            // PlayerControlsLambda2; the defaults (bits 3 and 4) keep ignoreSuppression and localFile.
            playerOptions?.let { fi.IconRenderer.renderVideoItem(item, isTv, it, false, null, onClosePlayer, currentComposer, 0, 24) }
        }
    }
}

@Composable
fun ThemedPanel(
    isLargeScreen: Boolean,
    onRavenRequested: () -> Unit,
    onSettingsRequested: () -> Unit,
) {
    BoxWithConstraints(
        Modifier.fillMaxSize(),
    ) {
        PickerScreenContent(
            horizontalPadding = if (isLargeScreen) 72.dp else 24.dp,
            onHeaderAction = onSettingsRequested,
            onClick = onRavenRequested,
        )
    }
}

@Composable
fun EmptyState(modifier: Modifier) {
    Image(
        painter = painterResource(R.drawable.cinema_empty_state),
        contentDescription = null,
        modifier = modifier.size(width = 214.dp, height = 148.dp),
        contentScale = ContentScale.Fit,
    )
}
