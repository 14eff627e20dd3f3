/*
 * Renders one of two focus-aware labels, chosen by a variant code that only the public
 * constructors set. Variant 0 draws a centered, padded label in the caller's tint and dims it when
 * unfocused. Any other variant draws a single-line white label over an underline that grows
 * thicker and fully opaque on focus. Each constructor fills only the fields its branch reads and
 * leaves the rest unspecified.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text as TvText

internal class FocusableTvCardContent2 private constructor(
    private val variant: Int,
    private val label: String,
    private val focused: Boolean,
    private val tint: Color,
    private val fontSize: TextUnit,
) {
    /**
     * Selects variant 0, where the tint is used and the font size is fixed at 15 sp, so fontSize
     * is left unspecified.
     */
    constructor(label: String, tint: Color, focused: Boolean) : this(0, label, focused, tint, TextUnit.Unspecified)

    /**
     * Selects variant 1, which always draws in white, so the tint is left unspecified and never
     * read.
     */
    constructor(label: String, focused: Boolean, fontSize: TextUnit) : this(1, label, focused, Color.Unspecified, fontSize)

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only 0 is matched explicitly; any other value falls through to the underlined layout.
        when (this.variant) {
            0 -> {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = localize(label),
                        color = tint.copy(alpha = if (focused) 1.0f else 0.4f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFonts.family
                    )
                }
            }

            else -> {
                // Min intrinsic width sizes the column to the label, so the fillMaxWidth underline
                // matches the text width rather than the whole row.
                Column(
                    modifier = Modifier.width(IntrinsicSize.Min),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TvText(
                        text = localize(label),
                        modifier = Modifier.padding(horizontal = 16.dp).height(36.dp).wrapContentHeight(),
                        color = Color.White.copy(alpha = if (focused) 1.0f else 0.7f),
                        fontSize = fontSize,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                    // Underline below the label, thicker and fully opaque while focused
                    Box(
                        modifier = Modifier.fillMaxWidth().height(4.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The outer slot is always 4 dp and aligned to the bottom, so the 2 dp
                        // unfocused line sits at its bottom edge and a focus change does not shift
                        // the layout.
                        Box(
                            modifier = Modifier.fillMaxWidth()
                                .height(if (focused) 4.dp else 2.dp)
                                .background(
                                    if (!focused) Color.White.copy(alpha = 0.2f) else Color.White,
                                    RectangleShape
                                )
                        )
                    }
                }
            }
        }
    }
}
