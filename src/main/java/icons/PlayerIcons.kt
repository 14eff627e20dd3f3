package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.ui.graphics.vector.ImageVector

/** The overlay's 5-second seek icons (its rewind and forward buttons in the 5 s mode). */
val Replay5: ImageVector get() = Icons.AutoMirrored.Filled.Undo
val Forward5: ImageVector get() = Icons.AutoMirrored.Filled.Redo
