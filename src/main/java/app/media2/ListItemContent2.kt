/*
 * Renders one lazy-list item per call: the list calls invoke with an item scope, an index, a
 * composer and change flags, and kind picks one of five branches to emit a row for items[index].
 * Each branch works the same way. It folds scope and index changes into a dirty mask, skips the
 * whole group when the mask and the composer allow it, and otherwise reads the element and opens a
 * replace group. It then remembers a click callback keyed on state and the element, and emits the
 * row. The callbacks capture the same state the caller passed in, so clicks act on that shared
 * MutableState or function. Groups and nodes open and close in matched pairs, and any edit must
 * keep that pairing.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import app.tv.MaterialCalls
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.background

/**
 * Item content for lazy lists; [kind] selects which row layout is emitted for the item at a given index.
 */
class ListItemContent2(
    items: List<*>,
    state: Any?,
    kind: Int,
) : (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * kind picks the branch: 0 uses SourceRecord, 1 uses numbers, 2 and 3 use RayLanguage, and
     * any other value uses PlayableItem (an episode). state must match the type that branch casts to.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Held as Any? and cast back to List<*> in every branch. The cast of each element depends on
     * kind, so a list of the wrong element type fails only when a row is composed.
     */
    @JvmField
    val items: Any? = items

    /**
     * A MutableState for kinds 0 to 3 and a (PlayableItem) -> Unit for any other kind. The
     * remembered callback captures it, so a new state instance forces a new callback.
     */
    @JvmField
    val state: Any? = state

    // Changed bits: 4/2 = scope changed or not, 32/16 = index changed or not; the group is skipped when nothing changed.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? = when (kind) {
        // Kind 2 is a single choice: selected.value holds one code as String?, and a row is marked
        // when that code equals the entry's code().
        2 -> {
            val scope = scopeArg as LazyItemScope
            val index = (indexArg as Number).toInt()
            val composer = composerArg as Composer
            val changed = (changedArg as Number).toInt()
            val selected = state as MutableState<Any?>
            // Worked example: with changed = 0 the composer is asked about scope, giving dirty = 2
            // when it is unchanged and 4 when it changed. Bits the caller already set in 6 are
            // kept as they are.
            var dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).changed(scope)) 4 else 2) else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
            }
            val composerImpl = composer as ComposerImpl
            // Masking with 0x93 keeps bits 1, 2, 16 and 128, and the group is skipped only when
            // they equal 146 (2 + 16 + 128) while the composer is skipping. With changed = 0 and
            // nothing changed, dirty is 18, and 18 and 0x93 gives 18, so the body runs.
            if (((dirty and 0x93) != 146 || !composerImpl.skipping)) {
                // The index must lie within items, and the element must be a RayLanguage or the
                // cast throws.
                val entry = (items as List<*>)[index] as RayLanguage
                // The outer replace group wraps everything this branch emits and is closed only
                // after the row call, so the remember group and the row stay nested inside it.
                composerImpl.startReplaceGroup(-49806498)
                val title = entry.displayName()
                // The native name is used only when it.isBlank() is false and it differs from the
                // title. Otherwise code() is shown, so a native name equal to the title is never
                // repeated.
                val subtitle = entry.nativeName.takeIf { !it.isBlank() && it != entry.displayName() } ?: entry.code()
                // selected.value is cast to String?, so a value of any other non-null type makes
                // this throw.
                val isSelected = entry.code() == (selected.value as String?)
                composerImpl.startReplaceGroup(-1802713380)
                // Uses or rather than ||, so both changed calls run on every pass and the
                // composer's slots are read in a fixed order.
                val deps = composerImpl.changed(selected) or composerImpl.changed(entry)
                var onClick = composerImpl.rememberedValue()
                // The callback is rebuilt and stored only when selected or entry differs, or when
                // the stored value is Composer.Empty. Otherwise the stored instance is reused.
                if (deps || onClick === Composer.Empty) {
                    onClick = SelectionUpdater(entry, selected, 0)
                    composerImpl.updateRememberedValue(onClick)
                }
                composerImpl.endReplaceGroup()
                StudioSubtitleUi.toggleOptionRow(title, subtitle, isSelected, onClick as () -> Unit, composerImpl, 0)
                composerImpl.endReplaceGroup()
            } else {
                composerImpl.skipToGroupEnd()
            }
            Unit
        }
        // Kind 3 is a multiple choice: selected.value must be a Set, and SelectionUpdater is given
        // 1 where kind 2 passes 0.
        3 -> {
            val scope = scopeArg as LazyItemScope
            val index = (indexArg as Number).toInt()
            val composer = composerArg as Composer
            val changed = (changedArg as Number).toInt()
            val selected = state as MutableState<Any?>
            var dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).changed(scope)) 4 else 2) else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
            }
            val composerImpl = composer as ComposerImpl
            if (((dirty and 0x93) != 146 || !composerImpl.skipping)) {
                val entry = (items as List<*>)[index] as RayLanguage
                composerImpl.startReplaceGroup(1386858001)
                val title = entry.displayName()
                val subtitle = entry.nativeName.takeIf { !it.isBlank() && it != entry.displayName() } ?: entry.code()
                // Example: with a value of {"en", "fr"} and an entry code of "fr", the row is
                // marked. A value that is not a Set throws.
                val isSelected = (selected.value as Set<*>).contains(entry.code())
                composerImpl.startReplaceGroup(-786538038)
                val deps = composerImpl.changed(selected) or composerImpl.changed(entry)
                var onClick = composerImpl.rememberedValue()
                if (deps || onClick === Composer.Empty) {
                    onClick = SelectionUpdater(entry, selected, 1)
                    composerImpl.updateRememberedValue(onClick)
                }
                composerImpl.endReplaceGroup()
                StudioSubtitleUi.toggleOptionRow(title, subtitle, isSelected, onClick as () -> Unit, composerImpl, 0)
                composerImpl.endReplaceGroup()
            } else {
                composerImpl.skipToGroupEnd()
            }
            Unit
        }
        // Kind 1 lists numbers: each element is a Number converted with toInt, so 2.9 is shown and
        // matched as 2.
        1 -> {
            val scope = scopeArg as LazyItemScope
            val index = (indexArg as Number).toInt()
            val composer = composerArg as Composer
            val changed = (changedArg as Number).toInt()
            val selected = state as MutableState<Any?>
            var dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).changed(scope)) 4 else 2) else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
            }
            val composerImpl = composer as ComposerImpl
            if (((dirty and 0x93) != 146 || !composerImpl.skipping)) {
                val value = ((items as List<*>)[index] as Number).toInt()
                composerImpl.startReplaceGroup(-371674820)
                composerImpl.startReplaceGroup(1512032127)
                // The int is compared by value, so the same number at a new index keeps the stored
                // SetValueAction.
                val deps = composerImpl.changed(selected) or composerImpl.changed(value)
                var onClick = composerImpl.rememberedValue()
                if (deps || onClick === Composer.Empty) {
                    onClick = SetValueAction(value, selected, 0)
                    composerImpl.updateRememberedValue(onClick)
                }
                composerImpl.endReplaceGroup()
                val shape = RoundedCornerShape(11f.dp)
                // A null or different selected.value uses the color that depends on
                // SyncUtils.enabled. Only an exact match gets the translucent white fill.
                val current = selected.value as Int?
                val containerColor = if (current == null || current != value) {
                    Color(if (SyncUtils.enabled) 4280624421L else 4294046453L)
                } else {
                    Color.White.copy(alpha = 0.2f)
                }
                val selectedValue = selected.value as Int?
                val borderColor: Color? = if (selectedValue == null || selectedValue != value) {
                    null
                } else {
                    Color.White
                }
                // The card content is a remembered composable lambda built from TvCardRenderer
                // with the same value and state as the click action.
                SurfaceComponents.ClickableSurface(
                    onClick as () -> Unit, null, null, false, shape, containerColor, 0L, 0.0f, 0L, borderColor, null,
                    ComposerCalls.rememberComposableLambda(1818595916, true, TvCardRenderer(value, selected, 0), composerImpl, 54), composerImpl, 0, 48, 1486
                )
                // Closes the outer group; the inner remember group was already closed before the
                // surface was emitted.
                composerImpl.endReplaceGroup()
            } else {
                composerImpl.skipToGroupEnd()
            }
            Unit
        }
        // Kind 0 lists SourceRecord values and checks the record with changedInstance, which
        // compares by identity, not equals.
        0 -> {
            // Unlike the other kinds, the scope here must be an LazyItemScope and not a LazyItemScope.
            val scope = scopeArg as LazyItemScope
            val index = (indexArg as Number).toInt()
            val composer = composerArg as Composer
            val changed = (changedArg as Number).toInt()
            val selected = state as MutableState<Any?>
            var dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).changed(scope)) 4 else 2) else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
            }
            val composerImpl = composer as ComposerImpl
            if (((dirty and 0x93) != 146 || !composerImpl.skipping)) {
                val record = (items as List<*>)[index] as SourceRecord
                composerImpl.startReplaceGroup(1941462242)
                composerImpl.startReplaceGroup(-1184295221)
                val deps = composerImpl.changed(selected) or composerImpl.changedInstance(record)
                var dispatcher = composerImpl.rememberedValue()
                if (deps || dispatcher === Composer.Empty) {
                    // SwitchedAction takes 1 as its first argument here, followed by the record
                    // and the shared state.
                    dispatcher = SwitchedAction(1, record, selected)
                    composerImpl.updateRememberedValue(dispatcher)
                }
                composerImpl.endReplaceGroup()
                // ChannelPanel receives the record together with the remembered dispatcher as its
                // click handler.
                BrowseScreen.ChannelPanel(record, null, dispatcher as () -> Unit, composerImpl, 0)
                composerImpl.endReplaceGroup()
            } else {
                composerImpl.skipToGroupEnd()
            }
            Unit
        }
        else -> {
            val scope = scopeArg as LazyItemScope
            val index = (indexArg as Number).toInt()
            val composer = composerArg as Composer
            val changed = (changedArg as Number).toInt()
            val onItemClick = state as (PlayableItem) -> Unit
            var dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).changed(scope)) 4 else 2) else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
            }
            val composerImpl = composer as ComposerImpl
            if (((dirty and 0x93) != 146 || !composerImpl.skipping)) {
                val item = (items as List<*>)[index] as PlayableItem
                composerImpl.startReplaceGroup(-213205566)
                val modifier = Modifier
                val fullWidth = modifier.fillMaxWidth(1.0f)
                // This 15 is used twice: for the background through RoundedCornerShape and as the spacing
                // argument of rowModifier. Changing it alters both.
                val outerSpacing = 15f
                // The clip comes before the background, so the fill takes the rounded 15dp shape;
                // the color depends on SyncUtils.enabled.
                val background = fullWidth.clip(RoundedCornerShape(outerSpacing.dp)).background(Color(if (SyncUtils.enabled) 4279834905L else 4294967295L), RectangleShape)
                composerImpl.startReplaceGroup(-6873163)
                val deps = composerImpl.changed(onItemClick) or composerImpl.changed(item)
                var onClick = composerImpl.rememberedValue()
                if (deps || onClick === Composer.Empty) {
                    onClick = MediaItemAction(onItemClick, item, 0)
                    composerImpl.updateRememberedValue(onClick)
                }
                composerImpl.endReplaceGroup()
                // Padding is applied after clickable, so the padded area responds to clicks and
                // the content is inset by 15dp.
                val rowModifier = background.clickable(onClick = onClick as () -> Unit).padding(outerSpacing.dp)

                // Row node
                val centerVertically = Alignment.CenterVertically
                // The row places its children 14dp apart and centers them vertically.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(14f.dp), centerVertically, composerImpl, 54)
                val rowKeyHash = composerImpl.compoundKeyHash.hashCode()
                val rowLocals = composerImpl.currentCompositionLocalMap
                val rowMaterialized = composerImpl.materialize(rowModifier)
                val nodeConstructor = ComposeUiNode.Constructor
                // On the first composition a new node is created; on later passes useNode reuses
                // the node already in the tree, and the setters below update it.
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater<ComposeUiNode>(composerImpl).set(rowPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composerImpl).set(rowLocals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only when inserting or when the stored hash differs, so
                // an unchanged hash is not reapplied on each pass.
                if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                    composerImpl.updateRememberedValue(rowKeyHash); composerImpl.apply(rowKeyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composerImpl).set(rowMaterialized, setModifier)

                val badge = item.badge()
                val badgeColor = Color(4279271154L)
                val badgeSize = 13.sp
                val badgeWeight = FontWeight.Bold
                // The badge has a fixed width of 76dp, so the column starts at the same offset in
                // every row whose badge fits.
                MaterialCalls.text(
                    badge, modifier.width(76f.dp), badgeColor, badgeSize, badgeWeight,
                    null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 1597488, 0, 262056
                )
                // The weight is the literal 1.0, so this check passes; a zero or negative weight
                // here would throw before any column is built.
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                // A weight of 1 with fill true makes the column take the row width left over after
                // the badge and the Play text.
                val element = LayoutWeightElement(1.0f, true)

                // Column node
                val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(4f.dp), Alignment.Start, composerImpl, 6)
                val columnKeyHash = composerImpl.compoundKeyHash.hashCode()
                val columnLocals = composerImpl.currentCompositionLocalMap
                // The only modifier the column has is the weight element, materialized like the
                // row modifier.
                val columnMaterialized = composerImpl.materialize(element)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                Updater<ComposeUiNode>(composerImpl).set(columnPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composerImpl).set(columnLocals, setLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                    composerImpl.updateRememberedValue(columnKeyHash); composerImpl.apply(columnKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composerImpl).set(columnMaterialized, setModifier)
                MaterialCalls.text(
                    item.title, null, if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L),
                    16.sp, FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 1, 0, null, null, composerImpl,
                    1597440, 24576, 245674
                )
                // Non-blank details joined with a bullet separator
                val details: Iterable<*> = listOf(item.primaryDetail, item.secondaryDetail)
                val nonBlank = ArrayList<Any?>()
                for (detail in details) {
                    // Each detail is cast to String, so a null detail throws here.
                    if (!(detail as String).isBlank()) {
                        nonBlank.add(detail)
                    }
                }
                MaterialCalls.text(
                    nonBlank.joinToString(" \u2022 "), null,
                    Color(if (SyncUtils.enabled) 4288389288L else 4283783263L), 12.sp, null, null, 0L,
                    null, 0L, 2, false, 2, 0, null, null, composerImpl, 24576, 24960, 241642
                )
                // The first endNode closes the column, so the Play text that follows becomes the
                // row's last child.
                composerImpl.endNode()
                MaterialCalls.text(
                    Localization.text("Play", composerImpl), null,
                    if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L), 0L, FontWeight.SemiBold, null,
                    0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 1572864, 0, 262074
                )
                // Closes the row node before the outer replace group ends, matching the order in
                // which they were opened.
                composerImpl.endNode()
                composerImpl.endReplaceGroup()
            } else {
                composerImpl.skipToGroupEnd()
            }
            Unit
        }
    }
}
