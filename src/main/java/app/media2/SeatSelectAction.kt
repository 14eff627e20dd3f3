/*
 * Handles focus changes on a channel entry; losing focus does nothing. On gaining focus it calls
 * onDone with null, writes a new ChannelSelection for message, clears selection and cancels the
 * pending job. It may then store the current record's revision, and it publishes the channel with
 * the programme airing at now.
 */
package app.media2

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.Job
import androidx.compose.ui.platform.WindowInfo

/**
 * Focus handler: once focused, it calls [onDone], restores the channel selection,
 * clears [selection], cancels [pendingJob] and publishes [channel] together with
 * the entry of [candidates] running at [now].
 */
class SeatSelectAction(
    model: Any?,
    val onDone: (Any?) -> Unit,
    val seatRecord: SelectionState?,
    val message: String,
    val seatOnSwitch: Boolean,
    val filter: TimedEntry?,
    controller: WindowInfo,
    val channel: Channel,
    val candidates: List<TimedEntry>,
    val recordState: MutableState<SelectionState?>,
    val messageState: MutableState<ChannelSelection?>,
    val selection: MutableState<CacheEntry?>,
    val pendingJob: MutableState<Job?>,
    val seatState: MutableLongState,
    val now: Long,
    val result: MutableState<Pair<Channel, CacheEntry?>?>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            onDone.invoke(null)
            val activeRecord = if (seatRecord != null && seatRecord === recordState.value) seatRecord else null
            val activeState = recordState.value
            val rs = messageState
            val rsVal = rs.value
            // Matches only when seatRecord is the same instance currently held in recordState and
            // targets the channel keyed by message.
            val matched = if (seatRecord == null || seatRecord !== activeState || seatRecord.target.channelKey != message) null else seatRecord
            val cand: Long? = if (matched != null) {
                matched.target.timeAnchorMs
            } else {
                // Without a match, the previous selection's anchor is kept only if it is for the
                // same channel and names no programme; otherwise it is null.
                rsVal?.takeIf { m -> m.channelKey == message && m.programmeKey == null }?.timeAnchorMs
            }
            rs.value = ChannelSelection(message, timeAnchorMs = cand)
            selection.value = null
            pendingJob.value?.cancel(null)
            // The revision is stored only when seatOnSwitch is set, the record is current and no
            // filter entry exists.
            if (seatOnSwitch && activeRecord != null && filter == null) seatState.longValue = activeRecord.revision
            // Half-open interval: an entry from 100 to 200 matches now = 100 through 199 but not
            // 200; the first match in list order wins.
            val next: CacheEntry? = (candidates.firstOrNull { entry -> entry.startsAtMs <= now && entry.endsAtMs > now })?.programme
            result.value = Pair(channel, next)
        }
    }
}
