/*
 * Renders the subtitle appearance controls as a Compose lambda object: invoke takes a ColumnScope,
 * the composer and change flags, may skip, and otherwise emits Content. Content only reads the
 * constructor values and holds no state of its own. Each slider reports through its matching
 * callback, so the caller owns hue, brightness and opacity and must pass new values in for the
 * sheet to redraw. The hue value colors both the hue slider and the brightness slider, while the
 * preview and the opacity slider use textColor as given.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Subtitle appearance section: a live preview, hue / brightness / opacity sliders
 * and a confirm button.
 */
class PlayerSheetContent(
    val hue: Float,
    val onHueChanged: (Float) -> Unit,
    val brightness: Float,
    val onBrightnessChanged: (Float) -> Unit,
    val opacity: Float,
    val textColor: Color,
    val onOpacityChanged: (Float) -> Unit,
    val onClick: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // The mask keeps bits 0x10 and 0x01, and the test passes only when 0x10 is set and 0x01 is
        // clear; for example changed = 16 gives 16 and can skip, while changed = 17 gives 17 and
        // always draws.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        ComposerCalls.run(composer) { Content() }
    }

    @androidx.compose.runtime.Composable
    private fun Content() {

        // Live preview box
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(if (ThemeState.isDark) 0xFF191919 else 0xFFFFFFFF)),
            contentAlignment = Alignment.Center
        ) {
            // The preview text uses textColor directly, and its background switches between a
            // near-black and a white tone with ThemeState.isDark.
            Text(
                text = StringResources.translate("This is an example of subtitles"),
                color = textColor,
                fontSize = 17.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
            )
        }

        Spacer(Modifier.height(8.dp))

        // Hue slider over a full rainbow gradient
        val hueDegrees = hue * 360f
        // hue is treated as a 0..1 fraction and scaled to degrees, for example 0.5 gives 180
        // (cyan); the seven stops start and end at red because hue 0 and hue 360 are the same
        // color.
        ChannelRenderer.GradientSlider(
            Icons.Filled.Palette,
            hue,
            listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red),
            Color.hsv(hueDegrees, 1f, 1f),
            onHueChanged,
        )

        // Brightness slider from black to the selected hue
        ChannelRenderer.GradientSlider(
            Icons.Filled.Brightness6,
            brightness,
            listOf(Color.Black, Color.hsv(hueDegrees, 1f, 0.5f), Color.hsv(hueDegrees, 1f, 1f)),
            Color.hsv(hueDegrees, 1f, brightness),
            onBrightnessChanged,
        )

        // Opacity slider over the current text color
        ChannelRenderer.GradientSlider(
            Icons.Filled.Opacity,
            opacity,
            listOf(textColor.copy(alpha = 0.12f), textColor.copy(alpha = 0.58f), textColor.copy(alpha = 1f)),
            textColor,
            onOpacityChanged,
        )

        // The opacity gradient runs from alpha 0.12 through 0.58 to 1 of textColor, and the color
        // argument is textColor unchanged.
        Spacer(Modifier.height(6.dp))

        // The button label comes from PlayerSheetSingletons.buttonContent rather than being built
        // here, and the button always fills the width at 48 dp.
        Button(
            onClick = onClick,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(Color(0xFF107EF2), Color.White),
            modifier = Modifier.fillMaxWidth().height(48.dp),
            content = PlayerSheetSingletons.buttonContent,
        )
    }

    /**
     * Kept in the companion so every use shares the one lambda instance; its text goes through
     * Strings.localized, not StringResources.translate.
     */
    companion object {
        /** The phone player sheet's Back button label (PhonePlayerControls). */
        val backButtonLabel: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
            androidx.compose.material3.Text(Strings.localized("Back"))
        }
    }
}
