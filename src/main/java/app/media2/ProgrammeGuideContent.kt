package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import androidx.compose.ui.unit.sp

/**
 * Mode 0 draws the programme guide of a channel, mode 1 draws a year grid.
 */
class ProgrammeGuideContent private constructor(
    val mode: Int,
    val items: Any?,
    val state: Any?,
    val target: Any?,
    val timeMillis: Long,
    val action: Any?,
    val subject: Any?,
    val callback: Function<*>,
) : (androidx.compose.runtime.Composer, Int) -> Unit {

    /**
     * invoke casts each field back by slot: listState is kept in `state`, selectionState in
     * `target`, onFirstAction in `action`, channel in `subject` and onSecondAction in `callback`.
     */
    constructor(
        programmes: List<*>,
        listState: androidx.compose.foundation.lazy.LazyListState,
        selectionState: MutableState<*>,
        timeMillis: Long,
        onFirstAction: Function0<*>,
        channel: RayChannel,
        onSecondAction: Function0<*>,
    ) : this(0, programmes, listState, selectionState, timeMillis, onFirstAction, channel, onSecondAction)

    /**
     * The slots differ from the parameter order here. Colors go into `action`, formatter into
     * `subject` and onSelect into `callback`, and the mode 1 casts rely on exactly this placement.
     */
    constructor(
        model: p2.u_2,
        timeMillis: Long,
        range: aj.j,
        modifier: androidx.compose.ui.Modifier,
        colors: o2.l1_2,
        onSelect: Function1<*, *>,
        formatter: o2.m1_2,
    ) : this(1, model, range, modifier, timeMillis, colors, formatter, onSelect)

    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        val empty = androidx.compose.runtime.Composer.Empty
        val rectangleShape = androidx.compose.ui.graphics.RectangleShape
        when (mode) {
            0 -> {
                // The early return can happen only when the low two bits of changed equal 2. Any
                // other value always draws the full guide.
                if ((changed and 3) == 2) {
                    val skippingComposer = composer as androidx.compose.runtime.ComposerImpl
                    if (skippingComposer.E()) {
                        skippingComposer.V()
                        return
                    }
                }
                val modifier = androidx.compose.ui.Modifier
                val columnModifier = androidx.compose.foundation.layout.a_2.n(
                    22f,
                    24f,
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.e(modifier, 1.0f),
                        guideBackgroundColor(),
                        rectangleShape,
                    ),
                )
                val columnArrangement = androidx.compose.foundation.layout.Arrangement.g(16f)
                val programmes = items as List<*>
                val listState = state as androidx.compose.foundation.lazy.LazyListState
                val selectionState = target as MutableState<*>
                val onFirstAction = action as Function0<*>
                val channel = subject as RayChannel
                val onSecondAction = callback as Function0<*>
                val start = d3.c_2.g0

                // Outer column
                val columnPolicy = o1.w.a(columnArrangement, start, composer, 6)
                // Each node below opens with f0 and later ends with p(true), in reverse order. The
                // title column sits inside the header row, which sits inside this column, so
                // moving a p(true) call changes which node the following children join.
                val impl = composer as androidx.compose.runtime.ComposerImpl
                val columnHash = impl.T.hashCode()
                val columnLocals = impl.l()
                val columnMaterialized = d3.a_2.c(columnModifier, composer)
                val nodeFactory = c4.k_2.b
                impl.f0()
                if (impl.S) {
                    impl.k(nodeFactory)
                } else {
                    impl.p0()
                }
                val setMeasurePolicy = c4.k_2.f
                r2.b_2.F(columnPolicy, composer, setMeasurePolicy)
                val setLocals = c4.k_2.e
                r2.b_2.F(columnLocals, composer, setLocals)
                val setHash = c4.k_2.g
                // The hash is written only on first insertion or when the stored value differs, so
                // an unchanged hash causes no write.
                if (impl.S || impl.P() != columnHash) {
                    f.e_2.q(columnHash, impl, columnHash, setHash)
                }
                val setModifier = c4.k_2.d
                r2.b_2.F(columnMaterialized, composer, setModifier)

                // Header row
                val centerVertically = d3.c_2.e0
                val spacing = 12f
                val rowPolicy = o1.o1_2.a(androidx.compose.foundation.layout.Arrangement.g(spacing), centerVertically, composer, 54)
                val rowHash = impl.T.hashCode()
                val rowLocals = impl.l()
                val rowMaterialized = d3.a_2.c(modifier, composer)
                impl.f0()
                if (impl.S) {
                    impl.k(nodeFactory)
                } else {
                    impl.p0()
                }
                r2.b_2.F(rowPolicy, composer, setMeasurePolicy)
                r2.b_2.F(rowLocals, composer, setLocals)
                if (impl.S || impl.P() != rowHash) {
                    f.e_2.q(rowHash, impl, rowHash, setHash)
                }
                r2.b_2.F(rowMaterialized, composer, setModifier)
                // The weight must be above zero. The constant 1.0f always passes this check.
                if (!(1.0f > 0.0)) {
                    p1.a_2.a("invalid weight; must be greater than zero")
                }
                // With fill set, the title column takes whatever row width the two buttons leave.
                val weight = LayoutWeightElement(true, 1.0f)

                // Title column
                val titlePolicy = o1.w.a(androidx.compose.foundation.layout.Arrangement.g(3f), start, composer, 6)
                val titleHash = impl.T.hashCode()
                val titleLocals = impl.l()
                val titleMaterialized = d3.a_2.c(weight, composer)
                impl.f0()
                if (impl.S) {
                    impl.k(nodeFactory)
                } else {
                    impl.p0()
                }
                r2.b_2.F(titlePolicy, composer, setMeasurePolicy)
                r2.b_2.F(titleLocals, composer, setLocals)
                if (impl.S || impl.P() != titleHash) {
                    f.e_2.q(titleHash, impl, titleHash, setHash)
                }
                r2.b_2.F(titleMaterialized, composer, setModifier)
                val title = translated("Programme Guide", composer)
                val titleColor = primaryTextColor()
                val titleSize = 28.sp
                val bold = androidx.compose.ui.text.font.FontWeight.e0
                o2.d8_2.b(
                    title, null, titleColor, titleSize, bold, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1597440, 0, 262058,
                )
                // A channel named "News" with 3 programmes reads "News • 3 upcoming". The text is
                // limited to one line.
                o2.d8_2.b(
                    channel.name + " \u2022 " + programmes.size + " upcoming", null, secondaryTextColor(),
                    13.sp, null, null, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 24576, 24960,
                    241642,
                )
                impl.p(true)
                val buttonPadding = o2.e0_2.a
                val firstColors = o2.e0_2.a(accentColor(), primaryTextColor(), 0L, 0L, composer, 12)
                val buttonShape = x1.g_2.b(spacing)
                val leadingContent = GuideButtonContents.leading
                o2.y5_2.b(
                    onFirstAction, null, false, buttonShape, firstColors, null, null, null, leadingContent,
                    composer, 805306368, 486,
                )
                // The first button is always built with false in this argument position, while the
                // second uses hasStream.
                val hasStream = !channel.streamUrl.isBlank()
                val secondColors = o2.e0_2.a(
                    androidx.compose.ui.graphics.Color(4279271154L), androidx.compose.ui.graphics.Color(4294967295L), 0L, 0L, composer, 12,
                )
                o2.y5_2.b(
                    onSecondAction, null, hasStream, x1.g_2.b(spacing), secondColors, null, null, null,
                    GuideButtonContents.trailing, composer, 805306368, 482,
                )
                impl.p(true)
                // With no programmes, a centred two-line message takes the place of the list. Each
                // branch passes its own constant to b0.
                if (programmes.isEmpty()) {
                    impl.b0(-956866431)
                    val boxModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                    val boxPolicy = o1.r_2.d(d3.c_2.Y, false)
                    val boxHash = impl.T.hashCode()
                    val boxLocals = impl.l()
                    val boxMaterialized = d3.a_2.c(boxModifier, composer)
                    impl.f0()
                    if (impl.S) {
                        impl.k(nodeFactory)
                    } else {
                        impl.p0()
                    }
                    r2.b_2.F(boxPolicy, composer, setMeasurePolicy)
                    r2.b_2.F(boxLocals, composer, setLocals)
                    if (impl.S || impl.P() != boxHash) {
                        f.e_2.q(boxHash, impl, boxHash, setHash)
                    }
                    r2.b_2.F(boxMaterialized, composer, setModifier)
                    val centerHorizontally = d3.c_2.h0
                    val emptyPolicy = o1.w.a(androidx.compose.foundation.layout.Arrangement.g(8f), centerHorizontally, composer, 54)
                    val emptyHash = impl.T.hashCode()
                    val emptyLocals = impl.l()
                    val emptyMaterialized = d3.a_2.c(modifier, composer)
                    impl.f0()
                    if (impl.S) {
                        impl.k(nodeFactory)
                    } else {
                        impl.p0()
                    }
                    r2.b_2.F(emptyPolicy, composer, setMeasurePolicy)
                    r2.b_2.F(emptyLocals, composer, setLocals)
                    if (impl.S || impl.P() != emptyHash) {
                        f.e_2.q(emptyHash, impl, emptyHash, setHash)
                    }
                    r2.b_2.F(emptyMaterialized, composer, setModifier)
                    o2.d8_2.b(
                        translated("No upcoming programmes", composer), null, primaryTextColor(), 20.sp,
                        bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058,
                    )
                    o2.d8_2.b(
                        translated("Guide listings are not available for this channel yet.", composer), null,
                        secondaryTextColor(), 13.sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 24576, 0, 262122,
                    )
                    kotlin.jvm.internal.k_2.t(impl, true, true, false)
                } else {
                    impl.b0(-956191716)
                    val listArrangement = androidx.compose.foundation.layout.Arrangement.g(10f)
                    val listModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                    impl.b0(107706857)
                    // The list content is rebuilt only when programmes, selectionState or
                    // timeMillis report a change, or while the slot still holds `empty`. Otherwise
                    // the stored ProgrammeListContent is reused.
                    val invalid = impl.h(programmes) or impl.f(selectionState) or impl.e(timeMillis)
                    var content = impl.P()
                    if (invalid || content === empty) {
                        content = ProgrammeListContent(programmes, timeMillis, selectionState)
                        impl.m0(content)
                    }
                    val listContent = content as Function1<*, *>
                    impl.p(false)
                    ql.g_2.a(
                        listModifier, listState, null, listArrangement, null, null, false, null, listContent,
                        composer, 24582, 492,
                    )
                    impl.p(false)
                }
                impl.p(true)
            }
            else -> {
                val colors = action as o2.l1_2
                val range = state as aj.j
                val model = items as p2.u_2
                // The body draws only when impl.S accepts these two flags. Otherwise V() runs and
                // nothing is emitted.
                val notSkippable = (changed and 3) != 2
                val forceFlag = changed and 1
                val impl = composer as androidx.compose.runtime.ComposerImpl
                if (impl.S(forceFlag, notSkippable)) {
                    val today = model.b()
                    // currentYear comes from the first day of today's month, so the day of the
                    // month never affects it.
                    val currentYear = (model as p2.w).e(LocalDate.of(today.U, today.V, 1)).a
                    val displayedYear = model.a(timeMillis).a
                    // The first visible index is displayedYear - range.U - 3, floored at 0. For
                    // example, 50 and 10 give 37, and a displayedYear within 3 of range.U gives 0.
                    val gridState = r1.v_2.a(Math.max(0, displayedYear - range.U - 3), impl, 2)
                    // Three columns per row. Changing this shifts which row the index above lands
                    // on.
                    val columns = r1.a_2(3)
                    val gridModifier = androidx.compose.foundation.a_2.b(target as androidx.compose.ui.Modifier, colors.a, rectangleShape)
                    val evenSpacing = androidx.compose.foundation.layout.Arrangement.f
                    val rowSpacing = androidx.compose.foundation.layout.Arrangement.g(o2.k2.g)
                    val onSelect = callback as Function1<*, *>
                    val formatter = subject as o2.m1_2
                    // Same caching as mode 0, keyed on seven inputs. A change to any of them
                    // rebuilds the grid content.
                    val invalid = impl.h(range) or impl.h(model) or impl.d(displayedYear) or
                        impl.d(currentYear) or impl.f(onSelect) or impl.f(formatter) or impl.f(colors)
                    var content = impl.P()
                    if (invalid || content === empty) {
                        content = o2.i2_2(range, model, displayedYear, currentYear, onSelect, formatter, colors)
                        impl.m0(content)
                    }
                    jd.s_2.a(
                        columns, gridModifier, gridState, null, rowSpacing, evenSpacing, null, false, null,
                        content as Function1<*, *>, impl, 1769472, 920,
                    )
                } else {
                    impl.V()
                }
            }
        }
    }
}
