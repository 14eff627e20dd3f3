package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.ui.graphics.vector.ImageVector

/** The Cinema header's icons: the experience switch's arrow, the information button, the status pill's. */
val SwitchModeIcon: ImageVector get() = Icons.Filled.ArrowDropDown
val InfoIcon: ImageVector get() = Icons.Filled.Info
val StatusIcon: ImageVector get() = Icons.Filled.Wifi
