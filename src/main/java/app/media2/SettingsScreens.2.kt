package app.media2

import actions.ContextAction
import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import app.dispatch2.SwitchingInvoker
import java.util.ArrayList
import java.util.Locale

val tabs = ii.n_2.h(*arrayOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture))

fun renderSettings(
    text1: String?,
    text2: String?,
    flag1: Boolean,
    experience: ExperienceType?,
    session: ActivationSession?,
    plan: PlanDetails?,
    policy: ProcessingPolicy?,
    installationReport: InstallationReportState?,
    languageDirectory: LanguageDirectoryState?,
    flag2: Boolean,
    flag3: Boolean,
    flag4: Boolean,
    flag5: Boolean,
    flag6: Boolean,
    number: Int,
    flag7: Boolean,
    flag8: Boolean,
    flag9: Boolean,
    text3: String?,
    text4: String?,
    text5: String?,
    text6: String?,
    text7: String?,
    text8: String?,
    flag10: Boolean,
    text9: String?,
    text10: String?,
    text11: String?,
    text12: String?,
    flag11: Boolean,
    subtitleTarget: SubtitleTarget?,
    guardianState: GuardianState?,
    seatState: SeatState?,
    onValue1: vi.c_2?,
    onValue2: vi.c_2?,
    onValue3: vi.c_2?,
    onValue4: vi.c_2?,
    onAction1: vi.a_2?,
    onAction2: vi.a_2?,
    onAction3: vi.a_2?,
    onAction4: vi.a_2?,
    onValue5: vi.c_2?,
    onAction5: vi.a_2?,
    onAction6: vi.a_2?,
    onAction7: vi.a_2?,
    onAction8: vi.a_2?,
    onAction9: vi.a_2?,
    onAction10: vi.a_2?,
    onAction11: vi.a_2?,
    onValue6: vi.c_2?,
    onValue7: vi.c_2?,
    onValue8: vi.c_2?,
    onValue9: vi.c_2?,
    onAction12: vi.a_2?,
    onValue10: vi.c_2?,
    onChange1: vi.e_2?,
    onChange2: vi.e_2?,
    onChange3: vi.e_2?,
    onCommand: vi.h_2?,
    onAction13: vi.a_2?,
    onValue11: vi.c_2?,
    onValue12: vi.c_2?,
    onAction14: vi.a_2?,
    onChange4: vi.e_2?,
    onAction15: vi.a_2?,
    composer: r2.n_2?
) {
    // Arguments are forwarded by position, so their order must match SettingsContent's parameter
    // list. The trailing 0 passes no changed bits.
    SettingsContent(
        text1, text2, flag1, experience, session, plan, policy, installationReport, languageDirectory, flag2, flag3, flag4, flag5, flag6, number, flag7, flag8, flag9, text3,
        text4, text5, text6, text7, text8, flag10, text9, text10, text11, text12, flag11, subtitleTarget, guardianState, seatState, onValue1, onValue2, onValue3, onValue4,
        onAction1, onAction2, onAction3, onAction4, onValue5, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onValue6, onValue7, onValue8, onValue9, onAction12, onValue10,
        onChange1, onChange2, onChange3, onCommand, onAction13, onValue11, onValue12, onAction14, onChange4, onAction15, composer, 0
    )
}

