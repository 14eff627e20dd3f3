package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.ui.shape.TextComposables
import app.util.HashUtils

/**
 * Draws one of three layouts chosen by kind. Kind 0 is a single translated text from payload, kind
 * 1 is a 52-high full-width row of text, and any other kind is a QueueItem card with title,
 * status, percentage, progress bar and a detail or error line.
 */
class CardContent(
    val payload: Any?,
    val color: Long,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val rowmodel = composerArg as r2.n_2
                // When the changed bits masked with 0x11 equal 16 and E() returns true, only V()
                // is called and nothing is drawn. The same check opens the other two kinds.
                if ((changed as Number).toInt() and 0x11 == 16 && (rowmodel as r2.r_2).E()) {
                    rowmodel.V()
                } else {
                    o2.d8_2.b(
                        LanguageSettings.translate(payload as String, rowmodel),
                        null,
                        color,
                        0L,
                        r4.s_2.d0,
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
                        rowmodel,
                        1572864,
                        0,
                        262074,
                    )
                }
                return Unit
            }

            1 -> {
                val lineRow = composerArg as r2.n_2
                if ((changed as Number).toInt() and 0x11 == 16 && (lineRow as r2.r_2).E()) {
                    lineRow.V()
                } else {
                    val trackDecor = androidx.compose.foundation.layout.d_2.i(
                        androidx.compose.foundation.layout.d_2.g(d3.p_2.U, 1.0f),
                        52f,
                    )
                    val xHint = d3.c_2.Y
                    val layoutHost = payload as String
                    val popupRoot = o1.r_2.d(xHint, false)
                    val accountKey = lineRow as r2.r_2
                    val wrapperKey = accountKey.T.hashCode()
                    val popupModifier = accountKey.l()
                    val effectBuilder = d3.a_2.c(trackDecor, lineRow)
                    val nodeFactory = c4.k_2.b
                    accountKey.f0()
                    // S decides between k(nodeFactory) and p0(). Each such branch is later closed
                    // by a matching p(true).
                    if (accountKey.S) accountKey.k(nodeFactory) else accountKey.p0()
                    // The node writes run in a fixed key order: c4.k_2.f, then e, then g through
                    // updateKeyHash, then d. Every block in this file repeats that order.
                    r2.b_2.F(popupRoot, lineRow, c4.k_2.f)
                    r2.b_2.F(popupModifier, lineRow, c4.k_2.e)
                    val metaBox = c4.k_2.g
                    // The key hash is rewritten only when S holds or P() no longer equals the hash
                    // taken above.
                    if (accountKey.S || accountKey.P() != wrapperKey) {
                        HashUtils.updateKeyHash(
                            wrapperKey,
                            accountKey,
                            wrapperKey,
                            metaBox,
                        )
                    }
                    r2.b_2.F(effectBuilder, lineRow, c4.k_2.d)
                    val defaultColor = k3.r_2.e
                    TextComposables.text(
                        LanguageSettings.translate(layoutHost, lineRow),
                        null,
                        if (k3.r_2.d(color, defaultColor)) k3.r_2.b else defaultColor,
                        kd.wd_2.b(16),
                        r4.s_2.d0,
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
                        lineRow,
                        199680,
                        0,
                        131026,
                    )
                    // Closes the node opened at the f0() call above.
                    accountKey.p(true)
                }
                return Unit
            }

            else -> {
                val rowClaims = composerArg as r2.n_2
                if ((changed as Number).toInt() and 0x11 == 16 && (rowClaims as r2.r_2).E()) {
                    rowClaims.V()
                } else {
                    val sortField = d3.p_2.U
                    val chooserOwner = androidx.compose.foundation.layout.a_2.n(
                        15f,
                        9f,
                        androidx.compose.foundation.layout.d_2.e(sortField, 1.0f),
                    )
                    val cardDialog = o1.m_2.g(
                        5f,
                    )
                    // Any payload that is not a QueueItem makes this cast throw.
                    val controlColor = payload as QueueItem
                    val idHint = o1.w.a(cardDialog, d3.c_2.g0, rowClaims, 6)
                    val hintKey = rowClaims as r2.r_2
                    val columnKeyHash = hintKey.T.hashCode()
                    val nixRow = hintKey.l()
                    val rowShadow = d3.a_2.c(chooserOwner, rowClaims)
                    val lastKind = c4.k_2.b
                    hintKey.f0()
                    if (hintKey.S) hintKey.k(lastKind) else hintKey.p0()
                    val setMeasurePolicy = c4.k_2.f
                    r2.b_2.F(idHint, rowClaims, setMeasurePolicy)
                    val setLocals = c4.k_2.e
                    r2.b_2.F(nixRow, rowClaims, setLocals)
                    val cardReservation = c4.k_2.g
                    if (hintKey.S || hintKey.P() != columnKeyHash) {
                        HashUtils.updateKeyHash(
                            columnKeyHash,
                            hintKey,
                            columnKeyHash,
                            cardReservation,
                        )
                    }
                    val setModifier = c4.k_2.d
                    r2.b_2.F(rowShadow, rowClaims, setModifier)
                    val serverSection = d3.c_2.e0
                    val networkBar = o1.o1_2.a(
                        o1.m_2.a,
                        serverSection,
                        rowClaims,
                        48,
                    )
                    // A second, inner node is opened for the row that holds the status and
                    // percentage. It is closed by the p(true) after the percentage group, and the
                    // outer node by the last p(true).
                    val modeKey = hintKey.T.hashCode()
                    val modeAction = hintKey.l()
                    val persistenceKey = d3.a_2.c(sortField, rowClaims)
                    hintKey.f0()
                    if (hintKey.S) hintKey.k(lastKind) else hintKey.p0()
                    r2.b_2.F(networkBar, rowClaims, setMeasurePolicy)
                    r2.b_2.F(modeAction, rowClaims, setLocals)
                    if (hintKey.S || hintKey.P() != modeKey) {
                        HashUtils.updateKeyHash(
                            modeKey,
                            hintKey,
                            modeKey,
                            cardReservation,
                        )
                    }
                    r2.b_2.F(persistenceKey, rowClaims, setModifier)
                    val it = controlColor.error
                    val cachedRowCommands = controlColor.progress
                    val inlineSuffix = controlColor.indeterminate
                    val auditCharge = controlColor.paused
                    val role = controlColor.status
                    // The weight passed to LayoutWeightElement must be above zero. With the
                    // literal 1.0 the check always passes.
                    if (!(1.0f > 0.0)) {
                        p1.a_2.a("invalid weight; must be greater than zero")
                    }
                    o2.d8_2.b(
                        controlColor.title,
                        LayoutWeightElement(true, 1.0f),
                        if (AppStrings.BRAND) k3.l0_2.d(4294309624L) else k3.l0_2.d(4278913804L),
                        kd.wd_2.b(14),
                        r4.s_2.d0,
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
                        rowClaims,
                        1597440,
                        24960,
                        241576,
                    )
                    o2.d8_2.b(
                        LanguageSettings.translate(
                            if (auditCharge && role == PlaybackStatus.Running) "Paused" else StudioSubtitleUi.statusLabel(
                                role,
                            ),
                            rowClaims,
                        ),
                        null,
                        color,
                        kd.wd_2.b(12),
                        r4.s_2.e0,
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
                        rowClaims,
                        1597440,
                        0,
                        262058,
                    )
                    o1.g_2.d(androidx.compose.foundation.layout.d_2.u(sortField, 12f), rowClaims)
                    // This group is closed by p(false) whether or not the percentage is drawn, so
                    // both paths leave the groups balanced.
                    hintKey.b0(-1288562387)
                    // This reads as (!indeterminate && !paused) || status != Running. The
                    // percentage is hidden only for a Running item that is indeterminate or
                    // paused. For example, Running and paused hides it, while a paused item with
                    // any other status shows it.
                    if (!inlineSuffix && !auditCharge || role != PlaybackStatus.Running) {
                        o2.d8_2.b(
                            rg.m_2.f(
                                cachedRowCommands.coerceIn(
                                    0,
                                    100,
                                ),
                                "%",
                            ),
                            null,
                            color,
                            kd.wd_2.b(12),
                            r4.s_2.e0,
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
                            rowClaims,
                            1597440,
                            0,
                            262058,
                        )
                    }
                    hintKey.p(false)
                    hintKey.p(true)
                    hintKey.b0(
                        283242560,
                    )
                    // The same condition as the percentage, so the bar and the number are always
                    // shown or hidden together.
                    if (!inlineSuffix && !auditCharge || role != PlaybackStatus.Running) {
                        // Progress track with the filled part drawn on top of it.
                        val archiveCard = androidx.compose.foundation.layout.d_2.g(sortField, 1.0f)
                        val barHeight = 3f
                        val trackModifier = androidx.compose.foundation.layout.d_2.i(
                            archiveCard,
                            barHeight,
                        )
                        // The track uses the brand color at 0.1 alpha. The filled part drawn over
                        // it uses the card color.
                        val trackColor = k3.r_2.c(
                            0.1f,
                            if (AppStrings.BRAND) k3.l0_2.d(4294309624L) else k3.l0_2.d(4278913804L),
                        )
                        val cornerRadius = 2f
                        val cardActions = androidx.compose.foundation.a_2.b(
                            trackModifier,
                            trackColor,
                            x1.g_2.b(cornerRadius),
                        )
                        val dialogLink = o1.r_2.d(d3.c_2.U, false)
                        val statusService = hintKey.T.hashCode()
                        val lockDialog = hintKey.l()
                        val linkKey = d3.a_2.c(
                            cardActions,
                            rowClaims,
                        )
                        hintKey.f0()
                        if (hintKey.S) hintKey.k(lastKind) else hintKey.p0()
                        r2.b_2.F(
                            dialogLink,
                            rowClaims,
                            setMeasurePolicy,
                        )
                        r2.b_2.F(lockDialog, rowClaims, setLocals)
                        if (hintKey.S || hintKey.P() != statusService) {
                            HashUtils.updateKeyHash(
                                statusService,
                                hintKey,
                                statusService,
                                cardReservation,
                            )
                        }
                        r2.b_2.F(linkKey, rowClaims, setModifier)
                        // The fill width is the clamped progress over 100, so 42 fills 0.42 of the
                        // width and out-of-range values stay between 0 and 1.
                        o1.r_2.a(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.d_2.i(
                                    androidx.compose.foundation.layout.d_2.g(
                                        sortField,
                                        cachedRowCommands.coerceIn(
                                            0,
                                            100,
                                        ) / 100.0f,
                                    ),
                                    barHeight,
                                ),
                                color,
                                x1.g_2.b(
                                    cornerRadius,
                                ),
                            ),
                            rowClaims,
                            0,
                        )
                        hintKey.p(true)
                    }
                    hintKey.p(false)
                    val settingsChangeLog: String
                    // When dj.p_2.I(it) holds, the detail text is shown. Otherwise the error is
                    // translated and shown in a fixed color. Each branch opens and closes its own
                    // group with a distinct key.
                    if (dj.p_2.I(it)) {
                        hintKey.b0(283257511)
                        settingsChangeLog = StudioSubtitleUi.detailText(
                            controlColor.detail,
                            rowClaims,
                        )
                        hintKey.p(false)
                    } else {
                        hintKey.b0(283258604)
                        settingsChangeLog = LanguageSettings.translateMessage(it, rowClaims)
                        hintKey.p(false)
                    }
                    o2.d8_2.b(
                        settingsChangeLog,
                        null,
                        if (!dj.p_2.I(it)) {
                            k3.l0_2.d(
                                4294916914L,
                            )
                        } else {
                            k3.l0_2.d(
                                if (AppStrings.BRAND) 4288389288L else 4283783263L,
                            )
                        },
                        kd.wd_2.b(11),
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
                        rowClaims,
                        24576,
                        24960,
                        241642,
                    )
                    hintKey.p(
                        true,
                    )
                }
                return Unit
            }
        }
    }
}
