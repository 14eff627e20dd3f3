package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Email
import androidx.compose.ui.graphics.vector.ImageVector

/** The Email Support button's icon (ComposeContent's emailSupportButton). */
object SupportIcons {
    fun icon(): ImageVector = Icons.Filled.Email
}

/** The Sign in with a nearby device button's icon (ComposeContent's signInNearbyButton). */
object DeviceIcons {
    fun icon(): ImageVector = Icons.Filled.Devices
}
