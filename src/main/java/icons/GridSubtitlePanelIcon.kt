package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.ui.graphics.vector.ImageVector

/** The channel grid's record button icon (red while off, white while recording). */
val GridSubtitlePanelIcon: ImageVector get() = Icons.Filled.FiberManualRecord
