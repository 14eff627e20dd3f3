/*
 * Renders one row of a language list inside a lazy Compose list, using one of two layouts chosen
 * by mode. The class is passed where a lazy item lambda is expected, and invoke composes the row
 * at the given index through ComposerCalls.run with the caller's composer. Mode 0 hands the row to
 * sourceItem, and any other mode draws its own row. Both layouts mark a row selected by comparing
 * its resolved catalog code with selectedId.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * items must hold an entry at every index the lazy list requests; mode picks the layout, and
 * onClick may be null.
 */
class TrackListItemContent(
    private val items: List<RayLanguage>,
    private val selectedId: String?,
    private val onClick: ((RayLanguage) -> Unit)?,
    private val mode: Int,
) : Function4<LazyItemScope, Int, androidx.compose.runtime.Composer, Int, Unit> {
    /** The lazy row's content as LazyColumnBuilder's item lambda runs it (the caller's composer). */
    override fun invoke(scope: LazyItemScope, index: Int, composer: androidx.compose.runtime.Composer, changed: Int) =
        ComposerCalls.run(composer) { content(scope, index) }

    @Composable
    private fun content(scope: LazyItemScope, index: Int): Unit =
        when (mode) {
            // Matching ignores case here, so code "EN" is selected when selectedId is "en"; with a
            // null onClick, sourceItem gets no click action.
            0 -> {
                val item = items[index]
                val code = item.resolveCatalogCode()
                sourceItem(
                    entry = item,
                    selected = code.equals(selectedId, ignoreCase = true),
                    onClick = onClick?.let { callback -> NullableCallbackAction(callback, item, 0) },
                )
            }
            else -> {
                val lang = items[index]
                val code = lang.resolveCatalogCode()
                val nativeName = lang.localName
                // Unlike mode 0, this comparison is case-sensitive, so "EN" against "en" leaves
                // the row unselected.
                val sel = code == selectedId
                // The row is clickable even when onClick is null, because the callback is passed
                // straight into NullableCallbackAction with tag 1.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            if (sel) Color(0xFF107EF2).copy(alpha = 0.14f)
                            else Color(if (ThemeState.isDark) 0xFF191919 else 0xFFFFFFFF),
                        )
                        .clickable(onClick = NullableCallbackAction(onClick, lang, 1))
                        .padding(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1 gives the text column the leftover width, which pushes the check
                    // mark to the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = lang.getDisplayName(),
                            color = Color(if (ThemeState.isDark) 0xFFF5F5F8 else 0xFF0B0B0C),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // The native name shows as a second line only when it is non-blank and
                        // differs from the display name, so a language whose two names match shows
                        // one line.
                        if (nativeName.isNotBlank() && nativeName != lang.getDisplayName()) {
                            Text(
                                text = lang.localName,
                                color = Color(if (ThemeState.isDark) 0xFF9BA0A8 else 0xFF55585F),
                                fontSize = 13.sp,
                            )
                        }
                    }
                    if (sel) Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = Color(0xFF107EF2))
                }
            }
        }
}
