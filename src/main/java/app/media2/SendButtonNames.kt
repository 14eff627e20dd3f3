package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** SendButtonContent's call of material3's CircularProgressIndicator (`o2.w5_2.a`), a name Java can't write. */
object SendButtonNames {
    @JvmStatic
    fun circularProgress(
        modifier: Modifier?, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int, gapSize: Float,
        composer: Composer, changed: Int, default: Int,
    ) = ComposerCalls.run(composer) {
        androidx.compose.material3.CircularProgressIndicator(modifier ?: Modifier, Color(color.toULong()), strokeWidth.dp)
    }
}
