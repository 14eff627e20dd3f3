/*
 * Builds decoration lambdas for text inputs: each returns a composable that receives the inner
 * field and lays it out in a full-width row after a leading icon. The placeholder and the field
 * share one box, with the placeholder emitted first and only while the value is empty, so the
 * field draws over it instead of beside it. The search variant uses Material components and passes
 * the placeholder through localize; the input variant uses Material 3 with colors chosen by
 * isDarkTheme.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Icon as Icon3
import androidx.compose.material3.Text as Text3
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.garronor.ray.R

/** Decoration for the search field: search icon, then the placeholder while [value] is empty. */
fun searchFieldDecoration(
    value: String,
    placeholder: String,
): @Composable (@Composable () -> Unit) -> Unit = { field ->
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ray_cinema_search),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = Color.White.copy(alpha = 0.7f),
        )
        // weight(1f) gives the box all row width left after the 12dp icon and the 4.5dp gap from
        // spacedBy.
        Box(modifier = Modifier.weight(1f)) {
            if (value.isEmpty()) {
                Text(
                    text = localize(placeholder),
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 10.5.sp,
                    lineHeight = 13.sp,
                )
            }
            // Always emitted, whether or not the placeholder shows; coming second, it draws on top
            // of it.
            field()
        }
    }
}

/** Decoration for a text input: leading icon, then the placeholder while [value] is empty. */
fun inputFieldDecoration(
    value: String,
    placeholder: String,
): @Composable (@Composable () -> Unit) -> Unit = { input ->
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon and placeholder use the same tint, picked per theme.
        Icon3(
            imageVector = leadingIcon(),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
        )
        // This row has no spacedBy, so the fixed spacer sets the gap.
        Spacer(modifier = Modifier.width(12.dp))
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Unlike the search variant, the placeholder text is shown as given.
            if (value.isEmpty()) {
                Text3(
                    text = placeholder,
                    color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                )
            }
            // Emitted after the placeholder, so typed text overlays it.
            input()
        }
    }
}
