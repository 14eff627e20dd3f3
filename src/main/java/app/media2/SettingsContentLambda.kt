/*
 * Renders one of twelve numbered content blocks, or a fallback, chosen by kind, when invoked with
 * a receiver, a Composer and the changed flags. The constructors only store data, extra, enabled
 * and kind. invoke reads them back and casts data and extra to the types its branch expects, so a
 * mismatched pair fails with a ClassCastException during composition. Most branches build layout
 * nodes directly on the Composer: open a reusable node, create or reuse it, set measure policy,
 * composition locals, key hash and modifier through Updater, emit children, then call endNode in
 * reverse order of opening. Remembered values are read in slot order, so their sequence must stay
 * fixed between passes. Every branch returns Unit except the fallback, which returns a scrollable
 * Modifier.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import java.util.Locale
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import app.tv.MaterialCalls
import app.tv.TvIcon
import app.tv.TvText
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable content blocks for the settings, capture, player and TV screens, selected by [kind].
 * Arguments are the block's receiver scope, the composer and the changed flags.
 */
class SettingsContentLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke: 0 to 9 and 11 are handled inline, 10 goes to renderTvCard, and
     * any other value reaches the fallback that builds a scroll Modifier instead of emitting UI.
     */
    val kind: Int
    /**
     * Primary payload, cast per kind: language info (0), product selection (1), nullable account
     * (2), file-chooser callback (3), nullable label (4), save function (5), nullable outcome (6),
     * media item (7), text (8, 9), channel icon (10), analog time picker state (11), text field
     * scroller position (fallback).
     */
    val data: Any?
    val extra: Any?
    val enabled: Boolean

    /**
     * Secondary payload, cast per kind: callbacks for 0, 1, 4 and 6, a Locale for 2, the
     * screen-start callback for 3, the initial item list for 5, nullable playback progress for 7,
     * a list for 8, a MutableState holding a Boolean for 9, a label String for 10, time picker
     * colors for 11 and a nullable interaction source for the fallback. The four constructors
     * store the same fields and differ only in parameter order, so each call site picks one by the
     * position of its Boolean.
     */
    constructor(data: Any?, extra: Any?, enabled: Boolean, kind: Int) {
        this.kind = kind
        this.data = data
        this.extra = extra
        this.enabled = enabled
    }

    /**
     * Same fields as the first constructor, with enabled as the second parameter.
     */
    constructor(data: Any?, enabled: Boolean, extra: Any?, kind: Int) {
        this.kind = kind
        this.data = data
        this.enabled = enabled
        this.extra = extra
    }

    /**
     * Fixes kind to 3. onStartScreen is stored in extra and onChooseFile in data, matching the
     * casts that kind 3 applies.
     */
    constructor(onStartScreen: Function0<*>, onChooseFile: Function0<*>, enabled: Boolean) {
        this.kind = 3
        this.enabled = enabled
        this.extra = onStartScreen
        this.data = onChooseFile
    }

    /**
     * Same fields again, with enabled as the first parameter.
     */
    constructor(enabled: Boolean, data: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.enabled = enabled
        this.data = data
        this.extra = extra
    }

    // TV card row: channel icon, weighted label and a selection indicator box.
    private fun renderTvCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        // Both casts throw if the caller passes anything other than a Composer and a Number.
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // The body is skipped only when bit 4 of the flags is set, bit 0 is clear and the composer
        // reports skipping. For example, changed = 16 gives 16 and 0x11 = 16, so it may skip,
        // while changed = 17 gives 17 and the body always runs.
        if ((changed and 0x11) == 16 && (composer as Composer).skipping) {
            (composer as Composer).skipToGroupEnd()
        } else {
            val modifier = Modifier
            // The row fills the available width at a fixed 45 dp height.
            val rowModifier = modifier.fillMaxWidth(1.0f).height(45f.dp)
            val composerImpl = composer as Composer
            // The replace group brackets the remembered draw block, so its slot keeps the same
            // position on every pass.
            composerImpl.startReplaceGroup(-1482707174)
            var drawBlock = composerImpl.rememberedValue()
            // DrawLambda(23) is created only when the slot holds the marker Composer.Empty; later passes
            // reuse the stored one.
            if (drawBlock === Composer.Empty) {
                drawBlock = DrawLambda(23)
                composerImpl.updateRememberedValue(drawBlock)
            }
            composerImpl.endReplaceGroup()
            // drawBehind comes before the end padding, so the draw block covers the full row,
            // including the 3 dp padded strip.
            val paddedRow = rowModifier.drawBehind(drawBlock as androidx.compose.ui.graphics.drawscope.DrawScope.() -> Unit).padding(end = 3f.dp
            )
            val centerVertically = Alignment.CenterVertically
            val arrangement = Arrangement.spacedBy(4.5f.dp)
            // data must be a ChannelIcon and extra a String for this kind, as supplied by the
            // constructor used for kind 10.
            val icon = data as ChannelIcon
            val label = extra as String
            // Children are spaced 4.5 dp apart and centered vertically.
            val rowPolicy = MaterialCalls.rowMeasurePolicy(arrangement, centerVertically, composer, 0)
            // The key hash and locals are read before the node opens, so they belong to the group
            // of this node. materialize resolves the modifier against the current composition
            // locals.
            val keyHash = composerImpl.compoundKeyHash
            val locals = composerImpl.currentCompositionLocalMap
            val rowMaterialized = composerImpl.materialize(paddedRow)
            val factory = ComposeUiNode.Constructor
            // While inserting, a new node comes from the constructor factory. Otherwise the
            // existing node in the slot table is reused, and the setters below update it in place.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            // The measure policy and the resolved locals are pushed through Updater, which only
            // applies a change when the value differs from the one last stored.
            Updater<ComposeUiNode>(composerImpl).set(rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composerImpl).set(locals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written on insertion, or when the value remembered in the slot
            // differs. This keeps the node's hash in step with its position in the composition.
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            // The materialized modifier is set after the policy and locals, completing the node
            // before its children are emitted.
            Updater<ComposeUiNode>(composerImpl).set(rowMaterialized, setModifier)
            val iconSize = 21f
            // The channel icon is 21 dp square, the same size later used for the indicator height.
            ChannelIcons.channelIcon(icon, modifier.size(iconSize.dp), composerImpl, 48)
            val fontSize = (10.5).sp
            val lineHeight = (10.5).sp
            val white = Color.White
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // The label takes weight 1 with fill true, so it absorbs the width left after the icon
            // and the 39 dp indicator, pushing the indicator to the end of the row.
            TvText.text(
                label, LayoutWeightElement(1.0f, true), white, fontSize, null, null, 0L, null, lineHeight, 0, false, 0, 0,
                null, null, composerImpl, 3456, 6, 130032
            )
            // The indicator is a 39 by 21 dp pill.
            val indicatorSize = modifier.width(39f.dp).height(iconSize.dp)
            val selected = enabled
            // The pill background is white at 0.55 alpha when enabled is true and at 0.25 alpha
            // otherwise, with 18 dp corners.
            val indicator = indicatorSize.background(white.copy(alpha = if (selected) 0.55f else 0.25f), RoundedCornerShape(18f.dp)
            )
            // The box alignment moves the inner dot to the end when enabled and to the start
            // otherwise.
            val boxPolicy = maybeCachedBoxMeasurePolicy(if (selected) Alignment.CenterEnd else Alignment.CenterStart, false)
            val boxKeyHash = composerImpl.compoundKeyHash
            val boxLocals = composerImpl.currentCompositionLocalMap
            val boxMaterialized = composerImpl.materialize(indicator)
            // This second node is opened inside the row node, so it becomes the row's last child.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(boxPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(boxLocals, setLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composerImpl).set(boxMaterialized, setModifier)
            // The dot is 16.5 dp with 2.25 dp padding on each side: 2.25 + 16.5 + 2.25 = 21 dp,
            // exactly the pill height.
            ComposerCalls.run(composer) {
                androidx.compose.foundation.layout.Box(modifier.padding(2.25f.dp).size(16.5f.dp).background(white, CircleShape
                    )
                )
            }
            // The first endNode closes the indicator box and the second closes the row. The order
            // must mirror the two startReusableNode calls.
            composerImpl.endNode()
            composerImpl.endNode()
        }
        // renderTvCard returns Unit, so kind 10 returns the same as the other UI kinds.
        return Unit
    }

    /**
     * Arguments arrive untyped, and each branch casts composerArg to Composer and changedArg to
     * Number itself. Only kinds 5 and 11 read receiver.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // The empty-slot marker is read once and compared against remembered values in kinds 5, 11
        // and the fallback.
        val empty = Composer.Empty
        val modifier = Modifier
        when (kind) {
            0 -> {
                // Kinds 0 to 10 ignore receiver and use only the composer and the flags.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skip when nothing changed and the composer allows skipping.
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The column has 24 dp padding and 16 dp between rows.
                val padded = modifier.padding(24f.dp)
                val arrangement = Arrangement.spacedBy(16f.dp)
                // data must be the language info and extra the manage callback.
                val languages = data as SubtitleLanguageInfo
                val onManage = extra as Function0<*>
                val columnPolicy = ComposerCalls.columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                // materialize turns the padded modifier into the form that is set on the node
                // below.
                val materialized = composer.materialize(padded)
                val factory = ComposeUiNode.Constructor
                // Same create-or-reuse node sequence as in renderTvCard, here for the column.
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                // The heading is translated through Localizer and drawn at 24 sp medium weight.
                MaterialCalls.text(
                    Localizer.translate("Language support", composer), null, 0L, 24.sp, FontWeight.Medium, null, 0L, null,
                    0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                )
                // Both counts are placed before the word "languages", so a standardCount of 30
                // shows "30 languages".
                InfoRows.infoRow("Standard subtitles", "${languages.standardCount()} languages", composer, 6)
                InfoRows.infoRow("Extended subtitles", "${languages.extendedCount()} languages", composer, 6)
                // Status precedence is enabled first, then isLive, then isLimitedOffline, with
                // "Cached" when none hold. For example, enabled with isLive true still shows
                // "Syncing".
                InfoRows.infoRow(
                    "Subtitle list",
                    if (enabled) "Syncing" else if (languages.isLive) "Live" else if (languages.isLimitedOffline) "Limited offline list" else "Cached",
                    composer, 6
                )
                // Only the first color is given explicitly; the zero arguments and the mask 14
                // leave the other colors to the defaults of SettingsCalls.buttonColors.
                val colors = SettingsCalls.buttonColors(Color(4279271154L), 0L, 0L, 0L, composer, 14)
                // The button is enabled only when enabled is false, so it is disabled while
                // syncing. Its content is remembered under a fixed key and draws
                // CardContentLambda(enabled, 2).
                SettingsCalls.Button(
                    onManage, modifier.fillMaxWidth(1.0f), !enabled, null, colors, null, null,
                    null, ComposerCalls.rememberComposableLambda(-634422474, true, CardContentLambda(enabled, 2), composer, 0), composer, 805306416, 488
                )
                // This closes the column opened above; the info rows and the button are its
                // children.
                composerImpl.endNode()
                return Unit
            }
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The column has 24 dp padding with 14 dp spacing.
                val padded = modifier.padding(24f.dp)
                val arrangement = Arrangement.spacedBy(14f.dp)
                val selection = data as ProductSelection
                val onConfigure = extra as Function0<*>
                val columnPolicy = ComposerCalls.columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                val materialized = composer.materialize(padded)
                val factory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                MaterialCalls.text(
                    Localizer.translate("Platform Direction", composer), null, 0L, 24.sp, FontWeight.Medium, null, 0L,
                    null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                )
                // The device path text depends only on enabled: true gives the TV path text, false
                // the phone and tablet text.
                InfoRows.infoRow("Device path", if (enabled) "Android TV" else "Android phone/tablet", composer, 6)
                // The processing label comes straight from the selection, without translation
                // here.
                InfoRows.infoRow("Processing", selection.processingLabel, composer, 6)
                // The description is drawn at 16 sp in a muted color that switches with
                // ThemeState.isDark.
                val description = selection.description
                val descriptionSize = 16.sp
                MaterialCalls.text(
                    description, null, Color(if (ThemeState.isDark) 4288389288L else 4283783263L), descriptionSize,
                    null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262122
                )
                // The button color also switches with ThemeState.isDark.
                val colors = SettingsCalls.buttonColors(Color(if (ThemeState.isDark) 4280624421L else 4294046453L), 0L, 0L, 0L, composer, 14)
                // The button's content is the shared SettingsSingletons.configureButtonContent
                // rather than a lambda remembered here.
                SettingsCalls.Button(
                    onConfigure, modifier.fillMaxWidth(1.0f), false, null, colors, null,
                    null, null, SettingsSingletons.configureButtonContent, composer, 805306416, 492
                )
                composerImpl.endNode()
                return Unit
            }
            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // data is nullable for this kind, and the null case takes the plan-details branch.
                // No node is opened, so the rows go straight into the caller's layout.
                val account = data as AccountInfo?
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                if (account != null) {
                    val composerImpl = composer as Composer
                    // The two branches use different replace-group keys, so switching between
                    // account and no account replaces the group instead of reusing mismatched
                    // slots.
                    composerImpl.startReplaceGroup(1206929893)
                    InfoRows.detailRow("Long sessions", account.longSessions.label(), composerImpl, 6)
                    InfoRows.detailRow("Short sessions", account.shortSessions.label(), composerImpl, 6)
                    val resetsAt = account.resetsAt
                    // Each conditional row has its own inner group, so the slots of later rows
                    // keep their positions whether or not the row appears.
                    composerImpl.startReplaceGroup(-1346533203)
                    if (resetsAt != null) {
                        // extra is cast to Locale only when resetsAt is non-null, so it may be
                        // anything when no reset date exists.
                        InfoRows.detailRow("Resets", Formatters.formatDate(resetsAt, extra as Locale, 4), composerImpl, 6)
                    }
                    composerImpl.endReplaceGroup()
                    // The "Last checked" row is added only when formatTimestamp returns a non-null
                    // value.
                    val lastChecked = Formatters.formatTimestamp(account.lastCheckedAt)
                    composerImpl.startReplaceGroup(-1346528911)
                    if (lastChecked != null) {
                        InfoRows.detailRow("Last checked", lastChecked, composerImpl, 6)
                    }
                    composerImpl.endReplaceGroup()
                    // The comparison with true treats a null planFeatures the same as coversLive
                    // being false, and no note is shown.
                    if (account.planFeatures?.coversLive == true) {
                        MaterialCalls.text(
                            Localizer.translate("This allowance also covers live subtitles.", composerImpl), null,
                            Color(if (ThemeState.isDark) 4288389288L else 4283783263L), 13.sp, null, null, 0L,
                            null, 0L, 0, false, 0, 0, null, null, composerImpl, 24576, 0, 262122
                        )
                    }
                    composerImpl.endReplaceGroup()
                } else {
                    val composerImpl = composer as Composer
                    composerImpl.startReplaceGroup(1207551381)
                    // With no account, a single row shows "Loading" when enabled and "Unavailable"
                    // otherwise.
                    InfoRows.detailRow("Plan Details", if (enabled) "Loading" else "Unavailable", composerImpl, 6)
                    composerImpl.endReplaceGroup()
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The shape is clipped before the background is applied, so the background follows
                // the 18 dp rounded corners. The padding after it insets the content by the same
                // 18 dp.
                val fullWidth = modifier.fillMaxWidth(1.0f)
                val corner = 18f
                val card = fullWidth.clip(RoundedCornerShape(corner.dp)).background(Color(if (ThemeState.isDark) 4279834905L else 4294967295L), RectangleShape
                    ).padding(corner.dp
                )
                val arrangement = Arrangement.spacedBy(10f.dp)
                val onStartScreen = extra as Function0<*>
                val onChooseFile = data as Function0<*>
                val columnPolicy = ComposerCalls.columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                val materialized = composer.materialize(card)
                val factory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                MaterialCalls.text(
                    Localizer.translate("More capture types", composer), null,
                    Color(if (ThemeState.isDark) 4294309624L else 4278913804L), 16.sp, FontWeight.Medium, null, 0L,
                    null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058
                )
                // enabled is read as the recording flag and switches the title, subtitle and
                // action label of the first row.
                val recording = enabled
                // While recording, the same onStartScreen callback is attached to the "Stop"
                // action.
                CaptureRows.captureRow(
                    if (recording) "Recording screen\u2026" else "Screen recording",
                    if (recording) "Tap stop to finish" else "Screen video with optional microphone audio; no internal audio",
                    if (recording) "Stop" else "Start", recording, onStartScreen, composer, 0
                )
                // The camera row is never marked as recording and always uses onChooseFile.
                CaptureRows.captureRow("Camera recording", "Record front/back camera video", "Open", false, onChooseFile, composer, 3510)
                composerImpl.endNode()
                return Unit
            }
            4 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The column uses a plain Modifier with 8 dp spacing.
                val arrangement = Arrangement.spacedBy(8f.dp)
                // The label is optional; a null label skips its text but keeps the group below.
                val label = data as String?
                val onClick = extra as Function0<*>
                val columnPolicy = ComposerCalls.columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                // The replace group keeps the button's slots in place whether or not the label is
                // drawn.
                composerImpl.startReplaceGroup(-1323964455)
                if (label != null) {
                    MaterialCalls.text(
                        Localizer.translate(label, composer), null,
                        Color(if (ThemeState.isDark) 4288389288L else 4283783263L), 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262138
                    )
                }
                composerImpl.endReplaceGroup()
                // The button is disabled while enabled is true.
                val buttonEnabled = !enabled
                val shape = RoundedCornerShape(12f.dp)
                val colors = SettingsCalls.buttonColors(
                    Color(if (ThemeState.isDark) 4280624421L else 4294046453L),
                    Color(if (ThemeState.isDark) 4294309624L else 4278913804L), 0L, 0L, composer, 12
                )
                // The button fills the width at 48 dp high with 12 dp corners, and its content is
                // remembered under a fixed key with CardContentLambda(enabled, 14).
                SettingsCalls.Button(
                    onClick,
                    modifier.fillMaxWidth(1.0f).height(48f.dp),
                    buttonEnabled, shape, colors, null, null, null, ComposerCalls.rememberComposableLambda(966288647, true, CardContentLambda(enabled, 14), composer, 0),
                    composer, 805306416, 480
                )
                composerImpl.endNode()
                return Unit
            }
            5 -> {
                // Only this kind and kind 11 read receiver. A ColumnScope is required here because
                // weight is only defined in that scope.
                val scope = receiver as androidx.compose.foundation.layout.ColumnScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val initialItems = extra as List<*>
                val save = data as Function1<*, *>
                // If bits 1 and 2 are both clear, the scope's change state is unknown, and
                // composer.changed(scope) sets 4 for changed or 2 for unchanged.
                var flags = changed
                if ((changed and 6) == 0) {
                    flags = changed or (if ((composer as Composer).changed(scope)) 4 else 2)
                }
                // Worked case: changed = 16 gives flags = 18 for an unchanged scope, and 18 and
                // 0x13 = 18, so it may skip. A changed scope gives 20, and 20 and 0x13 = 16, so
                // the body runs.
                if ((flags and 0x13) == 18) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Weight 1 makes the list take the column height left after its siblings.
                val listModifier = with(scope) { modifier.fillMaxWidth(1.0f).weight(1f) }
                val arrangement = Arrangement.spacedBy(12f.dp)
                // The list has 7 dp bottom padding and 12 dp between items.
                val contentPadding = PaddingValues(bottom = 7.dp)
                val composerImpl = composer as Composer
                composerImpl.startReplaceGroup(-1235038319)
                // The non-short-circuit or runs all three changed calls on every pass. Each call
                // uses a slot, so skipping one would shift the slots read after it.
                val inputsChanged = composerImpl.changed(save) or composerImpl.changed(enabled) or composerImpl.changed(initialItems)
                var content = composerImpl.rememberedValue()
                // PlayerSheetItems is rebuilt only when one of those checks is true or the slot
                // still holds the marker Composer.Empty. Otherwise the stored instance is reused.
                if (inputsChanged || content === empty) {
                    // The list content is rebuilt from the initial items, the save function and
                    // enabled, so a new list or callback replaces the previous content.
                    content = PlayerSheetItems(initialItems, save, enabled, 0)
                    composerImpl.updateRememberedValue(content)
                }
                val listContent = content as Function1<*, *>
                composerImpl.endReplaceGroup()
                // The LazyColumn is emitted through ComposerCalls.run with the remembered content
                // as its LazyListScope builder.
                ComposerCalls.run(composerImpl) {
                    androidx.compose.foundation.lazy.LazyColumn(listModifier, contentPadding = contentPadding, verticalArrangement = arrangement, content = listContent as androidx.compose.foundation.lazy.LazyListScope.() -> Unit)
                }
                return Unit
            }
            6 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // The outcome is nullable. A null outcome with enabled false falls to the default
                // generate label.
                val stage = data as ItemOutcome?
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The sign-in text is shown when enabled is true or the stage is ItemSignedOut.
                // Otherwise the stage picks the label, and a paused ItemProgress shows "Paused".
                val label = if (!enabled && stage != ItemSignedOut) {
                    when (stage) {
                        is ItemCompleted -> "Regenerate Nimbus subtitles"
                        is ItemQueued -> "Creating Nimbus subtitles\u2026"
                        is ItemProgress -> if (stage.paused) "Paused" else "Creating Nimbus subtitles\u2026"
                        else -> "Generate Nimbus subtitles"
                    }
                } else {
                    "Sign in to Nimbus"
                }
                // The subtitle text follows the same condition as the label. The card uses the
                // closed-caption icon, and extra is its click callback.
                ChannelRenderer.actionCard(
                    label,
                    if (!enabled && stage != ItemSignedOut) "Uses your subtitle processing settings"
                    else "Sign in to Nimbus before creating cloud subtitles.",
                    false, Icons.Filled.ClosedCaption, extra as Function0<*>, composer, 384
                )
                return Unit
            }
            7 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A box fills the available size and stacks its children from the top start, with
                // each child positioned by offsets.
                val fill = modifier.fillMaxSize(1.0f)
                val video = data as MediaItem
                // progress is nullable; without it there is no progress fraction and no position
                // prefix.
                val progress = extra as PlaybackProgress?
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                val materialized = composer.materialize(fill)
                val factory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(locals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(materialized, setModifier)
                // The fraction is null when progress is null, and is passed to the thumbnail as
                // is.
                val progressFraction: Float? = progress?.fraction()
                val inset = 4f
                // The thumbnail is inset 4 dp on both axes, sized 192 by 111 dp and clipped to 2
                // dp corners.
                val thumbnailOffset = modifier.offset(inset.dp, inset.dp)
                val thumbnailWidth = 192f
                VideoThumbnails.thumbnail(
                    video, progressFraction,
                    thumbnailOffset.size(thumbnailWidth.dp, 111f.dp).clip(RoundedCornerShape(2f.dp)),
                    composer, 0, 0
                )
                // The title row starts at y = 122 dp, which leaves 7 dp below the thumbnail's
                // bottom edge at 4 + 111 = 115 dp, and matches its 192 dp width.
                val titleRow = modifier.offset(inset.dp, 122f.dp).width(thumbnailWidth.dp
                )
                val centerVertically = Alignment.CenterVertically
                // The source icon, title and optional mark are spaced by the same 4 dp used for
                // the inset.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(inset.dp), centerVertically, composer, 0)
                val rowKeyHash = composerImpl.compoundKeyHash
                val rowLocals = composerImpl.currentCompositionLocalMap
                val rowMaterialized = composer.materialize(titleRow)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                    composerImpl.updateRememberedValue(rowKeyHash); composerImpl.apply(rowKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)
                // durationText is a var because the played position may be added in front of it
                // below.
                val source = VideoThumbnails.sourceOf(video)
                var durationText = video.durationText
                val sourceIcon = source.icon
                val sourceTint = Color(4283808243L)
                // The source icon is 12 dp with a fixed tint.
                TvIcon.icon(sourceIcon, null, modifier.size(12f.dp), sourceTint, composer, 3504)
                val title = video.title
                val titleSize = 8.sp
                val titleLineHeight = 10.sp
                val white = Color.White
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                // The title takes weight 1 with fill true, so the optional mark stays at the row's
                // end.
                TvText.text(
                    title, LayoutWeightElement(1.0f, true), white, titleSize, null, null, 0L, null, titleLineHeight, 2,
                    false, 1, 0, null, null, composer, 3456, 3126, 119792
                )
                // The group around the favorite mark keeps the slot layout stable whether or not
                // enabled is true.
                composerImpl.startReplaceGroup(336121408)
                if (enabled) {
                    val markIcon = Icons.Filled.Favorite
                    val markTint = Color(4294916914L)
                    TvIcon.icon(markIcon, null, modifier.size(8f.dp), markTint, composer, 432)
                }
                composerImpl.endReplaceGroup()
                // This closes the title row; the caption below is a direct child of the outer box.
                composerImpl.endNode()
                // Prefix the played position when playback has started.
                if (progress != null) {
                    // A position of zero or less counts as not started, so no prefix is added.
                    val played = if (progress.positionMs <= 0L) null else progress
                    if (played != null) {
                        // The result is the formatted position, a slash, then the original
                        // duration text.
                        durationText = "${Formatters.formatDuration(played.positionMs)} / $durationText"
                    }
                }
                // Duration and details are joined with a pipe and two spaces on each side.
                val caption = "$durationText  |  ${video.details}"
                val captionSize = 7.sp
                val captionLineHeight = 9.sp
                val captionColor = white.copy(alpha = 0.7f)
                // The caption sits at x = 21 dp, y = 136 dp with a 175 dp width, drawn in white at
                // 0.7 alpha.
                TvText.text(
                    caption,
                    modifier.offset(21f.dp, 136f.dp).width(175f.dp),
                    captionColor, captionSize, null, null, 0L, null, captionLineHeight, 2, false, 1, 0, null, null, composer,
                    3504, 3126, 119792
                )
                // Closing the outer box ends this kind's node tree.
                composerImpl.endNode()
                return Unit
            }
            8 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The row fills the available size; the horizontal padding is zero.
                val rowModifier = modifier.fillMaxSize(1.0f).padding(horizontal = 0.0f.dp
                )
                val centerVertically = Alignment.CenterVertically
                val arrangement = Arrangement.spacedBy(4.5f.dp)
                // data is used as the query text and extra only for its size.
                val trackNumber = data as String
                val videoCount = extra as List<*>
                val rowPolicy = MaterialCalls.rowMeasurePolicy(arrangement, centerVertically, composer, 0)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                val materialized = composer.materialize(rowModifier)
                val factory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val searchIcon = Icons.Filled.Search
                val white = Color.White
                // The search icon is 15 dp and carries "Search" as its content description.
                TvIcon.icon(searchIcon, "Search", modifier.size(15f.dp), white, composer, 3504)
                // Without a query, show the number of videos instead.
                val text = if (trackNumber.isBlank()) "${videoCount.size}${if (enabled) "+" else ""} videos" else trackNumber
                val textSize = (10.5).sp
                // When trackNumber.isBlank() is true, the count text is drawn at 0.5 alpha;
                // otherwise trackNumber is drawn at full alpha. Example: 12 entries give "12+
                // videos" with enabled and "12 videos" without.
                TvText.text(
                    text, null, white.copy(alpha = if (trackNumber.isBlank()) 0.5f else 1.0f), textSize, null, null, 0L, null,
                    0L, 2, false, 1, 0, null, null, composer, 3072, 3120, 120818
                )
                // This closes the row that holds the icon and text.
                composerImpl.endNode()
                return Unit
            }
            9 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as Composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The row is 39 dp high and spaces the checkbox and text 10 dp apart.
                val rowModifier = modifier.fillMaxWidth(1.0f).height(39f.dp).padding(horizontal = 0.0f.dp
                )
                val centerVertically = Alignment.CenterVertically
                val arrangement = Arrangement.spacedBy(10f.dp)
                val query = data as String
                // extra must be a MutableState whose value is a Boolean; it is read here through
                // the State interface, and this code never writes it.
                val onQueryChange: State<Any?> = extra as MutableState<Any?>
                val rowPolicy = MaterialCalls.rowMeasurePolicy(arrangement, centerVertically, composer, 0)
                val composerImpl = composer as Composer
                val keyHash = composerImpl.compoundKeyHash
                val locals = composerImpl.currentCompositionLocalMap
                val materialized = composer.materialize(rowModifier)
                val factory = ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(locals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(materialized, setModifier)
                val checkboxSize = modifier.size(18f.dp)
                val corner = 2f
                val borderColor: Color
                // When enabled is false and the state value is false, the border takes a fixed
                // color. In every other case it is white when the value is true and white at 0.8
                // alpha otherwise.
                if (!enabled) {
                    if (!(onQueryChange.value as Boolean)) {
                        borderColor = Color(4290365656L)
                    } else {
                        borderColor = if (onQueryChange.value as Boolean) Color.White else Color.White.copy(alpha = 0.8f)
                    }
                } else {
                    borderColor = if (onQueryChange.value as Boolean) Color.White else Color.White.copy(alpha = 0.8f)
                }
                // The fill is 42 % white when enabled and Color.Transparent otherwise. The check icon below
                // is drawn on the same condition.
                val checkbox = checkboxSize.border(corner.dp, borderColor, RoundedCornerShape(corner.dp)).background(if (enabled) Color.White.copy(alpha = 0.42f) else Color.Transparent, RoundedCornerShape(corner.dp)
                )
                // The box centers the check icon inside the 18 dp checkbox.
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val boxKeyHash = composerImpl.compoundKeyHash
                val boxLocals = composerImpl.currentCompositionLocalMap
                val boxMaterialized = composer.materialize(checkbox)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                    composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)
                // The group keeps the slot layout the same whether or not the 12 dp check icon is
                // drawn.
                composerImpl.startReplaceGroup(1966157268)
                if (enabled) {
                    val checkIcon = Icons.Filled.Check
                    val white = Color.White
                    TvIcon.icon(checkIcon, null, modifier.size(12f.dp), white, composer, 3504)
                }
                composerImpl.endReplaceGroup()
                // This closes the checkbox box, so the text after it is emitted as the row's
                // second child.
                composerImpl.endNode()
                val textSize = 15.sp
                val lineHeight = 18.sp
                // The text is drawn in white at 15 sp with an 18 sp line height.
                TvText.text(
                    query, null, Color.White, textSize, null, null, 0L, null, lineHeight, 2, false, 1, 0, null, null, composer,
                    3456, 3126, 119794
                )
                composerImpl.endNode()
                return Unit
            }
            // This branch passes the original untyped arguments through, and renderTvCard does its
            // own casts and skip check.
            10 -> return renderTvCard(receiver, composerArg, changedArg)
            11 -> {
                // The IntList receiver and the remaining values are handed to the dial content
                // lambda below.
                val scope = receiver as androidx.collection.IntList
                val composer = composerArg as Composer
                // The dial is sized by the Material 3 clock-dial container token.
                val sized = modifier.size(androidx.compose.material3.tokens.TimePickerTokens.ClockDialContainerSize)
                val composerImpl = composer as Composer
                // The semantics block is created once, from o2.w4(7), when the slot holds the
                // empty marker, and is reused afterwards.
                var semanticsBlock = composerImpl.rememberedValue()
                if (semanticsBlock === empty) {
                    semanticsBlock = o2.w4(7)
                    composerImpl.updateRememberedValue(semanticsBlock)
                }
                // The Material 3 time picker file class is looked up by name so that hiddenCall
                // can reach its CircularLayout and the outer-circle ratio accessor.
                val timePicker = Class.forName("androidx.compose.material3.TimePickerKt")
                // The arguments are the semantics-wrapped modifier, the ratio, the remembered
                // content, the composer and the flags 432 and 0.
                hiddenCall(
                    timePicker, null, "CircularLayout",
                    sized.semantics(false, semanticsBlock as (androidx.compose.ui.semantics.SemanticsPropertyReceiver) -> Unit),
                    hiddenCall(timePicker, null, "access\$getOuterCircleToSizeRatio\$p"),
                    ComposerCalls.rememberComposableLambda(
                        -99063847, true,
                        hiddenNew(
                            "androidx.compose.material3.TimePickerKt\$ClockFace\$1\$2",
                            extra as androidx.compose.material3.TimePickerColors, scope,
                            data as androidx.compose.material3.AnalogTimePickerState, enabled,
                        ),
                        composer, 0,
                    ),
                    composerImpl, 432, 0,
                )
                return Unit
            }
            else -> {
                // The fallback ignores the changed flags and always runs, producing a Modifier
                // instead of emitting nodes.
                val composer = composerArg as Composer
                val scrollerState = data as androidx.compose.foundation.text.TextFieldScrollerPosition
                // Orientation is read through the delegate field as a State, so reading value
                // below subscribes this scope to orientation changes.
                val orientationState = hiddenField(scrollerState, "orientation\$delegate") as State<*>
                val composerImpl = composer as Composer
                composerImpl.startReplaceGroup(805428266)
                val isRtl = composerImpl.consume(androidx.compose.ui.platform.LocalLayoutDirection) == androidx.compose.ui.unit.LayoutDirection.Rtl
                // Scrolling is reversed for vertical fields and for left-to-right horizontal ones.
                // For example, a horizontal field in right-to-left layout gives false.
                val reverseDirection = (orientationState.value as androidx.compose.foundation.gestures.Orientation) == androidx.compose.foundation.gestures.Orientation.Vertical || !isRtl
                // The delta block is rebuilt by r2.p2_2(13, scrollerState) whenever scrollerState
                // is a different object.
                val stateChanged = composerImpl.changed(scrollerState)
                var deltaBlock = composerImpl.rememberedValue()
                if (stateChanged || deltaBlock === empty) {
                    deltaBlock = r2.p2_2(13, scrollerState)
                    composerImpl.updateRememberedValue(deltaBlock)
                }
                // rememberUpdatedState holds the newest delta block, so the long-lived
                // ScrollableState can call it without being recreated.
                val latestDelta = SettingsCalls.rememberUpdatedState(deltaBlock as Function1<*, *>, composerImpl)
                var draggableState = composerImpl.rememberedValue()
                // The ScrollableState is created once. Its callback reads latestDelta.value on
                // each call, so later delta blocks take effect immediately.
                if (draggableState === empty) {
                    val onDelta = { delta: Float -> (latestDelta.value as (Float) -> Float)(delta) }
                    val created = androidx.compose.foundation.gestures.ScrollableState(onDelta)
                    composerImpl.updateRememberedValue(created)
                    draggableState = created
                }
                val dragState = draggableState as androidx.compose.foundation.gestures.ScrollableState
                // Non-short-circuit or again, so both changed checks use their slots on every
                // pass.
                val handlerChanged = composerImpl.changed(dragState) or composerImpl.changed(scrollerState)
                var handler = composerImpl.rememberedValue()
                if (handlerChanged || handler === empty) {
                    // The handler wraps the drag state together with the scroller position and is
                    // rebuilt when either one changes.
                    handler = hiddenNew("androidx.compose.foundation.text.TextFieldScrollKt\$textFieldScrollable\$2\$wrappedScrollableState\$1\$1", dragState, scrollerState)
                    composerImpl.updateRememberedValue(handler)
                }
                // Scrolling is enabled only when enabled is true and the scroller's maximum is
                // non-zero, so a field with nothing to scroll gets no scroll gesture.
                val draggable = Modifier.scrollable(
                    handler as androidx.compose.foundation.gestures.ScrollableState, orientationState.value as androidx.compose.foundation.gestures.Orientation,
                    enabled && scrollerState.maximum != 0.0f, reverseDirection, interactionSource = extra as androidx.compose.foundation.interaction.MutableInteractionSource?
                )
                composerImpl.endReplaceGroup()
                // This kind returns the Modifier, so callers that construct it must use the result
                // rather than expect Unit.
                return draggable
            }
        }
    }
}
