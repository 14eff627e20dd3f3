/*
 * Draws the content of a TV card inside a box, in one of two layouts picked by `kind`. Kind 0
 * builds a compact 34 dp row with an optional check icon, the title and an optional subtitle. Any
 * other kind builds a full-size row with a 25 dp check box, a title and subtitle column, and a
 * Select/Selected label. `selected` drives the icon in the first layout and the box color, check
 * text and trailing label in the second. Each layout node is opened with startReusableNode, set up
 * through Updater calls, filled with children and closed with endNode, so those calls must stay
 * paired and nested.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.material3.Text
import androidx.compose.material.icons.filled.Check

/**
 * `kind` only selects the layout: 0 for the compact row and every other value for the selectable
 * row.
 */
class TvCardContent5(
    val title: String,
    val subtitle: String?,
    val kind: Int,
    val selected: Boolean
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (this.kind) {
            0 -> {
                scope as BoxScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skips the whole row when the change flags show no change and the composer can
                // skip; the previous content is kept.
                if ((changed and 0x11) == 16 && (composer as Composer).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier
                    val rowModifier = modifier.fillMaxWidth(1.0f).height(34f.dp).padding(horizontal = 9f.dp, vertical = 0.0f.dp)
                    val verticalCenter = Alignment.CenterVertically
                    // Children are spaced 4 dp apart and centered vertically; the row is fixed at
                    // 34 dp high with 9 dp side padding.
                    val row = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(4f.dp), verticalCenter, composer, 54)
                    val composerImpl = composer as Composer
                    val hash = composerImpl.compoundKeyHash.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    // Opens the row node, which is created on first composition and reused
                    // afterwards. It gets its measure policy, composition locals, key hash and
                    // modifier, in that order, before any child is emitted.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(row, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insert or when it differs from the
                    // remembered value, so unchanged recompositions skip the setter.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hash) {
                        run { composerImpl.updateRememberedValue(hash); composerImpl.apply(hash, setHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The check icon is conditional, so it sits in its own replace group; toggling
                    // `selected` adds or removes only this group without shifting the slots of the
                    // texts after it.
                    composerImpl.startReplaceGroup(-31240283)
                    if (selected) {
                        val icon = androidx.compose.material.icons.Icons.Filled.Check
                        val tint = Color(4287168449L)
                        // The icon is 10.5 dp square and has a null content description.
                        app.tv.TvIcon.icon(icon, null, modifier.size(10.5f.dp), tint, composer, 432)
                    }
                    composerImpl.endReplaceGroup()
                    val fontSize = 14.sp
                    val lineHeight = 18.sp
                    val white = Color.White
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The title is shown as given, without Strings.localized. Weight 1 with fill
                    // lets it take the width left after the icon and subtitle.
                    val element = LayoutWeightElement(1.0f, true)
                    app.tv.TvText.text(title, element, white, fontSize, null, null, 0L, null, lineHeight, 0, false, 0, 0, null, null, composer, 3456, 6,
                        130032)
                    composerImpl.startReplaceGroup(-31224331)
                    val caption = subtitle
                    // A null subtitle emits nothing inside its replace group; otherwise it is
                    // drawn in white at 60% alpha, at the title's size.
                    if (caption != null) {
                        val captionSize = 14.sp
                        app.tv.TvText.text(caption, null, white.copy(alpha = 0.6f), captionSize, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3456, 0, 131058)
                    }
                    composerImpl.endReplaceGroup()
                    // Closes the row node, the only node in this layout.
                    composerImpl.endNode()
                }
                return Unit
            }
            else -> {
                scope as BoxScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as Composer).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier
                    // This layout fills the whole box, with 14 dp side padding and children packed
                    // from the start.
                    val rowModifier = modifier.fillMaxSize(1.0f).padding(horizontal = 14f.dp, vertical = 0.0f.dp)
                    val verticalCenter = Alignment.CenterVertically
                    val row = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.Start, verticalCenter, composer, 48)
                    val composerImpl = composer as Composer
                    val hash = composerImpl.compoundKeyHash.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(row, setMeasurePolicy)
                    val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(localMap, setLocalMap)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hash) {
                        run { composerImpl.updateRememberedValue(hash); composerImpl.apply(hash, setHash) }
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(materialized, setModifier)

                    // Check box
                    val boxModifier = modifier.size(25f.dp)
                    val isSelected = selected
                    val boxColor: Color
                    val boxAlpha: Float
                    // Selection changes both color and opacity. Selected uses Color.White at 0.24
                    // alpha, and unselected uses a color chosen by AppColors.isDark at 0.08.
                    if (isSelected) {
                        boxColor = Color.White
                        boxAlpha = 0.24f
                    } else {
                        boxColor = Color(if (AppColors.isDark) 4294309624L else 4278913804L)
                        boxAlpha = 0.08f
                    }
                    val checkBox = boxModifier.background(boxColor.copy(alpha = boxAlpha), RoundedCornerShape(6f.dp))
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxHash = composerImpl.compoundKeyHash.hashCode()
                    val boxLocalMap = composerImpl.currentCompositionLocalMap
                    val boxMaterialized = composer.materialize(checkBox)
                    // Opens the check box node as a child of the row, with its content centered.
                    // It is closed right after the check text, so the spacer and column that
                    // follow belong to the row, not the box.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocalMap, setLocalMap)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxHash) {
                        run { composerImpl.updateRememberedValue(boxHash); composerImpl.apply(boxHash, setHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)
                    // Only the text and color switch on isSelected; the box stays 25 dp either
                    // way.
                    app.tv.MaterialCalls.text(Strings.localized(if (isSelected) "✓" else "", composer), null, Color(4294967295L), 12.sp, FontWeight.Bold,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058)
                    composerImpl.endNode()
                    app.tv.MaterialCalls.spacer(modifier.width(12f.dp), composer)

                    // Title and subtitle column
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Weight 1 with fill gives the title and subtitle column all width left after
                    // the box, the 12 dp spacer and the trailing label.
                    val element = LayoutWeightElement(1.0f, true)
                    val column = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(1f.dp), Alignment.Start, composer, 6)
                    val columnHash = composerImpl.compoundKeyHash.hashCode()
                    val columnLocalMap = composerImpl.currentCompositionLocalMap
                    val columnMaterialized = composer.materialize(element)
                    // Opens the column node inside the row. It must close before the trailing
                    // label so that the label becomes a row child.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(column, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocalMap, setLocalMap)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != columnHash) {
                        run { composerImpl.updateRememberedValue(columnHash); composerImpl.apply(columnHash, setHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(columnMaterialized, setModifier)
                    // Unlike the compact layout, the title here goes through Strings.localized.
                    val s2 = Strings.localized(title, composer)
                    val titleColor = AppColors.textPrimary()
                    val titleSize = 13.sp
                    val titleLineHeight = 14.sp
                    val labelWeight = FontWeight.SemiBold
                    app.tv.MaterialCalls.text(s2, null, titleColor, titleSize, labelWeight, null, 0L, null, titleLineHeight, 2, false, 1, 0, null, null, composer, 1597440,
                        25008, 239530)
                    app.tv.MaterialCalls.text(Strings.localized(subtitle, composer), null, AppColors.textSecondary(), 10.5.sp, null, null, 0L, null, 12.sp, 2,
                        false, 1, 0, null, null, composer, 24576, 25008, 239594)
                    composerImpl.endNode()
                    // The trailing label reads Selected or Select and uses the primary text color
                    // only when selected.
                    app.tv.MaterialCalls.text(Strings.localized(if (isSelected) "Selected" else "Select", composer), null, if (isSelected) AppColors.textPrimary() else AppColors.textSecondary(), 11.sp, labelWeight,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058)
                    // Closes the outer row, matching the startReusableNode at the top of this
                    // branch.
                    composerImpl.endNode()
                }
                return Unit
            }
        }
    }
}