fun PrivacyAndTermsLinks(
    context: Context?,
    composer: r2.n_2?,
    changed: Int
) {
    val composerImpl: r2.r_2 = composer as r2.r_2
    composerImpl.d0(-1307999754)
    // The body is skipped only when this expression equals 2 and E() holds; otherwise both links
    // are drawn.
    if ((changed or (if (composerImpl.h(context)) 4 else 2) and 3) != 2 || !composerImpl.E()) {
        o2.d8_2.b(
            StringResources.localized("Review the policies that apply when you use Ray.", composerImpl),
            null,
            k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4288389288L else 4283783263L),
            kd.wd_2.b(14),
            null,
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
            composerImpl,
            24576,
            0,
            262122
        )
        var icon = ld.g8_2.a()
        composerImpl.b0(-145799882)
        val contextChanged: Boolean = composerImpl.h(context)
        var cached: Any? = composerImpl.P()
        // The click handler is kept in the composer's slot. It is rebuilt only when context
        // changed or the slot still holds the empty marker r2.m_2.a, so later passes reuse the
        // same instance.
        if (contextChanged || cached === r2.m_2.a) {
            cached = ContextAction(context, 2)
            composerImpl.m0(cached)
        }

        var onClick: vi.a_2 = cached as vi.a_2
        composerImpl.p(false)
        // defaults 24 is 8 + 16, so both links are drawn with no tint and as non-destructive.
        SettingsItem(
            icon, "Privacy Policy", "How Ray handles your information", null, false, onClick, composerImpl, 432, 24
        )
        icon = ld.l6_2.a()
        // A second group key keeps the terms handler in its own slot, apart from the privacy
        // handler.
        composerImpl.b0(-145790860)
        val contextChangedAgain: Boolean = composerImpl.h(context)
        cached = composerImpl.P()
        if (contextChangedAgain || cached === r2.m_2.a) {
            cached = ContextAction(context, 3)
            composerImpl.m0(cached)
        }

        onClick = cached as vi.a_2
        composerImpl.p(false)
        SettingsItem(icon, "Terms of Service", "Terms for using Ray", null, false, onClick, composerImpl, 432, 24)
        LicensesScreen.closeGroups(0, 1, composerImpl, false)
    } else {
        composerImpl.V()
    }

    val scope = composerImpl.u()
    // u() may return null, in which case nothing is recorded. A scope, when present, gets a
    // SwitchingInvoker built from this call's context and changed bits.
    if (scope != null) {
        scope.d = SwitchingInvoker(context, changed, 3)
    }
}

/**
 * Values longer than 16 characters are rebuilt as two pieces joined around "...". A value of
 * exactly 16 comes back unchanged.
 */
fun ellipsize(value: String): String {
    var result: String
    if (value.length > 16) {
        result = a0.h_2.o(dj.p_2.i0(10, value), "...", dj.p_2.j0(4, value))
    } else {
        result = value
        // Only values of 16 characters or fewer can become "Not available"; a longer value never
        // reaches this check.
        if (dj.p_2.I(value)) {
            result = "Not available"
        }
    }

    return result
}

