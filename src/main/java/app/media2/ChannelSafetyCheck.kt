/*
 * Looks up the next matching channel from a given index and, if the current selection still
 * matches, launches a ChannelUnlockCoroutine in the shared scope; otherwise it reports a status
 * message and clears the loading flag. All UI-facing state arrives as MutableState fields, so run
 * writes its outcome by mutating them rather than returning a value. Checks against the selection
 * happen after the lookup, because selection can change while findNextMatch suspends.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class ChannelSafetyCheck(
    val checker: PagedChannelLoader,
    val channelIndex: Int,
    val subject: Any?,
    val channelId: String,
    val settings: ApiClient,
    val selection: MutableState<Any?>,
    val statusText: MutableState<String?>,
    val loadingState: MutableState<Boolean>,
    val scope: CoroutineScope,
    val channelInfo: ChannelControlStore,
    val inputFlow: suspend () -> Unit,
    val outputFlow: (RayChannel) -> List<RayChannel>,
    val pendingChannels: MutableState<ChannelManagementState?>,
    val pendingSettings: MutableState<Any?>,
    val pendingFlagA: MutableState<Any?>,
    val pendingFlagB: MutableState<String>,
    val pendingFlagC: MutableState<String>,
    val pendingFlagD: MutableState<String>,
    val pendingFlagE: MutableState<List<RayChannel>>,
    val pendingResult: SectionStore,
    val pendingFlagF: MutableState<String>,
    val pendingFlagG: MutableState<BrowseSection>,
    val pendingFlagH: MutableState<String?>,
    val pendingFlagI: MutableState<String?>,
    val pendingFlagJ: MutableState<RayChannel?>,
    val verifiedState: MutableState<kotlinx.coroutines.Job?>,
) {
    suspend fun run() {
        try {
            // A null result means no further channel matches in that direction, which sends
            // control to the status-message branch below.
            val nextSafeEpisode = checker.findNextMatch(channelIndex)
            // Throws CancellationException if this job was cancelled during the lookup, so no
            // status or job state is written afterwards.
            coroutineContext.ensureActive()
            // Abort when the selection changed while the lookup was running
            val isStale =
                !ImportCounts.matchesSelection(subject, selection.value, channelId, ApiClient.storedAccountKey(settings))
            if (isStale) return
            if (nextSafeEpisode != null) {
                (!ImportCounts.matchesSelection(subject, selection.value, channelId, ApiClient.storedAccountKey(settings))).let { staleCheck ->
                    if (staleCheck) return
                    // The launched Job is stored in verifiedState, and the same scope and
                    // verifiedState are passed into the coroutine block.
                    verifiedState.value = scope.launch(
                        block = ChannelUnlockCoroutine(
                            settings, channelInfo, nextSafeEpisode,
                            false, inputFlow, checker, outputFlow,
                            loadingState, subject, channelId,
                            selection, pendingChannels, statusText,
                            pendingSettings, pendingFlagA, pendingFlagB,
                            pendingFlagC, pendingFlagD, pendingFlagE,
                            pendingResult, pendingFlagF, pendingFlagG,
                            pendingFlagH, pendingFlagI, pendingFlagJ,
                            scope, verifiedState,
                        ),
                    )
                }
            } else {
                // The sign of channelIndex picks the wording: -1 gives "This is the first
                // channel.", while 0 or any positive index gives "This is the last channel."
                statusText.value = if (channelIndex < 0) {
                    "This is the first channel."
                } else {
                    "This is the last channel."
                }
                // No unlock follows in this branch, so the loading flag is turned off here.
                BrowseScreen.writeEnabled(loadingState, false)
            }
        } catch (exception: CancellationException) {
            // Rethrown so cancellation propagates instead of being caught by the generic Exception
            // handler and shown as a failure message.
            throw exception
        } catch (exception: Exception) {
            // Loading is cleared before the message is set, for every non-cancellation failure.
            BrowseScreen.writeEnabled(loadingState, false)
            // AppException and SyncedChannelsLimitException get specific messages, and any other
            // Exception falls back to the generic connection message.
            statusText.value = when (exception) {
                is AppException -> "More channels are being checked. Press the channel button again to continue."
                is SyncedChannelsLimitException -> "Too many synced channel settings to verify safely. Contact Nimbus support."
                else -> "Channel safety settings couldn’t be verified. Check your connection and try again."
            }
        }
    }
}
