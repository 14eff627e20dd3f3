package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.graphics.vector.ImageVector

/** The "Add Network Folder" button's icon. */
object GestureIcon {
    @JvmStatic
    fun icon(): ImageVector = Icons.Filled.CreateNewFolder
}

/** The "Add media to playlist" row's icon. */
object ComposeHelpers {
    @JvmStatic
    fun icon(): ImageVector = Icons.AutoMirrored.Filled.PlaylistAdd
}

/** The "Open share sheet" button's icon. */
object ShareSheetIcon {
    @JvmStatic
    fun icon(): ImageVector = Icons.Filled.Share
}
