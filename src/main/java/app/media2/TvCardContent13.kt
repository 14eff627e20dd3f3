package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of LazyItemLambda's surface: a transcript line's start ("m:ss") and its text, bold while
 * it is the line playing ([current]), dimmed once played ([past]).
 */
class TvCardContent13(
    private val line: TvTranscriptLine,
    private val current: Boolean,
    private val past: Boolean,
) : Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return@run
        }
        val seconds = line.startMs / 1000
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp).alpha(if (past) 0.6f else 1f),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            androidx.tv.material3.Text("%d:%02d".format(seconds / 60, seconds % 60), color = Color(0xFFB0B3B8), fontSize = 12.sp)
            androidx.tv.material3.Text(
                line.text,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = if (current) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
