/*
 * Draws a translated title centred in the parent box as bold, single-line text, with ellipsis on
 * overflow. The colour depends on the loading flag, the dimmed flag and the TvTheme.isDark
 * setting. The boosted flag alone sets the opacity.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
fun BoxScope.TvCardTitle(title: String, dimmed: Boolean, boosted: Boolean, loadingFlag: MutableState<Boolean>) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The title is passed through StringResources.translate before it is shown.
        val localized = StringResources.translate(title)
        // The theme-dependent colour applies only when the card is neither loading nor dimmed.
        // Otherwise Color.Black is used in either theme.
        val baseColor = if (!loadingFlag.value && !dimmed) Color(4294309624L.takeIf { TvTheme.isDark } ?: 4278913804L) else Color.Black
        // Any card that is not boosted is drawn at 0.38 alpha, whatever colour was picked above.
        val finalColor = baseColor.copy(alpha = if (!boosted) 0.38f else 1.0f)
        androidx.tv.material3.Text(
            text = localized,
            color = finalColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
        )
    }
}
