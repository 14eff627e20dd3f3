package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.unit.sp

/**
 * Composable body for the Ray screen, called with a Composer and change flags. It lays out a
 * column holding a header row, then a row given weight 1 that holds the mode tabs and a panel. The
 * panel's content is chosen by the PlanDetailsState held in stateHolder.
 */
class RayScreenContent(
    val header: () -> Unit,
    val session: androidx.compose.ui.focus.FocusRequester,
    val modifierTop: androidx.compose.ui.focus.FocusRequester,
    val scope: CoroutineScope,
    val shape: i1.o1_2,
    val stateHolder: MutableState<Any?>,
    val label: String,
    val model: RayActivationSession,
    val subtitle: String,
    val colors: RaySeatState,
    val onPrimary: () -> Unit,
    val onSecondary: () -> Unit,
    val onClick: (Any?) -> Unit,
    val onSelect: (Any?) -> Unit,
    val modifier: androidx.compose.ui.focus.FocusRequester,
    val onEnter: (Any?) -> Unit,
    val onExit: (Any?) -> Unit,
    val config: RayPlanDetails,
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
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // When the low two bits of changed equal 2 and the composer is skipping, nothing needs
        // redrawing, so the whole body is skipped. Otherwise the full tree is emitted again.
        if ((changed and 3) != 2 || !composer.skipping) {
            val padding = androidx.compose.foundation.layout.d_2.e(Modifier, 1f)
            val screenModifier = androidx.compose.foundation.layout.a_2.n(
                RayScreenMetrics.horizontalPadding,
                RayScreenMetrics.verticalPadding,
                padding,
            )
            val spacing = 14f
            val spacedBy = androidx.compose.foundation.layout.Arrangement.g(spacing)
            val startAlignment = d3.c_2.g0
            val columnMeasure = o1.w.a(spacedBy, startAlignment, composer, 6)
            // The key hash is read before the node starts so it can be compared with the
            // remembered value once the node is set up.
            val previousCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val columnOwner = composer.currentCompositionLocalMap
            val columnModifier = d3.a_2.c(screenModifier, composer)
            val factory = ComposeUiNode.Constructor
            // Each startReusableNode needs a matching endNode, and they close in reverse order.
            // The header row is closed after the title. The panel, the weighted row and the column
            // are closed together at the end.
            composer.startReusableNode()
            // On the first composition a new layout node is created. Afterwards the existing node
            // is reused and only its properties are updated.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            r2.b_2.F(columnMeasure, composer, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            r2.b_2.F(columnOwner, composer, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only when the node is new or the hash differs from the
            // remembered one, so unchanged nodes skip the write.
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash) {
                composer.updateRememberedValue(previousCompositeKeyHash)
                composer.apply(previousCompositeKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            r2.b_2.F(columnModifier, composer, setModifier)

            // Header row: logo and title
            val centerVertically = d3.c_2.e0
            // Children of the header row share one vertical centre line and are spaced 14 apart,
            // the same gap used by the column.
            val rowMeasure = o1.o1_2.a(androidx.compose.foundation.layout.Arrangement.g(spacing), centerVertically, composer, 54)
            val previousCompositeKeyHash2 = composer.compositeKeyHashCode.hashCode()
            val rowOwner = composer.currentCompositionLocalMap
            val rowModifier = d3.a_2.c(Modifier, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            r2.b_2.F(rowMeasure, composer, setMeasurePolicy)
            r2.b_2.F(rowOwner, composer, setLocals)
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash2) {
                composer.updateRememberedValue(previousCompositeKeyHash2)
                composer.apply(previousCompositeKeyHash2, setKeyHash)
            }
            r2.b_2.F(rowModifier, composer, setModifier)
            RayBranding.Logo(null, 0, false, header, composer, 432, 1)
            ea.j0_2.a(
                "Ray",
                null,
                androidx.compose.ui.graphics.Color(if (RayTheme.isDark) 4294309624L else 4278913804L),
                24.sp,
                androidx.compose.ui.text.font.FontWeight.c0,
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
                199686,
                0,
                131026,
            )
            composer.endNode()

            val weight = 1.0
            // This mirrors the weight rule that weights must be positive. Since weight is fixed at
            // 1.0, the check never fails.
            if (!(weight > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill makes this row take the height left in the column after the
            // header.
            val weightModifier = LayoutWeightElement(true, 1f)
            val rowMeasure2 = o1.o1_2.a(androidx.compose.foundation.layout.Arrangement.g(18f), d3.c_2.d0, composer, 6)
            val previousCompositeKeyHash3 = composer.compositeKeyHashCode.hashCode()
            val rowOwner2 = composer.currentCompositionLocalMap
            val rowModifier2 = d3.a_2.c(weightModifier, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            r2.b_2.F(rowMeasure2, composer, setMeasurePolicy)
            r2.b_2.F(rowOwner2, composer, setLocals)
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash3) {
                composer.updateRememberedValue(previousCompositeKeyHash3)
                composer.apply(previousCompositeKeyHash3, setKeyHash)
            }
            r2.b_2.F(rowModifier2, composer, setModifier)
            // stateHolder must hold a non-null PlanDetailsState, or this cast throws.
            val mode = stateHolder.value as PlanDetailsState
            // Remembered with no keys, so the setter is built once and keeps the stateHolder from
            // the first composition.
            composer.startReplaceableGroup(444784887)
            var modeSetter = composer.rememberedValue()
            if (modeSetter === Composer.Empty) {
                modeSetter = StateLambda(stateHolder, 10)
                composer.updateRememberedValue(modeSetter)
            }
            composer.endReplaceableGroup()
            RayScreenSections.ModeTabs(mode, session, modifierTop, modeSetter as (Any?) -> Unit, composer, 3456)

            // Same positive-weight check, here for the panel's own weight inside the row.
            if (!(weight > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            val panelModifier = androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.c(LayoutWeightElement(true, 1f), 1f),
                androidx.compose.ui.graphics.Color(4279834907L),
                x1.g_2.b(16f),
            )
            // The focus handler captures scope, so it is rebuilt whenever a different scope
            // instance arrives. A change to modifierTop alone does not rebuild it.
            composer.startReplaceableGroup(444794006)
            val scopeChanged = composer.changedInstance(scope)
            var focusHandler = composer.rememberedValue()
            if (scopeChanged || focusHandler === Composer.Empty) {
                focusHandler = FocusLambda(scope, modifierTop, 0)
                composer.updateRememberedValue(focusHandler)
            }
            composer.endReplaceableGroup()
            val panelContentModifier = androidx.compose.foundation.layout.a_2.m(
                kd.rd_2.d(
                    androidx.compose.foundation.a_2.i(
                        androidx.compose.ui.focus.a_2.a(panelModifier, focusHandler as (Any?) -> Unit),
                    ),
                    shape,
                    false,
                    true,
                    true,
                ),
                24f,
            )
            val panelMeasure = o1.w.a(androidx.compose.foundation.layout.Arrangement.g(spacing), startAlignment, composer, 6)
            val previousCompositeKeyHash4 = composer.compositeKeyHashCode.hashCode()
            val panelOwner = composer.currentCompositionLocalMap
            val panelModifier2 = d3.a_2.c(panelContentModifier, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            r2.b_2.F(panelMeasure, composer, setMeasurePolicy)
            r2.b_2.F(panelOwner, composer, setLocals)
            if (composer.inserting || composer.rememberedValue() != previousCompositeKeyHash4) {
                composer.updateRememberedValue(previousCompositeKeyHash4)
                composer.apply(previousCompositeKeyHash4, setKeyHash)
            }
            r2.b_2.F(panelModifier2, composer, setModifier)

            // The panel content depends on the selected mode
            when ((stateHolder.value as PlanDetailsState).ordinal) {
                0 -> {
                    composer.startReplaceableGroup(1516475866)
                    composer.startReplaceableGroup(1516494041)
                    // The action is rebuilt only when onEnter, model or onExit change. countState
                    // and selectedState are captured but not compared.
                    val keysChanged = composer.changed(onEnter) or composer.changed(model) or composer.changed(onExit)
                    var runChanged = composer.rememberedValue()
                    if (keysChanged || runChanged === Composer.Empty) {
                        runChanged = ActionDispatcher3(onEnter, model, onExit, countState, selectedState)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    RayScreenSections.ActivationSection(
                        label,
                        model,
                        subtitle,
                        colors,
                        onPrimary,
                        onSecondary,
                        onClick,
                        onSelect,
                        modifier,
                        runChanged as () -> Unit,
                        composer,
                        100663296,
                    )
                    composer.endReplaceableGroup()
                }

                1 -> {
                    composer.startReplaceableGroup(1516506922)
                    composer.startReplaceableGroup(1516520135)
                    // No keys, so this lambda keeps the loadingState and errorState from the first
                    // composition.
                    var runChanged = composer.rememberedValue()
                    if (runChanged === Composer.Empty) {
                        runChanged = StatePairLambda(22, loadingState, errorState)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    RayScreenSections.PlanSection(
                        model,
                        config,
                        enabled,
                        subtitle,
                        onPrimary,
                        onDismiss,
                        runChanged as () -> Unit,
                        contentModifier,
                        modifierTop,
                        composer,
                        114819072,
                    )
                    composer.endReplaceableGroup()
                }

                2 -> {
                    composer.startReplaceableGroup(1516531632)
                    RayScreenSections.ProcessingSection(
                        uiState,
                        model,
                        primaryText,
                        secondaryText,
                        expanded,
                        details,
                        onItemClick,
                        onLongClick,
                        onToggle,
                        onSubmit,
                        composer,
                        0,
                    )
                    composer.endReplaceableGroup()
                }

                3 -> {
                    composer.startReplaceableGroup(1516557687)
                    RayScreenSections.StaticSection(composer, 0)
                    composer.endReplaceableGroup()
                }

                4 -> {
                    composer.startReplaceableGroup(-231262584)
                    // Mode 4 shows the status indicator above the language section.
                    StatusIndicator.Show(true, false, null, composer, 6, 6)
                    RayScreenSections.LanguageSection(
                        detailsState,
                        highlighted,
                        modifierBottom,
                        onAction,
                        composer,
                        0,
                    )
                    composer.endReplaceableGroup()
                }

                5 -> {
                    composer.startReplaceableGroup(1516575529)
                    composer.startReplaceableGroup(1516588571)
                    var runChanged = composer.rememberedValue()
                    // Like mode 6, this captures its own page state once, on the first composition
                    // of the group.
                    if (runChanged === Composer.Empty) {
                        runChanged = StateAction(pageState, 9)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    RayScreenSections.GuardianSection(
                        model,
                        guardian,
                        onAltPrimary,
                        onAltSecondary,
                        onOptions,
                        optionsSet,
                        runChanged as () -> Unit,
                        onPrimary,
                        composer,
                        1572864,
                    )
                    composer.endReplaceableGroup()
                }

                6 -> {
                    composer.startReplaceableGroup(1516593948)
                    composer.startReplaceableGroup(1516610108)
                    var runChanged = composer.rememberedValue()
                    if (runChanged === Composer.Empty) {
                        runChanged = StateAction(pageState2, 10)
                        composer.updateRememberedValue(runChanged)
                    }
                    composer.endReplaceableGroup()
                    RayScreenSections.SessionSection(
                        label,
                        showBanner,
                        showDialog,
                        bannerMessage,
                        subtitle,
                        model,
                        onRetryAction,
                        onCancelRetry,
                        runChanged as () -> Unit,
                        composer,
                        100663296,
                    )
                    composer.endReplaceableGroup()
                }

                else -> {
                    // The group is opened and closed before throwing so the group structure stays
                    // balanced. Any ordinal above 6 ends up here and throws.
                    composer.startReplaceableGroup(1516476724)
                    composer.endReplaceableGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            // These close the panel, the weighted row and the column, in that order.
            composer.endNode()
            composer.endNode()
            composer.endNode()
        } else {
            // Skipping keeps every node and remembered value from the previous composition.
            composer.skipToGroupEnd()
        }
    }
}
