/*
 * Supplies the content for lazy-list rows and, in one case, a navigation host body, through one
 * four-argument function whose arity field picks the body. Each numbered body treats the arguments
 * as item scope, index, composer and change flags. It decides from the flags whether it may skip,
 * then casts the captured fields to that body's list, current value and callbacks. It remembers
 * click actions keyed on what they capture, then calls a row renderer. Groups opened with
 * startReplaceGroup must close in the same order on every path, or the composer's slot table goes
 * out of step.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import java.util.Locale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.materialize as materializeModifier
import androidx.navigation.compose.LocalOwnersProvider
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.focus.onFocusChanged

/**
 * The six fields take their meaning from arity: each branch of invoke casts them to its own types,
 * so a value placed in the wrong slot fails at that cast when the row composes.
 */
class ComposeRowLambda2(
    val itemsList: Any?,
    val onDismiss: Any?,
    val selectedItem: Any?,
    val callbackHolder: Any?,
    val onSelect: Any?,
    val arity: Int,
) : kotlin.jvm.functions.Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Stores its arguments out of call order (items to itemsList, selected to onDismiss, query to
     * selectedItem, onPick to callbackHolder, expandedKey to onSelect) with arity 1, which is
     * where that branch reads them back.
     */
    constructor(
        selected: OptionNode?,
        query: String,
        items: ArrayList<*>,
        expandedKey: androidx.compose.runtime.MutableState<*>,
        onPick: (Any?) -> Any?,
    ) : this(items, selected, query, onPick, expandedKey, 1)

    /**
     * Arity 0, 1 and 2 each compose one lazy-list row for the index in p2; any other arity
     * composes a back-stack entry. Every path returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (arity) {
            0 -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                val index = (p2 as Number).toInt()
                val rawComposer = p3 as androidx.compose.runtime.Composer
                val changed = (p4 as Number).toInt()
                // Here onSelect is the toggle callback, callbackHolder the open callback,
                // onDismiss the current MediaItem and selectedItem the set of marked ids.
                val onToggle = onSelect as (Any?) -> Any?
                val onOpen = callbackHolder as (Any?) -> Any?
                // Dirty flags for the item scope and the index
                var dirty = if ((changed and 6) == 0) {
                    (if ((rawComposer as androidx.compose.runtime.ComposerImpl).changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                // Bits 6 hold the scope's state and 0x30 the index's; when a group is zero the
                // composer is asked, giving 4 or 32 for changed and 2 or 16 for unchanged.
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((rawComposer as androidx.compose.runtime.ComposerImpl).changed(index)) 32 else 16)
                }
                // The row may skip only when the masked value is exactly 146: both unchanged (2
                // and 16), bit 128 set by the caller and bit 0 clear. Changed 128 with nothing
                // changed gives 130, then 146; changed 0 gives 18, so the body always runs.
                val parametersChanged = (dirty and 0x93) != 146
                val composer = rawComposer as androidx.compose.runtime.ComposerImpl
                if (parametersChanged || !composer.skipping) {
                    val item = (itemsList as ArrayList<*>)[index] as MediaItem
                    composer.startReplaceGroup(-1761529718)
                    // Both flags follow the item's id rather than its position in the list.
                    val isCurrent = item.id == (onDismiss as MediaItem).id
                    val isMarked = (selectedItem as Set<*>).contains(item.id)
                    composer.startReplaceGroup(358825229)
                    // The open action is rebuilt only when the callback or the item instance
                    // changes, or on first composition when the slot holds Composer.Empty;
                    // otherwise the same MediaItemAction is passed down.
                    val openChanged = composer.changed(onOpen) or composer.changedInstance(item)
                    var openAction = composer.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    if (openChanged || openAction === empty) {
                        openAction = MediaItemAction(onOpen, item, 0)
                        composer.updateRememberedValue(openAction)
                    }
                    val openCallback = openAction as () -> Any?
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(358827115)
                    // The toggle action follows the same rule in its own group, so its remembered
                    // slot stays apart from the open action's.
                    val toggleChanged = composer.changed(onToggle) or composer.changedInstance(item)
                    var toggleAction = composer.rememberedValue()
                    if (toggleChanged || toggleAction === empty) {
                        toggleAction = MediaItemAction(onToggle, item, 1)
                        composer.updateRememberedValue(toggleAction)
                    }
                    val toggleCallback = toggleAction as () -> Any?
                    composer.endReplaceGroup()
                    ChannelRenderer.mediaItemRow(item, isCurrent, isMarked, openCallback, toggleCallback, composer, 0)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                return kotlin.Unit
            }

            1 -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                val index = (p2 as Number).toInt()
                val rawComposer = p3 as androidx.compose.runtime.Composer
                val changed = (p4 as Number).toInt()
                val expandedKey = onSelect as androidx.compose.runtime.MutableState<*>
                val query = selectedItem as String
                val selected = onDismiss as OptionNode?
                val onPick = callbackHolder as (Any?) -> Any?
                var dirty = if ((changed and 6) == 0) {
                    (if ((rawComposer as androidx.compose.runtime.ComposerImpl).changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((rawComposer as androidx.compose.runtime.ComposerImpl).changed(index)) 32 else 16)
                }
                val parametersChanged = (dirty and 0x93) != 146
                val composer = rawComposer as androidx.compose.runtime.ComposerImpl
                if (parametersChanged || !composer.skipping) {
                    val node = (itemsList as ArrayList<*>)[index] as OptionNode
                    composer.startReplaceGroup(292173915)
                    val key = node.key
                    // For example, with query "rock" a group whose child is named "Hard Rock"
                    // matches regardless of case and shows expanded even when expandedKey holds
                    // another key; a group with no children never expands.
                    val children = node.children
                    // A group counts as selected when its own key or any child's key equals the
                    // selected option's key.
                    val isSelected = key == selected?.key || children.any { it.key == selected?.key }
                    // A query rejected by isBlank never expands a group.
                    val matchesQuery = !query.isBlank() && children.any { it.name.contains(query, true) }
                    // A group is expanded when it is the open one or one of its children matches the search
                    val isExpanded = children.isNotEmpty() &&
                        ((expandedKey.value as String?) == node.key || matchesQuery)
                    // The column is laid out by hand: measure policy, key hash, composition locals
                    // and modifier are gathered before the node opens.
                    val measurePolicy = ComposerCalls.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(androidx.compose.ui.Modifier)
                    val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    // A new layout node is created while inserting and the existing one reused
                    // otherwise; it stays open until endNode, so the group row and its children
                    // land inside it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only on insert or when it differs from the value
                    // remembered in the slot.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash); composer.apply(compositeKeyHash, setHash)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(modifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    val nodeName = node.name
                    val nodeDetail = node.detail
                    val hasChildren = children.isNotEmpty()
                    composer.startReplaceGroup(809143518)
                    // GroupToggleAction is built from isExpanded, so a change in expansion, the
                    // node or onPick yields a new instance.
                    val toggleChanged = composer.changedInstance(node) or composer.changed(onPick) or composer.changed(isExpanded)
                    var toggleAction = composer.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    if (toggleChanged || toggleAction === empty) {
                        toggleAction = GroupToggleAction(node, onPick, isExpanded, expandedKey)
                        composer.updateRememberedValue(toggleAction)
                    }
                    val onToggle = toggleAction as () -> Any?
                    composer.endReplaceGroup()
                    // The group row gets false as its fourth argument where each child row below
                    // gets true.
                    ControlRenderer.option(nodeName, nodeDetail, isSelected, false, hasChildren, isExpanded, onToggle, composer, 3072)
                    composer.startReplaceGroup(809155942)
                    // Children are composed only while expanded; collapsing drops their groups and
                    // remembered pick actions.
                    if (isExpanded) {
                        for (child in children) {
                            val childName = child.name
                            val childDetail = child.detail
                            val isChildSelected = child.key == selected?.key
                            composer.startReplaceGroup(-911344374)
                            // Each child remembers its own pick action; the group key repeats on
                            // every pass, so these groups are matched by order.
                            val pickChanged = composer.changed(onPick) or composer.changedInstance(child)
                            var pickAction = composer.rememberedValue()
                            if (pickChanged || pickAction === empty) {
                                pickAction = MediaItemAction(onPick, child, 3)
                                composer.updateRememberedValue(pickAction)
                            }
                            val onChildPick = pickAction as () -> Any?
                            composer.endReplaceGroup()
                            ControlRenderer.option(childName, childDetail, isChildSelected, true, false, false, onChildPick, composer, 224256)
                        }
                    }
                    // Closes, in reverse order of opening, the children group, the layout node and
                    // the option group.
                    composer.endReplaceGroup(); composer.endNode(); composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                return kotlin.Unit
            }

            2 -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                val index = (p2 as Number).toInt()
                val rawComposer = p3 as androidx.compose.runtime.Composer
                val changed = (p4 as Number).toInt()
                // Here onSelect is the click handler, callbackHolder the focus key, selectedItem
                // the focus registry and onDismiss the current language tag.
                val handler = onSelect as (Any?) -> Any?
                val focusKey = callbackHolder as String
                val focusRegistry = selectedItem as MarkFocusAdapter
                var dirty = if ((changed and 6) == 0) {
                    (if ((rawComposer as androidx.compose.runtime.ComposerImpl).changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((rawComposer as androidx.compose.runtime.ComposerImpl).changed(index)) 32 else 16)
                }
                val parametersChanged = (dirty and 0x93) != 146
                val composer = rawComposer as androidx.compose.runtime.ComposerImpl
                if (parametersChanged || !composer.skipping) {
                    val option = (itemsList as List<*>)[index] as RayLanguage
                    composer.startReplaceGroup(706862980)
                    val label = option.displayName
                    val code = option.languageCode
                    val currentTag = onDismiss as String?
                    val normalized = (currentTag ?: "").trim().toString().replace('_', '-')
                    val locale = Locale.ROOT
                    // The tag is trimmed, underscores become hyphens and it is lowercased with
                    // Locale.ROOT so the device locale cannot change the letters; " PT_BR "
                    // becomes "pt-br" and matches a code of exactly "pt-br", while the code itself
                    // is not lowercased.
                    val isCurrent = code == normalized.lowercase(locale)
                    val icon = option.icon()
                    val paddedModifier = androidx.compose.ui.Modifier.padding(start = 12.dp)
                    composer.startReplaceGroup(-531378826)
                    // The focus callback depends only on the registry and the focus key, not on
                    // the option, so it is rebuilt only when one of those two changes.
                    val focusChanged = composer.changed(focusRegistry) or composer.changed(focusKey)
                    var focusAction = composer.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    if (focusChanged || focusAction === empty) {
                        focusAction = BoundCallback(23, focusRegistry, focusKey)
                        composer.updateRememberedValue(focusAction)
                    }
                    val onFocus = focusAction as (androidx.compose.ui.focus.FocusState) -> Unit
                    composer.endReplaceGroup()
                    val focusModifier = paddedModifier.onFocusChanged(onFocus)
                    composer.startReplaceGroup(-531376541)
                    val clickChanged = composer.changed(handler) or composer.changedInstance(option)
                    var clickAction = composer.rememberedValue()
                    if (clickChanged || clickAction === empty) {
                        clickAction = MediaItemAction(handler, option, 6)
                        composer.updateRememberedValue(clickAction)
                    }
                    val onClick = clickAction as () -> Unit
                    composer.endReplaceGroup()
                    PlaybackPanels.subtitleSettingsItem(label, isCurrent, focusModifier, icon, false, null, null, onClick, composer, 0, 112)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                return kotlin.Unit
            }

            // navigation-compose's NavHost content (its AnimatedContent body over the back stack), which
            // R8 merged into this class: itemsList is the transition state, onDismiss the back stack's
            // entry, callbackHolder the predictive-back flag, onSelect the visible entries.
            else -> {
                val animatedScope = p1 as androidx.compose.animation.AnimatedContentScope
                var entry = p2 as androidx.navigation.NavBackStackEntry?
                val rawComposer = p3 as androidx.compose.runtime.Composer
                (p4 as Number).toInt()
                // The passed entry is shown as given when it is the transition's current state or
                // when the flag in callbackHolder is true.
                val isTarget = (itemsList as androidx.compose.animation.core.SeekableTransitionState<*>).currentState == (onDismiss as androidx.navigation.NavBackStackEntry?)
                // Fall back to the latest matching entry while the transition is still running
                if (!((callbackHolder as androidx.compose.runtime.MutableState<*>).value as Boolean) && !isTarget) {
                    val entries = (onSelect as androidx.compose.runtime.State<*>).value as List<*>
                    // Otherwise the last visible entry equal to it is used, or null when it is no
                    // longer in the list.
                    entry = entries.lastOrNull { entry == (it as androidx.navigation.NavBackStackEntry?) } as androidx.navigation.NavBackStackEntry?
                }
                val composer = rawComposer as androidx.compose.runtime.ComposerImpl
                // Each case opens a group with its own key, so switching between them replaces the
                // group, and the one endReplaceGroup below closes whichever was opened.
                if (entry == null) {
                    composer.startReplaceGroup(105930796)
                } else {
                    composer.startReplaceGroup(-1520603531)
                    // The destination's content in the library's own lambda, which it keeps private.
                    val destinationContent = Class.forName("androidx.navigation.compose.NavHostKt\$NavHost\$32\$1")
                        .declaredConstructors.first().apply { isAccessible = true }
                    // The private lambda is constructed with the entry and the animated scope,
                    // then wrapped as a remembered composable lambda under a fixed key.
                    val content = ComposerCalls.rememberComposableLambda(-1263531443, true, destinationContent.newInstance(entry, animatedScope), composer, 54)
                    val holder = selectedItem as androidx.compose.runtime.saveable.SaveableStateHolder
                    val shown: androidx.navigation.NavBackStackEntry = entry
                    // The content runs inside the entry's owner providers, using the
                    // SaveableStateHolder held in selectedItem.
                    ComposerCalls.run(composer) { shown.LocalOwnersProvider(holder, content.asFunction()) }
                }
                composer.endReplaceGroup()
                return kotlin.Unit
            }
        }
    }
}
