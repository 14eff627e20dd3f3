/*
 * Renders one of several Compose screens, picked by an integer tag, when invoked as a two-argument
 * function with a Composer and a change bitmask. Each branch casts the three stored arguments to
 * the types it needs and builds layout nodes directly through the Composer. It opens a node, sets
 * measure policy, composition locals, key hash and modifier, emits the children, then closes the
 * node. Event handlers and focus effects are kept in composer slots so they survive recomposition,
 * and several branches skip all work when no argument changed. The file-level opt-in and
 * suppressions let the code call internal Compose runtime and UI members.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.LayoutWeightElement
import app.media2.ComposerCalls
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.SelectAction
import app.media2.AppTheme
import app.ui.components.Channel
import app.ui.components.ChannelSheet
import app.ui.components.ChannelSheetConfig
import app.ui.components.ChannelViewMode
import app.ui.components.CheckedChangeHandler
import app.ui.components.CinemaMode
import app.ui.components.ClickAction
import app.ui.components.CollectionDialogSlots
import app.ui.components.ConfirmAction
import app.ui.components.DialogButton
import app.ui.components.FocusCard
import app.ui.components.FocusChangeHandler
import app.ui.components.FocusRequestEffect
import app.ui.components.ItemClickHandler
import app.ui.components.OptionLabel
import app.ui.components.RemoteController
import app.ui.components.StateAction
import app.ui.components.ToggleAction
import app.ui.components.ValueChangeHandler
import app.ui.components.VolumeDialogSlots
import app.ui.components.initialFocus
import app.media2.localizedString
import app.ui.components.rememberFocusRequester
import app.ui.components.textFieldColors
import app.ui.text.StyledText
import app.ui.callbacks.LayerState
import app.tv.MaterialCalls
import androidx.compose.material3.DropdownMenuVerticalPadding
import androidx.compose.material3.tokens.DialogTokens
import app.ui.compose.BlockCalls.BackHandler
import app.ui.compose.BlockCalls.Checkbox
import app.ui.compose.BlockCalls.LaunchedEffect
import app.ui.compose.BlockCalls.OutlinedTextField
import kotlinx.coroutines.CoroutineScope

/**
 * Holds a tag and three untyped arguments and acts as a two-argument composable function. The tag
 * picks the branch in invoke. The type and meaning of firstArg, secondArg and thirdArg depend
 * entirely on that tag, so a mismatched combination fails with ClassCastException at the branch's
 * first cast. Tags 0 to 9 have dedicated branches, and any other value falls through to the
 * layered-box branch. The fields are public JVM fields, so callers can read them directly.
 */
