package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Placeholder art for the video access chip: one solid camera shape. */
val VideoAccessIcon: ImageVector = ImageVector.Builder("VideoAccessIcon", 24.dp, 24.dp, 24f, 24f)
    .path(fill = SolidColor(Color.Black)) {
        moveTo(3f, 6f)
        lineTo(15f, 6f)
        lineTo(15f, 10f)
        lineTo(21f, 6f)
        lineTo(21f, 18f)
        lineTo(15f, 14f)
        lineTo(15f, 18f)
        lineTo(3f, 18f)
        close()
    }
    .build()

/** Placeholder art for the tiles layout: four solid squares. */
val TilesIcon: ImageVector = ImageVector.Builder("TilesIcon", 24.dp, 24.dp, 24f, 24f)
    .path(fill = SolidColor(Color.Black)) {
        for ((x, y) in listOf(3f to 3f, 13f to 3f, 3f to 13f, 13f to 13f)) {
            moveTo(x, y)
            lineTo(x + 8f, y)
            lineTo(x + 8f, y + 8f)
            lineTo(x, y + 8f)
            close()
        }
    }
    .build()
