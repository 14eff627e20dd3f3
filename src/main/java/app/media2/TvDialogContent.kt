@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.platform.LocalView
import androidx.compose.runtime.DisposableEffect
import android.view.View
import androidx.compose.foundation.layout.LayoutWeightElement
import app.ui.graphics.ColorKt_Color
import app.ui.graphics.ColorPalette
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Dialog layout: a dimmed full-size backdrop holds a rounded card. The card has a title row with a
 * close button, followed by the caller's content.
 */
class TvDialogContent(
    @JvmField val height: Int,
    @JvmField val content: ComposableLambdaImpl,
    @JvmField val title: String,
    @JvmField val onClose: Function0<Any?>,
    @JvmField val description: String
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        val impl: Composer
        // Skips the whole body via V() only when the low two bits equal 2 and E() returns true.
        // Any other value draws the dialog.
        if ((((p2 as Number).toInt() and 3) == 2) && run {
                impl = composer as Composer
                impl.skipping
            }
        ) {
            impl.skipToGroupEnd()
        } else {
            // The requester is created before the layout so it can be attached to the close
            // button's modifier further down.
            val tracker = DialogControls.rememberRequester(composer)
            val stateHolder = LocalView
            val implB = composer as Composer
            val view = implB.consume(stateHolder) as View
            val textFn = implB.consume(AppStrings.local) as Function2<Any?, Any?, Any?>
            implB.startReplaceGroup(-1611088996)
            // The callback is rebuilt only when h(view) reports a change or the slot still holds
            // Composer.Empty. Otherwise the stored instance is reused.
            val changedView = implB.changedInstance(view)
            var cb = implB.rememberedValue()
            val empty = Composer.Empty
            if (changedView || cb === empty) {
                cb = OnItemClick(
                    view,
                    2
                )
                implB.updateRememberedValue(cb)
            }
            val callback = cb as Function1<Any?, Any?>
            implB.endReplaceGroup()
            DisposableEffect(
                view,
                callback,
                implB
            )
            val p = Modifier
            // The backdrop is black at 0.86 alpha on a rectangle. Its measure policy centers the
            // card within it.
            val s = p.fillMaxSize(1.0F).background(ColorPalette.withAlpha(
                    0.86F,
                    Color.Black
                ), RectangleShape)
            val alignment = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val hash = java.lang.Long.hashCode(implB.compoundKeyHash)
            val local = implB.currentCompositionLocalMap
            val sizedMod = composer.materialize(s)
            val ctor = ComposeUiNode.Constructor
            implB.startReusableNode()
            if (implB.inserting) implB.createNode(ctor) else implB.useNode()
            val setInit = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(implB).set(alignment, setInit)
            val setLocal = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(implB).set(local, setLocal)
            val g = ComposeUiNode.SetCompositeKeyHash
            if (implB.inserting || implB.rememberedValue() != hash) {
                run { implB.updateRememberedValue(hash); implB.apply(hash, g) }
            }
            val setMod = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(implB).set(sizedMod, setMod)
            // The card's size along d_2.u comes from height. Its background follows
            // ThemeState.isDark, and it has corner radius 16.
            val padded = p.width(height.toFloat().dp).background(ColorKt_Color.fromArgb(
                    if (ThemeState.isDark) 4279834905L else 4294967295L
                ), RoundedCornerShape(16F.dp))
            // The card's children are spaced 12 apart, with padding 20 applied around them.
            val column = columnMeasurePolicy(Arrangement.spacedBy(12F.dp), Alignment.Start, implB, 6)
            val hash1 = java.lang.Long.hashCode(implB.compoundKeyHash)
            val local1 = implB.currentCompositionLocalMap
            val paddedMod = implB.materialize(padded.padding(20F.dp))
            implB.startReusableNode()
            if (implB.inserting) implB.createNode(ctor) else implB.useNode()
            Updater<ComposeUiNode>(implB).set(column, setInit)
            Updater<ComposeUiNode>(implB).set(local1, setLocal)
            if (implB.inserting || implB.rememberedValue() != hash1) {
                run { implB.updateRememberedValue(hash1); implB.apply(hash1, g) }
            }
            Updater<ComposeUiNode>(implB).set(paddedMod, setMod)
            val alignD = Alignment.Top
            // The title row is top-aligned, so a two-line description does not vertically center
            // the close button against it.
            val row = rowMeasurePolicy(Arrangement.Start, alignD, implB, 48)
            val hash2 = java.lang.Long.hashCode(implB.compoundKeyHash)
            val local2 = implB.currentCompositionLocalMap
            val rowMod = implB.materialize(p)
            implB.startReusableNode()
            if (implB.inserting) implB.createNode(ctor) else implB.useNode()
            Updater<ComposeUiNode>(implB).set(row, setInit)
            Updater<ComposeUiNode>(implB).set(local2, setLocal)
            if (implB.inserting || implB.rememberedValue() != hash2) {
                run { implB.updateRememberedValue(hash2); implB.apply(hash2, g) }
            }
            Updater<ComposeUiNode>(implB).set(rowMod, setMod)
            if (!(1.0F > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1.0 lets the text column use all row width not taken by the close button.
            val element = LayoutWeightElement(
                true,
                1.0F
            )
            val column1 = columnMeasurePolicy(Arrangement.spacedBy(3F.dp), Alignment.Start, implB, 6)
            val hash3 = java.lang.Long.hashCode(implB.compoundKeyHash)
            val local3 = implB.currentCompositionLocalMap
            val weighted = composer.materialize(element)
            implB.startReusableNode()
            if (implB.inserting) implB.createNode(ctor) else implB.useNode()
            Updater<ComposeUiNode>(implB).set(column1, setInit)
            Updater<ComposeUiNode>(implB).set(local3, setLocal)
            if (implB.inserting || implB.rememberedValue() != hash3) {
                run { implB.updateRememberedValue(hash3); implB.apply(hash3, g) }
            }
            Updater<ComposeUiNode>(implB).set(weighted, setMod)
            val titleText = title
            // The title is localized, 22sp, using style e0. The 2 and 1 arguments match the
            // subtitle text in EmptyStateItem.
            BasicText(
                StringResources.localized(
                    titleText,
                    implB
                ),
                null,
                ColorKt_Color.fromArgb(
                    if (ThemeState.isDark) 4294309624L else 4278913804L
                ),
                22.sp,
                FontWeight.Bold,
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
            val descSize = 13.sp
            implB.startReplaceGroup(-314319776)
            // `or` evaluates both change checks every time, so neither f() call is skipped when
            // the first reports a change.
            val changedTitle = implB.changed(titleText) or implB.changed(textFn)
            var lambda = implB.rememberedValue()
            if (changedTitle || lambda === empty) {
                lambda = TitleLayoutCallback(
                    titleText,
                    textFn
                )
                implB.updateRememberedValue(lambda)
            }
            val onText = lambda as Function1<Any?, Any?>
            implB.endReplaceGroup()
            // The description is drawn unlocalized, with the remembered TitleLayoutCallback passed
            // in the callback slot.
            BasicText(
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
            implB.endNode()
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
            implB.endNode()
            val zeroArg = 0
            content.invoke(
                implB,
                zeroArg
            )
            // The first p(true) closes the card column and the second closes the backdrop Box,
            // mirroring the order in which they were opened.
            implB.endNode()
            implB.endNode()
        }
        return Unit
    }
}
