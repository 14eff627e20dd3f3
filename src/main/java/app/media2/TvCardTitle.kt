package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Composable
fun BoxScope.TvCardTitle(title: String, dimmed: Boolean, boosted: Boolean, loadingFlag: MutableState<Boolean>) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = d3.c_2.Y) {
        // The translated title is shown, not the raw argument.
        val localized = StringResources.translate(title)
        // The theme-dependent colour applies only when the card is neither loading nor dimmed.
        // Otherwise k3.r_2.b is used in either theme.
        val baseColor = if (!loadingFlag.value && !dimmed) k3.l0_2.d(4294309624L.takeIf { TvTheme.isDark } ?: 4278913804L) else k3.r_2.b
        // Boosted titles use factor 1.0 and all others use 0.38.
        val finalColor = k3.r_2.c(if (!boosted) 0.38f else 1.0f, baseColor)
        androidx.tv.material3.Text(
            text = localized,
            color = finalColor,
            fontSize = 14.sp,
            fontWeight = r4.s_2.e0,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
        )
    }
}
