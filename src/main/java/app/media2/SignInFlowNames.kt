package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * SignInFlowAction phase 1's job, in no file: written from that call (the consent's record is
 * cleared, loading raised, then this runs) and from phase 0's SourceSelectionJob, whose states it
 * gets in the same fields. [confirm] runs on [payload] in place of phase 0's fetch, and the still
 * active source's panel is brought up to date as SourceSelectionJob does (a reading).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal class DeviceRemovalJob(
    private val confirm: Function2<Any?, Any?, Any?>,
    private val record: SourceQuery,
    private val sourceId: String,
    private val repository: RayApiClient,
    private val payload: Any?,
    private val scope: CoroutineScope,
    private val selectedTitle: MutableState<Any?>,
    resultState: MutableState<Any?>,
    private val refreshCount: MutableState<Any?>,
    private val panelState: MutableState<Any?>,
    private val panelItems: MutableState<Any?>,
    private val onPanelChange: () -> Unit,
    private val panelQuery: MutableState<Any?>,
    private val panelPage: MutableState<Any?>,
    private val panelError: MutableState<Any?>,
    private val panelScroll: MutableState<Any?>,
    private val panelSelection: MutableState<Any?>,
    private val channelCounts: MutableState<Any?>,
    private val onCountsChange: () -> Unit,
    private val channelTotals: MutableState<Any?>,
    private val channelErrors: MutableState<Any?>,
    private val channelLoading: MutableState<Any?>,
    private val channelLabels: MutableState<Any?>,
    private val loading: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        val run = confirm as suspend (Any?) -> Any?
        SourceSelectionJob(
            { _, _ -> run(payload) as SourceResult }, record, sourceId, repository, scope,
            selectedTitle as MutableState<String>, refreshCount as MutableState<Int>, loading as MutableState<Boolean>,
            panelState, onPanelChange, panelItems, panelQuery, panelPage, panelError, panelScroll, panelSelection,
            onCountsChange, channelCounts, channelTotals, channelErrors, channelLoading, channelLabels,
        ).invoke(launchScope)
    }
}
