/*
 * Runs a composable content lambda in one of several wrappings chosen by an integer mode. Mode 0
 * hands it to provideAppLocale. Mode 1 overrides the Material 3 and Material text styles and the
 * content colour, then runs mode 0 inside them. Modes 2 and 3 call it directly, and mode 4 calls
 * it with RowScopeInstance as its receiver. Any other mode places it in a Box weighted within a
 * row.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material.LocalTextStyle as MaterialLocalTextStyle
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ComposeContentLambda2(
    private val content: @Composable () -> Unit,
    private val mode: Int
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> provideAppLocale(content)
            1 -> {
                // Only fontFamily is replaced in the current style; every other text attribute is
                // kept from the surrounding theme.
                val style = LocalTextStyle.current
                // The dark-theme flag picks one of two fixed ARGB colours for content. The inner
                // ComposeContentLambda2 then applies the locale inside these overridden locals.
                CompositionLocalProvider(
                    LocalTextStyle provides style.copy(
                        fontFamily = AppThemeDefaults.sansFontFamily
                    ),
                    LocalContentColor provides Color(if (ThemeSettings.isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                    MaterialLocalTextStyle provides MaterialLocalTextStyle.current.copy(
                        fontFamily = AppThemeDefaults.sansFontFamily
                    )
                ) { ComposeContentLambda2(content = content, mode = 0).invoke() }
            }
            2 -> content()
            3 -> content()
            4 -> {
                // The content is invoked with the layout scope instance as receiver
                @Suppress("UNCHECKED_CAST")
                val scopedContent = content as @Composable Any.() -> Unit
                scopedContent(androidx.compose.foundation.layout.RowScopeInstance)
            }
            else -> {
                // Modifier.weight from RowScope only takes effect when this Box is a direct child
                // of a Row.
                Box(
                    with(androidx.compose.foundation.layout.RowScopeInstance) { Modifier.weight(1f) }.padding(start = 0.dp, end = 0.dp),
                    contentAlignment = Alignment.TopStart
                ) { content() }
            }
        }
        }
}