@Suppress("UNCHECKED_CAST")
class ComposableBlock(
    @JvmField val tag: Int,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor taking arguments in a different order. It maps (first, flag, third,
     * second, tag) onto the primary order (tag, first, second, third), so callers must pass the
     * third argument before the second here.
     */
    constructor(firstArg: Any?, flag: Boolean, thirdArg: Any?, secondArg: Any?, tag: Int) :
        this(tag, firstArg, secondArg, thirdArg)

    /**
     * Builds the restore-defaults confirmation (tag 5): focusRequester becomes firstArg,
     * dialogState secondArg and controller thirdArg, matching the casts at the top of branch 5.
     */
    constructor(dialogState: MutableState<*>, focusRequester: FocusRequester, controller: RemoteController) :
        this(5, focusRequester, dialogState, controller)

    /**
     * Builds the dialog scaffold (tag 7): overlay goes to firstArg, action to secondArg and
     * content to thirdArg. renderScaffold reads them back as the overlay lambda, the action lambda
     * and the weighted body.
     */
    constructor(content: ComposableLambda, overlay: Function2<*, *, *>, action: ComposableLambda) :
        this(7, overlay, action, content)

    /**
     * Called by composition: p1 must be the Composer and p2 the Int change bitmask that Compose
     * passes to composable functions. Every branch returns Unit; the branches differ only in the
     * nodes they emit and the values they remember.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Read only by branch 5, as the light-theme panel color.
        val opaqueWhite = 4294967295L
        return when (tag) {
            // Tag 0: a top-start Box around a content lambda. Its modifier reports the node's
            // global position through a remembered handler built from the size state in secondArg.
            0 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                // Runs the body unless Compose allows skipping. The first argument is true when
                // the low two bits of changed are not 2, meaning some parameter may have changed,
                // and bit 0 is passed through as the force flag. Example: changed = 2 gives false
                // with bit 0 clear, so a skipping composer jumps to the group end and keeps the
                // previous nodes.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifier = firstArg as Modifier
                    val sizeState = secondArg as MutableState<*>
                    // On first composition this slot holds Composer.Empty, so a PositionHandler is
                    // created and stored. Later recompositions reuse that same instance, so
                    // onGloballyPositioned receives an unchanged callback.
                    var onPositioned = composer.rememberedValue()
                    if (onPositioned === Composer.Empty) {
                        onPositioned = PositionHandler(sizeState, 0)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val measuredModifier =
                        modifier.onGloballyPositioned(onPositioned as (LayoutCoordinates) -> Unit)
                    val content = thirdArg as ComposableLambda
                    // TopStart alignment with the propagate-min-constraints flag set, so the
                    // incoming minimum constraints are passed on to the content.
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    // Hash of this position in the composition tree. It is written to the node
                    // below only when the node is new or the stored value differs, which avoids
                    // redundant applier work.
                    val hash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    // Resolves any composed modifier elements against this composer before the
                    // node group opens.
                    val materialized = composer.materializeModifier(measuredModifier)
                    // Opens a reusable node group. A new node is created while inserting;
                    // otherwise the existing node in this slot is reused. Everything emitted
                    // before the matching endNode becomes a child of this node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // Pushes measure policy, composition locals, key hash and modifier onto the
                    // node, in that order. Each Updater.set applies only when inserting or when
                    // the value differs from the stored one.
                    Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != hash) {
                        composer.updateRememberedValue(hash)
                        composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Content gets change flags 0, so it performs its own skip checks instead of
                    // inheriting this block's.
                    content.invoke(composer, 0)
                    composer.endNode()
                } else {
                    // Nothing changed and the composer may skip, so the whole group, including the
                    // node and its children, is kept from the previous pass.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Tag 1: collection editor for one channel. A scrolling column shows the channel name,
            // then a row for naming and creating a collection, then either a hint or one checkbox
            // row per existing collection.
            1 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                val centerVertically = Alignment.CenterVertically
                // Skips only when no argument is flagged as changed (low bits equal 2) and the
                // composer is currently skipping; otherwise the branch recomposes fully.
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                // The column scrolls vertically with a remembered scroll state starting at offset
                // 0, so long collection lists stay reachable.
                val scrollModifier = Modifier.verticalScroll(ComposerCalls.rememberScrollState(0, composer, 0, 1))
                val spacing = Arrangement.spacedBy(10.dp)
                val channel = firstArg as Channel
                val collectionName = secondArg as MutableState<String>
                // Map from collection name to its set of member ids. Reading it through State
                // makes this block recompose whenever the map value is replaced.
                val collections = thirdArg as State<Map<String, Set<Any?>>>
                val columnPolicy = ComposerCalls.columnMeasurePolicy(spacing, Alignment.Start, composer, 6)
                val hash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(scrollModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != hash) {
                    composer.updateRememberedValue(hash)
                    composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                // Channel name, colored according to AppTheme.darkMode, which is read at
                // composition time.
                MaterialCalls.text(
                    channel.name, null,
                    if (AppTheme.darkMode) Color(4288389288L) else Color(4283783263L), 0L, null, null, 0L, null, 0L,
                    2, false, 2, 0, null, null, composer, 0, 24960, 241658
                )
                val gap = 8f
                // The inner row holds the name field and the Create button, 8 dp apart and
                // vertically centered. The same gap is reused as the horizontal padding of each
                // collection row.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(gap.dp), centerVertically, composer, 54)
                val rowHash = composer.compositeKeyHashCode.hashCode()
                val rowLocalMap = composer.currentCompositionLocalMap
                val rowMaterialized = composer.materializeModifier(Modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    composer.updateRememberedValue(rowHash)
                    composer.apply(rowHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, ComposeUiNode.SetModifier)
                // Reading value here subscribes the block to the name state. Each typed character
                // recomposes both the field and the button's enabled flag.
                val nameValue = collectionName.value
                val fieldColors = textFieldColors(composer)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                // Weight 1 with fill true: the text field takes all the row width left after the
                // Create button and the 8 dp gap.
                val element = LayoutWeightElement(1.0f, true)
                // A replace group with a fixed key gives the remembered handler its own slot. The
                // handler is rebuilt only when collectionName is a different state object.
                composer.startReplaceGroup(2086023198)
                val nameChanged = composer.changed(collectionName)
                var onNameChange = composer.rememberedValue()
                if (nameChanged || onNameChange === Composer.Empty) {
                    onNameChange = ValueChangeHandler(collectionName, 5)
                    composer.updateRememberedValue(onNameChange)
                }
                composer.endReplaceGroup()
                OutlinedTextField(
                    nameValue, onNameChange as (String) -> Unit, element, false, false, null, null,
                    CollectionDialogSlots.namePlaceholder, null, null, null, false, null, null, null, true, 0, 0, null,
                    fieldColors, composer, 12582912, 12582912, 4063096
                )
                composer.startReplaceGroup(2086033965)
                // The create handler captures the channel, the name state and the collections, so
                // it is rebuilt whenever any of the three changes. changedInstance compares the
                // channel by reference, not by equals.
                val createChanged = composer.changed(collectionName) or composer.changed(collections) or
                    composer.changedInstance(channel)
                var onCreate = composer.rememberedValue()
                if (createChanged || onCreate === Composer.Empty) {
                    onCreate = ClickAction(16, channel, collectionName, collections)
                    composer.updateRememberedValue(onCreate)
                }
                composer.endReplaceGroup()
                // Create is enabled only for a non-blank name: empty input, or input of only
                // spaces, leaves the button disabled.
                val hasName = !collectionName.value.isBlank()
                ComposerCalls.Button(
                    onCreate as () -> Unit, null, hasName, null,
                    ComposerCalls.buttonColors(Color(4279271154L).value.toLong(), Color(4294967295L).value.toLong(), 0L, 0L, composer, 0, 12), null,
                    null, null, CollectionDialogSlots.createButtonContent, composer, 805306368, 490
                )
                // Closes the name row, so what follows becomes children of the outer column.
                composer.endNode()
                // With no collections, a single explanatory text replaces the list. The two
                // branches use different replace-group keys, so switching between them discards
                // the other branch's slots.
                if (collections.value.isEmpty()) {
                    composer.startReplaceGroup(-524377422)
                    MaterialCalls.text(
                        localizedString("Create a collection to keep this channel with the rest of your library.", composer),
                        null, if (AppTheme.darkMode) Color(4288389288L) else Color(4283783263L), 0L, null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-524175643)
                    // Collection names are listed in natural String order, which is
                    // case-sensitive: the keys Zoo, apps and Movies come out as Movies, Zoo, apps.
                    for (name in collections.value.keys.sorted()) {
                        // Falls back to an empty set, so a missing entry shows as unchecked
                        // instead of throwing.
                        var members = collections.value[name]
                        if (members == null) {
                            members = emptySet()
                        }
                        // Membership is tested by channel.id. For the map Sports -> {id}, News ->
                        // {}, the Sports row is checked and the News row is not.
                        val contains = members.contains(channel.id)
                        // Clip comes before clickable, so the press indication stays within the 12
                        // dp rounded corners. Padding comes after clickable, so the padded area is
                        // still part of the touch target.
                        val rowModifier = Modifier.fillMaxWidth(1.0f).clip(RoundedCornerShape(12.dp))
                        // This group key repeats on every pass of the loop, so remembered slots
                        // are matched by position. The change checks include name and contains, so
                        // a shifted list rebuilds the handler instead of reusing one from another
                        // collection.
                        composer.startReplaceGroup(2086070208)
                        val toggleChanged = composer.changed(collections) or composer.changed(name) or
                            composer.changed(contains) or composer.changedInstance(channel)
                        var onToggle = composer.rememberedValue()
                        if (toggleChanged || onToggle === Composer.Empty) {
                            // Row click handler, built from the collection name, the current
                            // membership, the channel and the collections state.
                            onToggle = ToggleAction(name, contains, channel, collections, 1)
                            composer.updateRememberedValue(onToggle)
                        }
                        composer.endReplaceGroup()
                        val itemModifier = rowModifier.clickable(onClick = onToggle as () -> Unit)
                            .padding(horizontal = gap.dp, vertical = 4.dp)
                        val itemPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
                        val itemHash = composer.compositeKeyHashCode.hashCode()
                        val itemLocalMap = composer.currentCompositionLocalMap
                        val itemMaterialized = composer.materializeModifier(itemModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ComposeUiNode.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater<ComposeUiNode>(composer).set(itemPolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater<ComposeUiNode>(composer).set(itemLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != itemHash) {
                            composer.updateRememberedValue(itemHash)
                            composer.apply(itemHash, ComposeUiNode.SetCompositeKeyHash)
                        }
                        Updater<ComposeUiNode>(composer).set(itemMaterialized, ComposeUiNode.SetModifier)
                        // The checkbox keeps its own handler, rebuilt on the same four inputs as
                        // the row handler, so both always see the current membership.
                        composer.startReplaceGroup(1957120863)
                        val checkChanged = composer.changed(collections) or composer.changed(name) or
                            composer.changed(contains) or composer.changedInstance(channel)
                        var onCheckedChange = composer.rememberedValue()
                        if (checkChanged || onCheckedChange === Composer.Empty) {
                            onCheckedChange = CheckedChangeHandler(name, contains, channel, collections, 1)
                            composer.updateRememberedValue(onCheckedChange)
                        }
                        composer.endReplaceGroup()
                        // The checked state mirrors contains, so it changes only after the
                        // collections state is updated and this block recomposes.
                        Checkbox(contains, onCheckedChange as (Boolean) -> Unit, null, false, null, composer, 0, 60)
                        MaterialCalls.text(
                            name, null, if (AppTheme.darkMode) Color(4294309624L) else Color(4278913804L), 0L,
                            FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0,
                            262074
                        )
                        // Closes this collection's row node.
                        composer.endNode()
                    }
                    composer.endReplaceGroup()
                }
                // Closes the scrolling column opened at the start of the branch.
                composer.endNode()
                Unit
            }
            // Tag 2: channel view-mode picker. A fixed-width themed panel shows a title and one
            // focusable card per ChannelViewMode entry, and focus moves to the current mode's card
            // once the branch is first composed.
            2 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                val focusRequester = thirdArg as FocusRequester
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                // Background is drawn before padding, so the 26 dp inset lies inside the rounded
                // 22 dp panel of 460 dp width.
                val panelModifier = Modifier.width(460.dp)
                    .background(
                        Color(if (AppTheme.darkMode) 4279308561L else 4294375418L),
                        RoundedCornerShape(22.dp)
                    )
                    .padding(26.dp)
                val spacing = Arrangement.spacedBy(12.dp)
                val onSelect = firstArg as (ChannelViewMode) -> Unit
                val current = secondArg as ChannelViewMode
                val columnPolicy = ComposerCalls.columnMeasurePolicy(spacing, Alignment.Start, composer, 6)
                val hash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(panelModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != hash) {
                    composer.updateRememberedValue(hash)
                    composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                StyledText(
                    localizedString("Channel view", composer), null,
                    if (AppTheme.darkMode) Color(4294309624L) else Color(4278913804L), 26.sp, FontWeight.SemiBold, null,
                    0L, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026
                )
                composer.startReplaceGroup(629544926)
                // One card per enum entry, in declaration order. The loop's replace group shares
                // one key, so slots are matched by position, which is stable because the entry
                // list is fixed.
                for (mode in ChannelViewMode.entries) {
                    composer.startReplaceGroup(1386207590)
                    // The select handler is rebuilt when the callback or the mode changes.
                    val selectChanged = composer.changed(onSelect) or composer.changed(mode)
                    var select = composer.rememberedValue()
                    if (selectChanged || select === Composer.Empty) {
                        select = SelectAction(22, onSelect, mode)
                        composer.updateRememberedValue(select)
                    }
                    composer.endReplaceGroup()
                    // Only the current mode's card gets the focus requester and the highlighted
                    // container color. All other cards get the theme's plain color.
                    FocusCard(
                        select as () -> Unit, null,
                        Modifier.fillMaxWidth(1.0f)
                            .then(if (mode == current) Modifier.focusRequester(focusRequester) else Modifier),
                        false, null,
                        if (mode == current) Color(if (AppTheme.darkMode) 4280098334L else 4293915382L)
                        else if (AppTheme.darkMode) Color(4279834905L) else Color(4294967295L),
                        0L, 1.0f, 0L, null, null,
                        ComposerCalls.rememberComposableLambda(-226572654, true, OptionLabel(3, mode, current), composer, 54), composer,
                        12582912, 48, 1882
                    )
                }
                composer.endReplaceGroup()
                composer.endNode()
                // The focus effect is remembered once and launched with key Unit. It runs a single
                // time when this branch enters composition, after the cards have attached the
                // requester, and it is not relaunched when the current mode changes.
                composer.startReplaceGroup(227556846)
                var focusEffect = composer.rememberedValue()
                if (focusEffect === Composer.Empty) {
                    focusEffect = FocusRequestEffect(focusRequester, null, 0)
                    composer.updateRememberedValue(focusEffect)
                }
                composer.endReplaceGroup()
                LaunchedEffect(Unit, composer, focusEffect as suspend CoroutineScope.() -> Unit)
                Unit
            }
            // Tag 3: cinema mode picker drawn over a dimming scrim. A narrow panel holds one card
            // per CinemaMode, and each card tracks its own focus state for its label.
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                // The scrim fills the whole screen with black at 78 percent alpha, drawn with a
                // rectangle shape.
                val scrimModifier = Modifier.fillMaxSize(1.0f)
                    .background(Color.Black.copy(alpha = 0.78f), RectangleShape)
                val selected = firstArg as CinemaMode
                val onSelect = thirdArg as (CinemaMode) -> Unit
                val dialogState = secondArg as MutableState<*>
                // A row with Start and Top places the panel at the top-left corner of the scrim.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
                val hash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(scrimModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != hash) {
                    composer.updateRememberedValue(hash)
                    composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val panelPadding = 18f
                // Padding on both sides of the background gives an outer margin and an inner
                // inset. Of the 320 dp width, 320 - 2*18 = 284 dp is drawn as panel, and 284 -
                // 2*18 = 248 dp is left for the cards.
                val panelModifier = Modifier.width(320.dp)
                    .padding(panelPadding.dp)
                    .background(Color(4279769114L), RoundedCornerShape(20.dp))
                    .padding(panelPadding.dp)
                val spacing = 8f
                val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.Start, composer, 6)
                val columnHash = composer.compositeKeyHashCode.hashCode()
                val columnLocalMap = composer.currentCompositionLocalMap
                val columnMaterialized = composer.materializeModifier(panelModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != columnHash) {
                    composer.updateRememberedValue(columnHash)
                    composer.apply(columnHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(columnMaterialized, ComposeUiNode.SetModifier)
                // The title's bottom padding reuses the 8 dp column spacing, which gives 16 dp
                // above the first card.
                StyledText(
                    localizedString("Cinema", composer), Modifier.padding(bottom = spacing.dp), Color.White, 22.sp,
                    FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200112, 0, 131024
                )
                composer.startReplaceGroup(-166769237)
                // Modes are iterated in declaration order; index serves only to find the first
                // one.
                val modes = CinemaMode.values()
                var index = 0
                for (mode in modes) {
                    val next = index + 1
                    // Each iteration remembers its own requester and focus flag by slot position,
                    // which is stable because the mode list is fixed.
                    val focusRequester = rememberFocusRequester(composer)
                    composer.startReplaceGroup(-1036715640)
                    var focused = composer.rememberedValue()
                    if (focused === Composer.Empty) {
                        // The focus flag starts false and is written by the focus change handler
                        // below.
                        focused = mutableStateOf(false)
                        composer.updateRememberedValue(focused)
                    }
                    val focusState = focused as MutableState<Boolean>
                    composer.endReplaceGroup()
                    // Only the first mode's card receives initial focus, whichever mode is
                    // selected.
                    val optionModifier = Modifier.fillMaxWidth(1.0f).height(54.dp)
                        .then(if (index == 0) initialFocus(Modifier, focusRequester) else Modifier)
                    val shape = RoundedCornerShape(12.dp)
                    // The selected mode gets a distinct container color; all other modes share one
                    // color.
                    val containerColor = Color(if (selected == mode) 4281348147L else 4280756009L)
                    val contentColor = Color.White
                    val borderColor = Color.Transparent
                    composer.startReplaceGroup(-1036711979)
                    // The click handler is built from the callback, the mode and the dialog state,
                    // and is rebuilt when the callback or the mode changes.
                    val selectChanged = composer.changed(onSelect) or composer.changed(mode)
                    var select = composer.rememberedValue()
                    if (selectChanged || select === Composer.Empty) {
                        select = ClickAction(onSelect, mode, dialogState, 26)
                        composer.updateRememberedValue(select)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1036693418)
                    var onFocusChange = composer.rememberedValue()
                    if (onFocusChange === Composer.Empty) {
                        // Remembered once. It writes into focusState, which is itself remembered
                        // at this position, so the two stay linked.
                        onFocusChange = FocusChangeHandler(focusState, 28)
                        composer.updateRememberedValue(onFocusChange)
                    }
                    composer.endReplaceGroup()
                    // The label lambda receives the focus flag, so the label recomposes when this
                    // card gains or loses focus.
                    FocusCard(
                        select as () -> Unit, null, optionModifier, false, shape, containerColor, contentColor, 1.0f,
                        borderColor, null, onFocusChange as (FocusState) -> Unit,
                        ComposerCalls.rememberComposableLambda(130869478, true, OptionLabel(8, mode, focusState), composer, 54), composer,
                        114819072, 54, 522
                    )
                    index = next
                }
                composer.endReplaceGroup()
                // Two closes: the panel column first, then the scrim row.
                composer.endNode()
                composer.endNode()
                Unit
            }
            // Tag 4: volume notice. A centered, scrollable panel shows a title, an explanation and
            // two equal-width action cards. The primary card carries the focus requester from
            // firstArg; this branch does not request focus itself.
            4 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                // The box fills the screen with a 24 dp margin and centers its single child.
                val outerModifier = Modifier.fillMaxSize(1.0f).padding(24.dp)
                val center = Alignment.Center
                val focusRequester = firstArg as FocusRequester
                val primaryAction = secondArg as () -> Unit
                val secondaryAction = thirdArg as () -> Unit
                val boxPolicy = maybeCachedBoxMeasurePolicy(center, false)
                val hash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(outerModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != hash) {
                    composer.updateRememberedValue(hash)
                    composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val panelWidth = Modifier.width(470.dp)
                val corner = 18f
                // Clip comes first, so the background and the scrolled content respect the rounded
                // corners. Padding comes after verticalScroll, so the 28 dp inset scrolls together
                // with the text.
                val panelModifier = panelWidth.clip(RoundedCornerShape(corner.dp))
                    .background(Color(4279703321L), RectangleShape)
                    .verticalScroll(ComposerCalls.rememberScrollState(0, composer, 0, 1))
                    .padding(28.dp)
                // The 18 dp corner value also sets the spacing between the title, the body and the
                // button row.
                val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(corner.dp), Alignment.Start, composer, 6)
                val columnHash = composer.compositeKeyHashCode.hashCode()
                val columnLocalMap = composer.currentCompositionLocalMap
                val columnMaterialized = composer.materializeModifier(panelModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != columnHash) {
                    composer.updateRememberedValue(columnHash)
                    composer.apply(columnHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(columnMaterialized, ComposeUiNode.SetModifier)
                val title = localizedString("TV volume", composer)
                val white = Color.White
                StyledText(
                    title, null, white, 25.sp, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 200064, 0, 131026
                )
                // Body text uses the same white at 85 percent alpha, so it reads below the title.
                StyledText(
                    localizedString(
                        "Use your TV remote for sound. Continuing restores Nova\u2019s volume and clears its mute.",
                        composer
                    ), null, white.copy(alpha = 0.85f), 17.sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 3456, 0, 131058
                )
                // The buttons sit 14 dp apart, and with weights 1 and 1 they split the rest
                // evenly. The panel has 470 - 2*28 = 414 dp of content width; minus 14 dp that
                // leaves 400 dp, or 200 dp per card.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(14.dp), Alignment.Top, composer, 6)
                val rowHash = composer.compositeKeyHashCode.hashCode()
                val rowLocalMap = composer.currentCompositionLocalMap
                val rowMaterialized = composer.materializeModifier(Modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    composer.updateRememberedValue(rowHash)
                    composer.apply(rowHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, ComposeUiNode.SetModifier)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                var maxWeight = Float.MAX_VALUE
                // The primary card fills its weighted half and owns the focus requester, so a
                // focus request from the caller lands here.
                FocusCard(
                    primaryAction, null,
                    LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                        .focusRequester(focusRequester),
                    false, null, white.copy(alpha = 0.2f), 0L, 1.0f, Color.Transparent, null, null,
                    VolumeDialogSlots.primaryContent, composer, 113442816, 48, 1626
                )
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                maxWeight = if (!(1.0f > Float.MAX_VALUE)) 1.0f else maxWeight
                // The secondary card takes the other half, with a fixed darker container color.
                FocusCard(
                    secondaryAction, null, LayoutWeightElement(maxWeight, true), false, null, Color(4280558630L), 0L,
                    1.0f, 0L, null, null, VolumeDialogSlots.secondaryContent, composer, 12779520, 48, 1882
                )
                // Closes the row, the column and the outer box, in that order.
                composer.endNode()
                composer.endNode()
                composer.endNode()
                Unit
            }
            // Tag 5: confirmation for restoring remote defaults. It handles back, draws a themed
            // panel with explanatory text, and shows Cancel and Restore buttons; focus goes to
            // Cancel once the dialog appears.
            5 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                val focusRequester = firstArg as FocusRequester
                val dialogState = secondArg as MutableState<*>
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                composer.startReplaceGroup(-1931634339)
                // The back action is remembered once and built from the dialog state alone.
                var onBack = composer.rememberedValue()
                if (onBack === Composer.Empty) {
                    onBack = StateAction(dialogState, 1)
                    composer.updateRememberedValue(onBack)
                }
                composer.endReplaceGroup()
                BackHandler(false, onBack as () -> Unit, composer, 48, 1)
                // widthIn before fillMaxWidth caps the panel's width. On a 900 dp wide parent the
                // panel is 620 dp; on a 500 dp parent it fills all 500 dp.
                val panelModifier = Modifier.widthIn(max = 620.dp).fillMaxWidth(1.0f)
                // The panel color follows AppTheme.darkMode, using opaqueWhite in light mode.
                val panelColor = Color(if (AppTheme.darkMode) 4279834905L else opaqueWhite)
                val corner = 18f
                val paddedModifier = panelModifier.background(panelColor, RoundedCornerShape(corner.dp)).padding(26.dp)
                val spacing = Arrangement.spacedBy(corner.dp)
                val controller = thirdArg as RemoteController
                val columnPolicy = ComposerCalls.columnMeasurePolicy(spacing, Alignment.Start, composer, 6)
                val hash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(paddedModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != hash) {
                    composer.updateRememberedValue(hash)
                    composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                StyledText(
                    localizedString("Restore remote defaults?", composer), null,
                    if (AppTheme.darkMode) Color(4294309624L) else Color(4278913804L), 22.sp, FontWeight.Bold, null, 0L,
                    null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026
                )
                StyledText(
                    localizedString(
                        "Channel + and \u2212 switch channels. Page up and down jump 10 channels. Your custom assignments will be replaced.",
                        composer
                    ), null, Color(if (AppTheme.darkMode) 4288389288L else 4283783263L), 15.sp, null, null, 0L, null,
                    0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(14.dp), Alignment.Top, composer, 6)
                val rowHash = composer.compositeKeyHashCode.hashCode()
                val rowLocalMap = composer.currentCompositionLocalMap
                val rowMaterialized = composer.materializeModifier(Modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    composer.updateRememberedValue(rowHash)
                    composer.apply(rowHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, ComposeUiNode.SetModifier)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                var maxWeight = Float.MAX_VALUE
                // Cancel takes half of the row and carries the focus requester that the effect at
                // the end of this branch targets.
                val cancelModifier =
                    LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                        .focusRequester(focusRequester)
                composer.startReplaceGroup(-1512704517)
                // The Cancel action is remembered once and built from the dialog state.
                var onCancel = composer.rememberedValue()
                if (onCancel === Composer.Empty) {
                    onCancel = StateAction(dialogState, 2)
                    composer.updateRememberedValue(onCancel)
                }
                composer.endReplaceGroup()
                DialogButton("Cancel", onCancel as () -> Unit, false, cancelModifier, composer, 3078, 4)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                maxWeight = if (!(1.0f > Float.MAX_VALUE)) 1.0f else maxWeight
                val element = LayoutWeightElement(maxWeight, true)
                composer.startReplaceGroup(-1512700694)
                // The Restore action captures the controller and the dialog state. It is rebuilt
                // only when a different controller instance is passed.
                val controllerChanged = composer.changedInstance(controller)
                var onRestore = composer.rememberedValue()
                if (controllerChanged || onRestore === Composer.Empty) {
                    onRestore = ConfirmAction(25, controller, dialogState)
                    composer.updateRememberedValue(onRestore)
                }
                composer.endReplaceGroup()
                DialogButton("Restore defaults", onRestore as () -> Unit, true, element, composer, 390, 0)
                // Closes the button row, then the panel column.
                composer.endNode()
                composer.endNode()
                // A remembered focus effect launched once with key Unit. It runs after the buttons
                // are attached, so Cancel starts focused.
                composer.startReplaceGroup(-1931603070)
                var focusEffect = composer.rememberedValue()
                if (focusEffect === Composer.Empty) {
                    focusEffect = FocusRequestEffect(focusRequester, null, 4)
                    composer.updateRememberedValue(focusEffect)
                }
                composer.endReplaceGroup()
                LaunchedEffect(Unit, composer, focusEffect as suspend CoroutineScope.() -> Unit)
                Unit
            }
            // Tags 6 to 9 delegate to the private render methods below.
            6 -> renderList(p1, p2)
            7 -> renderScaffold(p1, p2)
            8 -> renderItem(p1, p2)
            9 -> renderBox(p1, p2)
            else -> {
                // Any other tag: a top-start Box whose modifier comes from a composed factory
                // bound to the layer state. The content lambda is invoked with secondArg as its
                // receiver.
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val layerState = firstArg as LayerState
                    // composed defers building this modifier, so the factory runs with access to
                    // the composer at the materialize step below.
                    val layerModifier = Modifier.composed(factory = LayerModifierFactory(26, layerState) as @androidx.compose.runtime.Composable Modifier.() -> Modifier)
                    val content = thirdArg as ComposableLambda
                    val scope = secondArg as OverlayScope
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val hash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materializeModifier(layerModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != hash) {
                        composer.updateRememberedValue(hash)
                        composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Content is called with the scope as its receiver, so it composes as children
                    // of this Box node.
                    content.invoke(scope, composer, 6)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }

    /**
     * Tag 9: a vertically scrolling column padded top and bottom, with the content composed inside
     * using ColumnScopeInstance as receiver. firstArg is the base modifier, secondArg the caller's
     * ScrollState and thirdArg the content. It skips under the same rule as tag 0.
     */
    private fun renderBox(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = (p2 as Number).toInt()
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val modifier = firstArg as Modifier
            val paddedModifier = modifier.padding(vertical = DropdownMenuVerticalPadding)
            val minSize = IntrinsicSize.Min
            // Width IntrinsicSize.Min makes the column as wide as its widest child's minimum
            // intrinsic width, so all rows share one width. The width is fixed before
            // verticalScroll is applied.
            val scrollModifier = paddedModifier.width(minSize).verticalScroll(secondArg as ScrollState)
            val content = thirdArg as ComposableLambda
            val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val hash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(scrollModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != hash) {
                composer.updateRememberedValue(hash)
                composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            content.invoke(ColumnScopeInstance, composer, 6)
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Tag 6: a ChannelSheet showing only the channel from firstArg, with the config from thirdArg
     * and a dismiss action tied to the sheet state in secondArg. Both callbacks are remembered
     * once, with no change keys, so each keeps its first instance for as long as this slot lives.
     */
    private fun renderList(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val channel = firstArg as Channel
            // The sheet receives the single channel both as the current item and as its whole
            // list.
            val channels = listOf(channel)
            val config = thirdArg as ChannelSheetConfig
            composer.startReplaceGroup(811293694)
            var onChannelClick = composer.rememberedValue()
            if (onChannelClick === Composer.Empty) {
                onChannelClick = ItemClickHandler(16)
                composer.updateRememberedValue(onChannelClick)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(811294679)
            val sheetState = secondArg as MutableState<*>
            var onDismiss = composer.rememberedValue()
            if (onDismiss === Composer.Empty) {
                onDismiss = StateAction(sheetState, 12)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceGroup()
            ChannelSheet(
                channel, channels, config, onChannelClick as (Channel) -> Unit, onDismiss as () -> Unit, null, null,
                null, null, null, false, false, false, null, composer, 27648, 0, 16352
            )
        }
        return Unit
    }

    /**
     * Tag 7: a column that puts the content in a weighted box and the action area in an
     * end-aligned box below it, with SpaceBetween pushing the two apart. The action area is
     * wrapped in a text color and style taken from the dialog action label tokens. Its lambda
     * combines the overlay and action arguments.
     */
    private fun renderScaffold(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = (p2 as Number).toInt()
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val spaceBetween = Arrangement.SpaceBetween
            val content = thirdArg as ComposableLambda
            val overlay = firstArg as (Composer, Int) -> Unit
            val action = secondArg as ComposableLambda
            val columnPolicy = ComposerCalls.columnMeasurePolicy(spaceBetween, Alignment.Start, composer, 6)
            val hash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != hash) {
                composer.updateRememberedValue(hash)
                composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            val scope = ColumnScopeInstance
            // Weight 1 with fill false lets the content shrink to its own height but never grow
            // past the space left after the action row, so long content cannot push the buttons
            // out of the column.
            val weightedModifier = with(scope) { Modifier.weight(1f, false) }
            val topStart = Alignment.TopStart
            val contentPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val contentHash = composer.compositeKeyHashCode.hashCode()
            val contentLocalMap = composer.currentCompositionLocalMap
            val contentMaterialized = composer.materializeModifier(weightedModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(contentPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(contentLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != contentHash) {
                composer.updateRememberedValue(contentHash)
                composer.apply(contentHash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(contentMaterialized, ComposeUiNode.SetModifier)
            // Content composes inside the weighted box, with the column scope as receiver.
            content.invoke(scope, composer, 6)
            composer.endNode()
            // align(End) places the action area at the trailing edge, with DialogButtonsPadding
            // around it.
            val endModifier = with(scope) { Modifier.align(Alignment.End) }.padding(DialogButtonsPadding)
            val overlayPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val overlayHash = composer.compositeKeyHashCode.hashCode()
            val overlayLocalMap = composer.currentCompositionLocalMap
            val overlayMaterialized = composer.materializeModifier(endModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(overlayPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(overlayLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != overlayHash) {
                composer.updateRememberedValue(overlayHash)
                composer.apply(overlayHash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(overlayMaterialized, ComposeUiNode.SetModifier)
            // Supplies the token-derived text color and style to everything composed inside the
            // remembered lambda.
            provideContentStyle(
                colorFromToken(DialogTokens.ActionLabelTextColor, composer),
                textStyleFromToken(DialogTokens.ActionLabelTextFont, composer),
                ComposerCalls.rememberComposableLambda(-1103927529, true, OverlayContent(overlay, action, 3), composer, 54), composer, 384
            )
            // Closes the action box, then the outer column.
            composer.endNode()
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Tag 8: renders a slot through SlotRenderer, using the state in firstArg, the colors in
     * secondArg and the text style of the SlotStyle in thirdArg, padded by
     * SlotDefaults.contentPadding. firstArg must be a SlotStateImpl, because primary and secondary
     * are read from that type; any other SlotState fails the cast.
     */
    private fun renderItem(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = (p2 as Number).toInt()
        val slotState = firstArg as SlotState
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val renderer = SlotRenderer
            val stateImpl = slotState as SlotStateImpl
            renderer.render(
                stateImpl.primary(), stateImpl.secondary(), secondArg as SlotColors,
                Modifier.padding(SlotDefaults.contentPadding), (thirdArg as SlotStyle).textStyle, composer, 199680
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
