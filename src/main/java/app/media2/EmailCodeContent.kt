/*
 * Renders one of three Compose bodies chosen by variant, and the constructor used decides what
 * each field holds. Variant 0 builds a column node by hand holding a title and a subtitle, then
 * emits a card with the code form, a status message and a two-button row. Variant 1 draws an "Off"
 * subtitle item whose focus handler and click action are remembered, and variant 2 draws a "Load
 * more" button whose action is remembered. Each body checks the changed flags so an unchanged call
 * can skip its group. Most fields are typed Any? and are cast back inside the branch that owns
 * them.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.material3.Card
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.ui.unit.dp

// Three composable bodies share this class; variant selects the one that runs.
class EmailCodeContent : Function3<Any, Composer, Int, Unit> {
    /**
     * Set once by the constructor: 0 for the code screen, 1 for the Off item, 2 for the load more
     * button; any value other than 0 or 1 takes the load more branch.
     */
    @JvmField val variant: Int
    /**
     * Holds the List<TrackOption> in variant 1 and the CoroutineScope in variant 2, so the field
     * name fits variant 0 only.
     */
    @JvmField val statusMessage: Any?
    @JvmField val onBackHome: Any?
    @JvmField val onChangeEmail: Any?
    @JvmField val expirySeconds: Any?
    @JvmField val email: Any?
    @JvmField val codeInput: Any?
    @JvmField val onCodeChanged: Any?
    @JvmField val codeText: Any?
    @JvmField val enabled: Boolean
    /**
     * Holds the verify callback in variant 0, the focus state in variant 1 and the error state in
     * variant 2.
     */
    @JvmField val onVerify: Any?

    constructor(
        statusMessage: String,
        onBackHome: () -> Unit,
        onChangeEmail: () -> Unit,
        expirySeconds: Int?,
        email: String,
        codeInput: String,
        onCodeChanged: (String) -> Unit,
        codeText: String,
        enabled: Boolean,
        onVerify: () -> Unit
    ) {
        // Variant 0 stores each argument under its matching field name, while the other
        // constructors reuse these fields for unrelated values.
        variant = 0
        this.statusMessage = statusMessage
        this.onBackHome = onBackHome
        this.onChangeEmail = onChangeEmail
        this.expirySeconds = expirySeconds
        this.email = email
        this.codeInput = codeInput
        this.onCodeChanged = onCodeChanged
        this.codeText = codeText
        this.enabled = enabled
        this.onVerify = onVerify
    }

    override fun invoke(receiver: Any, composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // Skips when the changed bits masked with 0x11 equal 16 (bit 4 set, bit 0 clear)
                // and the composer reports skipping; skipToGroupEnd then keeps the previous
                // output.
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val arrangement = Arrangement.spacedBy(10.dp)
                    val expirySeconds = this.expirySeconds as Int?
                    var columnPolicy: androidx.compose.ui.layout.MeasurePolicy? = null
                    // The policy is produced inside a ComposerCalls.run block and taken out
                    // through a local var, so the non-null assertion below throws if the block
                    // never assigned it.
                    ComposerCalls.run(composer) { columnPolicy = columnMeasurePolicy(arrangement, Alignment.Start) }
                    val measurePolicy = columnPolicy!!
                    val composerImpl = composer as ComposerImpl
                    val compositeKeyHash = composerImpl.compoundKeyHash.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val modifier = Modifier
                    val materialized = composer.materialize(modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    // From here to endNode one layout node is emitted: it is created when
                    // inserting or reused when recomposing, then measure policy, composition
                    // locals, key hash and modifier are set through Updater before any child is
                    // emitted.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only on insert or when it differs from the
                    // remembered copy, so recompositions do not reapply an unchanged value.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
                        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val titleSize = 42.sp
                    val titleWeight = FontWeight.Bold
                    ComposerCalls.run(composer) {
                        // The title colour switches on isDarkTheme, and the title goes through
                        // localizedText while the subtitle below does not.
                        Text(localizedText("Enter Your Code"), color = Color(if (isDarkTheme) 4294309624L else 4278913804L), fontSize = titleSize, fontWeight = titleWeight)
                    }
                    // Minutes come from integer division: 600 seconds reads "10m", 90 reads "1m"
                    // and 59 reads "0m"; a null expiry leaves out the expiry sentence.
                    val subtitle = if (expirySeconds != null) {
                        "Enter the 6-digit code sent to your email. It expires in ${expirySeconds / 60}m."
                    } else {
                        "Enter the 6-digit code sent to your email."
                    }
                    val subtitleSize = 18.sp
                    ComposerCalls.run(composer) {
                        Text(subtitle, color = Color(if (isDarkTheme) 4288389288L else 4283783263L), fontSize = subtitleSize)
                    }
                    // Closes the column node, so the card, status message and button row below are
                    // emitted after it as its siblings rather than its children.
                    composerImpl.endNode()
                    val cardShape = RoundedCornerShape(24)
                    val cardModifier = modifier.fillMaxWidth(1.0f)
                    val email = this.email as String
                    val codeInput = this.codeInput as String
                    val onCodeChanged = this.onCodeChanged as (String) -> Unit
                    val codeText = this.codeText as String
                    val onVerify = this.onVerify as () -> Unit
                    val onChangeEmail = this.onChangeEmail as () -> Unit
                    // The form values are copied into a CodeFormContent and wrapped through
                    // ComposerCalls.rememberComposableLambda under a fixed key, then invoked
                    // inside Card with the Card's own content scope.
                    val cardContent = ComposerCalls.rememberComposableLambda(193259582, true, CodeFormContent(email, codeInput, onCodeChanged, codeText, enabled, onVerify, onChangeEmail), composer, 54)
                    ComposerCalls.run(composer) {
                        Card(cardModifier, cardShape) { cardContent.invoke(this, currentComposer, 6) }
                    }
                    val message = statusMessage as String
                    ComposerCalls.run(composer) { StatusMessage(message) }
                    ComposerCalls.run(composer) { drawDualRow("Back Home", "Change Email", false, onBackHome as () -> Unit, onChangeEmail) }
                }
            }
            1 -> {
                // Read before the skip check; in this variant the onChangeEmail field carries the
                // onSelect callback.
                val onSelect = this.onChangeEmail as (Any?) -> Unit
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // "Off" is selected when nothing is busy and no option is selected
                    val offSelected = !enabled && (statusMessage as List<TrackOption>).none { it.selected }
                    val composerImpl = composer as ComposerImpl
                    // Each remembered value sits in its own replace group with a fixed key, so
                    // rememberedValue reads the same slot position on every recomposition.
                    composerImpl.startReplaceGroup(-2028853505)
                    // The handler is rebuilt when onFocusChange, onFocused, the scope, the
                    // requester map or the Off requester changed, or on first composition when the
                    // slot still holds Composer.Empty; the non-short-circuit or evaluates every
                    // changed call.
                    val invalid = composerImpl.changed(onCodeChanged as (Any?) -> Unit) or
                        composerImpl.changed(onBackHome as () -> Unit) or
                        composerImpl.changedInstance(email as CoroutineScope) or
                        composerImpl.changedInstance(codeInput as Map<*, *>) or
                        composerImpl.changed(codeText as FocusRequester)
                    val empty = Composer.Empty
                    var focusRules = composerImpl.rememberedValue()
                    if (invalid || focusRules === empty) {
                        val created = FocusStateCallback(
                            onCodeChanged as (Any?) -> Unit,
                            onVerify as MutableState<*>,
                            onBackHome as () -> Unit,
                            email as CoroutineScope,
                            expirySeconds as MutableState<*>,
                            codeInput as Map<*, *>,
                            codeText as FocusRequester,
                            5
                        )
                        composerImpl.updateRememberedValue(created)
                        focusRules = created
                    }
                    val focusProperties = focusRules as (FocusState) -> Unit
                    composerImpl.endReplaceGroup()
                    val focusModifier = Modifier.onFocusChanged(focusProperties)
                    composerImpl.startReplaceGroup(-2028850835)
                    // The Off click action depends only on onSelect, so it is recreated only when
                    // that callback changes.
                    val selectChanged = composerImpl.changed(onSelect)
                    var offClick = composerImpl.rememberedValue()
                    if (selectChanged || offClick === empty) {
                        offClick = SettingsSelectionAction(onSelect, 12)
                        composerImpl.updateRememberedValue(offClick)
                    }
                    val onOffClick = offClick as () -> Unit
                    composerImpl.endReplaceGroup()
                    // The item is labelled Off, shown as selected per offSelected, and given the
                    // remembered focus modifier and click action.
                    PlaybackPanels.subtitleSettingsItem("Off", offSelected, focusModifier, null, false, null, null, onOffClick, composerImpl, 6, 120)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The button is enabled only while the loading state is not true, so a load in
                    // progress disables it.
                    val loadMoreEnabled = !isStateTrue(codeInput as MutableState<Boolean>)
                    val buttonModifier = Modifier.fillMaxWidth(1.0f)
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-2078176168)
                    val invalid = composerImpl.changedInstance(statusMessage as CoroutineScope) or composerImpl.changedInstance(email as BrowseClient)
                    var action = composerImpl.rememberedValue()
                    if (invalid || action === Composer.Empty) {
                        // The state holders go in as codeText, onBackHome, codeInput,
                        // onChangeEmail, onVerify, expirySeconds, onCodeChanged, which the variant
                        // 2 constructor filled with items, cursor, loading, end reached, error,
                        // count and selection.
                        val loadMore = RayFolderBrowseAction(
                            statusMessage as CoroutineScope,
                            codeText as MutableState<Any?>,
                            onBackHome as MutableState<Any?>,
                            codeInput as MutableState<Any?>,
                            onChangeEmail as MutableState<Any?>,
                            onVerify as MutableState<Any?>,
                            expirySeconds as MutableState<Any?>,
                            email as BrowseClient,
                            onCodeChanged as MutableState<Any?>
                        )
                        composerImpl.updateRememberedValue(loadMore)
                        action = loadMore
                    }
                    composerImpl.endReplaceGroup()
                    val onLoadMore = action as () -> Unit
                    // In variant 2, enabled holds the loading flag and becomes the button's
                    // expanded argument.
                    val expanded = enabled
                    ComposerCalls.run(composerImpl) { ActionButton("Load more", expanded, loadMoreEnabled, false, buttonModifier, false, onClick = onLoadMore) }
                }
            }
        }
    }

    /**
     * Builds variant 2, storing each state holder in a field named for variant 0; for example,
     * cursorState lands in onBackHome and countState in expirySeconds, and the load more branch
     * reads them back from there.
     */
    constructor(
        loading: Boolean,
        coroutineScope: CoroutineScope,
        repository: BrowseClient,
        loadingState: MutableState<*>,
        itemsState: MutableState<*>,
        cursorState: MutableState<*>,
        endReachedState: MutableState<*>,
        errorState: MutableState<*>,
        countState: MutableState<*>,
        selectionState: MutableState<*>
    ) {
        variant = 2
        enabled = loading
        statusMessage = coroutineScope
        email = repository
        codeInput = loadingState
        codeText = itemsState
        onBackHome = cursorState
        onChangeEmail = endReachedState
        onVerify = errorState
        expirySeconds = countState
        onCodeChanged = selectionState
    }

    /**
     * Builds variant 1: options lands in statusMessage, onSelect in onChangeEmail and
     * offFocusRequester in codeText, matching the casts in the Off item branch.
     */
    constructor(
        busy: Boolean,
        options: List<TrackOption>,
        onFocusChange: (Any?) -> Unit,
        onFocused: () -> Unit,
        coroutineScope: CoroutineScope,
        focusRequesters: Map<*, *>,
        offFocusRequester: FocusRequester,
        onSelect: (Any?) -> Unit,
        focusState: MutableState<*>,
        selectionState: MutableState<*>
    ) {
        variant = 1
        enabled = busy
        statusMessage = options
        onCodeChanged = onFocusChange
        onBackHome = onFocused
        email = coroutineScope
        codeInput = focusRequesters
        codeText = offFocusRequester
        onChangeEmail = onSelect
        onVerify = focusState
        expirySeconds = selectionState
    }

}
