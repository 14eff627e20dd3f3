/*
 * Draws one small piece of a sheet for adding channels and sources, chosen by orderIndex, from one
 * shared MutableState. The pieces are title and subtitle text with an optional error line, field
 * labels and placeholders, a list/grid icon, session text, text buttons and a filled button, or a
 * box around stored content. invoke hands the caller's composer and change bits to render, which
 * switches on orderIndex and reads addedPeriods.value as the type its branch expects. Click
 * handlers are TourStateSetter or MappingLambda objects kept in composer slots, so they survive
 * recomposition. Every startReplaceGroup is matched by endReplaceGroup, and every
 * startReusableNode by endNode, before a branch ends.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Arrangement
import androidx.tv.material3.Text as TvText
import androidx.compose.material3.TextButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView

// Composable content lambdas over one shared state, selected by [orderIndex].
class ComposableContentLambda(
    val addedPeriods: MutableState<*>,
    val orderIndex: Int,
) : (Composer, Int) -> Unit {

    /**
     * Each orderIndex reads addedPeriods.value as one fixed type, and the cast fails on any other
     * type. Index 2 expects String?, 4 and 5 expect AddSourceSheetKind, 8 expects Boolean, 9 to 12
     * expect SourceType, and 16 and 17 expect RayActivationSession?. Index 19 expects String, and
     * every unmatched index, negatives included, expects a (Composer, Int) -> Unit. The other
     * indexes only pass addedPeriods on.
     */
    override fun invoke(composer: Composer, changed: Int): Unit {
        // The body runs with the caller's composer (the compose compiler passes it on).
        val body: @Composable () -> Unit = { render(currentComposer, changed) }
        // The cast forwards changed untouched, so the skip test in render sees exactly the bits
        // the caller passed in.
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    /**
     * render leaves early only through skipToGroupEnd, and it does so before any group or node is
     * opened. Every other path runs its branch to the end, so each group and node it opened gets
     * closed.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun render(composer: Composer, changed: Int): Unit {
        val dirty = changed
        // The low two bits of changed equal 2 only when the caller reports no changed input, and
        // only then may a branch skip, provided the composer also allows it. Example: changed 2
        // gives 2 and 3 = 2, so it may skip; changed 0, 1 or 3 gives 0, 1 or 3, so the branch
        // always runs.
        val hasSkipped = (dirty and 3) == 2 && composer.skipping
        val slotTableWriter = composer
        // Composer.Empty is what rememberedValue returns for a slot never written, so an identity
        // check against it tells a first composition from a later one.
        val factory = Composer.Empty

        // Branches 0 to 18 test the two-bit skip condition themselves. Branch 19 and the fallback
        // pass it to shouldExecute instead, together with bit 0 of changed.
        when (orderIndex) {
            0 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                // The replace group gives the remembered handler its own slot under a fixed key,
                // so the lookup below finds the same object on each recomposition of this branch.
                slotTableWriter.startReplaceGroup(1628586307)
                var updateFn = slotTableWriter.rememberedValue()
                // No key is compared here, so the TourStateSetter built on first composition with
                // selector 7 keeps the addedPeriods it captured, even if a later instance brings a
                // different state object. Branches 1, 13 and 15 work the same way with selectors
                // 4, 6 and 1.
                if (updateFn === factory) {
                    updateFn = TourStateSetter(addedPeriods, 7)
                    slotTableWriter.updateRememberedValue(updateFn)
                }
                val onClick = updateFn as () -> Unit
                slotTableWriter.endReplaceGroup()
                // ComposeKeys2.listIcon supplies the button content; only the click handler comes
                // from this branch.
                TextButton(onClick, content = ComposeKeys2.listIcon)
            }

            1 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(-1330832448)
                var updateFn = slotTableWriter.rememberedValue()
                if (updateFn === factory) {
                    updateFn = TourStateSetter(addedPeriods, 4)
                    slotTableWriter.updateRememberedValue(updateFn)
                }
                val onClick = updateFn as () -> Unit
                slotTableWriter.endReplaceGroup()
                TextButton(onClick, content = ComposeKeys2.iconContent)
            }

            2 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                // rowPolicy stacks children vertically, start-aligned, with 6.dp between them.
                val rowPolicy = columnMeasurePolicy(
                    Arrangement.spacedBy(6.dp),
                    Alignment.Start
                )
                                // The key hash and the composition locals are captured first and
                                // written into the node once it exists.
                                val hashCode = slotTableWriter.compoundKeyHash
                val currentCompositeKeyHash = slotTableWriter.currentCompositionLocalMap
                val mod0 = composer.materialize(Modifier)
                val setFactory = ComposeUiNode.Constructor
                // The layout node is created only while the composer is inserting this slot. On
                // recomposition useNode reattaches the existing node, and each Updater.set below
                // writes only a value that differs from the remembered one.
                slotTableWriter.startReusableNode()
                if (slotTableWriter.inserting) {
                    slotTableWriter.createNode(setFactory)
                } else {
                    slotTableWriter.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(currentCompositeKeyHash, ComposeUiNode.SetResolvedCompositionLocals)
                val hashSetter = ComposeUiNode.SetCompositeKeyHash
                // The hash setter is applied by hand with the same inserting-or-changed test, so
                // an unchanged hash causes no node write.
                if (slotTableWriter.inserting || slotTableWriter.rememberedValue() != hashCode) {
                    slotTableWriter.updateRememberedValue(hashCode); slotTableWriter.apply(hashCode, hashSetter)
                }
                Updater<ComposeUiNode>(composer).set(mod0, ComposeUiNode.SetModifier)
                val titleText = StringResources.localize("Add Channels")
                // Title and subtitle colors are each one of two fixed values chosen by
                // ChannelPanel.enabled on every run. Branches 8 and 18 reuse the title pair for
                // the icon tint and the button text.
                val titleColor = if (ChannelPanel.enabled) {
                    Color(4294309624L)
                } else {
                    Color(4278913804L)
                }
                val titleSize = 22.sp
                val style = FontWeight.ExtraBold
                Text(titleText, color = titleColor, fontSize = titleSize, fontWeight = style)
                val subtitleText =
                    StringResources.localize(
                        "Add a live stream, playlist, Xtream account, or Stalker portal."
                    )
                val subtitleColor = if (ChannelPanel.enabled) {
                    Color(4288389288L)
                } else {
                    Color(4283783263L)
                }
                val subtitleSize = 13.sp
                val subtitleLineHeight = 18.sp
                Text(subtitleText, color = subtitleColor, fontSize = subtitleSize, lineHeight = subtitleLineHeight)
                // A null value shows no error line. The replace group that follows is opened
                // either way, so the slots after it keep the same layout whether or not the error
                // appears.
                val error = addedPeriods.value as String?
                slotTableWriter.startReplaceGroup(1021930567)
                if (error != null) {
                    // The error string goes through the same localize call as the fixed texts
                    // above.
                    val resolvedError = StringResources.localize(error)
                    val errorColor = Color(4294919482L)
                    val errorSize = 12.sp
                    val errorLineHeight = 18.sp
                    val errorStyle = FontWeight.Bold
                    val rowModifier = Modifier.fillMaxWidth(1.0f)
                    // MappingLambda(24) is built once and reused as the semantics block of the
                    // full-width error text, with mergeDescendants false.
                    slotTableWriter.startReplaceGroup(1096683716)
                    var clickLambda = slotTableWriter.rememberedValue()
                    if (clickLambda === factory) {
                        clickLambda = MappingLambda(24)
                        slotTableWriter.updateRememberedValue(clickLambda)
                    }
                    val clickHandler = clickLambda as (Any?) -> Unit
                    slotTableWriter.endReplaceGroup()
                    Text(resolvedError, modifier = rowModifier.semantics(false, clickHandler as androidx.compose.ui.semantics.SemanticsPropertyReceiver.() -> Unit), color = errorColor, fontSize = errorSize, fontWeight = errorStyle, lineHeight = errorLineHeight)
                }
                slotTableWriter.endReplaceGroup()
                // endNode closes the column opened by startReusableNode, so the replace group
                // above must already be closed.
                slotTableWriter.endNode()
            }

            3 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                // This branch draws nothing itself. The state object is passed on unread, and
                // changed 0 gives the callee no hint that its inputs are unchanged.
                ChannelRenderer.render(addedPeriods, false, false, false, null, composer, 0, 30)
            }

            4 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val labelSource = addedPeriods.value
                // Only AddSourceSheetKind.Stream gives "Channel name"; every other kind gets
                // "Source name". Branch 5 splits the same way for its placeholder.
                val labelKey =
                    if (labelSource as AddSourceSheetKind == AddSourceSheetKind.Stream) {
                        "Channel name"
                    } else {
                        "Source name"
                    }
                val labelText = StringResources.localize(labelKey)
                Text(labelText)
            }

            5 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val placeholderSource = addedPeriods.value
                val placeholderKey =
                    if (placeholderSource as AddSourceSheetKind == AddSourceSheetKind.Stream) {
                        "News, sports, live TV..."
                    } else {
                        "My channels"
                    }
                val placeholderText = StringResources.localize(placeholderKey)
                Text(placeholderText)
            }

            6 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(-1944106298)
                // Unlike branches 0, 1, 13 and 15, this branch rebuilds the remembered handler
                // whenever addedPeriods is not equal to the one seen last time, so the setter with
                // selector 9 follows the current state. Branches 7, 14 and 18 do the same with
                // selectors 10, 22 and 25.
                val changedByAddedState = slotTableWriter.changed(addedPeriods)
                var selectionLambda = slotTableWriter.rememberedValue()
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = TourStateSetter(addedPeriods, 9)
                    slotTableWriter.updateRememberedValue(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.endReplaceGroup()
                TextButton(selectionHandler, content = ComposeKeys2.primaryActionIcon)
            }

            7 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(-1944076984)
                val changedByAddedState = slotTableWriter.changed(addedPeriods)
                var selectionLambda = slotTableWriter.rememberedValue()
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = TourStateSetter(addedPeriods, 10)
                    slotTableWriter.updateRememberedValue(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.endReplaceGroup()
                TextButton(selectionHandler, content = ComposeKeys2.secondaryActionIcon)
            }

            8 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val iconSource = addedPeriods.value
                // true shows the list icon with "List view", and false the grid icon with "Grid
                // view". The value is read twice, once for the icon and once for its description.
                val iconId = if (iconSource as Boolean) {
                    Icons.AutoMirrored.Filled.ViewList
                } else {
                    Icons.Filled.GridView
                }
                val iconDescription = if (addedPeriods.value as Boolean) {
                    "List view"
                } else {
                    "Grid view"
                }
                val iconColor = if (ChannelPanel.enabled) {
                    Color(4294309624L)
                } else {
                    Color(4278913804L)
                }
                Icon(iconId, iconDescription, tint = iconColor)
            }

            9 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val items = SourceType.entries
                // The text is chosen by ordinal, not by entry: 0 gives Stream URL, 1 Playlist URL,
                // 2 Server URL and 3 Portal URL. Reordering SourceType entries changes this
                // mapping, and any ordinal past 3 throws NoWhenBranchMatchedException during
                // composition.
                val placeholderKey = when ((addedPeriods.value as SourceType).ordinal) {
                    0 -> "Stream URL"
                    1 -> "Playlist URL"
                    2 -> "Server URL"
                    3 -> "Portal URL"
                    else -> throw NoWhenBranchMatchedException()
                }
                val placeholderText = StringResources.localize(placeholderKey)
                Text(placeholderText)
            }

            10 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val items = SourceType.entries
                // Uses the same ordinal mapping as branch 9, but the example URL is shown as it
                // is, without localize. Example: ordinal 2 shows the address with port 8080.
                val placeholderUrl = when ((addedPeriods.value as SourceType).ordinal) {
                    0 -> "https://example.com/live.m3u8"
                    1 -> "https://example.com/playlist.m3u"
                    2 -> "https://provider.example:8080"
                    3 -> "https://provider.example/stalker_portal/c"
                    else -> throw NoWhenBranchMatchedException()
                }
                Text(placeholderUrl)
            }

            11 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val items = SourceType.entries
                // The type is compared with SourceType.Stream directly, so entry order does not
                // matter here, unlike in branches 9 and 10.
                val placeholderKey =
                    if ((addedPeriods.value as SourceType) == SourceType.Stream) {
                        "Channel name"
                    } else {
                        "Source name"
                    }
                val placeholderText = StringResources.localize(placeholderKey)
                Text(placeholderText)
            }

            12 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                val items = SourceType.entries
                // Stream gives the singular "My channel", and any other type gives "My channels".
                val placeholderKey =
                    if ((addedPeriods.value as SourceType) == SourceType.Stream) {
                        "My channel"
                    } else {
                        "My channels"
                    }
                val placeholderText = StringResources.localize(placeholderKey)
                Text(placeholderText)
            }

            13 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(-1264997406)
                var selectionLambda = slotTableWriter.rememberedValue()
                if (selectionLambda === factory) {
                    selectionLambda = TourStateSetter(addedPeriods, 6)
                    slotTableWriter.updateRememberedValue(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.endReplaceGroup()
                TextButton(selectionHandler, content = ComposeKeys2.tilesIcon)
            }

            14 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(1896489294)
                val changedByAddedState = slotTableWriter.changed(addedPeriods)
                var selectionLambda = slotTableWriter.rememberedValue()
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = TourStateSetter(addedPeriods, 22)
                    slotTableWriter.updateRememberedValue(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.endReplaceGroup()
                TextButton(selectionHandler, content = ComposeKeys2.closeIcon)
            }

            15 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(-1234973194)
                var selectionLambda = slotTableWriter.rememberedValue()
                if (selectionLambda === factory) {
                    selectionLambda = TourStateSetter(addedPeriods, 1)
                    slotTableWriter.updateRememberedValue(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.endReplaceGroup()
                TextButton(selectionHandler, content = ComposeKeys2.infoIcon)
            }

            16 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                // When the session is null, the label falls back to "Ray". The same fallback
                // applies if planName itself is null.
                val modeSource = addedPeriods.value as RayActivationSession?
                val modeLabel = modeSource?.planName ?: "Ray"
                TvText(modeLabel, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }

            17 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                // Without a session, an em dash is shown in place of the license key.
                val tokenSource = addedPeriods.value as RayActivationSession?
                val tokenText = if (tokenSource != null) tokenSource.licenseKey else "—"
                TvText(tokenText, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }

            18 -> {
                if (hasSkipped) {
                    slotTableWriter.skipToGroupEnd()
                    return
                }
                slotTableWriter.startReplaceGroup(1403095818)
                val changedByAddedState = slotTableWriter.changed(addedPeriods)
                var selectionLambda = slotTableWriter.rememberedValue()
                // The handler is rebuilt as in branch 6 when addedPeriods changes. The button
                // colors below are recomputed on every run rather than remembered.
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = TourStateSetter(addedPeriods, 25)
                    slotTableWriter.updateRememberedValue(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.endReplaceGroup()
                val interaction = ButtonDefaults
                val liveColor = if (ChannelPanel.enabled) {
                    Color(4280624421L)
                } else {
                    Color(4294046453L)
                }
                val liveTextColor = if (ChannelPanel.enabled) {
                    Color(4294309624L)
                } else {
                    Color(4278913804L)
                }
                // buttonColors takes the container color first and the content color second, each
                // picked by ChannelPanel.enabled.
                val liveColors = ButtonDefaults.buttonColors(liveColor, liveTextColor)
                Button(selectionHandler, colors = liveColors, content = ComposeKeys2.labelContent)
            }

            19 -> {
                // Example: changed 3 gives 3 ≠ 2, so boxParamsChanged is true and the branch runs.
                // Changed 2 gives false, so it runs only if the composer is not skipping.
                val boxParamsChanged = (dirty and 3) != 2
                if (slotTableWriter.shouldExecute(boxParamsChanged, dirty and 1)) {
                    // A null value fails the cast. A blank string, such as three spaces, shows
                    // nothing.
                    if (!(addedPeriods.value as CharSequence).isBlank()) {
                        slotTableWriter.startReplaceGroup(-327061465)
                        Text(addedPeriods.value as String)
                    } else {
                        // The blank case opens an empty group under a different key, so switching
                        // between blank and non-blank swaps the whole group instead of editing the
                        // Text inside it.
                        slotTableWriter.startReplaceGroup(-1548950640)
                    }
                    slotTableWriter.endReplaceGroup()
                } else {
                    slotTableWriter.skipToGroupEnd()
                }
            }

            else -> {
                val boxParamsChanged = (dirty and 3) != 2
                if (slotTableWriter.shouldExecute(boxParamsChanged, dirty and 1)) {
                    var clickLambda = slotTableWriter.rememberedValue()
                    if (clickLambda === factory) {
                        // The handler is built once with o2.w4(0) and never replaced, because
                        // nothing here is checked for change. o2.w4 is a material3 lambda R8 merged
                        // in; no file shows what it sets, so the node's semantics stay empty.
                        clickLambda = { _: Any? -> }
                        slotTableWriter.updateRememberedValue(clickLambda)
                    }
                    val clickHandler = clickLambda as (Any?) -> Unit
                    // The remembered handler becomes the semantics block of the box, with
                    // mergeDescendants false.
                    val clickModifier = Modifier.semantics(false, clickHandler as androidx.compose.ui.semantics.SemanticsPropertyReceiver.() -> Unit)
                    val boxTopStart = Alignment.TopStart
                    val boxStyle = false
                    // This box policy is built from Alignment.TopStart with false; index 2 instead builds a
                    // row policy.
                    val boxPolicy = maybeCachedBoxMeasurePolicy(boxTopStart, boxStyle)
                    val hashCode = slotTableWriter.compoundKeyHash
                    val currentCompositeKeyHash = slotTableWriter.currentCompositionLocalMap
                    // Branch 2 materializes a bare Modifier, but here the semantics modifier is
                    // materialized, so it is set on the box node.
                    val boxModifier = slotTableWriter.materialize(clickModifier)
                    val setFactory = ComposeUiNode.Constructor
                    slotTableWriter.startReusableNode()
                    if (slotTableWriter.inserting) {
                        slotTableWriter.createNode(setFactory)
                    } else {
                        slotTableWriter.useNode()
                    }
                    Updater<ComposeUiNode>(slotTableWriter).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(slotTableWriter).set(currentCompositeKeyHash, ComposeUiNode.SetResolvedCompositionLocals)
                    val hashSetter = ComposeUiNode.SetCompositeKeyHash
                    if (slotTableWriter.inserting || slotTableWriter.rememberedValue() != hashCode) {
                        slotTableWriter.updateRememberedValue(hashCode); slotTableWriter.apply(hashCode, hashSetter)
                    }
                    Updater<ComposeUiNode>(slotTableWriter).set(boxModifier, ComposeUiNode.SetModifier)
                    // The stored lambda is called between startReusableNode and endNode, so
                    // whatever it emits becomes a child of this box. Changed 0 gives it no skip
                    // hints, so it checks its own inputs.
                    val boxContentLambda = addedPeriods.value as (Composer, Int) -> Unit
                    boxContentLambda.invoke(slotTableWriter, 0)
                    slotTableWriter.endNode()
                } else {
                    // When skipped, the previous box and its child content stay as they were, and
                    // the stored lambda is not called.
                    slotTableWriter.skipToGroupEnd()
                }
            }
        }
    }
}