fun SettingsItem(
    icon: q3.e_2,
    title: String?,
    subtitle: String?,
    tint: k3.r_2?,
    destructive: Boolean,
    onClick: vi.a_2,
    composer: r2.n_2?,
    changed: Int,
    defaults: Int
) {
    val composerImpl: r2.r_2 = composer as r2.r_2
    composerImpl.d0(-201143657)
    var dirty: Int = changed
    // A slot the caller already filled in changed is kept. Otherwise it becomes 4 when f() reports
    // the icon changed and 2 when not.
    if ((changed and 6) == 0) {
        dirty = changed or (if (composerImpl.f(icon)) 4 else 2)
    }

    if ((changed and 48) == 0) {
        dirty = dirty or (if (composerImpl.f(title)) 32 else 16)
    }

    if ((changed and 384) == 0) {
        dirty = dirty or (if (composerImpl.f(subtitle)) 256 else 128)
    }

    // Bit 8 of defaults means tint was omitted. Its slot is forced to 3072, and the body treats
    // tint as null whatever value was passed.
    val tintDefaulted: Int = defaults and 8
    var tintColor: k3.r_2? = tint
    if (tintDefaulted != 0) {
        dirty = dirty or 3072
    } else if ((changed and 3072) == 0) {
        dirty = dirty or (if (composerImpl.f(tint)) 2048 else 1024)
    }

    // Bit 16 of defaults likewise makes the body treat destructive as false.
    val destructiveDefaulted: Int = defaults and 16
    var isDestructive: Boolean = destructive
    if (destructiveDefaulted != 0) {
        dirty = dirty or 24576
    } else if ((changed and 24576) == 0) {
        dirty = dirty or (if (composerImpl.g(destructive)) 16384 else 8192)
    }

    if ((changed and 196608) == 0) {
        dirty = dirty or (if (composerImpl.h(onClick)) 131072 else 65536)
    }

    // Every parameter owns a three-bit slot in dirty. The mask 74899 picks bit 0 plus the
    // "unchanged" bit of each of the six slots (2, 16, 128, 1024, 8192, 65536). The body is
    // skipped only when the masked value is exactly 74898 and E() holds. That means all six
    // parameters report unchanged and bit 0 is clear.
    if ((74899 and dirty) != 74898 || !composerImpl.E()) {
        if (tintDefaulted != 0) {
            tintColor = null
        }

        if (destructiveDefaulted != 0) {
            isDestructive = false
        }

        val titleColor: Long
        // Destructive rows use one fixed color for the title and, through the 0.7 factor, for the
        // subtitle; the theme only affects normal rows.
        if (isDestructive) {
            titleColor = k3.l0_2.d(4294919482L)
        } else {
            titleColor = k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4294309624L else 4278913804L)
        }

        val subtitleColor: Long
        if (isDestructive) {
            val destructiveColor: Long = k3.l0_2.d(4294919482L)
            subtitleColor = k3.r_2.c(0.7F, destructiveColor)
        } else {
            subtitleColor = k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4288389288L else 4283783263L)
        }

        val modifier: d3.p_2 = d3.p_2.U
        val rowHeight: Float
        // A subtitle adds 6 to the row height: 60 without one, 66 with one.
        if (subtitle == null) {
            rowHeight = 60.0F
        } else {
            rowHeight = 66.0F
        }

        val sizedModifier: d3.s_2 = androidx.compose.foundation.layout.d_2.k(
            rowHeight, 0.0F, 2, androidx.compose.foundation.layout.d_2.g(modifier, 1.0F)
        )
        val cornerRadius = 16.0F
        val clickableModifier: d3.s_2 = androidx.compose.foundation.a_2.f(
            15,
            androidx.compose.foundation.a_2.b(
                kd.gc.b(sizedModifier, x1.g_2.b(cornerRadius)),
                k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4279834905L else 4294967295L),
                k3.l0_2.a
            ),
            null,
            onClick,
            false
        )
        val verticalPadding = 12.0F
        val paddedModifier: d3.s_2 = androidx.compose.foundation.layout.a_2.n(cornerRadius, verticalPadding, clickableModifier)
        val verticalAlignment: d3.i_2 = d3.c_2.e0
        val rowPolicy: o1.p1_2 = o1.o1_2.a(o1.m_2.g(verticalPadding), verticalAlignment, composerImpl, 54)
        val rowKeyHash: Int = java.lang.Long.hashCode(composerImpl.T)
        val rowLocals: r2.n1_2 = composerImpl.l()
        val rowModifier: d3.s_2 = d3.a_2.c(paddedModifier, composerImpl)
        val nodeFactory: c4.j = c4.k_2.b
        composerImpl.f0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.p0()
        }

        val setMeasurePolicy: c4.i_2 = c4.k_2.f
        r2.b_2.F(rowPolicy, composerImpl, setMeasurePolicy)
        val setLocalMap: c4.i_2 = c4.k_2.e
        r2.b_2.F(rowLocals, composerImpl, setLocalMap)
        val setKeyHash: c4.i_2 = c4.k_2.g
        // The key hash is written only when S holds or the stored value differs, so an unchanged
        // hash is not rewritten on every pass.
        if (composerImpl.S || composerImpl.P() != rowKeyHash) {
            f.e_2.q(rowKeyHash, composerImpl, rowKeyHash, setKeyHash)
        }

        val setModifier: c4.i_2 = c4.k_2.d
        r2.b_2.F(rowModifier, composerImpl, setModifier)
        val iconBoxModifier: d3.s_2 = androidx.compose.foundation.layout.d_2.q(modifier, 24.0F)
        val boxPolicy: a4.t0 = o1.r_2.d(d3.c_2.Y, false)
        val boxKeyHash: Int = java.lang.Long.hashCode(composerImpl.T)
        val boxLocals: r2.n1_2 = composerImpl.l()
        val boxModifier: d3.s_2 = d3.a_2.c(iconBoxModifier, composerImpl)
        composerImpl.f0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.p0()
        }

        r2.b_2.F(boxPolicy, composerImpl, setMeasurePolicy)
        r2.b_2.F(boxLocals, composerImpl, setLocalMap)
        if (composerImpl.S || composerImpl.P() != boxKeyHash) {
            f.e_2.q(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
        }

        r2.b_2.F(boxModifier, composerImpl, setModifier)
        val iconColor: Long
        // An explicit tint colors only the leading icon; the trailing icon still follows
        // titleColor.
        if (tintColor != null) {
            iconColor = tintColor.a
        } else {
            iconColor = titleColor
        }

        val iconModifier: d3.s_2 = androidx.compose.foundation.layout.d_2.q(modifier, 20.0F)
        val fullAlpha = 1.0F
        o2.u3_2.b(icon, null, iconModifier, iconColor, composerImpl, dirty and 14 or 432, 0)
        composerImpl.p(true)
        if (!(1.0F > 0.0)) {
            p1.a_2.a("invalid weight; must be greater than zero")
        }

        // the text column takes the remaining row width
        val element = LayoutWeightElement(true, 1.0F)
        val columnPolicy: o1.x_2 = o1.w.a(o1.m_2.g(0.0F), d3.c_2.g0, composerImpl, 6)
        val columnKeyHash: Int = java.lang.Long.hashCode(composerImpl.T)
        val columnLocals: r2.n1_2 = composerImpl.l()
        val columnModifier: d3.s_2 = d3.a_2.c(element, composerImpl)
        composerImpl.f0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.p0()
        }

        r2.b_2.F(columnPolicy, composerImpl, setMeasurePolicy)
        r2.b_2.F(columnLocals, composerImpl, setLocalMap)
        if (composerImpl.S || composerImpl.P() != columnKeyHash) {
            f.e_2.q(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
        }

        r2.b_2.F(columnModifier, composerImpl, setModifier)
        val titleText: String = StringResources.localized(title, composerImpl)
        val titleSize = kd.wd_2.b(15)
        val titleLineHeight = kd.wd_2.b(17)
        o2.d8_2.b(
            titleText, null, titleColor, titleSize, r4.s_2.d0, null, 0L, null, titleLineHeight, 0, false, 0, 0, null, null,
            composerImpl, 1597440, 48, 260010
        )
        // The optional subtitle sits in its own b0/p(false) bracket, so the slots after it line up
        // whether or not it is drawn.
        composerImpl.b0(-710400451)
        if (subtitle != null) {
            o2.d8_2.b(
                StringResources.localized(subtitle, composerImpl),
                null,
                subtitleColor,
                kd.wd_2.b(12),
                null,
                null,
                0L,
                null,
                kd.wd_2.b(14),
                2,
                false,
                1,
                0,
                null,
                null,
                composerImpl,
                24576,
                25008,
                239594
            )
        }

        // p(false) closes the subtitle bracket, then p(true) closes the text column.
        composerImpl.p(false)
        composerImpl.p(true)
        val trailingIcon = ld.x5_2.a()
        // The trailing icon uses factor 0.72 on destructive rows and 1.0 otherwise.
        val trailingColor: Long = k3.r_2.c(if (isDestructive) 0.72F else fullAlpha, titleColor)
        o2.u3_2.b(trailingIcon, null, androidx.compose.foundation.layout.d_2.q(modifier, 18.0F), trailingColor, composerImpl, 432, 0)
        // This closes the row node, after the icon box and text column inside it have been closed.
        composerImpl.p(true)
    } else {
        composerImpl.V()
    }

    val scope = composerImpl.u()
    if (scope != null) {
        // The scope receives the defaulted tintColor and isDestructive together with the original
        // changed and defaults bits.
        scope.d = ComposableLambdaWrapper(icon, title, subtitle, tintColor, isDestructive, onClick, changed, defaults, 0)
    }
}

