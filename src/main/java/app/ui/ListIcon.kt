package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Placeholder art for the list layout: three solid bars. */
val ListIcon: ImageVector = ImageVector.Builder("ListIcon", 24.dp, 24.dp, 24f, 24f)
    .path(fill = SolidColor(Color.Black)) {
        for (y in listOf(4f, 10.5f, 17f)) {
            moveTo(3f, y)
            lineTo(21f, y)
            lineTo(21f, y + 3f)
            lineTo(3f, y + 3f)
            close()
        }
    }
    .build()
