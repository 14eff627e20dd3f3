/*
 * Draws one programme entry as a row with two columns. The first has a fixed width and shows the
 * start date and the start–end times. The second is weighted and shows the title, an optional NOW
 * badge and category chip, an optional description and, for a current programme, a progress bar.
 * Each layout node is emitted directly on the Composer: it is opened with startReusableNode, set
 * up through Updater and closed with endNode. showNow marks the programme as current and sets the
 * date colour, title weight, badge and bar. showHint selects the long description, and width is
 * the bar's filled fraction.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.LayoutWeightElement
import java.text.SimpleDateFormat
import java.util.Date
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text

internal class WeatherCardContent(
    private val dateFormat: SimpleDateFormat,
    private val item: ChannelProgramme,
    private val showNow: Boolean,
    private val timeFormat: SimpleDateFormat,
    private val showHint: Boolean,
    private val width: Double,
) : (BoxScope, Composer, Int) -> Unit {
    /**
     * Passes the composer and the changed flags straight through to content.
     */
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) = ComposerCalls.run(composer) { content(composer, changed) }

    @androidx.compose.runtime.Composable
    private fun content(composer: Composer, changed: Int) {
        // Nothing changed and the composer may skip: jump to the end of the group
        if ((changed and 0x11) == 16 && (composer as Composer).skipping) {
            // The test passes only when bit 4 of changed is set and bit 0 is clear. So changed =
            // 0x10 skips, while 0x11 or 0x01 recomposes.
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier
            val fillWidth = modifier.fillMaxWidth(1.0f)
            // The same 20 dp value is used for the row's horizontal padding and for the gap
            // between the two columns.
            val cardPadding = 20f
            val cardModifier = fillWidth.padding(horizontal = cardPadding.dp, vertical = 16f.dp)
            val rowAlignment = Alignment.Top
            val rowArrangement = Arrangement.spacedBy(cardPadding.dp)
            val category = item.category
            val startsAtMs = item.startsAtMs
            val rowPolicy = rowMeasurePolicy(rowArrangement, rowAlignment)
            val impl = composer as Composer
            // The key hash is read before the node opens. It is then compared with the remembered
            // value, so SetCompositeKeyHash is applied only on insert or when the hash changes.
            val rowKeyHash = impl.compoundKeyHash.hashCode()
            val rowLocals = impl.currentCompositionLocalMap
            // materialize resolves the modifier against the current composition locals before it
            // is set on the node.
            val rowModifier = composer.materialize(cardModifier)
            val createNode = ComposeUiNode.Constructor
            // Each nested layout below repeats this setup in the same order. Each is matched by a
            // later impl.endNode() or by the closing call at the end, and the pairs must stay
            // nested.
            impl.startReusableNode()
            // Inserting means this slot is being composed for the first time, so a new node is
            // created. Otherwise, the node from the previous composition is reused.
            if (impl.inserting) {
                impl.createNode(createNode)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            // Updater.set applies the value only when inserting or when it differs from the
            // remembered one, so unchanged policies and locals are not re-applied.
            Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                run { impl.updateRememberedValue(rowKeyHash); impl.apply(rowKeyHash, setKeyHash) }
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

            // The date column has a fixed 150 dp width, whatever the length of the date text.
            val dateColumnModifier = modifier.width(150f.dp)
            val dateArrangement = Arrangement.spacedBy(5f.dp)
            val columnAlignment = Alignment.Start
            val dateColumnPolicy = columnMeasurePolicy(dateArrangement, columnAlignment)
            val dateKeyHash = impl.compoundKeyHash.hashCode()
            val dateLocals = impl.currentCompositionLocalMap
            val dateModifier = composer.materialize(dateColumnModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(createNode)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(dateColumnPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(dateLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != dateKeyHash) {
                run { impl.updateRememberedValue(dateKeyHash); impl.apply(dateKeyHash, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(dateModifier, setModifier)
            val dateText = dateFormat.format(Date(startsAtMs))
            // The date is white for the current programme. Otherwise it takes one of two fixed
            // ARGB colours chosen by SyncUtils.isDarkTheme.
            val dateColor = if (showNow) Color.White else Color(if (SyncUtils.isDarkTheme) 4288389288L else 4283783263L)
            val dateSize = 12.sp
            // This weight is shared: the date and time texts use SemiBold, and it may be raised to
            // Bold later for the title only. The time text must therefore be drawn before that
            // change.
            var fontWeight = FontWeight.SemiBold
            Text(dateText, color = dateColor, fontSize = dateSize, fontWeight = fontWeight)
            // Both ends use timeFormat and are joined by an en dash. With an HH:mm format this
            // reads like "20:00 – 21:30".
            Text(
                timeFormat.format(Date(startsAtMs)) + " \u2013 " + timeFormat.format(Date(item.endsAtMs)),
                color = SyncUtils.getTextColor(), fontSize = 15.sp, fontWeight = fontWeight,
            )
            // Closes the date column node.
            impl.endNode()

            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill true makes the details column take all the width left after the
            // 150 dp date column and the 20 dp gap.
            val detailsModifier = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
            val detailSpacing = 7f
            val detailsPolicy = columnMeasurePolicy(Arrangement.spacedBy(detailSpacing.dp), columnAlignment)
            val detailsKeyHash = impl.compoundKeyHash.hashCode()
            val detailsLocals = impl.currentCompositionLocalMap
            val detailsNodeModifier = composer.materialize(detailsModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(createNode)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(detailsPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(detailsLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != detailsKeyHash) {
                run { impl.updateRememberedValue(detailsKeyHash); impl.apply(detailsKeyHash, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(detailsNodeModifier, setModifier)

            val titleAlignment = Alignment.CenterVertically
            // The title row centres its children vertically and spaces them 10 dp apart.
            val titleRowPolicy = rowMeasurePolicy(Arrangement.spacedBy(10f.dp), titleAlignment)
            val titleKeyHash = impl.compoundKeyHash.hashCode()
            val titleLocals = impl.currentCompositionLocalMap
            // The title row gets the plain Modifier, so it has no padding or size of its own.
            val titleRowModifier = composer.materialize(modifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(createNode)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(titleRowPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(titleLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != titleKeyHash) {
                run { impl.updateRememberedValue(titleKeyHash); impl.apply(titleKeyHash, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(titleRowModifier, setModifier)
            val title = item.title
            val titleColor = SyncUtils.getTextColor()
            val titleSize = 18.sp
            // A current programme gets a bold title. Otherwise the title keeps the SemiBold set
            // for the date.
            if (showNow) {
                fontWeight = FontWeight.Bold
            }
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // The title takes weight 1 in the row, so the badge and chip keep their natural width
            // at its end. Titles longer than two lines are ellipsized.
            Text(title, LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true),
                titleColor, titleSize, fontWeight = fontWeight, overflow = TextOverflow.Ellipsis, maxLines = 2)
            // This b0 is matched by the impl.endReplaceGroup() after the branch, and both run whether or
            // not showNow holds. The same pairing applies to each later b0 with its own constant.
            impl.startReplaceGroup(-1164958248)
            if (showNow) {
                val nowText = StringResources.localized("NOW")
                val white = Color.White
                val nowSize = 10.sp
                val nowWeight = FontWeight.Bold
                // The NOW badge is white text on 24% white, with 6 dp rounded corners and 9 by 4
                // dp padding.
                Text(
                    nowText,
                    modifier.background(white.copy(alpha = 0.24f), RoundedCornerShape(6f.dp)).padding(horizontal = 9f.dp, vertical = 4f.dp),
                    white, nowSize, fontWeight = nowWeight,
                )
            }
            impl.endReplaceGroup()
            impl.startReplaceGroup(-1164933979)
            // The category chip is drawn only when the category is not blank. Its corner radius
            // reuses the 7 dp detail spacing.
            if (!category.isBlank()) {
                val categoryColor = SyncUtils.getBorderColor()
                val categorySize = 11.sp
                val categoryWeight = FontWeight.Medium
                Text(
                    category,
                    modifier.background(Color.White.copy(alpha = 0.07f), RoundedCornerShape(detailSpacing.dp)).padding(horizontal = 9f.dp, vertical = 4f.dp),
                    categoryColor, categorySize, fontWeight = categoryWeight,
                )
            }
            impl.endReplaceGroup()
            // Closes the title row node.
            impl.endNode()

            // With showHint, the full description is used, or nothing if it is blank. Otherwise,
            // the value BillingUtils.previewText returns for it is used. Nothing is drawn when the
            // result is null.
            val description = if (showHint) item.description.takeIf { !it.isBlank() } else BillingUtils.previewText(
                item.description,
            )
            impl.startReplaceGroup(757816655)
            if (description != null) {
                // The long form may run to eight lines, the preview to two, and both are
                // ellipsized.
                Text(description, color = SyncUtils.getBorderColor(), fontSize = 14.sp, overflow = TextOverflow.Ellipsis,
                    maxLines = if (showHint) 8 else 2)
            }
            impl.endReplaceGroup()
            impl.startReplaceGroup(757834481)
            // The bar is a 4 dp muted track across the full width, with a white box filling the
            // fraction given by width. For example, width 0.25 fills a quarter of the track.
            if (showNow) {
                val barWidth = modifier.fillMaxWidth(1.0f)
                val barHeight = 4f
                val barTrack = barWidth.height(barHeight.dp)
                val trackColor = SyncUtils.mutedColor()
                val barCorner = 2f
                val trackModifier = barTrack.background(trackColor, RoundedCornerShape(barCorner.dp))
                // Box policy with TopStart alignment and without propagating minimum constraints,
                // so the inner box keeps its own fractional width.
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val boxKeyHash = impl.compoundKeyHash.hashCode()
                val boxLocals = impl.currentCompositionLocalMap
                val boxModifier = composer.materialize(trackModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(createNode)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                    run { impl.updateRememberedValue(boxKeyHash); impl.apply(boxKeyHash, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
                Box(
                    modifier.fillMaxWidth(width.toFloat()).height(barHeight.dp).background(Color.White, RoundedCornerShape(barCorner.dp)),
                )
                // Closes the progress track node.
                impl.endNode()
            }
            impl.endReplaceGroup()
            // Closes the details column node.
            impl.endNode()
            // Closes the outer row node.
            impl.endNode()
        }
    }
}
