package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Placeholder art for the open-source notices row: one solid page shape. */
val NoticesIcon: ImageVector = ImageVector.Builder("NoticesIcon", 24.dp, 24.dp, 24f, 24f)
    .path(fill = SolidColor(Color.Black)) {
        moveTo(6f, 2f)
        lineTo(14f, 2f)
        lineTo(20f, 8f)
        lineTo(20f, 22f)
        lineTo(6f, 22f)
        close()
    }
    .build()