fun getUpgradeStatus(plan: PlanDetails?, experience: ExperienceType): String {
    // Without a plan the answer ignores experience entirely.
    if (plan == null) {
        return "Sign in to sync"
    } else {
        // Keys are chosen by enum ordinal, so reordering ExperienceType constants changes which
        // product each experience matches, and an ordinal past 4 throws. The tabs list uses a
        // different order, so a tab's position cannot stand in for an ordinal.
        val productKeys = when (experience.ordinal) {
            0 -> ii.c0_2.g(*arrayOf("cinema", "ray cinema"))
            1 -> ii.c0_2.g(*arrayOf("studio", "ray studio"))
            2 -> ii.c0_2.g(*arrayOf("capture", "ray capture"))
            3 -> ii.c0_2.g(*arrayOf("homewide", "ray homewide", "beam", "ray beam"))
            4 -> ii.c0_2.g(*arrayOf("channels", "ray channels"))
            else -> throw androidx.fragment.app.d0_2(0)
        }

        val entries = plan.entitlements
        val normalized = ArrayList<String>(ii.o_2.o(entries, 10))
        for (entry in entries) {
            // Each entry goes through l0 and is lower-cased with Locale.US, so case folding does
            // not depend on the device locale. All keys are already lower-case, so matching
            // ignores case but is otherwise a whole-string match.
            val trimmed = dj.p_2.l0(entry).toString()
            val locale = Locale.US
            normalized.add(trimmed.lowercase(locale))
        }

        val owned = ii.m_2.k0(normalized)
        // The first matching key wins. An empty entitlement list falls through to "Available with
        // upgrade".
        for (key in productKeys) {
            if (owned.contains(key)) {
                return "Included"
            }
        }

        return "Available with upgrade"
    }
}

