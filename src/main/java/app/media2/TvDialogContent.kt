package app.media2

import android.view.View
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.callbacks.ValueCallback
import app.helpers.HashUtils
import app.ui.callbacks.ComposeNodeSetters
import app.ui.checks.PreconditionUtils
import app.ui.core.AlignmentCompanion
import app.ui.core.ModifierCompanion
import app.ui.graphics.ColorKt_Color
import app.ui.graphics.ColorPalette
import app.ui.layout.ArrangementFactory
import app.ui.layout.BoxLayout
import app.ui.layout.MeasurePolicies
import app.ui.layout.RowLayout
import app.coroutines.BasicText
import app.ui.runtime.EmptyMarker
import app.ui.util.FontSizes

/**
 * Dialog layout: a dimmed full-size backdrop holds a rounded card. The card has a title row with a
 * close button, followed by the caller's content.
 */
class TvDialogContent(
    @JvmField val height: Int,
    @JvmField val content: z2.c_2,
    @JvmField val title: String,
    @JvmField val onClose: vi.a_2,
    @JvmField val description: String
) : vi.e_2 {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as r2.n_2
        val impl: r2.r_2
        // Skips the whole body via V() only when the low two bits equal 2 and E() returns true.
        // Any other value draws the dialog.
        if ((((p2 as Number).toInt() and 3) == 2) && run {
                impl = composer as r2.r_2
                impl.E()
            }
        ) {
            impl.V()
        } else {
            // The requester is created before the layout so it can be attached to the close
            // button's modifier further down.
            val tracker = DialogControls.rememberRequester(composer)
            val stateHolder = AndroidCompositionLocals_androidKt.f
            val implB = composer as r2.r_2
            val view = implB.j(stateHolder) as View
            val textFn = implB.j(AppStrings.local) as vi.e_2
            implB.b0(-1611088996)
            // The callback is rebuilt only when h(view) reports a change or the slot still holds
            // EmptyMarker.EMPTY. Otherwise the stored instance is reused.
            val changedView = implB.h(view)
            var cb = implB.P()
            val empty = EmptyMarker.EMPTY
            if (changedView || cb === empty) {
                cb = OnItemClick(
                    view,
                    2
                )
                implB.m0(cb)
            }
            val callback = cb as ValueCallback
            implB.p(false)
            r2.b_2.e(
                view,
                callback,
                implB
            )
            val p = ModifierCompanion.INSTANCE
            // The backdrop is black at 0.86 alpha on a rectangle. Its measure policy centers the
            // card within it.
            val s = androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.e(
                    p,
                    1.0F
                ),
                ColorPalette.withAlpha(
                    0.86F,
                    ColorPalette.black
                ),
                ColorKt_Color.rectangleShape
            )
            val alignment = BoxLayout.measurePolicy(
                AlignmentCompanion.center,
                false
            )
            val hash = java.lang.Long.hashCode(implB.T)
            val local = implB.l()
            val sizedMod = d3.a_2.c(
                s,
                composer
            )
            val ctor = ComposeNodeSetters.nodeFactory
            implB.f0()
            if (implB.S) implB.k(ctor) else implB.p0()
            val setInit = ComposeNodeSetters.setMeasurePolicy
            r2.b_2.F(
                alignment,
                implB,
                setInit
            )
            val setLocal = ComposeNodeSetters.setLocalMap
            r2.b_2.F(
                local,
                implB,
                setLocal
            )
            val g = ComposeNodeSetters.setKeyHash
            if (implB.S || implB.P() != hash) {
                HashUtils.updateKeyHash(
                    hash,
                    implB,
                    hash,
                    g
                )
            }
            val setMod = ComposeNodeSetters.setModifier
            r2.b_2.F(
                sizedMod,
                implB,
                setMod
            )
            // The card's size along d_2.u comes from height. Its background follows
            // ThemeState.isDark, and it has corner radius 16.
            val padded = androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.u(
                    p,
                    height.toFloat()
                ),
                ColorKt_Color.fromArgb(
                    if (ThemeState.isDark) 4279834905L else 4294967295L
                ),
                x1.g_2.b(16F)
            )
            // The card's children are spaced 12 apart, with padding 20 applied around them.
            val column = MeasurePolicies.column(
                ArrangementFactory.spacedBy(12F),
                AlignmentCompanion.start,
                implB,
                6
            )
            val hash1 = java.lang.Long.hashCode(implB.T)
            val local1 = implB.l()
            val paddedMod = d3.a_2.c(
                androidx.compose.foundation.layout.a_2.m(
                    padded,
                    20F
                ),
                implB
            )
            implB.f0()
            if (implB.S) implB.k(ctor) else implB.p0()
            r2.b_2.F(
                column,
                implB,
                setInit
            )
            r2.b_2.F(
                local1,
                implB,
                setLocal
            )
            if (implB.S || implB.P() != hash1) {
                HashUtils.updateKeyHash(
                    hash1,
                    implB,
                    hash1,
                    g
                )
            }
            r2.b_2.F(
                paddedMod,
                implB,
                setMod
            )
            val alignD = AlignmentCompanion.top
            // The title row is top-aligned, so a two-line description does not vertically center
            // the close button against it.
            val row = RowLayout.measurePolicy(
                ArrangementFactory.start,
                alignD,
                implB,
                48
            )
            val hash2 = java.lang.Long.hashCode(implB.T)
            val local2 = implB.l()
            val rowMod = d3.a_2.c(
                p,
                implB
            )
            implB.f0()
            if (implB.S) implB.k(ctor) else implB.p0()
            r2.b_2.F(
                row,
                implB,
                setInit
            )
            r2.b_2.F(
                local2,
                implB,
                setLocal
            )
            if (implB.S || implB.P() != hash2) {
                HashUtils.updateKeyHash(
                    hash2,
                    implB,
                    hash2,
                    g
                )
            }
            r2.b_2.F(
                rowMod,
                implB,
                setMod
            )
            if (!(1.0F > 0.0)) {
                PreconditionUtils.fail("invalid weight; must be greater than zero")
            }
            // Weight 1.0 lets the text column use all row width not taken by the close button.
            val element = LayoutWeightElement(
                true,
                1.0F
            )
            val column1 = MeasurePolicies.column(
                ArrangementFactory.spacedBy(3F),
                AlignmentCompanion.start,
                implB,
                6
            )
            val hash3 = java.lang.Long.hashCode(implB.T)
            val local3 = implB.l()
            val weighted = d3.a_2.c(
                element,
                composer
            )
            implB.f0()
            if (implB.S) implB.k(ctor) else implB.p0()
            r2.b_2.F(
                column1,
                implB,
                setInit
            )
            r2.b_2.F(
                local3,
                implB,
                setLocal
            )
            if (implB.S || implB.P() != hash3) {
                HashUtils.updateKeyHash(
                    hash3,
                    implB,
                    hash3,
                    g
                )
            }
            r2.b_2.F(
                weighted,
                implB,
                setMod
            )
            val titleText = title
            // The title is localized, 22sp, using style e0. The 2 and 1 arguments match the
            // subtitle text in EmptyStateItem.
            BasicText.text(
                StringResources.localized(
                    titleText,
                    implB
                ),
                null,
                ColorKt_Color.fromArgb(
                    if (ThemeState.isDark) 4294309624L else 4278913804L
                ),
                FontSizes.sp(22),
                r4.s_2.e0,
                null,
                0L,
                null,
                0L,
                2,
                false,
                1,
                0,
                null,
                null,
                implB,
                1597440,
                24960,
                241578
            )
            val descColor = ColorKt_Color.fromArgb(
                if (ThemeState.isDark) 4288389288L else 4283783263L
            )
            val descSize = FontSizes.sp(13)
            implB.b0(-314319776)
            // `or` evaluates both change checks every time, so neither f() call is skipped when
            // the first reports a change.
            val changedTitle = implB.f(titleText) or implB.f(textFn)
            var lambda = implB.P()
            if (changedTitle || lambda === empty) {
                lambda = TitleLayoutCallback(
                    titleText,
                    textFn
                )
                implB.m0(lambda)
            }
            val onText = lambda as ValueCallback
            implB.p(false)
            // The description is drawn unlocalized, with the remembered TitleLayoutCallback passed
            // in the callback slot.
            BasicText.text(
                description,
                null,
                descColor,
                descSize,
                null,
                null,
                0L,
                null,
                0L,
                2,
                false,
                2,
                0,
                onText,
                null,
                implB,
                24576,
                24960,
                176106
            )
            // Closes the title/description column. The close button is added to the row after it.
            implB.p(true)
            val closeMod = DialogControls.withRequester(
                p,
                tracker
            )
            // For example, the title "Audio" produces the label "Close Audio".
            val closeLabel = "Close ".plus(titleText)
            DialogControls.closeButton(
                onClose,
                closeMod,
                0.0F,
                0.0F,
                false,
                closeLabel,
                implB,
                24576,
                12
            )
            // Closes the title row. content is then emitted inside the card column, below the row.
            implB.p(true)
            val zeroArg = 0
            content.invoke(
                implB,
                zeroArg
            )
            // The first p(true) closes the card column and the second closes the backdrop Box,
            // mirroring the order in which they were opened.
            implB.p(true)
            implB.p(true)
        }
        return hi.a0_2.a
    }
}
