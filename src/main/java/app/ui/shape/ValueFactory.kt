/*
 * Supplies fixed default values through one lambda class, with the result picked by index and four
 * shared arity-0 instances in the companion. The file-level suppression gives access to Compose
 * declarations not normally visible here, such as the light color tokens.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.shape

import androidx.compose.ui.graphics.Color
import androidx.compose.material3.tokens.ColorLightTokens
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument factories chosen by index. 0 builds a ColorScheme, 1 gives black, and any index
 * other than 0, 1 or 2 falls to TextStyle.Default.
 */
class ValueFactory(arity: Int, @JvmField val index: Int) : Lambda<Any>(arity), () -> Any {
    /**
     * The result type is Any, so callers must cast it; index 2 gives 0.dp.
     */
    override fun invoke(): Any = when (index) {
        0 -> {
            // Read only so that the locals holder is initialized.
            LocalColorScheme
            // Each call builds a fresh ColorScheme from the light tokens in positional order, with
            // Primary passed both first and twentieth.
            ColorScheme(
                ColorLightTokens.Primary, ColorLightTokens.OnPrimary,
                ColorLightTokens.PrimaryContainer, ColorLightTokens.OnPrimaryContainer,
                ColorLightTokens.InversePrimary, ColorLightTokens.Secondary,
                ColorLightTokens.OnSecondary, ColorLightTokens.SecondaryContainer,
                ColorLightTokens.OnSecondaryContainer, ColorLightTokens.Tertiary,
                ColorLightTokens.OnTertiary, ColorLightTokens.TertiaryContainer,
                ColorLightTokens.OnTertiaryContainer, ColorLightTokens.Background,
                ColorLightTokens.OnBackground, ColorLightTokens.Surface,
                ColorLightTokens.OnSurface, ColorLightTokens.SurfaceVariant,
                ColorLightTokens.OnSurfaceVariant, ColorLightTokens.Primary,
                ColorLightTokens.InverseSurface, ColorLightTokens.InverseOnSurface,
                ColorLightTokens.Error, ColorLightTokens.OnError,
                ColorLightTokens.ErrorContainer, ColorLightTokens.OnErrorContainer,
                ColorLightTokens.Outline, ColorLightTokens.OutlineVariant,
                ColorLightTokens.Scrim,
            )
        }
        1 -> Color.Black
        2 -> 0.dp
        else -> TextStyle.Default
    }

    /**
     * TOKEN_DEFAULT uses index 3, which reaches the else branch and so yields TextStyle.Default.
     */
    companion object {
        @JvmField
        val COLOR_SCHEME = ValueFactory(0, 0)

        @JvmField
        val DEFAULT_COLOR = ValueFactory(0, 1)

        @JvmField
        val UNIT_VALUE = ValueFactory(0, 2)

        @JvmField
        val TOKEN_DEFAULT = ValueFactory(0, 3)
    }
}
