package app.media2

import androidx.compose.runtime.Composable

// The parameterless screens whose restarts app.dispatch2.Scope's kinds 2, 9, 12, 15 and 17 are.
// No file holds their bodies and nothing makes those kinds: written with no body (README says so).

object PanelScreens {
    @Composable
    fun PanelScreen() {
    }
}

object DialogScreens {
    @Composable
    fun DialogScreen() {
    }
}

object ListScreens {
    @Composable
    fun ListScreen() {
    }
}

object DetailScreens {
    @Composable
    fun DetailScreen() {
    }
}

/** The player screen's parameterless form (Scope kind 9); the built PlayerScreens.PlayerScreen takes the media. */
@Composable
fun PlayerScreens.PlayerScreen() {
}

/**
 * A panel keyed by its id (Scope kind 14, a lazy list's key): the first commit names it
 * ChannelPanel, the name of another object here; no file holds the type and nothing makes the kind.
 */
interface PanelEntry {
    val id: Any?
}
