/*
 * Turns a three-argument callback (channel, approve callback, deny callback) into a coroutine
 * launch. The arguments are cast, and the channel is wrapped in a one-element list. An
 * AccountSessionWorker is launched in the held scope only when ImportCounts.isStillCurrent accepts
 * the held source and server info, the signal's current value and the stored account key.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChannelApprovalHandler(
    val originalServer: RayApiClient,
    val controlStore: ChannelControlStore,
    val useOriginalServer: CoroutineScope,
    val source: Any?,
    val serverInfo: String,
    val removeFromProfile: MutableState<Any?>,
    val mutationCompletedSignal: MutableState<Any?>,
    val moveToFolder: MutableState<Any?>,
    val addToProfile: MutableState<Any?>,
    val activeAccountId: MutableState<Any?>,
    val movieCardLabelLines: MutableState<Any?>,
    val onMoveFolderChanged: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val channel = p1 as RayChannel
        val onApprove = p2 as Function0<*>
        val onDeny = p3 as Function1<*, *>

        val channels = listOf(channel)

        // The signal's value is read at call time, not at construction, so a change after the
        // handler was built can block the launch. When the check fails, the call just returns.
        if (ImportCounts.isStillCurrent(source, mutationCompletedSignal.value, serverInfo, RayApiClient.storedAccountKey(originalServer))) {
            useOriginalServer.launch(
                block = AccountSessionWorker(
                    originalServer, controlStore, channels,
                    onDeny, onApprove, source, serverInfo,
                    mutationCompletedSignal,
                    moveToFolder, addToProfile, removeFromProfile,
                    activeAccountId, movieCardLabelLines, onMoveFolderChanged,
                    null,
                ),
            )
        }
    }
}
