/*
 * Runs two suspend routines. collectTourState turns grid and state reads into a snapshot flow and
 * hands each changed value to a StateCollector. loadSubtitleList loads data for a resolved sheet
 * on the IO dispatcher, then publishes the list, an audio selection and the sheet text, each only
 * while the request key is still active.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retry.RetryFilter
import sheets.SheetEntriesLoader
import whatsnew.WhatsNewLoader
import java.util.UUID

internal suspend fun collectTourState(
    itemState: LazyGridState,
    stateA: MutableState<Any?>,
    stateB: MutableState<Any?>,
    stateC: MutableState<Any?>,
    context: Context,
    enabled: Boolean,
    stateD: MutableState<Any?>,
    stateE: MutableState<Any?>
) {
    // distinctUntilChanged keeps the collector from receiving the same value twice in a row.
    val flow = snapshotFlow(SnapshotProducer(13, itemState, stateB, stateA, stateC)).distinctUntilChanged()
    val collector = StateCollector(context, enabled, stateC, stateD, stateE, stateA)
    flow.collect(collector)
}

internal suspend fun loadSubtitleList(
    contentId: String?,
    enabled: Boolean,
    sheet: PhoneSubtitleSheet?,
    repository: SubtitleRepository2,
    requestKey: String?,
    stateList: MutableState<List<Any?>>,
    stateSel: MutableState<Any?>,
    stateText: MutableState<Any?>
) {
    var list: List<Any?> = emptyList()
    // Without content, or when disabled, the list is cleared at once with no active-key check.
    if (contentId == null || !enabled) {
        stateList.value = list
        return
    }
    if (sheet is ResolvedSubtitleSheet) {
        // Any other sheet leaves the list empty, and that empty list is still published if the key
        // matches.
        list = withContext(Dispatchers.IO, SheetEntriesLoader(sheet, null, 5))
    }
    // Results are dropped when another request became active meanwhile.
    if (SubtitleRepository2.activeKey(repository) != requestKey) return
    stateList.value = list
    if (sheet !is ResolvedSubtitleSheet) return
    val audioSource = sheet.audioSource
    if (audioSource != null) {
        if (repository.keyFor(repository.source.current()) == requestKey) {
            // requireNotNull throws if requestKey is null at this point.
            stateSel.value = RayAudioBoundContent(contentId, requireNotNull(requestKey), audioSource)
        }
    }
    val text: String = withContext(Dispatchers.IO, androidx.lifecycle.t_2(sheet, null, 15))
    // The key is checked again because it may change during the second IO load.
    if (SubtitleRepository2.activeKey(repository) == requestKey) {
        stateText.value = text
    }
}
