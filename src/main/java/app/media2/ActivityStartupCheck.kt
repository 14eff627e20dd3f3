/*
 * Runs one of two startup steps for the main activity, chosen by kind. Kind 0 asks the repository
 * for a source refresh labelled by whether the store holds an activation key. Any other kind
 * updates the device model and refreshes channel sources.
 */
package app.media2

import androidx.lifecycle.Lifecycle
import io.garronor.ray.MainActivity

class ActivityStartupCheck(
    val activity: MainActivity,
    val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                val repository = activity.repository
                val store = repository.store
                val requestedVersion = if (store.activationKey() == null) {
                    "not_activated"
                } else {
                    "activated"
                }
                repository.requestSourceRefresh(requestedVersion, store.activationKey())
            }

            else -> {
                // Below STARTED this step is skipped entirely, so neither the device model update
                // nor the channel refresh happens.
                if (activity.lifecycle.currentState < Lifecycle.State.STARTED) {
                    return
                }
                val repository = activity.repository
                repository.updateDeviceModel(activity.isTelevision())
                activity.repository.channelRepository.requestSourceRefresh()
            }
        }
    }
}