fun PlanOption(
    icon: q3.e_2?,
    title: String?,
    subtitle: String?,
    selected: Boolean,
    showIconBackground: Boolean,
    enabled: Boolean,
    onClick: vi.a_2?,
    composer: r2.n_2?,
    changed: Int,
    defaults: Int
) {
    val composerImpl: r2.r_2 = composer as r2.r_2
    composerImpl.d0(-678660822)
    // Here the icon, enabled and onClick slots are always filled from the composer, whatever bits
    // the caller put in changed for them.
    var dirty: Int = changed or (if (composerImpl.f(icon)) 4 else 2)
    if ((changed and 48) == 0) {
        dirty = dirty or (if (composerImpl.f(title)) 32 else 16)
    }

    if ((changed and 384) == 0) {
        dirty = dirty or (if (composerImpl.f(subtitle)) 256 else 128)
    }

    if ((changed and 3072) == 0) {
        dirty = dirty or (if (composerImpl.g(selected)) 2048 else 1024)
    }

    // Bit 16 of defaults makes the icon background default to true; bit 32 does the same for
    // enabled.
    val backgroundDefaulted: Int = defaults and 16
    var hasIconBackground: Boolean = showIconBackground
    if (backgroundDefaulted != 0) {
        dirty = dirty or 24576
    } else if ((changed and 24576) == 0) {
        dirty = dirty or (if (composerImpl.g(showIconBackground)) 16384 else 8192)
    }

    val enabledDefaulted: Int = defaults and 32
    var isEnabled: Boolean = enabled
    if (enabledDefaulted != 0) {
        dirty = dirty or 196608
    } else {
        dirty = dirty or (if (composerImpl.g(enabled)) 131072 else 65536)
    }

    dirty = dirty or (if (composerImpl.h(onClick)) 1048576 else 524288)
    // This is the same test over seven slots. 599186 = 2 + 16 + 128 + 1024 + 8192 + 65536 +
    // 524288, and the mask adds bit 0. Any changed parameter, or a set bit 0, makes the body run.
    if ((599187 and dirty) != 599186 || !composerImpl.E()) {
        if (backgroundDefaulted != 0) {
            hasIconBackground = true
        }

        if (enabledDefaulted != 0) {
            isEnabled = true
        }

        val modifier: d3.p_2 = d3.p_2.U
        val cardModifier: d3.s_2 = androidx.compose.foundation.layout.a_2.m(
            kd.ac_2.a(
                androidx.compose.foundation.a_2.f(
                    14,
                    androidx.compose.foundation.a_2.b(
                        kd.gc.b(androidx.compose.foundation.layout.d_2.g(modifier, 1.0F), x1.g_2.b(20.0F)),
                        if (selected) {
                            k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4280098334L else 4293915382L)
                        } else {
                            k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4279834905L else 4294967295L)
                        },
                        k3.l0_2.a
                    ),
                    null,
                    onClick,
                    isEnabled
                ),
                if (isEnabled) 1.0F else 0.46F
            ),
            16.0F
        )
        val verticalAlignment: d3.i_2 = d3.c_2.e0
        val rowPolicy: o1.p1_2 = o1.o1_2.a(o1.m_2.g(14.0F), verticalAlignment, composerImpl, 54)
        val rowKeyHash: Int = java.lang.Long.hashCode(composerImpl.T)
        val rowLocals: r2.n1_2 = composerImpl.l()
        val rowModifier: d3.s_2 = d3.a_2.c(cardModifier, composerImpl)
        val nodeFactory: c4.j = c4.k_2.b
        composerImpl.f0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.p0()
        }

        val setMeasurePolicy: c4.i_2 = c4.k_2.f
        r2.b_2.F(rowPolicy, composerImpl, setMeasurePolicy)
        val setLocalMap: c4.i_2 = c4.k_2.e
        r2.b_2.F(rowLocals, composerImpl, setLocalMap)
        val setKeyHash: c4.i_2 = c4.k_2.g
        if (composerImpl.S || composerImpl.P() != rowKeyHash) {
            f.e_2.q(rowKeyHash, composerImpl, rowKeyHash, setKeyHash)
        }

        val setModifier: c4.i_2 = c4.k_2.d
        r2.b_2.F(rowModifier, composerImpl, setModifier)
        val iconBoxSize: d3.s_2 = androidx.compose.foundation.layout.d_2.q(modifier, 42.0F)
        val iconBackground: d3.s_2
        if (hasIconBackground) {
            iconBackground = androidx.compose.foundation.a_2.b(
                modifier, k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4280624421L else 4294046453L), x1.g_2.a
            )
        } else {
            iconBackground = modifier
        }

        val iconBoxModifier: d3.s_2 = iconBoxSize.f(iconBackground)
        val boxPolicy: a4.t0 = o1.r_2.d(d3.c_2.Y, false)
        val boxKeyHash: Int = java.lang.Long.hashCode(composerImpl.T)
        val boxLocals: r2.n1_2 = composerImpl.l()
        val boxModifier: d3.s_2 = d3.a_2.c(iconBoxModifier, composerImpl)
        composerImpl.f0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.p0()
        }

        r2.b_2.F(boxPolicy, composerImpl, setMeasurePolicy)
        r2.b_2.F(boxLocals, composerImpl, setLocalMap)
        if (composerImpl.S || composerImpl.P() != boxKeyHash) {
            f.e_2.q(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
        }

        r2.b_2.F(boxModifier, composerImpl, setModifier)
        val iconColor: Long = ChannelPanel.secondaryTextColor()
        val iconSize = 18.0F
        o2.u3_2.b(icon, null, androidx.compose.foundation.layout.d_2.q(modifier, iconSize), iconColor, composerImpl, dirty and 14 or 432, 0)
        composerImpl.p(true)
        if (!(1.0F > 0.0)) {
            p1.a_2.a("invalid weight; must be greater than zero")
        }

        // the text column takes the remaining row width
        val element = LayoutWeightElement(true, 1.0F)
        val columnPolicy: o1.x_2 = o1.w.a(o1.m_2.g(4.0F), d3.c_2.g0, composerImpl, 6)
        val columnKeyHash: Int = java.lang.Long.hashCode(composerImpl.T)
        val columnLocals: r2.n1_2 = composerImpl.l()
        val columnModifier: d3.s_2 = d3.a_2.c(element, composerImpl)
        composerImpl.f0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.p0()
        }

        r2.b_2.F(columnPolicy, composerImpl, setMeasurePolicy)
        r2.b_2.F(columnLocals, composerImpl, setLocalMap)
        if (composerImpl.S || composerImpl.P() != columnKeyHash) {
            f.e_2.q(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
        }

        r2.b_2.F(columnModifier, composerImpl, setModifier)
        o2.d8_2.b(StringResources.localized(title, composerImpl), null, ChannelPanel.primaryTextColor(), kd.wd_2.b(16), r4.s_2.c0, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 1597440, 0, 262058
        )
        o2.d8_2.b(
            StringResources.localized(subtitle, composerImpl),
            null,
            ChannelPanel.secondaryTextColor(),
            kd.wd_2.b(13),
            null,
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
            composerImpl,
            24576,
            0,
            262122
        )
        composerImpl.p(true)
        // The check icon has its own bracket, so toggling selection keeps the later slots aligned.
        composerImpl.b0(-241697305)
        // Selection both shows this check icon, described as "Selected", and switches the card
        // background.
        if (selected) {
            val checkIcon = ld.j0_2.a()
            val checkColor: Long = ChannelPanel.primaryTextColor()
            o2.u3_2.b(checkIcon, "Selected", androidx.compose.foundation.layout.d_2.q(modifier, iconSize), checkColor, composerImpl, 432, 0)
        }

        composerImpl.p(false)
        composerImpl.p(true)
    } else {
        composerImpl.V()
    }

    val scope = composerImpl.u()
    if (scope != null) {
        scope.d = PlanOptionUpdater(icon, title, subtitle, selected, hasIconBackground, isEnabled, onClick, changed, defaults)
    }
}

fun getMemberStatus(plan: PlanDetails?, session: ActivationSession?): String {
    // A plan always decides the result, whatever the session holds. Only without a plan does the
    // session matter, and a session whose status is null still reads "Active".
    return if (plan != null && plan.isActive) "Active"
    else if (plan != null && !plan.isActive) "Unavailable"
    else if (session == null) "Guest"
    else session.status?.let { formatStatus(it) } ?: "Active"
}
