package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.unit.sp

/**
 * Phone subtitle settings: Font, Size and Color sections, then a Background row. Both the row
 * click and the switch report to onBackgroundChange.
 */
class PhoneSubtitleSheet(
    val fontState: SubtitleFont,
    val onFontChange: Function1<Any?, Any?>,
    val textSize: Float,
    val onSizeChange: Function1<Any?, Any?>,
    val colorState: SubtitleColor,
    val onColorChange: Function1<Any?, Any?>,
    val onBackgroundChange: Function1<Any?, Any?>,
    val enabled: Boolean
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        scope as o1.y_2
        val composer = composerArg as androidx.compose.runtime.Composer
        val changed = (changedArg as Number).toInt()

        // The body is skipped only when the masked change bits equal 16 and the composer reports
        // it may skip. Otherwise every section is emitted again.
        if ((changed and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).E()) {
            composer.V()
        } else {
            ScreenTracker.track(false, "subtitles", composer, 48, 1)
            ChannelRenderer.SettingsSection("Font", androidx.compose.runtime.internal.rememberComposableLambda(-852329684, true, PhonePlayerTracks(5, fontState, onFontChange), composer, 54), composer, 54)
            ChannelRenderer.SettingsSection("Size", androidx.compose.runtime.internal.rememberComposableLambda(-1708796139, true, SubtitleSizeContent(textSize, onSizeChange), composer, 54), composer, 54)
            ChannelRenderer.SettingsSection("Color", androidx.compose.runtime.internal.rememberComposableLambda(2019259124, true, PhonePlayerTracks(6, colorState, onColorChange), composer, 54), composer, 54)

            // Column holding the background toggle
            val column = o1.w.a(androidx.compose.foundation.layout.Arrangement.g(8f), d3.c_2.g0, composer, 6)
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            val hash = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val modifier = androidx.compose.ui.Modifier
            val materialized = d3.a_2.c(modifier, composer)
            val constructor = c4.k_2.b
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            val setMeasurePolicy = c4.k_2.f
            r2.b_2.F(column, composer, setMeasurePolicy)
            val setLocalMap = c4.k_2.e
            r2.b_2.F(localMap, composer, setLocalMap)
            val setHash = c4.k_2.g
            if (composerImpl.S || composerImpl.P() != hash) {
                f.e_2.q(hash, composerImpl, hash, setHash)
            }
            val setModifier = c4.k_2.d
            r2.b_2.F(materialized, composer, setModifier)

            val title = Strings.localized("Background", composer)
            val titleColor = AppColors.textPrimary()
            val titleSize = 13.sp
            val labelWeight = androidx.compose.ui.text.font.FontWeight.d0
            o2.d8_2.b(title, null, titleColor, titleSize, labelWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058)

            val background = androidx.compose.foundation.a_2.b(
                kd.gc.b(androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 54f), x1.g_2.b(12f)),
                AppColors.surface(),
                androidx.compose.ui.graphics.RectangleShape
            )
            // A new ToggleAction is built only when onBackgroundChange or enabled changed, or when
            // P() returns the marker checked below. Otherwise the value from P() is used as is.
            composerImpl.b0(-317258443)
            val onBackground = onBackgroundChange
            val lambdaChanged = composerImpl.f(onBackground)
            val checked = enabled
            val invalid = lambdaChanged or composerImpl.g(checked)
            var toggle: Any? = composerImpl.P()
            if (invalid || toggle === androidx.compose.runtime.Composer.Empty) {
                // The action captures checked, so every change of enabled needs a new instance.
                toggle = ToggleAction(2, onBackground, checked)
                composerImpl.m0(toggle)
            }
            val onClick = toggle as Function0<*>
            composerImpl.p(false)

            // Clickable row with label, state text and switch
            val rowModifier = androidx.compose.foundation.layout.a_2.o(14f, 0.0f, 2,
                androidx.compose.foundation.a_2.f(15, background, null, onClick, false))
            val verticalCenter = d3.c_2.e0
            val row = o1.o1_2.a(androidx.compose.foundation.layout.Arrangement.a, verticalCenter, composer, 48)
            val rowHash = composerImpl.T.hashCode()
            val rowLocalMap = composerImpl.l()
            val rowMaterialized = d3.a_2.c(rowModifier, composer)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(row, composer, setMeasurePolicy)
            r2.b_2.F(rowLocalMap, composer, setLocalMap)
            if (composerImpl.S || composerImpl.P() != rowHash) {
                f.e_2.q(rowHash, composerImpl, rowHash, setHash)
            }
            r2.b_2.F(rowMaterialized, composer, setModifier)

            val label = Strings.localized("Subtitle background", composer)
            val labelColor = AppColors.textPrimary()
            val labelSize = 14.sp
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            // Weight 1 lets the label take the free width, which pushes the On/Off text and the
            // switch to the end of the row.
            o2.d8_2.b(label, LayoutWeightElement(true, 1.0f), labelColor, labelSize, labelWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                null, composer, 1597440, 0, 262056)
            // The On/Off text and the switch both read enabled, so they change only when the
            // caller passes a new value.
            o2.d8_2.b(Strings.localized(if (checked) "On" else "Off", composer), null, AppColors.textSecondary(), 13.sp, labelWeight, null, 0L, null, 0L, 0, false, 0,
                0, null, null, composer, 1597440, 0, 262058)
            o1.g_2.d(androidx.compose.foundation.layout.d_2.u(modifier, 10f), composer)
            // The switch is given onBackgroundChange itself, while the row click goes through the
            // captured ToggleAction.
            androidx.compose.material3.e_2.a(checked, onBackground, null, false, null, composer, 0)
            composerImpl.p(true)
            composerImpl.p(true)
        }
        return Unit
    }
}
