package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.ui.graphics.vector.ImageVector

/** The check mark a selected language row of the settings shows. */
object BubbleImagePainter {
    fun icon(): ImageVector = Icons.Filled.CheckCircle
}
