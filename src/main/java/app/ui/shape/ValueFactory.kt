package app.ui.shape

import androidx.compose.ui.graphics.Color
import app.ui.tokens.ColorLightTokens
import app.ui.tokens.TokenDefaults
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument factories chosen by index. 0 builds a ColorScheme, 1 gives black, and any index
 * other than 0, 1 or 2 falls to TokenDefaults.instance.
 */
class ValueFactory(arity: Int, @JvmField val index: Int) : Lambda<Any>(arity), () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> {
            // Read only so that the locals holder is initialized.
            ThemeLocals.compositionLocal
            // A new ColorScheme is built on each call. Arguments are positional, and the 20th slot
            // reuses Primary, so reordering tokens changes which role each color fills.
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
        2 -> z4.f_2(0)
        else -> TokenDefaults.instance
    }

    /**
     * Arity 0 matches the () -> Any type. The index alone selects the value.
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
