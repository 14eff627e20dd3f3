/*
 * Builds the Ray screen by driving the Compose Composer directly: invoke opens an outer column
 * node, a header row it closes at once, then a weighted row and a panel column that stay open
 * until the three endNode calls at the end. Each node follows the same steps: read the key hash
 * and locals, materialize the modifier, create or reuse the node, then set measure policy, locals,
 * key hash and modifier. Action lambdas are cached in the slot table as remembered values, so
 * recomposition hands children the same instances.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.runtime.Updater
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable body for the Ray screen, called with a Composer and change flags. It lays out a
 * column holding a header row, then a row given weight 1 that holds the mode tabs and a panel. The
 * panel's content is chosen by the AccountPage held in stateHolder.
 */
class RayScreenContent(
    val header: () -> Unit,
    val session: androidx.compose.ui.focus.FocusRequester,
    val modifierTop: androidx.compose.ui.focus.FocusRequester,
    val scope: CoroutineScope,
    val shape: androidx.compose.foundation.ScrollState,
    val stateHolder: MutableState<Any?>,
    val label: String,
    val model: RayActivationSession?,
    val subtitle: String?,
    val colors: RaySeatState,
    val onPrimary: () -> Unit,
    val onSecondary: () -> Unit,
    val onClick: (Any?) -> Unit,
    val onSelect: (Any?) -> Unit,
    val modifier: androidx.compose.ui.focus.FocusRequester,
    val onEnter: (Any?) -> Unit,
    val onExit: (Any?) -> Unit,
    val config: RayPlanDetails?,
    val enabled: Boolean,
    val onDismiss: () -> Unit,
    val contentModifier: androidx.compose.ui.focus.FocusRequester,
    val uiState: ProcessingPolicy,
    val primaryText: String,
    val secondaryText: String,
    val expanded: Boolean,
    val details: SubtitleTarget,
    val onItemClick: (Any?) -> Unit,
    val onLongClick: (Any?) -> Unit,
    val onToggle: (Any?) -> Unit,
    val onSubmit: () -> Unit,
    val detailsState: RayLanguageDirectoryState,
    val highlighted: Boolean,
    val modifierBottom: () -> Unit,
    val onAction: () -> Unit,
    val guardian: RayGuardianState,
    val onAltPrimary: (Any?) -> Unit,
    val onAltSecondary: (Any?, Any?) -> Unit,
    val onOptions: (Any?, Any?) -> Unit,
    val optionsSet: (Any?, Any?) -> Unit,
    val showBanner: Boolean,
    val showDialog: Boolean,
    val bannerMessage: String,
    val onRetryAction: () -> Unit,
    val onCancelRetry: () -> Unit,
    val countState: MutableState<Any?>,
    val selectedState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val pageState: MutableState<Any?>,
    val pageState2: MutableState<Any?>,
) : Function2<Composer, Int, Unit> {
    // Runs one composition pass. When the low two bits of changed equal 2 the caller reports no
    // changed inputs; only then, and only while the composer is skipping, is the whole body
    // skipped.
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 3) != 2 || !composer.skipping) {
            // The outer column fills the screen and then takes the screen padding from Dimens, so
            // the padding sits inside the filled area.
            val padding = Modifier.fillMaxSize(1f)
            val screenModifier = padding.padding(
                horizontal = Dimens.screenPaddingHorizontal,
                vertical = Dimens.screenPaddingVertical,
            )
            // One 14dp gap is shared by the outer column, the header row and the panel column, so
            // changing it changes all three; the tabs row uses its own 18dp.
            val spacing = 14f
            val spacedBy = Arrangement.spacedBy(spacing.dp)
            val startAlignment = Alignment.Start
            val columnMeasure = ComposerCalls.columnMeasurePolicy(spacedBy, startAlignment, composer, 6)
            // The key hash is read before the node starts; further down it is written to the node
            // only when inserting or when it differs from the remembered value.
            val previousCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val columnOwner = composer.currentCompositionLocalMap
            // materialize resolves composed modifiers against the current composition locals
            // before the result is set on the node.
            val columnModifier = composer.materialize(screenModifier)
            val factory = ComposeUiNode.Constructor
            // On first composition (inserting) a new node is built through the factory; on
            // recomposition the node already at this slot is reused, and the setter calls below
            // update it in place.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            // Updater.set applies a setter only when inserting or when the value differs from the
            // one remembered, so unchanged policies and locals are not reapplied.
            Updater<ComposeUiNode>(composer).set(columnMeasure, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(columnOwner, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The same conditional write as Updater.set, done by hand for the key hash: remembered
            // for the next pass and applied to the node only when new.
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash) {
                composer.updateRememberedValue(previousCompositeKeyHash)
                composer.apply(previousCompositeKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)

            // Header row: logo and title
            val centerVertically = Alignment.CenterVertically
            // The header row centers its children vertically with the shared gap; its plain
            // Modifier lets it wrap its content.
            val rowMeasure = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(spacing.dp), centerVertically, composer, 54)
            val previousCompositeKeyHash2 = composer.compositeKeyHashCode.hashCode()
            val rowOwner = composer.currentCompositionLocalMap
            val rowModifier = composer.materialize(Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowMeasure, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(rowOwner, setLocals)
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash2) {
                composer.updateRememberedValue(previousCompositeKeyHash2)
                composer.apply(previousCompositeKeyHash2, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)
            // The header lambda goes to SelectionRow and is laid out ahead of the title in the
            // same row.
            ChipComponents.SelectionRow(null, 0f, false, header, composer, 432, 1)
            ComposerCalls.run(composer) {
                // The title colour switches between two fixed colours on RayTheme.isDark, read on
                // every composition.
                Text(
                    "Ray",
                    color = androidx.compose.ui.graphics.Color(if (RayTheme.isDark) 4294309624L else 4278913804L),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Closes the header row; the outer column stays open until the final endNode calls.
            composer.endNode()

            val weight = 1.0
            // A weight must be positive; with weight fixed at 1.0 this check passes, and the same
            // check guards the panel's weight further down.
            if (!(weight > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill set makes this row take all column height left after the header
            // and its gap.
            val weightModifier = LayoutWeightElement(1f, true)
            // Tabs and panel sit side by side, top-aligned, 18dp apart.
            val rowMeasure2 = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(18f.dp), Alignment.Top, composer, 6)
            val previousCompositeKeyHash3 = composer.compositeKeyHashCode.hashCode()
            val rowOwner2 = composer.currentCompositionLocalMap
            val rowModifier2 = composer.materialize(weightModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowMeasure2, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(rowOwner2, setLocals)
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash3) {
                composer.updateRememberedValue(previousCompositeKeyHash3)
                composer.apply(previousCompositeKeyHash3, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(rowModifier2, setModifier)
            // stateHolder must hold a non-null AccountPage, or this cast throws.
            val mode = stateHolder.value as AccountPage
            // modeSetter is built once and cached with no keys, so it keeps the stateHolder seen
            // on first composition and accountTabs receives the same instance on every pass.
            composer.startReplaceableGroup(444784887)
            var modeSetter = composer.rememberedValue()
            if (modeSetter === Composer.Empty) {
                modeSetter = StateSetterLambda(stateHolder, 10)
                composer.updateRememberedValue(modeSetter)
            }
            composer.endReplaceableGroup()
            ComposerCalls.run(composer) { accountTabs(mode, session, modifierTop, modeSetter as (Any?) -> Unit) }

            if (!(weight > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Within the row the panel takes the width left after the tabs and fills the row's
            // height; the rounded 16dp background comes after the weight, so it covers the whole
            // panel area.
            val panelModifier = LayoutWeightElement(1f, true).fillMaxHeight(1f).background(
                androidx.compose.ui.graphics.Color(4279834907L),
                RoundedCornerShape(16.dp),
            )
            composer.startReplaceableGroup(444794006)
            // The focus handler is keyed on the scope instance alone: a new scope rebuilds it,
            // while a changed modifierTop on its own does not.
            val scopeChanged = composer.changedInstance(scope)
            var focusHandler = composer.rememberedValue()
            if (scopeChanged || focusHandler === Composer.Empty) {
                focusHandler = FocusPropertiesHandler(scope, modifierTop, 0)
                composer.updateRememberedValue(focusHandler)
            }
            composer.endReplaceableGroup()
            // Order matters: focusProperties and focusGroup wrap the whole scrolling area so focus
            // moves within the panel as one group, verticalScroll uses the shape scroll state, and
            // padding comes after the scroll so it scrolls with the content instead of staying
            // fixed.
            val panelContentModifier = panelModifier
                .focusProperties { (focusHandler as (Any) -> Unit).invoke(this) }
                .focusGroup()
                .verticalScroll(shape)
                .padding(24.dp)
            val panelMeasure = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), startAlignment, composer, 6)
            val previousCompositeKeyHash4 = composer.compositeKeyHashCode.hashCode()
            val panelOwner = composer.currentCompositionLocalMap
            val panelModifier2 = composer.materialize(panelContentModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(panelMeasure, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(panelOwner, setLocals)
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash4) {
                composer.updateRememberedValue(previousCompositeKeyHash4)
                composer.apply(previousCompositeKeyHash4, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(panelModifier2, setModifier)

            // The panel content depends on the selected mode
            when ((stateHolder.value as AccountPage).ordinal) {
                0 -> {
                    composer.startReplaceableGroup(1516475866)
                    composer.startReplaceableGroup(1516494041)
                    // Infix or evaluates all three changed calls on every pass, keeping the slot
                    // reads in step; the action is rebuilt when any of onEnter, model or onExit
                    // changes, for example on a new model instance.
                    val keysChanged = composer.changed(onEnter) or composer.changed(model) or composer.changed(onExit)
                    var runChanged = composer.rememberedValue()
                    if (keysChanged || runChanged === Composer.Empty) {
                        runChanged = EditNameAction(onEnter, model, onExit, countState, selectedState)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    ComposerCalls.run(composer) {
                        devicesContent(label, model, subtitle, colors, onPrimary, onSecondary, onClick, onSelect, modifier, runChanged as () -> Unit)
                    }
                    composer.endReplaceableGroup()
                }

                1 -> {
                    composer.startReplaceableGroup(1516506922)
                    composer.startReplaceableGroup(1516520135)
                    var runChanged = composer.rememberedValue()
                    if (runChanged === Composer.Empty) {
                        // Built once with no keys; the loadingState and errorState of the first
                        // composition stay captured.
                        runChanged = OnboardingStateAction(22, loadingState, errorState)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    ComposerCalls.run(composer) {
                        AccountSettingsScreens.planSection(model, config, enabled, subtitle, onPrimary, onDismiss, runChanged as () -> Unit, contentModifier, modifierTop)
                        // Explore plans opens the activation only: the plans of the catalogue, their
                        // purchase and the restore follow (the settings' Plan page on the phone).
                        loadedSession.value?.let { PlanSettingsPage(it, true) }
                    }
                    composer.endReplaceableGroup()
                }

                2 -> {
                    composer.startReplaceableGroup(1516531632)
                    // The final 0 passes no changed flags, so subtitleSettings gets no hint about
                    // which of its inputs changed.
                    HeaderRenderer.subtitleSettings(uiState, model, primaryText, secondaryText, expanded, details, onItemClick, onLongClick, onToggle, onSubmit, composer, 0)
                    // subtitleSettings only hands the cloud quality (primaryText) back on a lane change:
                    // its choice and the Nearby Ray PC (row and picker) follow, as on the phone's
                    // Subtitles page.
                    ComposerCalls.run(composer) {
                        titleWithDescription("Cloud quality", "Standard: fast subtitles for everyday videos. Premium: the most accurate subtitles.")
                        androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // A chip click only calls onItemClick with the lane name; the
                            // highlight follows primaryText, so it moves once the caller passes
                            // the new value back, and if primaryText matches neither string no
                            // chip is selected.
                            actionChip("Standard", { onItemClick("standard") }, selected = primaryText == "standard")
                            actionChip("Premium", { onItemClick("premium") }, selected = primaryText == "premium")
                        }
                        // The picker's open flag starts false and survives recomposition, but
                        // switching mode drops the group that remembers it, so it is false again
                        // on return.
                        val picker = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
                        val pc = NearbyPcChoice.pc
                        // The item is told whether a PC is already chosen, and its click opens the
                        // picker.
                        RayFeatureListItems(2, pc.value != null) { picker.value = true }
                        pc.value?.let { planLabel("Nearby Ray PC: ${it.name}") }
                        // Dismissing closes the picker; choosing stores the PC in pc and then
                        // closes it, so the Nearby Ray PC label shows on the next pass.
                        if (picker.value) AppUtils.showChannelPicker({ picker.value = false }, { chosen -> pc.value = chosen; picker.value = false })
                    }
                    composer.endReplaceableGroup()
                }

                3 -> {
                    composer.startReplaceableGroup(1516557687)
                    // The player controls' timeout, then the remote keys and the parental PIN (the
                    // settings' Controls page on the phone).
                    ComposerCalls.run(composer) {
                        AccountSettingsScreens.playbackSettings()
                        RemoteKeySettings()
                        // The parental PIN settings appear only once loadedSession holds a value;
                        // until then the page shows the timeout and the remote keys.
                        loadedSession.value?.let { ParentalPinSettings(it) }
                    }
                    composer.endReplaceableGroup()
                }

                4 -> {
                    composer.startReplaceableGroup(-231262584)
                    // The language picker runs in TV mode above the languages section, each inside
                    // its own run call.
                    ComposerCalls.run(composer) { languagePicker(tvMode = true) }
                    ComposerCalls.run(composer) { languagesSection(detailsState, highlighted, modifierBottom, onAction) }
                    composer.endReplaceableGroup()
                }

                5 -> {
                    composer.startReplaceableGroup(1516575529)
                    composer.startReplaceableGroup(1516588571)
                    var runChanged = composer.rememberedValue()
                    if (runChanged === Composer.Empty) {
                        // Built once with pageState; mode 6 builds its own action around
                        // pageState2, so the two sections' actions hold different state.
                        runChanged = StateResetAction2(pageState, 9)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    ComposerCalls.run(composer) {
                        profileSection(model, guardian, onAltPrimary, onAltSecondary, onOptions, optionsSet, runChanged as () -> Unit, onPrimary)
                    }
                    composer.endReplaceableGroup()
                }

                6 -> {
                    composer.startReplaceableGroup(1516593948)
                    composer.startReplaceableGroup(1516610108)
                    var runChanged = composer.rememberedValue()
                    if (runChanged === Composer.Empty) {
                        runChanged = StateResetAction2(pageState2, 10)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    // SupportAndAccountSection takes the composer and its flags directly instead
                    // of going through ComposerCalls.run.
                    AccountSettingsScreens.SupportAndAccountSection(label, showBanner, showDialog, bannerMessage, subtitle, model, onRetryAction, onCancelRetry, runChanged as () -> Unit, composer, 100663296)
                    composer.endReplaceableGroup()
                }

                else -> {
                    // Ordinals past 6 open and close an empty group and then throw
                    // NoWhenBranchMatchedException.
                    composer.startReplaceableGroup(1516476724)
                    composer.endReplaceableGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            // Ends the panel column, then the weighted row, then the outer column, matching the
            // three nodes still open; the header row was ended earlier.
            composer.endNode()
            composer.endNode()
            composer.endNode()
        } else {
            // Nothing changed: the composer jumps past this group and the nodes from the last pass
            // stay as they were.
            composer.skipToGroupEnd()
        }
    }
}
