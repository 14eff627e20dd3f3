/*
 * Composes a dialog from four hand-emitted layout nodes nested inside one another: the backdrop,
 * the card column, the header row and the title column. The card's width in dp comes from the
 * height field. invoke only unpacks the composer and the changed bits and hands them to body. body
 * opens the nodes in order and must close them in reverse, with the content lambda composed inside
 * the card after the header row is closed. The close button is bound to a focus requester, and the
 * description's layouts go to the reporter taken from AppStrings.LocalTextLayoutReporter.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.tv.material3.Text as TvText
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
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

/**
 * Dialog layout: a dimmed full-size backdrop holds a rounded card. The card has a title row with a
 * close button, followed by the caller's content. It is the content of the TV Studio's
 * AppStrings.SectionSheet dialog ([width] its card width, [description] its message).
 */
class TvDialogContent(
    @JvmField val height: Int,
    @JvmField val content: Function2<Composer, Int, Any?>,
    @JvmField val title: String,
    @JvmField val onClose: Function0<Any?>,
    @JvmField val description: String
) : Function2<Any?, Any?, Any?> {
    // The body runs in the composer given (the FocusableTvCard form).
    override fun invoke(p1: Any?, p2: Any?): Any {
        // p1 must be the Composer and p2 a Number holding the changed bits. body's result is
        // discarded, and Unit is returned.
        ComposerCalls.run(p1 as Composer) { body(p1, (p2 as Number).toInt()) }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun body(composer: Composer, changed: Int) {
        val impl: Composer = composer
        // The body is skipped only when bit 1 is set, bit 0 is clear and the composer reports
        // skipping. A value of 2 gives 2 and may skip, while 3 or 0 always compose the body.
        if (((changed and 3) == 2) && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // The requester is created before the layout so it can be attached to the close
            // button's modifier further down (SwitchRenderer's rememberFocusRequester: the close
            // button takes the focus once the dialog is shown).
            val tracker = rememberFocusRequester()
            val implB = composer as Composer
            // The texts report their layouts as the Studio's other texts do.
            val textFn = implB.consume(AppStrings.LocalTextLayoutReporter) as Function2<Any?, Any?, Any?>
            val empty = Composer.Empty
            // The effect over the view: the dialog window's own dim and animations are turned off,
            // as this layout draws its own backdrop.
            UndimmedDialogEffect()
            val p = Modifier
            // The first node is the backdrop. It fills the available space with black at 86% alpha
            // and centres its single child.
            val s = p.fillMaxSize(1.0F).background(Color.Black.copy(alpha = 0.86F), RectangleShape)
            val alignment = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val hash = implB.compoundKeyHash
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
            // The compound key hash is written to the node only on insertion or when it differs
            // from the remembered one. The same guard repeats for each node below.
            if (implB.inserting || implB.rememberedValue() != hash) {
                run { implB.updateRememberedValue(hash); implB.apply(hash, g) }
            }
            val setMod = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(implB).set(sizedMod, setMod)
            // The second node is the card column. Its width in dp comes from the height field, so
            // 400 gives 400 dp. It has a theme-dependent background and 16 dp corners. The padding
            // is added after the background, so the 20 dp inset lies inside the coloured card.
            val padded = p.width(height.toFloat().dp).background(Color(
                    if (ThemeState.isDark) 4279834905L else 4294967295L
                ), RoundedCornerShape(16F.dp))
            // The card's children, the header row and the content, are placed 12 dp apart.
            val column = columnMeasurePolicy(Arrangement.spacedBy(12F.dp), Alignment.Start)
            val hash1 = implB.compoundKeyHash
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
            // The third node is the header row: its children are aligned to the top, and it has no
            // modifier of its own.
            val row = rowMeasurePolicy(Arrangement.Start, alignD)
            val hash2 = implB.compoundKeyHash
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
            // A weight of 1 with fill set to true lets the title column take all the row width
            // left over after the close button.
            val element = LayoutWeightElement(
                1.0F,
                true
            )
            // The fourth node is the title column, with its children 3 dp apart.
            val column1 = columnMeasurePolicy(Arrangement.spacedBy(3F.dp), Alignment.Start)
            val hash3 = implB.compoundKeyHash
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
            // The title is passed through StringResources.localized, kept to one line and
            // ellipsized.
            val titleText = title
            TvText(
                StringResources.localized(
                    titleText
                ),
                color = Color(
                    if (ThemeState.isDark) 4294309624L else 4278913804L
                ),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            val descColor = Color(
                if (ThemeState.isDark) 4288389288L else 4283783263L
            )
            val descSize = 13.sp
            implB.startReplaceGroup(-314319776)
            // changed is called for both values on every pass, because or does not short-circuit,
            // which keeps the slot sequence fixed. The lambda is rebuilt when the title or the
            // reporter changes, or on the first pass when the slot still holds Composer.Empty.
            // Otherwise the same instance is reused.
            val changedTitle = implB.changed(titleText) or implB.changed(textFn)
            var lambda = implB.rememberedValue()
            if (changedTitle || lambda === empty) {
                lambda = { layout: TextLayoutResult -> textFn(titleText, layout) }
                implB.updateRememberedValue(lambda)
            }
            val onText = lambda as (TextLayoutResult) -> Unit
            implB.endReplaceGroup()
            // The description takes up to two lines. Each of its layouts is passed to textFn along
            // with the title string.
            TvText(
                description,
                color = descColor,
                fontSize = descSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                onTextLayout = onText,
            )
            // Closes the title column, so the close button becomes the row's second child.
            implB.endNode()
            val closeMod = p.focusRequester(
                tracker
            )
            // For a title of "Audio", the accessibility label reads "Close Audio".
            val closeLabel = "Close ".plus(titleText)
            // SwitchRenderer's CloseButton at its default size and corners, in the theme's colour.
            CloseButton(
                onClose as () -> Unit,
                closeMod,
                light = false,
                contentDescription = closeLabel,
            )
            // Closes the header row. The content composed next, with changed bits of 0, becomes
            // the card column's second child, 12 dp below the header.
            implB.endNode()
            val zeroArg = 0
            content.invoke(
                implB,
                zeroArg
            )
            // The first endNode closes the card and the second closes the backdrop, matching the
            // first two nodes opened.
            implB.endNode()
            implB.endNode()
        }
    }
}
