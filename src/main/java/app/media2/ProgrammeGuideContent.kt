/*
 * Draws one of two Compose bodies through a hand-written composable lambda, chosen by the
 * constructor that built it. Mode 0 lays out a channel's programme guide. An outer column holds a
 * header row, made of a weighted title column and two buttons, followed by either an empty-state
 * box or a LazyColumn of programmes. Mode 1 lays out a three-column LazyVerticalGrid of years for
 * a date picker. content emits layout nodes directly through the composer, so every
 * startReusableNode must be paired with an endNode, and every replace group with its end, in the
 * order shown.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.DatePickerFormatter
import androidx.compose.material3.Text
import androidx.compose.material3.internal.CalendarModel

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
     * Mode 0 slots: items holds the programmes, state the list scroll state, target the selection
     * state, action and callback the two button handlers, and subject the channel.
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
     * Mode 1 slots: items holds the calendar model, state the year range, target the modifier,
     * action the colors, subject the formatter and callback the selection handler. content casts
     * each slot back according to this placement.
     */
    internal constructor(
        model: CalendarModel,
        timeMillis: Long,
        range: IntRange,
        modifier: androidx.compose.ui.Modifier,
        colors: DatePickerColors,
        onSelect: Function1<*, *>,
        formatter: DatePickerFormatter,
    ) : this(1, model, range, modifier, timeMillis, colors, formatter, onSelect)

    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) = ComposerCalls.run(composer) { content(composer, changed) }

    @androidx.compose.runtime.Composable
    private fun content(composer: androidx.compose.runtime.Composer, changed: Int) {
        // Composer.Empty is the value rememberedValue returns for a slot where nothing has been
        // stored yet. Both branches compare against it to decide whether to build their lazy
        // content lambda.
        val empty = androidx.compose.runtime.Composer.Empty
        val rectangleShape = androidx.compose.ui.graphics.RectangleShape
        when (mode) {
            0 -> {
                // Low bits equal to 2 mean no parameter changed and recomposition was not forced.
                // Only in that case, and only if the composer is also skipping, is the whole body
                // skipped. A value of 0 or 1, for example, always redraws.
                if ((changed and 3) == 2) {
                    val skippingComposer = composer
                    if (skippingComposer.skipping) {
                        // skipToGroupEnd leaves the nodes emitted last time in place. Returning
                        // right after it keeps the group balanced.
                        skippingComposer.skipToGroupEnd()
                        return
                    }
                }
                val modifier = androidx.compose.ui.Modifier
                // Fills the available space and paints the guide background, then pads 22dp at the
                // sides and 24dp at the top and bottom. Because the background comes before the
                // padding, it also covers the padded area.
                val columnModifier = modifier.fillMaxSize(1.0f).background(guideBackgroundColor(), rectangleShape).padding(horizontal = 22.dp, vertical = 24.dp)
                val columnArrangement = Arrangement.spacedBy(16.dp)
                val programmes = items as List<*>
                val listState = state as androidx.compose.foundation.lazy.LazyListState
                val selectionState = target as MutableState<*>
                val onFirstAction = action as Function0<*>
                val channel = subject as RayChannel
                val onSecondAction = callback as Function0<*>
                val start = Alignment.Start

                // Outer column
                val columnPolicy = columnMeasurePolicy(columnArrangement, start)
                val impl = composer
                val columnHash = impl.compoundKeyHash
                val columnLocals = impl.currentCompositionLocalMap
                // materialize resolves composed modifiers against this composer before they are
                // set on the node.
                val columnMaterialized = composer.materialize(columnModifier)
                val nodeFactory = ComposeUiNode.Constructor
                impl.startReusableNode()
                // On first insertion a new layout node is created. On recomposition the node
                // already at this position is reused instead.
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                // Each Updater.set applies its setter only when inserting or when the value
                // differs from the one stored for this node.
                Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                val setHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash follows the same rule by hand: it is stored and applied only when
                // the node is new or the hash has changed.
                if (impl.inserting || impl.rememberedValue() != columnHash) {
                    run { impl.updateRememberedValue(columnHash); impl.apply(columnHash, setHash) }
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(columnMaterialized, setModifier)

                // Header row
                val centerVertically = Alignment.CenterVertically
                // This one value sets both the gap between the row's children and the corner
                // radius of both buttons, so changing it affects both.
                val spacing = 12f
                val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing.dp), centerVertically)
                val rowHash = impl.compoundKeyHash
                val rowLocals = impl.currentCompositionLocalMap
                val rowMaterialized = composer.materialize(modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != rowHash) {
                    run { impl.updateRememberedValue(rowHash); impl.apply(rowHash, setHash) }
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                // Weight 1 with fill on makes the title column take the row width left over after
                // the two unweighted buttons are measured.
                val weight = LayoutWeightElement(1.0f, true)

                // Title column
                val titlePolicy = columnMeasurePolicy(Arrangement.spacedBy(3.dp), start)
                val titleHash = impl.compoundKeyHash
                val titleLocals = impl.currentCompositionLocalMap
                // Only the weight is materialized here, because the title column has no other
                // modifier.
                val titleMaterialized = composer.materialize(weight)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(titlePolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(titleLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != titleHash) {
                    run { impl.updateRememberedValue(titleHash); impl.apply(titleHash, setHash) }
                }
                Updater<ComposeUiNode>(composer).set(titleMaterialized, setModifier)
                val title = localized("Programme Guide")
                val titleColor = primaryTextColor()
                // At phone width the title and the buttons share one row: 26sp and the buttons' narrower
                // padding keep each word of the title whole.
                val titleSize = 26.sp
                val bold = androidx.compose.ui.text.font.FontWeight.Bold
                Text(title, color = titleColor, fontSize = titleSize, fontWeight = bold)
                // The subtitle joins the channel name, a bullet and the programme count, for
                // example "News • 3 upcoming". It is limited to one line and ends with an ellipsis
                // if it is too long.
                Text(
                    channel.name + " \u2022 " + programmes.size + " upcoming", color = secondaryTextColor(),
                    fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1,
                )
                // Closes the title column, so the buttons that follow are its siblings inside the
                // header row.
                impl.endNode()
                val firstColors = ButtonDefaults.buttonColors(SyncUtils.accentColor(), primaryTextColor())
                val buttonShape = RoundedCornerShape(spacing.dp)
                val leadingContent = GuideButtonContents.leading
                Button(onFirstAction as () -> Unit, shape = buttonShape, colors = firstColors, contentPadding = ButtonDefaults.TextButtonContentPadding, content = leadingContent)
                // The second button is disabled when the channel's stream URL is empty or contains
                // only whitespace.
                val hasStream = !channel.streamUrl.isBlank()
                val secondColors = ButtonDefaults.buttonColors(
                    androidx.compose.ui.graphics.Color(4279271154L), androidx.compose.ui.graphics.Color(4294967295L),
                )
                Button(
                    onSecondAction as () -> Unit, enabled = hasStream, shape = RoundedCornerShape(spacing.dp), colors = secondColors,
                    contentPadding = ButtonDefaults.TextButtonContentPadding,
                    content = GuideButtonContents.trailing,
                )
                // Closes the header row, so later nodes are children of the outer column again.
                impl.endNode()
                // Each branch uses its own replace-group key. Switching between an empty and a
                // non-empty list therefore replaces the content instead of updating it in place.
                if (programmes.isEmpty()) {
                    impl.startReplaceGroup(-956866431)
                    val boxModifier = modifier.fillMaxSize(1.0f)
                    // The box centers its single child, and its minimum constraints are not passed
                    // down to that child.
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxHash = impl.compoundKeyHash
                    val boxLocals = impl.currentCompositionLocalMap
                    val boxMaterialized = composer.materialize(boxModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != boxHash) {
                        run { impl.updateRememberedValue(boxHash); impl.apply(boxHash, setHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)
                    val centerHorizontally = Alignment.CenterHorizontally
                    // The empty-state message stacks two texts, centered horizontally and 8dp
                    // apart, in the middle of the box.
                    val emptyPolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), centerHorizontally)
                    val emptyHash = impl.compoundKeyHash
                    val emptyLocals = impl.currentCompositionLocalMap
                    val emptyMaterialized = composer.materialize(modifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(emptyPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(emptyLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != emptyHash) {
                        run { impl.updateRememberedValue(emptyHash); impl.apply(emptyHash, setHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(emptyMaterialized, setModifier)
                    Text(localized("No upcoming programmes"), color = primaryTextColor(), fontSize = 20.sp, fontWeight = bold)
                    Text(
                        localized("Guide listings are not available for this channel yet."),
                        color = secondaryTextColor(), fontSize = 13.sp,
                    )
                    impl.endNode()
                    // The two endNode calls close the message column and then the box, before the
                    // replace group ends.
                    impl.endNode()
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(-956191716)
                    val listArrangement = Arrangement.spacedBy(10.dp)
                    val listModifier = modifier.fillMaxSize(1.0f)
                    // An inner group holds the remembered list lambda, so its slots sit at a fixed
                    // position inside the branch.
                    impl.startReplaceGroup(107706857)
                    // Kotlin's infix or does not short-circuit, so every changed call runs and
                    // records its parameter. The lambda is rebuilt when the programme list
                    // instance, the selection state or the time changes.
                    val invalid = impl.changedInstance(programmes) or impl.changed(selectionState) or impl.changed(timeMillis)
                    var content = impl.rememberedValue()
                    // Example: on first composition rememberedValue returns Empty, so the lambda
                    // is built and stored. A later pass with the same three inputs reuses the
                    // stored lambda.
                    if (invalid || content === empty) {
                        content = ProgrammeListContent(programmes as List<ChannelProgramme>, timeMillis, selectionState as MutableState<String?>)
                        impl.updateRememberedValue(content)
                    }
                    val listContent = content as LazyListScope.() -> Unit
                    impl.endReplaceGroup()
                    // Scroll position lives in the caller's listState, so it survives when this
                    // lambda is rebuilt.
                    LazyColumn(listModifier, listState, verticalArrangement = listArrangement, content = listContent)
                    impl.endReplaceGroup()
                }
                // Closes the outer column opened at the start of mode 0.
                impl.endNode()
            }
            else -> {
                val colors = action as DatePickerColors
                val range = state as IntRange
                val model = items as CalendarModel
                // The body draws only when impl.shouldExecute accepts these two flags. Otherwise skipToGroupEnd() runs and
                // nothing is emitted.
                val notSkippable = (changed and 3) != 2
                val forceFlag = changed and 1
                val impl = composer
                if (impl.shouldExecute(notSkippable, forceFlag)) {
                    val today = model.today
                    // The current year comes from the calendar month that contains the first day
                    // of today's month. The displayed year comes from the month that contains
                    // timeMillis.
                    val currentYear = model.getMonth(LocalDate.of(today.year, today.month, 1).year, LocalDate.of(today.year, today.month, 1).monthValue).year
                    val displayedYear = model.getMonth(timeMillis).year
                    // Starts the grid a little above the displayed year. Example: with range
                    // 1900..2100 and displayed year 2024, the start index is 2024 − 1900 − 3 =
                    // 121. Math.max keeps the index at 0 when the year is within three of the
                    // range start. The initial index applies only when the state is first created,
                    // so a later change to timeMillis does not scroll the grid again.
                    val gridState = rememberLazyGridState(Math.max(0, displayedYear - range.first - 3))
                    // Three fixed columns per row, with SpaceEvenly spreading the years across
                    // each row and 16dp separating rows.
                    val columns = GridCells.Fixed(3)
                    // The caller's modifier gets the picker's container color as its background.
                    val gridModifier = (target as androidx.compose.ui.Modifier).background(colors.containerColor, rectangleShape)
                    val evenSpacing = Arrangement.SpaceEvenly
                    val rowSpacing = Arrangement.spacedBy(16.dp)
                    val onSelect = callback as Function1<*, *>
                    val formatter = subject as DatePickerFormatter
                    // All seven changed calls run here as well, because or does not short-circuit.
                    // A change in any of these inputs rebuilds the year-grid lambda.
                    val invalid = impl.changedInstance(range) or impl.changedInstance(model) or impl.changed(displayedYear) or
                        impl.changed(currentYear) or impl.changed(onSelect) or impl.changed(formatter) or impl.changed(colors)
                    var content = impl.rememberedValue()
                    if (invalid || content === empty) {
                        content = yearGridContent(range, displayedYear, currentYear, onSelect as (Int) -> Unit, colors)
                        impl.updateRememberedValue(content)
                    }
                    LazyVerticalGrid(
                        columns, gridModifier, gridState, verticalArrangement = rowSpacing, horizontalArrangement = evenSpacing,
                        content = content as LazyGridScope.() -> Unit,
                    )
                } else {
                    // Skipping leaves the grid already drawn and its remembered scroll state
                    // untouched.
                    impl.skipToGroupEnd()
                }
            }
        }
    }
}
