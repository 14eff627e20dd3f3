/*
 * Calls onReload for the target channel when a new revision must be applied. It does so only if
 * the job is enabled, the window is focused, the job is active, and the loaded focus matches both
 * the channel key and the programme key. The revision is recorded before reloading, so a repeat
 * run with the same revision object does nothing.
 */
package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.WindowInfo

public class RevisionSyncJob(
    private val enabled: Boolean,
    private val target: ChannelFocus?,
    private val revision: Any,
    private val windowInfo: WindowInfo,
    private val active: Boolean,
    private val channelKey: String,
    private val programme: Programme?,
    private val onReload: (ChannelFocus) -> Unit,
    private val appliedRevision: MutableState<Any?>,
    private val loadedFocus: MutableState<ChannelFocus?>,
    private val loadToken: MutableState<LoadToken?>,
    private val loadGeneration: MutableIntState,
) {
    public fun run() {
        if (!enabled) return
        val target = target ?: return
        val activeRevision = appliedRevision.value
        val connected = windowInfo.isWindowFocused
        if (revision === activeRevision || !connected || !active) return
        if (loadedFocus.value?.channelKey != channelKey) return
        val expectedProgramme = programme?.key
        if (loadedFocus.value?.programmeKey != expectedProgramme) return
        val loadedBinding = loadToken.value
        // A missing token, or one from the current load generation, allows the reload; a token
        // from an older generation blocks it.
        if (loadedBinding == null || loadedBinding.generation == loadGeneration.intValue) {
            appliedRevision.value = revision
            onReload(target)
        }
    }
}
