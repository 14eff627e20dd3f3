package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.callbacks.ProgressCallback
import app.helpers.HashUtils
import app.ui.callbacks.ComposeNodeSetters
import app.ui.checks.PreconditionUtils
import app.ui.core.AlignmentCompanion
import app.ui.core.ModifierCompanion
import app.ui.graphics.ColorKt_Color
import app.ui.graphics.ColorPalette
import app.ui.layout.ArrangementFactory
import app.ui.layout.BoxLayout
import app.ui.layout.MeasurePolicies
import app.ui.layout.RowLayout
import app.ui.layout.SpacerLayout
import app.coroutines.BasicText
import app.ui.material.PickerDefaults
import app.ui.resources.MaterialResources
import app.ui.runtime.StateDelegate
import app.ui.shape.TextComposables
import app.ui.util.FontSizes
import app.ui.util.Transforms
import app.ui.vector.CompletionEvent
import io.garronor.ray.R
import java.util.ArrayList
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.Color

// Several composable bodies share this class; caseIndex selects which one runs.
class EmptyStateItem(
    @JvmField val arg: Any,
    @JvmField val flag: Boolean,
    @JvmField val caseIndex: Int
) : ProgressCallback {

    /**
     * Secondary constructor taking the same three values with flag first; it only reorders them
     * into the primary constructor.
     */
    constructor(flag: Boolean, arg: Any, caseIndex: Int) : this(arg, flag, caseIndex)

    /**
     * p2 is cast to the composer and p3 to an Int of flags in every case; p1 is never read. Every
     * case returns the same shared unit value.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val caseIndex = caseIndex
        val zero = 0.0F
        val modifier = ModifierCompanion.INSTANCE
        val unit = Unit
        val arg = arg
        val flag = flag
        // An unknown caseIndex falls to the else branch, which expects arg to be a ComposableLambdaImpl.
        when (caseIndex) {
            0 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // The body is skipped only when bit 0x10 is set, bit 0x01 is clear and E() returns
                // true. For example, 16 qualifies, while 17 and 0 always draw.
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // Only the padding depends on flag: 8 when true, 12 when false. arg must be a
                // TvPlayerTrack or the cast throws.
                TextComposables.text(
                    (arg as TvPlayerTrack).label,
                    androidx.compose.foundation.layout.a_2.m(
                        modifier.fillMaxWidth(1.0F),
                        if (flag) 8F else 12F
                    ),
                    ColorPalette.white,
                    0L,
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
                    composer,
                    384,
                    0,
                    131064
                )
                return unit
            }

            1 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // If dj.p_2.I returns false for the held string, "No matches" wins regardless of
                // flag. Otherwise flag picks the subtitle message over the audio one.
                val message = if (!(arg as MutableState<String>).value.isBlank()) {
                    "No matches"
                } else if (flag) {
                    "No subtitle languages are available."
                } else {
                    "No selectable audio tracks are attached."
                }
                val sizeA = FontSizes.sp(9)
                val sizeB = FontSizes.sp(12)
                val colorA = ColorPalette.withAlpha(0.65F, ColorPalette.white)
                // The message is drawn in white at 0.65 alpha, with 9 padding, size 9sp and the
                // 12sp value in the line-height slot.
                TextComposables.text(
                    message,
                    androidx.compose.foundation.layout.a_2.m(
                        modifier,
                        9F
                    ),
                    colorA,
                    sizeA,
                    null,
                    null,
                    0L,
                    null,
                    sizeB,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3504,
                    6,
                    130032
                )
                return unit
            }

            2 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // Fixed 48 by 27 container. The TV label or the progress track below is centered
                // inside it.
                val sized = androidx.compose.foundation.layout.d_2.r(
                    48F,
                    27F,
                    modifier
                )
                val alignment = AlignmentCompanion.center
                // state must hold a Number. It is read twice below, so both widths come from the
                // same value only within one pass.
                val state = arg as StateDelegate<*>
                val measure = BoxLayout.measurePolicy(
                    alignment,
                    false
                )
                val impl = composer as ComposerImpl
                val hash = java.lang.Long.hashCode(impl.compoundKeyHash)
                val local = impl.currentCompositionLocalMap
                val sizedMod = composer.materializeModifier(sized)
                // Opening a node follows a fixed order: f0(), then k(ctor) when S is true,
                // otherwise p0(). Then the measure policy, local map, key hash and modifier are
                // set. Each opened node must be closed by a later p(true).
                val ctor = ComposeNodeSetters.nodeFactory
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(measure, ComposeNodeSetters.setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local, ComposeNodeSetters.setLocalMap)
                // The key hash is written only for a new node or when the stored value P() differs
                // from the current hash.
                if (impl.inserting || impl.rememberedValue() != hash) {
                    HashUtils.updateKeyHash(
                        hash,
                        impl,
                        hash,
                        ComposeNodeSetters.setKeyHash
                    )
                }
                Updater<ComposeUiNode>(composer).set(sizedMod, ComposeNodeSetters.setModifier)
                // The b0/p(false) pair brackets each branch under its own key. A branch must not
                // return between them, or the group stays open.
                if (flag) {
                    impl.startReplaceGroup(-2014718310)
                    TextComposables.text(
                        "TV",
                        null,
                        ColorPalette.white,
                        FontSizes.sp(11),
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
                        composer,
                        200070,
                        0,
                        131026
                    )
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(-2014714262)
                    // The inner Box is 39 wide and 9 high, with its children aligned centerStart,
                    // so bars grow from the left edge.
                    val w = modifier.width(39F.dp)
                    val padded = w.height(9F.dp)
                    val alignB = BoxLayout.measurePolicy(
                        AlignmentCompanion.centerStart,
                        false
                    )
                    val hash1 = java.lang.Long.hashCode(impl.compoundKeyHash)
                    val local1 = impl.currentCompositionLocalMap
                    val padded1 = composer.materializeModifier(padded)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                    Updater<ComposeUiNode>(composer).set(alignB, ComposeNodeSetters.setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(local1, ComposeNodeSetters.setLocalMap)
                    if (impl.inserting || impl.rememberedValue() != hash1) {
                        HashUtils.updateKeyHash(
                            hash1,
                            impl,
                            hash1,
                            ComposeNodeSetters.setKeyHash
                        )
                    }
                    Updater<ComposeUiNode>(composer).set(padded1, ComposeNodeSetters.setModifier)
                    val w2 = modifier.width(39F.dp)
                    val h2 = w2.height(2.625F.dp)
                    val color = ColorPalette.white
                    // The background track uses white at 0.2 alpha. The filled bar and the marker
                    // below use solid white with the same shape.
                    val color2 = ColorPalette.withAlpha(
                        0.2F,
                        color
                    )
                    val shape = x1.g_2.a
                    BoxLayout.box(
                        h2.background(color2, shape),
                        composer,
                        0
                    )
                    // The filled bar width is value * 39. For example, 0.5 gives 19.5 and 1.0
                    // fills the 39-wide track. Values above 1 overflow it, and negative values are
                    // not clamped here.
                    BoxLayout.box(
                        modifier.width(((state.getValue() as Number).toFloat() * 39F).dp).height(2.625F.dp).background(color, shape),
                        composer,
                        0
                    )
                    // The marker's first argument is value * 30 and its size argument is 9. For
                    // example, 0.5 gives 15 and 1.0 gives 30.
                    BoxLayout.box(
                        androidx.compose.foundation.layout.a_2.k(
                                    (state.getValue() as Number).toFloat() * 30,
                                    0F,
                                    2,
                                    modifier
                                ).size(9F.dp).background(color, shape),
                        composer,
                        0
                    )
                    // The first p(true) closes the inner Box and p(false) closes the else group.
                    // The outer Box stays open for the p(true) after the if.
                    impl.endNode()
                    impl.endReplaceGroup()
                }
                impl.endNode()
                return unit
            }

            3 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // One text per list entry, in list order. An empty list emits no text. arg must be
                // an ArrayList of String.
                for (line in arg as ArrayList<String>) {
                    // Each line uses white at 0.9 alpha, at 13sp when flag is true and 11sp
                    // otherwise.
                    BasicText.text(
                        line,
                        null,
                        ColorPalette.withAlpha(0.9F, ColorPalette.white),
                        if (flag) FontSizes.sp(13) else FontSizes.sp(11),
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
                        composer,
                        384,
                        0,
                        262122
                    )
                }
                return unit
            }

            4 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The Box gets horizontal padding 18 and aligns its label centerStart.
                val sized = androidx.compose.foundation.layout.a_2.o(
                    18F,
                    0F,
                    2,
                    modifier.fillMaxSize(1.0F)
                )
                val alignment = AlignmentCompanion.centerStart
                val item = arg as ShapeItem
                val measure = BoxLayout.measurePolicy(
                    alignment,
                    false
                )
                val impl = composer as ComposerImpl
                val hash = java.lang.Long.hashCode(impl.compoundKeyHash)
                val local = impl.currentCompositionLocalMap
                val sizedMod = composer.materializeModifier(sized)
                val ctor = ComposeNodeSetters.nodeFactory
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(measure, ComposeNodeSetters.setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local, ComposeNodeSetters.setLocalMap)
                val g = ComposeNodeSetters.setKeyHash
                if (impl.inserting || impl.rememberedValue() != hash) {
                    HashUtils.updateKeyHash(
                        hash,
                        impl,
                        hash,
                        g
                    )
                }
                Updater<ComposeUiNode>(composer).set(sizedMod, ComposeNodeSetters.setModifier)
                // The label passes through StringResources.localized. Only the text style follows
                // flag: d0 when true, b0 when false. The color follows ThemeState.isDark at draw
                // time.
                TextComposables.text(
                    StringResources.localized(
                        item.label,
                        composer
                    ),
                    null,
                    if (ThemeState.isDark) ColorKt_Color.fromArgb(
                        4294309624L
                    ) else ColorKt_Color.fromArgb(4278913804L),
                    FontSizes.sp(15),
                    if (flag) r4.s_2.d0 else r4.s_2.b0,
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
                    composer,
                    3072,
                    0,
                    131026
                )
                impl.endNode()
                return unit
            }

            5 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The header value reads "On" or "Off" from flag. arg is cast to SubtitleLanguage
                // only when flag is true, so any arg works when it is false.
                app.media2.HeaderRenderer.render(
                    "Automatic subtitles",
                    if (flag) "On" else "Off",
                    null,
                    false,
                    true,
                    composer,
                    24582,
                    12
                )
                // When on, the language display name is inserted into the sentence before
                // localization. For example, a language shown as "English" yields "...start in
                // English.".
                TextComposables.text(
                    StringResources.localized(
                        if (flag) {
                            "IPTV live, VOD and videos start in ${(arg as SubtitleLanguage).displayName}."
                        } else {
                            "Ray still remembers the language selected for each channel."
                        },
                        composer
                    ),
                    null,
                    if (ThemeState.isDark) ColorKt_Color.fromArgb(
                        4288389288L
                    ) else ColorKt_Color.fromArgb(4283783263L),
                    FontSizes.sp(13),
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
                    composer,
                    3072,
                    0,
                    131058
                )
                return unit
            }

            6 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The Row has horizontal padding 13. Its children are centered vertically and
                // start-arranged.
                val sized = androidx.compose.foundation.layout.a_2.o(
                    13F,
                    0F,
                    2,
                    modifier.fillMaxSize(1.0F)
                )
                val alignment = AlignmentCompanion.centerVertically
                val item = arg as ResourceRef
                val policy = RowLayout.measurePolicy(
                    ArrangementFactory.start,
                    alignment,
                    composer,
                    48
                )
                val impl = composer as ComposerImpl
                val hash = java.lang.Long.hashCode(impl.compoundKeyHash)
                val local = impl.currentCompositionLocalMap
                val sizedMod = composer.materializeModifier(sized)
                val ctor = ComposeNodeSetters.nodeFactory
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(policy, ComposeNodeSetters.setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local, ComposeNodeSetters.setLocalMap)
                if (impl.inserting || impl.rememberedValue() != hash) {
                    HashUtils.updateKeyHash(
                        hash,
                        impl,
                        hash,
                        ComposeNodeSetters.setKeyHash
                    )
                }
                Updater<ComposeUiNode>(composer).set(sizedMod, ComposeNodeSetters.setModifier)
                if (!(1.0F > 0.0)) {
                    PreconditionUtils.fail("invalid weight; must be greater than zero")
                }
                // Weight 1.0 makes the text column take the row width left over after the
                // checkmark, so the mark sits at the end.
                val element = LayoutWeightElement(
                    true,
                    1.0F
                )
                // Title and subtitle are stacked 2 apart, start-aligned.
                val column = MeasurePolicies.column(
                    ArrangementFactory.spacedBy(2F),
                    AlignmentCompanion.start,
                    composer,
                    6
                )
                val hash1 = java.lang.Long.hashCode(impl.compoundKeyHash)
                val local1 = impl.currentCompositionLocalMap
                val weighted = composer.materializeModifier(element)
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(column, ComposeNodeSetters.setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local1, ComposeNodeSetters.setLocalMap)
                if (impl.inserting || impl.rememberedValue() != hash1) {
                    HashUtils.updateKeyHash(
                        hash1,
                        impl,
                        hash1,
                        ComposeNodeSetters.setKeyHash
                    )
                }
                Updater<ComposeUiNode>(composer).set(weighted, ComposeNodeSetters.setModifier)
                BasicText.text(
                    StringResources.localized(
                        item.title,
                        composer
                    ),
                    null,
                    if (ThemeState.isDark) ColorKt_Color.fromArgb(
                        4294309624L
                    ) else ColorKt_Color.fromArgb(4278913804L),
                    FontSizes.sp(13),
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
                    composer,
                    1597440,
                    0,
                    262058
                )
                // The subtitle is 10.5sp and uses the secondary theme color.
                BasicText.text(
                    StringResources.localized(
                        item.subtitle,
                        composer
                    ),
                    null,
                    if (ThemeState.isDark) ColorKt_Color.fromArgb(
                        4288389288L
                    ) else ColorKt_Color.fromArgb(4283783263L),
                    FontSizes.fractionalSp(10.5),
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
                    composer,
                    24576,
                    24960,
                    241642
                )
                // Closes the text column. The checkmark below is a sibling inside the Row.
                impl.endNode()
                // The checkmark is emitted only when flag is true. It is wrapped in its own group
                // so the Row's children keep stable positions either way.
                impl.startReplaceGroup(901699847)
                if (flag) {
                    BasicText.text(
                        StringResources.localized(
                            "✓",
                            composer
                        ),
                        null,
                        if (ThemeState.isDark) ColorKt_Color.fromArgb(
                            4294309624L
                        ) else ColorKt_Color.fromArgb(4278913804L),
                        FontSizes.sp(15),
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
                        composer,
                        1597440,
                        0,
                        262058
                    )
                }
                // p(false) closes the checkmark group, then p(true) closes the Row.
                impl.endReplaceGroup()
                impl.endNode()
                return unit
            }

            else -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // In this branch the 0x11 test is inverted: changed is true unless bit 0x10 is set
                // and bit 0x01 is clear. Both it and the low bit go to S(), and only a false
                // result reaches V().
                val changed = (intValue and 0x11) != 16
                val bit = intValue and 1
                val impl = composer as ComposerImpl
                if ((changed || !impl.skipping)) {
                    (arg as ComposableLambdaImpl).invoke(impl, 0)
                    SpacerLayout.spacer(
                        modifier.size(PickerDefaults.iconSpacing.dp),
                        impl
                    )
                    // The drop-down arrow icon is built once and cached.
                    var icon = MaterialResources.arrowDropDown
                    // MaterialResources.arrowDropDown is shared. The builder runs only while it is
                    // null, and every later call reuses the stored icon.
                    if (icon == null) {
                        val builder = q3.d_2(
                            "Filled.ArrowDropDown",
                            24.0F,
                            24.0F,
                            24.0F,
                            24.0F,
                            0L,
                            0,
                            false,
                            224
                        )
                        val defaultFill = CompletionEvent.defaultFill
                        val brush = k3.r0_2(
                            ColorPalette.black
                        )
                        // The path list holds the commands for the 24 by 24 viewport named above,
                        // filled with the black brush. It is built before the icon is finished.
                        val list = ArrayList<Any>(32)
                        list.add(q3.m_2(7.0f, 10.0f))
                        list.add(q3.t_2(5.0f, 5.0f))
                        list.add(q3.t_2(5.0f, -5.0f))
                        list.add(q3.i_2.c)
                        q3.d_2.a(
                            builder,
                            list,
                            0,
                            brush
                        )
                        icon = builder.b()
                        MaterialResources.arrowDropDown = icon
                    }
                    val label: String
                    // Each label lookup sits in its own keyed group, so switching flag swaps the
                    // groups instead of reusing one slot.
                    if (flag) {
                        impl.startReplaceGroup(1509384391)
                        label = MaterialResources.string(impl, R.string.m3c_date_picker_switch_to_day_selection)
                        impl.endReplaceGroup()
                    } else {
                        impl.startReplaceGroup(1509478662)
                        label = MaterialResources.string(impl, R.string.m3c_date_picker_switch_to_year_selection)
                        impl.endReplaceGroup()
                    }
                    // The same cached icon is drawn for both states. flag true rotates it 180
                    // degrees, and false leaves it at 0.
                    o2.u3_2.b(
                        icon,
                        label,
                        Transforms.rotate(
                            modifier,
                            if (flag) 180.0F else zero
                        ),
                        0L,
                        impl,
                        0,
                        8
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
