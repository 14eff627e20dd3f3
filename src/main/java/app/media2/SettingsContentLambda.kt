package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import java.util.Locale

/**
 * Composable content blocks for the settings, capture, player and TV screens, selected by [kind].
 * Arguments are the block's receiver scope, the composer and the changed flags.
 */
class SettingsContentLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * kind selects the branch in invoke, and any value outside 0–11 takes the default branch. data
     * and extra must have the types that branch casts to, or invoke throws ClassCastException.
     */
    val kind: Int
    /**
     * The type and meaning of data depend on kind. Examples: SubtitleLanguageInfo for 0, a
     * Function0 for 3, a String for 8 and 9.
     */
    val data: Any?
    val extra: Any?
    val enabled: Boolean

    /**
     * The three general constructors take the same four values and differ only in where the
     * Boolean sits. Overload resolution therefore picks by argument order, and the resulting
     * fields are the same.
     */
    constructor(data: Any?, extra: Any?, enabled: Boolean, kind: Int) {
        this.kind = kind
        this.data = data
        this.extra = extra
        this.enabled = enabled
    }

    constructor(data: Any?, enabled: Boolean, extra: Any?, kind: Int) {
        this.kind = kind
        this.data = data
        this.enabled = enabled
        this.extra = extra
    }

    /**
     * This constructor is fixed to kind 3. The mapping crosses over: onStartScreen goes to extra
     * and onChooseFile to data, which is how kind 3 reads them back.
     */
    constructor(onStartScreen: Function0<*>, onChooseFile: Function0<*>, enabled: Boolean) {
        this.kind = 3
        this.enabled = enabled
        this.extra = onStartScreen
        this.data = onChooseFile
    }

    constructor(enabled: Boolean, data: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.enabled = enabled
        this.data = data
        this.extra = extra
    }

    // TV card row: channel icon, weighted label and a selection indicator box.
    private fun renderTvCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as r2.n_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
            (composer as r2.r_2).V()
        } else {
            val modifier = d3.p_2.U
            val rowModifier = androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 45f)
            val composerImpl = composer as r2.r_2
            composerImpl.b0(-1482707174)
            var drawBlock = composerImpl.P()
            // DrawLambda(23) is created only when the slot holds the marker r2.m_2.a; later passes
            // reuse the stored one.
            if (drawBlock === r2.m_2.a) {
                drawBlock = DrawLambda(23)
                composerImpl.m0(drawBlock)
            }
            composerImpl.p(false)
            val paddedRow = androidx.compose.foundation.layout.a_2.q(
                androidx.compose.ui.draw.a_2.a(rowModifier, drawBlock as Function1<*, *>), 0.0f, 0.0f, 3f, 0.0f, 11
            )
            val centerVertically = d3.c_2.e0
            val arrangement = o1.m_2.g(4.5f)
            val icon = data as ChannelIcon
            val label = extra as String
            val rowPolicy = o1.o1_2.a(arrangement, centerVertically, composerImpl, 54)
            val keyHash = composerImpl.T.hashCode()
            val locals = composerImpl.l()
            val rowMaterialized = d3.a_2.c(paddedRow, composerImpl)
            val factory = c4.k_2.b
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(factory)
            } else {
                composerImpl.p0()
            }
            val setMeasurePolicy = c4.k_2.f
            r2.b_2.F(rowPolicy, composerImpl, setMeasurePolicy)
            val setLocals = c4.k_2.e
            r2.b_2.F(locals, composerImpl, setLocals)
            val setKeyHash = c4.k_2.g
            if (composerImpl.S || composerImpl.P() != keyHash) {
                f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
            }
            val setModifier = c4.k_2.d
            r2.b_2.F(rowMaterialized, composerImpl, setModifier)
            val iconSize = 21f
            ChannelIcons.channelIcon(icon, androidx.compose.foundation.layout.d_2.q(modifier, iconSize), composerImpl, 48)
            val fontSize = kd.wd_2.a(10.5)
            val lineHeight = kd.wd_2.a(10.5)
            val white = k3.r_2.e
            // This guard mirrors the constant weight passed to LayoutWeightElement below. Keep
            // both in step, since weights of 0 or below are rejected.
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            ea.j0_2.a(
                label, LayoutWeightElement(true, 1.0f), white, fontSize, null, null, 0L, null, lineHeight, 0, false, 0, 0,
                null, null, composerImpl, 3456, 6, 130032
            )
            // iconSize is reused here, so this box and the channel icon share the value 21.
            val indicatorSize = androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.u(modifier, 39f), iconSize)
            val selected = enabled
            val indicator = androidx.compose.foundation.a_2.b(
                indicatorSize, k3.r_2.c(if (selected) 0.55f else 0.25f, white), x1.g_2.b(18f)
            )
            // selected drives both the fill alpha above (0.55 versus 0.25) and the alignment here
            // (Z versus X).
            val boxPolicy = o1.r_2.d(if (selected) d3.c_2.Z else d3.c_2.X, false)
            val boxKeyHash = composerImpl.T.hashCode()
            val boxLocals = composerImpl.l()
            val boxMaterialized = d3.a_2.c(indicator, composerImpl)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(factory)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(boxPolicy, composerImpl, setMeasurePolicy)
            r2.b_2.F(boxLocals, composerImpl, setLocals)
            if (composerImpl.S || composerImpl.P() != boxKeyHash) {
                f.e_2.q(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
            }
            r2.b_2.F(boxMaterialized, composerImpl, setModifier)
            // 16.5 + 2 × 2.25 = 21, the same iconSize value the indicator uses.
            o1.r_2.a(
                androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.q(androidx.compose.foundation.layout.a_2.m(modifier, 2.25f), 16.5f),
                    white, x1.g_2.a
                ), composerImpl, 0
            )
            // These are one p(true) per f0 call in this method: the first matches the box, the
            // second the row. Adding or removing a nested layout must keep that count.
            composerImpl.p(true)
            composerImpl.p(true)
        }
        return Unit
    }

    /**
     * Arguments arrive untyped, and each branch casts composerArg to r2.n_2 and changedArg to
     * Number itself. Only kinds 5 and 11 read receiver.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val empty = r2.m_2.a
        val modifier = d3.p_2.U
        when (kind) {
            0 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                // Skip when nothing changed and the composer allows skipping.
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val padded = androidx.compose.foundation.layout.a_2.m(modifier, 24f)
                val arrangement = o1.m_2.g(16f)
                val languages = data as SubtitleLanguageInfo
                val onManage = extra as Function0<*>
                val columnPolicy = o1.w.a(arrangement, d3.c_2.g0, composer, 6)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(padded, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(columnPolicy, composer, c4.k_2.f)
                r2.b_2.F(locals, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                o2.d8_2.b(
                    Localizer.translate("Language support", composer), null, 0L, kd.wd_2.b(24), r4.s_2.d0, null, 0L, null,
                    0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                )
                InfoRows.infoRow("Standard subtitles", "${languages.standardCount()} languages", composer, 6)
                InfoRows.infoRow("Extended subtitles", "${languages.extendedCount()} languages", composer, 6)
                // Precedence: enabled wins over isLive, which wins over isLimitedOffline. "Cached"
                // appears only when all three are false.
                InfoRows.infoRow(
                    "Subtitle list",
                    if (enabled) "Syncing" else if (languages.isLive) "Live" else if (languages.isLimitedOffline) "Limited offline list" else "Cached",
                    composer, 6
                )
                val colors = o2.e0_2.a(k3.l0_2.d(4279271154L), 0L, 0L, 0L, composer, 14)
                // The same enabled flag is passed inverted as the third argument and as-is to
                // CardContentLambda(enabled, 2).
                o2.y5_2.b(
                    onManage, androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), !enabled, null, colors, null, null,
                    null, z2.d_2.e(-634422474, CardContentLambda(enabled, 2), composer), composer, 805306416, 488
                )
                composerImpl.p(true)
                return Unit
            }
            1 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val padded = androidx.compose.foundation.layout.a_2.m(modifier, 24f)
                val arrangement = o1.m_2.g(14f)
                val selection = data as ProductSelection
                val onConfigure = extra as Function0<*>
                val columnPolicy = o1.w.a(arrangement, d3.c_2.g0, composer, 6)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(padded, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(columnPolicy, composer, c4.k_2.f)
                r2.b_2.F(locals, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                o2.d8_2.b(
                    Localizer.translate("Platform Direction", composer), null, 0L, kd.wd_2.b(24), r4.s_2.d0, null, 0L,
                    null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                )
                // In this kind, enabled picks the device path label rather than a busy state.
                InfoRows.infoRow("Device path", if (enabled) "Android TV" else "Android phone/tablet", composer, 6)
                InfoRows.infoRow("Processing", selection.processingLabel, composer, 6)
                val description = selection.description
                val descriptionSize = kd.wd_2.b(16)
                o2.d8_2.b(
                    description, null, k3.l0_2.d(if (ThemeState.isDark) 4288389288L else 4283783263L), descriptionSize,
                    null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262122
                )
                val colors = o2.e0_2.a(k3.l0_2.d(if (ThemeState.isDark) 4280624421L else 4294046453L), 0L, 0L, 0L, composer, 14)
                o2.y5_2.b(
                    onConfigure, androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), false, null, colors, null,
                    null, null, SettingsSingletons.configureButtonContent, composer, 805306416, 492
                )
                composerImpl.p(true)
                return Unit
            }
            2 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                val account = data as AccountInfo?
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                // A null account shows a single row: "Loading" when enabled, "Unavailable"
                // otherwise. Each branch uses its own b0 key.
                if (account != null) {
                    val composerImpl = composer as r2.r_2
                    composerImpl.b0(1206929893)
                    InfoRows.detailRow("Long sessions", account.longSessions.label(), composerImpl, 6)
                    InfoRows.detailRow("Short sessions", account.shortSessions.label(), composerImpl, 6)
                    val resetsAt = account.resetsAt
                    // extra is cast to Locale only inside this check. A non-Locale extra therefore
                    // fails only once resetsAt is non-null.
                    composerImpl.b0(-1346533203)
                    if (resetsAt != null) {
                        InfoRows.detailRow("Resets", Formatters.formatDate(resetsAt, extra as Locale, 4), composerImpl, 6)
                    }
                    composerImpl.p(false)
                    val lastChecked = Formatters.formatTimestamp(account.lastCheckedAt)
                    composerImpl.b0(-1346528911)
                    // When formatTimestamp returns null, the row is dropped rather than shown
                    // empty.
                    if (lastChecked != null) {
                        InfoRows.detailRow("Last checked", lastChecked, composerImpl, 6)
                    }
                    composerImpl.p(false)
                    // A null planFeatures counts the same as coversLive false, so no note is
                    // shown.
                    if (account.planFeatures?.coversLive == true) {
                        o2.d8_2.b(
                            Localizer.translate("This allowance also covers live subtitles.", composerImpl), null,
                            k3.l0_2.d(if (ThemeState.isDark) 4288389288L else 4283783263L), kd.wd_2.b(13), null, null, 0L,
                            null, 0L, 0, false, 0, 0, null, null, composerImpl, 24576, 0, 262122
                        )
                    }
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as r2.r_2
                    composerImpl.b0(1207551381)
                    InfoRows.detailRow("Plan Details", if (enabled) "Loading" else "Unavailable", composerImpl, 6)
                    composerImpl.p(false)
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val fullWidth = androidx.compose.foundation.layout.d_2.g(modifier, 1.0f)
                val corner = 18f
                val card = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.a_2.b(
                        kd.gc.b(fullWidth, x1.g_2.b(corner)),
                        k3.l0_2.d(if (ThemeState.isDark) 4279834905L else 4294967295L), k3.l0_2.a
                    ), corner
                )
                val arrangement = o1.m_2.g(10f)
                val onStartScreen = extra as Function0<*>
                val onChooseFile = data as Function0<*>
                val columnPolicy = o1.w.a(arrangement, d3.c_2.g0, composer, 6)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(card, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(columnPolicy, composer, c4.k_2.f)
                r2.b_2.F(locals, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                o2.d8_2.b(
                    Localizer.translate("More capture types", composer), null,
                    k3.l0_2.d(if (ThemeState.isDark) 4294309624L else 4278913804L), kd.wd_2.b(16), r4.s_2.d0, null, 0L,
                    null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058
                )
                val recording = enabled
                // While recording, the title, subtitle and button label switch together. The same
                // onStartScreen callback serves both start and stop.
                CaptureRows.captureRow(
                    if (recording) "Recording screen\u2026" else "Screen recording",
                    if (recording) "Tap stop to finish" else "Screen video with optional microphone audio; no internal audio",
                    if (recording) "Stop" else "Start", recording, onStartScreen, composer, 0
                )
                // The camera row always passes false for the recording flag and uses onChooseFile.
                CaptureRows.captureRow("Camera recording", "Record front/back camera video", "Open", false, onChooseFile, composer, 3510)
                composerImpl.p(true)
                return Unit
            }
            4 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val arrangement = o1.m_2.g(8f)
                val label = data as String?
                val onClick = extra as Function0<*>
                val columnPolicy = o1.w.a(arrangement, d3.c_2.g0, composer, 6)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(modifier, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(columnPolicy, composer, c4.k_2.f)
                r2.b_2.F(locals, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                // b0 and p(false) wrap the optional label, so a null label only omits the text and
                // leaves the rest of the column unchanged.
                composerImpl.b0(-1323964455)
                if (label != null) {
                    o2.d8_2.b(
                        Localizer.translate(label, composer), null,
                        k3.l0_2.d(if (ThemeState.isDark) 4288389288L else 4283783263L), 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262138
                    )
                }
                composerImpl.p(false)
                // The button flag is the inverse of enabled, the same way kind 0 handles it.
                val buttonEnabled = !enabled
                val shape = x1.g_2.b(12f)
                val colors = o2.e0_2.a(
                    k3.l0_2.d(if (ThemeState.isDark) 4280624421L else 4294046453L),
                    k3.l0_2.d(if (ThemeState.isDark) 4294309624L else 4278913804L), 0L, 0L, composer, 12
                )
                o2.y5_2.b(
                    onClick,
                    androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 48f),
                    buttonEnabled, shape, colors, null, null, null, z2.d_2.e(966288647, CardContentLambda(enabled, 14), composer),
                    composer, 805306416, 480
                )
                composerImpl.p(true)
                return Unit
            }
            5 -> {
                val scope = receiver as o1.y_2
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                val initialItems = extra as List<*>
                val save = data as Function1<*, *>
                var flags = changed
                // When bits 1 and 2 (mask 6) are both clear, one of them is filled in from the
                // scope: 4 when f(scope) is true, 2 otherwise. Example: changed = 0 with f(scope)
                // false gives flags = 2.
                if ((changed and 6) == 0) {
                    flags = changed or (if ((composer as r2.r_2).f(scope)) 4 else 2)
                }
                // This kind tests mask 0x13 rather than 0x11 because bit 2 now carries the scope.
                // It matches 18 (0x10 | 0x02) only when the scope bit is 2 and bit 1 is clear.
                // Example: flags 18 matches, flags 20 does not.
                if ((flags and 0x13) == 18) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val listModifier = o1.y_2.a(scope, androidx.compose.foundation.layout.d_2.g(modifier, 1.0f))
                val arrangement = o1.m_2.g(12f)
                val contentPadding = androidx.compose.foundation.layout.a_2.d(0.0f, 0.0f, 0.0f, 24f, 7)
                val composerImpl = composer as r2.r_2
                composerImpl.b0(-1235038319)
                // Uses `or`, not `||`, so the f, g and f checks on save, enabled and initialItems
                // all run on every pass. With `||`, the later checks would be skipped once an
                // earlier one is true.
                val inputsChanged = composerImpl.f(save) or composerImpl.g(enabled) or composerImpl.f(initialItems)
                var content = composerImpl.P()
                // PlayerSheetItems is rebuilt only when one of those checks is true or the slot
                // still holds the marker r2.m_2.a. Otherwise the stored instance is reused.
                if (inputsChanged || content === empty) {
                    content = PlayerSheetItems(initialItems, save, enabled, 0)
                    composerImpl.m0(content)
                }
                val listContent = content as Function1<*, *>
                composerImpl.p(false)
                ql.g_2.a(listModifier, null, contentPadding, arrangement, null, null, false, null, listContent, composerImpl, 24960, 490)
                return Unit
            }
            6 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                val stage = data as ItemOutcome?
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                // The sign-in label is shown whenever enabled is true or stage is ItemSignedOut.
                // Otherwise the label follows the stage, and a null or unlisted stage falls
                // through to the generate label.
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
                // The subtitle text repeats the label's condition, so change both together.
                ChannelRenderer.actionCard(
                    label,
                    if (!enabled && stage != ItemSignedOut) "Uses your subtitle processing settings"
                    else "Sign in to Nimbus before creating cloud subtitles.",
                    false, ld.e0_2.a(), extra as Function0<*>, composer, 384
                )
                return Unit
            }
            7 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val fill = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                val video = data as MediaItem
                val progress = extra as PlaybackProgress?
                val boxPolicy = o1.r_2.d(d3.c_2.U, false)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(fill, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                val setMeasurePolicy = c4.k_2.f
                r2.b_2.F(boxPolicy, composer, setMeasurePolicy)
                val setLocals = c4.k_2.e
                r2.b_2.F(locals, composer, setLocals)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                val setModifier = c4.k_2.d
                r2.b_2.F(materialized, composer, setModifier)
                // A null progress gives a null fraction, which is passed to the thumbnail as is.
                val progressFraction: Float? = progress?.fraction()
                val inset = 4f
                val thumbnailOffset = androidx.compose.foundation.layout.a_2.j(inset, inset, modifier)
                // The layout numbers line up: the title row's 122 is 4 + 111 + 7, and the
                // caption's 21 + 175 = 196 equals inset 4 + thumbnailWidth 192.
                val thumbnailWidth = 192f
                VideoThumbnails.thumbnail(
                    video, progressFraction,
                    kd.gc.b(androidx.compose.foundation.layout.d_2.r(thumbnailWidth, 111f, thumbnailOffset), x1.g_2.b(2f)),
                    composer, 0, 0
                )
                val titleRow = androidx.compose.foundation.layout.d_2.u(
                    androidx.compose.foundation.layout.a_2.j(inset, 122f, modifier), thumbnailWidth
                )
                val centerVertically = d3.c_2.e0
                val rowPolicy = o1.o1_2.a(o1.m_2.g(inset), centerVertically, composer, 54)
                val rowKeyHash = composerImpl.T.hashCode()
                val rowLocals = composerImpl.l()
                val rowMaterialized = d3.a_2.c(titleRow, composer)
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(rowPolicy, composer, setMeasurePolicy)
                r2.b_2.F(rowLocals, composer, setLocals)
                if (composerImpl.S || composerImpl.P() != rowKeyHash) {
                    f.e_2.q(rowKeyHash, composerImpl, rowKeyHash, setKeyHash)
                }
                r2.b_2.F(rowMaterialized, composer, setModifier)
                val source = VideoThumbnails.sourceOf(video)
                var durationText = video.durationText
                val sourceIcon = source.icon
                val sourceTint = k3.l0_2.d(4283808243L)
                ea.q_2.b(sourceIcon, null, androidx.compose.foundation.layout.d_2.q(modifier, 12f), sourceTint, composer, 3504)
                val title = video.title
                val titleSize = kd.wd_2.b(8)
                val titleLineHeight = kd.wd_2.b(10)
                val white = k3.r_2.e
                // Same weight rule as in the TV card: the 1.0f here must match the weight passed
                // to LayoutWeightElement.
                if (!(1.0f > 0.0)) {
                    p1.a_2.a("invalid weight; must be greater than zero")
                }
                ea.j0_2.a(
                    title, LayoutWeightElement(true, 1.0f), white, titleSize, null, null, 0L, null, titleLineHeight, 2,
                    false, 1, 0, null, null, composer, 3456, 3126, 119792
                )
                composerImpl.b0(336121408)
                // The mark icon is drawn only when enabled. The b0/p(false) pair around it runs
                // either way, so the group sequence stays the same.
                if (enabled) {
                    val markIcon = ld.v6_2.a()
                    val markTint = k3.l0_2.d(4294916914L)
                    ea.q_2.b(markIcon, null, androidx.compose.foundation.layout.d_2.q(modifier, 8f), markTint, composer, 432)
                }
                composerImpl.p(false)
                // This method has one p(true) per f0 call: this one matches the row's f0, and the
                // one at the end matches the outer box's f0.
                composerImpl.p(true)
                // Prefix the played position when playback has started.
                if (progress != null) {
                    // A position of 0 or below counts as not started and leaves durationText as it
                    // is. Example: positionMs 0 keeps durationText, while positionMs 65000
                    // prefixes the formatted 65000 and " / ".
                    val played = if (progress.positionMs <= 0L) null else progress
                    if (played != null) {
                        durationText = "${Formatters.formatDuration(played.positionMs)} / $durationText"
                    }
                }
                // There are two spaces on each side of the bar. Example: durationText "D" and
                // details "X" give "D  |  X".
                val caption = "$durationText  |  ${video.details}"
                val captionSize = kd.wd_2.b(7)
                val captionLineHeight = kd.wd_2.b(9)
                val captionColor = k3.r_2.c(0.7f, white)
                ea.j0_2.a(
                    caption,
                    androidx.compose.foundation.layout.d_2.u(androidx.compose.foundation.layout.a_2.j(21f, 136f, modifier), 175f),
                    captionColor, captionSize, null, null, 0L, null, captionLineHeight, 2, false, 1, 0, null, null, composer,
                    3504, 3126, 119792
                )
                composerImpl.p(true)
                return Unit
            }
            8 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val rowModifier = androidx.compose.foundation.layout.a_2.o(
                    9f, 0.0f, 2, androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                )
                val centerVertically = d3.c_2.e0
                val arrangement = o1.m_2.g(4.5f)
                val trackNumber = data as String
                val videoCount = extra as List<*>
                val rowPolicy = o1.o1_2.a(arrangement, centerVertically, composer, 54)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(rowModifier, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(rowPolicy, composer, c4.k_2.f)
                r2.b_2.F(locals, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                val searchIcon = ld.p8_2.a()
                val white = k3.r_2.e
                ea.q_2.b(searchIcon, "Search", androidx.compose.foundation.layout.d_2.q(modifier, 15f), white, composer, 3504)
                // Without a query, show the number of videos instead.
                val text = if (dj.p_2.I(trackNumber)) "${videoCount.size}${if (enabled) "+" else ""} videos" else trackNumber
                val textSize = kd.wd_2.a(10.5)
                // When dj.p_2.I(trackNumber) is true, the count text is drawn at 0.5 alpha;
                // otherwise trackNumber is drawn at full alpha. Example: 12 entries give "12+
                // videos" with enabled and "12 videos" without.
                ea.j0_2.a(
                    text, null, k3.r_2.c(if (dj.p_2.I(trackNumber)) 0.5f else 1.0f, white), textSize, null, null, 0L, null,
                    0L, 2, false, 1, 0, null, null, composer, 3072, 3120, 120818
                )
                composerImpl.p(true)
                return Unit
            }
            9 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as r2.r_2
                    if (composerImpl.E()) {
                        composerImpl.V()
                        return Unit
                    }
                }
                val rowModifier = androidx.compose.foundation.layout.a_2.o(
                    9f, 0.0f, 2,
                    androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 39f)
                )
                val centerVertically = d3.c_2.e0
                val arrangement = o1.m_2.g(10f)
                val query = data as String
                val onQueryChange: r2.r2_2 = extra as r2.b1_2
                val rowPolicy = o1.o1_2.a(arrangement, centerVertically, composer, 54)
                val composerImpl = composer as r2.r_2
                val keyHash = composerImpl.T.hashCode()
                val locals = composerImpl.l()
                val materialized = d3.a_2.c(rowModifier, composer)
                val factory = c4.k_2.b
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                val setMeasurePolicy = c4.k_2.f
                r2.b_2.F(rowPolicy, composer, setMeasurePolicy)
                val setLocals = c4.k_2.e
                r2.b_2.F(locals, composer, setLocals)
                val setKeyHash = c4.k_2.g
                if (composerImpl.S || composerImpl.P() != keyHash) {
                    f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                }
                val setModifier = c4.k_2.d
                r2.b_2.F(materialized, composer, setModifier)
                val checkboxSize = androidx.compose.foundation.layout.d_2.q(modifier, 18f)
                val corner = 2f
                val borderColor: Long
                // Net effect: the fixed colour is used only when enabled is false and
                // onQueryChange.value is false. In every other case the border is full white when
                // value is true and 80 % white when it is false.
                if (!enabled) {
                    // onQueryChange.value must hold a Boolean; any other value throws
                    // ClassCastException here.
                    if (!(onQueryChange.value as Boolean)) {
                        borderColor = k3.l0_2.d(4290365656L)
                    } else {
                        borderColor = if (onQueryChange.value as Boolean) k3.r_2.e else k3.r_2.c(0.8f, k3.r_2.e)
                    }
                } else {
                    borderColor = if (onQueryChange.value as Boolean) k3.r_2.e else k3.r_2.c(0.8f, k3.r_2.e)
                }
                // The fill is 42 % white when enabled and k3.r_2.l otherwise. The check icon below
                // is drawn on the same condition.
                val checkbox = androidx.compose.foundation.a_2.b(
                    kd.kd_2.a(checkboxSize, corner, borderColor, x1.g_2.b(corner)),
                    if (enabled) k3.r_2.c(0.42f, k3.r_2.e) else k3.r_2.l, x1.g_2.b(corner)
                )
                val boxPolicy = o1.r_2.d(d3.c_2.Y, false)
                val boxKeyHash = composerImpl.T.hashCode()
                val boxLocals = composerImpl.l()
                val boxMaterialized = d3.a_2.c(checkbox, composer)
                composerImpl.f0()
                if (composerImpl.S) {
                    composerImpl.k(factory)
                } else {
                    composerImpl.p0()
                }
                r2.b_2.F(boxPolicy, composer, setMeasurePolicy)
                r2.b_2.F(boxLocals, composer, setLocals)
                if (composerImpl.S || composerImpl.P() != boxKeyHash) {
                    f.e_2.q(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                }
                r2.b_2.F(boxMaterialized, composer, setModifier)
                composerImpl.b0(1966157268)
                if (enabled) {
                    val checkIcon = ld.j0_2.a()
                    val white = k3.r_2.e
                    ea.q_2.b(checkIcon, null, androidx.compose.foundation.layout.d_2.q(modifier, 12f), white, composer, 3504)
                }
                composerImpl.p(false)
                composerImpl.p(true)
                val textSize = kd.wd_2.b(15)
                val lineHeight = kd.wd_2.b(18)
                ea.j0_2.a(
                    query, null, k3.r_2.e, textSize, null, null, 0L, null, lineHeight, 2, false, 1, 0, null, null, composer,
                    3456, 3126, 119794
                )
                composerImpl.p(true)
                return Unit
            }
            10 -> return renderTvCard(receiver, composerArg, changedArg)
            11 -> {
                val scope = receiver as d1.y_2
                val composer = composerArg as r2.n_2
                // This kind reads no changed flags, so it runs in full on every call. The
                // semantics block is still created only once, when the slot holds the marker.
                val sized = androidx.compose.foundation.layout.d_2.q(modifier, q2.u0_2.b)
                val composerImpl = composer as r2.r_2
                var semanticsBlock = composerImpl.P()
                if (semanticsBlock === empty) {
                    semanticsBlock = o2.w4(7)
                    composerImpl.m0(semanticsBlock)
                }
                o2.v8_2.a(
                    k4.m_2.b(sized, false, semanticsBlock as Function1<*, *>), o2.v8_2.a,
                    z2.d_2.e(-99063847, TooltipContentLambda(data as o2.g8_2, scope, extra as o2.n_2, enabled), composerImpl),
                    composerImpl, 432
                )
                return Unit
            }
            else -> {
                val composer = composerArg as r2.n_2
                val scrollerState = data as y1.k1_2
                val orientationState = scrollerState.f
                val composerImpl = composer as r2.r_2
                // This b0 is paired with the p(false) just before the return. Keep them paired on
                // every path if an early return is added.
                composerImpl.b0(805428266)
                val isRtl = composerImpl.j(d4.u1_2.n) == z4.m_2.Rtl
                // reverseDirection is true for a vertical orientation and for any horizontal
                // layout that is not Rtl. It is false only for horizontal plus Rtl.
                val reverseDirection = (orientationState.value as k1.a1_2) == k1.a1_2.Vertical || !isRtl
                val stateChanged = composerImpl.f(scrollerState)
                var deltaBlock = composerImpl.P()
                // deltaBlock is rebuilt when f(scrollerState) is true or the slot holds the
                // marker.
                if (stateChanged || deltaBlock === empty) {
                    deltaBlock = r2.p2_2(13, scrollerState)
                    composerImpl.m0(deltaBlock)
                }
                val latestDelta = r2.b_2.E(deltaBlock as Function1<*, *>, composerImpl)
                // draggableState is created only when the slot holds the marker and is reused
                // afterwards. The handler below, by contrast, is rebuilt whenever f(dragState) or
                // f(scrollerState) is true.
                var draggableState = composerImpl.P()
                if (draggableState === empty) {
                    val onDelta = k1.u1_2(latestDelta, 0)
                    val created = k1.l_2(onDelta)
                    composerImpl.m0(created)
                    draggableState = created
                }
                val dragState = draggableState as k1.t1_2
                val handlerChanged = composerImpl.f(dragState) or composerImpl.f(scrollerState)
                var handler = composerImpl.P()
                if (handlerChanged || handler === empty) {
                    handler = y1.j1_2(dragState, scrollerState)
                    composerImpl.m0(handler)
                }
                val draggable = androidx.compose.foundation.gestures.a_2.b(
                    handler as y1.j1_2, orientationState.value as k1.a1_2,
                    enabled && scrollerState.b.h() != 0.0f, reverseDirection, extra as m1.k_2
                )
                composerImpl.p(false)
                // This is the only branch that returns something other than Unit; callers of the
                // default kind get the result of a_2.b.
                return draggable
            }
        }
    }
}
