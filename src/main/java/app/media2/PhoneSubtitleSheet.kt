/*
 * Renders the phone subtitle settings inside a caller's column. It reports the screen to
 * ScreenTracker and shows font, size and color sections through ChannelRenderer.SettingsSection.
 * It then builds a column node by hand that holds a Background heading and a clickable toggle row.
 * The instance carries the current settings and their callbacks, and `invoke` receives the column
 * scope, composer and change flags. `enabled` is the switch's checked state and drives the On/Off
 * text, and both a row click and the switch report through onBackgroundChange. The row node is
 * opened inside the column node and closed before it.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PhoneSubtitleSheet(
    val fontState: SubtitleFont,
    val onFontChange: Function1<Any?, Any?>,
    val textSize: Float,
    val onSizeChange: Function1<Any?, Any?>,
    val colorState: SubtitleColor,
    val onColorChange: Function1<Any?, Any?>,
    val onBackgroundChange: Function1<Any?, Any?>,
    val enabled: Boolean
) {
    @Composable
    fun invoke(scope: ColumnScope, composer: Composer, changed: Int): Any? {
        // When the flags report no changed input and the composer can skip, the previous UI is
        // kept and nothing below runs, the ScreenTracker call included.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ScreenTracker.track(false, "subtitles")
            ChannelRenderer.SettingsSection("Font") { SubtitleFontChoices(fontState, onFontChange) }
            ChannelRenderer.SettingsSection("Size") { PlayerSettingsSizeSection(textSize) { onSizeChange(it) }(this) }
            ChannelRenderer.SettingsSection("Color") { SubtitleColorChoices(colorState, onColorChange) }

            // Column holding the background toggle
            val column = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start)
            val composerImpl = composer
            val hash = composerImpl.compoundKeyHash
            val localMap = composerImpl.currentCompositionLocalMap
            val modifier = Modifier
            val materialized = composer.materialize(modifier)
            val constructor = ComposeUiNode.Constructor
            // Opens the column node, which is created on first composition and reused after that,
            // then given its measure policy, composition locals, key hash and modifier. It stays
            // open until the last endNode, so the heading and the toggle row become its children.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(column, setMeasurePolicy)
            val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(localMap, setLocalMap)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only for a new node or when it differs from the remembered
            // one, so an unchanged recomposition skips the setter.
            if (composerImpl.inserting || composerImpl.rememberedValue() != hash) {
                composerImpl.updateRememberedValue(hash); composerImpl.apply(hash, setHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(materialized, setModifier)

            val title = Strings.localized("Background")
            val titleColor = AppColors.textPrimary()
            val titleSize = 13.sp
            val labelWeight = FontWeight.SemiBold
            Text(title, color = titleColor, fontSize = titleSize, fontWeight = labelWeight)

            // Full width and 54 dp high; the clip comes before the background, so the surface
            // color is drawn inside the 12 dp rounded corners.
            val background = modifier.fillMaxWidth(1.0f).height(54.dp).clip(RoundedCornerShape(12.dp))
                .background(AppColors.surface(), RectangleShape)
            // The click lambda is cached in this replace group and rebuilt when onBackgroundChange
            // or `enabled` changes.
            composerImpl.startReplaceGroup(-317258443)
            val onBackground = onBackgroundChange
            val lambdaChanged = composerImpl.changed(onBackground)
            val checked = enabled
            val invalid = lambdaChanged or composerImpl.changed(checked)
            var toggle: Any? = composerImpl.rememberedValue()
            // Composer.Empty marks the first composition. Example: with enabled true the cached
            // lambda calls onBackground(false). Once enabled is false, changed(checked) is true
            // and a new lambda calling onBackground(true) replaces it, where the old one would
            // have sent false again.
            if (invalid || toggle === Composer.Empty) {
                toggle = { onBackground(!checked) }
                composerImpl.updateRememberedValue(toggle)
            }
            @Suppress("UNCHECKED_CAST") val onClick = toggle as () -> Unit
            composerImpl.endReplaceGroup()

            // Clickable row with label, state text and switch
            val rowModifier = background.clickable(onClick = onClick).padding(horizontal = 14.dp)
            val verticalCenter = Alignment.CenterVertically
            val row = rowMeasurePolicy(Arrangement.Start, verticalCenter)
            val rowHash = composerImpl.compoundKeyHash
            val rowLocalMap = composerImpl.currentCompositionLocalMap
            val rowMaterialized = composer.materialize(rowModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(row, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(rowLocalMap, setLocalMap)
            if (composerImpl.inserting || composerImpl.rememberedValue() != rowHash) {
                composerImpl.updateRememberedValue(rowHash); composerImpl.apply(rowHash, setHash)
            }
            Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)

            val label = Strings.localized("Subtitle background")
            val labelColor = AppColors.textPrimary()
            val labelSize = 14.sp
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill gives the label the width left after the On/Off text, the 10 dp
            // spacer and the switch, pushing those to the row's end.
            Text(label, LayoutWeightElement(1.0f, true), color = labelColor, fontSize = labelSize, fontWeight = labelWeight)
            Text(Strings.localized(if (checked) "On" else "Off"), color = AppColors.textSecondary(), fontSize = 13.sp, fontWeight = labelWeight)
            Spacer(modifier.width(10.dp))
            // The switch passes on its new value, while a row click sends the negation of
            // `enabled`; both reach onBackgroundChange.
            Switch(checked, { onBackground(it) })
            // Closes the row node, then the column node, in reverse of how they were opened; each
            // startReusableNode needs exactly one matching endNode.
            composerImpl.endNode()
            composerImpl.endNode()
        }
        return Unit
    }
}
