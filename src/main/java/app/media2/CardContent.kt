/*
 * Renders one of three card layouts through the Composer passed as the second argument, with kind
 * choosing the branch and payload cast to match it. Kind 0 shows a translated bold label. Kind 1
 * centers a translated bold label in a full-width 52 dp box, with black or white text chosen
 * against color. Any other kind lays out a QueueItem as a padded column holding a
 * title/status/percent row, an optional progress bar and a detail-or-error line. Every branch
 * applies the same skip test to changed. Each node opened with startReusableNode is closed by
 * endNode inside the same branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement

/**
 * payload must be a String for kinds 0 and 1 and a QueueItem for any other kind. color holds a raw
 * Color value as a Long: it is passed as-is to the text calls and rebuilt with
 * Color(color.toULong()) where a Color is needed.
 */
class CardContent(
    val payload: Any?,
    val color: Long,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * scope is not read; composerArg must be a Composer and changed a Number, or the casts throw;
     * every path returns Unit, whether it drew or skipped.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val rowmodel = composerArg as Composer
                // The body is skipped only when changed masked with 0x11 equals 16 and the
                // composer is skipping. For example changed 16 can skip, while 17 or 0 always
                // redraw.
                if ((changed as Number).toInt() and 0x11 == 16 && rowmodel.skipping) {
                    rowmodel.skipToGroupEnd()
                } else {
                    app.tv.MaterialCalls.text(
                        LanguageSettings.translate(payload as String, rowmodel),
                        null,
                        color,
                        0L,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        rowmodel, 1572864, 0, 262074,
                    )
                }
                return Unit
            }

            1 -> {
                val lineRow = composerArg as Composer
                if ((changed as Number).toInt() and 0x11 == 16 && lineRow.skipping) {
                    lineRow.skipToGroupEnd()
                } else {
                    // The box spans the full width at a fixed 52 dp height, and the Center policy
                    // built next centers its single text child.
                    val trackDecor = (Modifier.fillMaxWidth(1.0f)).height(52f.dp,
                    )
                    val xHint = Alignment.Center
                    val layoutHost = payload as String
                    val popupRoot = maybeCachedBoxMeasurePolicy(xHint, false)
                    val accountKey = lineRow
                    // The key hash and local map are captured before startReusableNode and written
                    // onto the node once it exists.
                    val wrapperKey = accountKey.compoundKeyHash
                    val popupModifier = accountKey.currentCompositionLocalMap
                    // materialize resolves the modifier chain against this composer, and
                    // SetModifier stores the result on the node below.
                    val effectBuilder = lineRow.materialize(trackDecor)
                    val nodeFactory = ComposeUiNode.Constructor
                    accountKey.startReusableNode()
                    // A new node is created only while inserting; on recomposition the existing
                    // node is reused through useNode.
                    if (accountKey.inserting) accountKey.createNode(nodeFactory) else accountKey.useNode()
                    // The node writes run in a fixed key order: ComposeUiNode.SetMeasurePolicy, then e, then g through
                    // updateKeyHash, then d. Every block in this file repeats that order.
                    Updater<ComposeUiNode>(lineRow).set(popupRoot, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(lineRow).set(popupModifier, ComposeUiNode.SetResolvedCompositionLocals)
                    val metaBox = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when inserting or when it differs from the
                    // remembered value, so an unchanged hash causes no node write on
                    // recomposition.
                    if (accountKey.inserting || accountKey.rememberedValue() != wrapperKey) {
                        accountKey.updateRememberedValue(wrapperKey); accountKey.apply(wrapperKey, metaBox,
                        )
                    }
                    Updater<ComposeUiNode>(lineRow).set(effectBuilder, ComposeUiNode.SetModifier)
                    // The text contrasts with the card color: if Color(color.toULong()) equals
                    // White the text is Black, and any other color, Black included, gives White
                    // text.
                    val defaultColor = Color.White
                    app.tv.TvText.text(
                        LanguageSettings.translate(layoutHost, lineRow),
                        null,
                        if (Color(color.toULong()) == defaultColor) Color.Black else defaultColor,
                        16.sp,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        lineRow, 199680, 0, 131026,
                    )
                    // Closes the box node, so the text emitted above is its only child.
                    accountKey.endNode()
                }
                return Unit
            }

            else -> {
                val rowClaims = composerArg as Composer
                if ((changed as Number).toInt() and 0x11 == 16 && rowClaims.skipping) {
                    rowClaims.skipToGroupEnd()
                } else {
                    val sortField = Modifier
                    // The outer column fills the available size, padded 15 dp horizontally and 9
                    // dp vertically, and cardDialog spaces its children 5 dp apart.
                    val chooserOwner = (sortField.fillMaxSize(1.0f)).padding(horizontal = 15f.dp, vertical = 9f.dp,
                    )
                    val cardDialog = Arrangement.spacedBy(5f.dp,
                    )
                    val controlColor = payload as QueueItem
                    // Start-aligned column policy; the column node opened below stays open until
                    // the last endNode of this branch.
                    val idHint = ComposerCalls.columnMeasurePolicy(cardDialog, Alignment.Start, rowClaims, 6)
                    val hintKey = rowClaims
                    val columnKeyHash = hintKey.compoundKeyHash
                    val nixRow = hintKey.currentCompositionLocalMap
                    val rowShadow = rowClaims.materialize(chooserOwner)
                    val lastKind = ComposeUiNode.Constructor
                    hintKey.startReusableNode()
                    if (hintKey.inserting) hintKey.createNode(lastKind) else hintKey.useNode()
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(rowClaims).set(idHint, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(rowClaims).set(nixRow, setLocals)
                    val cardReservation = ComposeUiNode.SetCompositeKeyHash
                    if (hintKey.inserting || hintKey.rememberedValue() != columnKeyHash) {
                        hintKey.updateRememberedValue(columnKeyHash); hintKey.apply(columnKeyHash, cardReservation,
                        )
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(rowClaims).set(rowShadow, setModifier)
                    val serverSection = Alignment.CenterVertically
                    // Row policy: children start at the leading edge and are centered vertically.
                    val networkBar = app.tv.MaterialCalls.rowMeasurePolicy(
                        Arrangement.Start,
                        serverSection,
                        rowClaims,
                        48,
                    )
                    val modeKey = hintKey.compoundKeyHash
                    val modeAction = hintKey.currentCompositionLocalMap
                    // The row is materialized from the bare Modifier, so it adds no size or
                    // padding of its own.
                    val persistenceKey = rowClaims.materialize(sortField)
                    // Opens the row nested inside the column; the endNode after the percent group
                    // closes it.
                    hintKey.startReusableNode()
                    if (hintKey.inserting) hintKey.createNode(lastKind) else hintKey.useNode()
                    Updater<ComposeUiNode>(rowClaims).set(networkBar, setMeasurePolicy)
                    Updater<ComposeUiNode>(rowClaims).set(modeAction, setLocals)
                    if (hintKey.inserting || hintKey.rememberedValue() != modeKey) {
                        hintKey.updateRememberedValue(modeKey); hintKey.apply(modeKey, cardReservation,
                        )
                    }
                    Updater<ComposeUiNode>(rowClaims).set(persistenceKey, setModifier)
                    // The item's fields are read once per invoke: it is the error,
                    // cachedRowCommands the progress, inlineSuffix the waiting flag, auditCharge
                    // the paused flag and role the status.
                    val it = controlColor.error
                    val cachedRowCommands = controlColor.progress
                    val inlineSuffix = controlColor.isWaitingForNetwork
                    val auditCharge = controlColor.paused
                    val role = controlColor.status
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // LayoutWeightElement(1.0f, true) gives the title all row width left after the
                    // status and percent texts; its color switches on SyncUtils.enabled.
                    app.tv.MaterialCalls.text(
                        controlColor.title,
                        LayoutWeightElement(1.0f, true),
                        if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L),
                        14.sp,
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
                        rowClaims, 1597440, 24960, 241576,
                    )
                    // A paused item whose status is still Running shows "Paused"; every other case
                    // uses statusLabel(role). The chosen label is then translated, so paused with
                    // a non-Running status still shows the status label.
                    app.tv.MaterialCalls.text(
                        LanguageSettings.translate(
                            if (auditCharge && role == PlaybackStatus.Running) "Paused" else StudioSubtitleUi.statusLabel(
                                role,
                            ),
                            rowClaims,
                        ),
                        null,
                        color,
                        12.sp,
                        FontWeight.ExtraBold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        rowClaims, 1597440, 0, 262058,
                    )
                    // A 12 dp spacer separates the status label from the percentage.
                    ComposerCalls.run(rowClaims) { androidx.compose.foundation.layout.Spacer(sortField.width(12f.dp)) }
                    // This replace group wraps the conditional percent text, so that text can
                    // appear or vanish between compositions.
                    hintKey.startReplaceGroup(-1288562387)
                    // The check reads as (!waiting && !paused) || status != Running. Running and
                    // paused hides the text, Running with neither flag shows it, and any
                    // non-Running status shows it whatever the flags.
                    if (!inlineSuffix && !auditCharge || role != PlaybackStatus.Running) {
                        // Progress is clamped to 0..100 before display, so 130 prints "100%" and
                        // -5 prints "0%".
                        app.tv.MaterialCalls.text(
                        (cachedRowCommands.coerceIn(
                                    0,
                                    100,
                                )).toString() + "%",
                        null,
                        color,
                        12.sp,
                        FontWeight.ExtraBold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        rowClaims, 1597440, 0, 262058,
                    )
                    }
                    hintKey.endReplaceGroup()
                    // Closes the row; the progress bar and the detail line that follow are
                    // children of the column.
                    hintKey.endNode()
                    hintKey.startReplaceGroup(
                        283242560,
                    )
                    // The same test as the percent text, evaluated on the same values, so the bar
                    // and the percentage appear together.
                    if (!inlineSuffix && !auditCharge || role != PlaybackStatus.Running) {
                        // Progress track with the filled part drawn on top of it.
                        val archiveCard = sortField.fillMaxWidth(1.0f)
                        val barHeight = 3f
                        val trackModifier = archiveCard.height(barHeight.dp,
                        )
                        // The track uses the title's color at 10% alpha.
                        val trackColor = (if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L)).copy(alpha = 0.1f,
                        )
                        val cornerRadius = 2f
                        val cardActions = trackModifier.background(trackColor, RoundedCornerShape(cornerRadius.dp),
                        )
                        // The TopStart policy pins the fill to the track's start edge.
                        val dialogLink = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                        val statusService = hintKey.compoundKeyHash
                        val lockDialog = hintKey.currentCompositionLocalMap
                        val linkKey = rowClaims.materialize(cardActions,
                        )
                        hintKey.startReusableNode()
                        if (hintKey.inserting) hintKey.createNode(lastKind) else hintKey.useNode()
                        Updater<ComposeUiNode>(rowClaims).set(dialogLink, setMeasurePolicy,
                        )
                        Updater<ComposeUiNode>(rowClaims).set(lockDialog, setLocals)
                        if (hintKey.inserting || hintKey.rememberedValue() != statusService) {
                            hintKey.updateRememberedValue(statusService); hintKey.apply(statusService, cardReservation,
                            )
                        }
                        Updater<ComposeUiNode>(rowClaims).set(linkKey, setModifier)
                        ComposerCalls.run(rowClaims) {
                            // The fill fraction is clamped progress over 100: progress 40 gives
                            // fillMaxWidth(0.4f), 150 gives 1.0f and negative values 0f. It uses
                            // the card color with the track's 3 dp height and 2 dp corners.
                            androidx.compose.foundation.layout.Box(
                                ((sortField.fillMaxWidth(cachedRowCommands.coerceIn(
                                                0,
                                                100,
                                            ) / 100.0f,
                                        )).height(barHeight.dp,
                                    )).background(Color(color.toULong()), RoundedCornerShape(cornerRadius.dp,
                                    ),
                                ),
                            )
                        }
                        // Closes the bar box; it is opened and closed only inside this condition.
                        hintKey.endNode()
                    }
                    hintKey.endReplaceGroup()
                    // Receives the text of the last line from one of the two groups below.
                    var settingsChangeLog = ""
                    // When it.isBlank() holds, the detail text is shown. Otherwise the error is
                    // translated and shown in a fixed color. Each branch opens and closes its own
                    // group with a distinct key.
                    if (it.isBlank()) {
                        hintKey.startReplaceGroup(283257511)
                        // StudioSubtitleUi is the Java face of AppStrings; its one text of a
                        // string through the composer is formatStage.
                        ComposerCalls.run(rowClaims) { settingsChangeLog = AppStrings.formatStage(controlColor.detail) }
                        hintKey.endReplaceGroup()
                    } else {
                        hintKey.startReplaceGroup(283258604)
                        ComposerCalls.run(rowClaims) { settingsChangeLog = localizedSubtitleError(it) }
                        hintKey.endReplaceGroup()
                    }
                    app.tv.MaterialCalls.text(
                        settingsChangeLog,
                        null,
                        if (!it.isBlank()) {
                            Color(4294916914L,
                            )
                        } else {
                            Color(if (SyncUtils.enabled) 4288389288L else 4283783263L,
                            )
                        },
                        11.sp,
                        null,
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
                        rowClaims, 24576, 24960, 241642,
                    )
                    // Closes the outer column opened at the start of this branch.
                    hintKey.endNode()
                }
                return Unit
            }
        }
    }
}
