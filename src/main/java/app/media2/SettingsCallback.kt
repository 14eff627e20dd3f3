/*
 * Routes one-argument settings and channel callbacks to a SubtitleRepository2 owner. kind chooses
 * the action, and state holds either the value being set or the active RayActivationSession.
 * Setter kinds write state first and then persist through owner.store.preferences. Channel kinds
 * read the session from state and return the owner's result.
 */
package app.media2

import androidx.compose.runtime.MutableState

class SettingsCallback(
    val owner: SubtitleRepository2,
    val state: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * This constructor always yields kind 0, the session-activation handler.
     */
    constructor(state: MutableState<Any?>, owner: SubtitleRepository2) : this(owner, state, 0)

    override operator fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val session = o as RayActivationSession
                // Because of this equality check, a repeated delivery of the same session does
                // nothing, so the account lookup starts only when the session changes.
                if (state.value != session) {
                    state.value = session
                    owner.startAccountLookup("activated")
                }
                return Unit
            }
            1 -> {
                val quality = o as String
                // State keeps the raw quality string, while preferences store its normalized form.
                // The source repository is refreshed right after apply() queues the write.
                state.value = quality
                owner.store.preferences.edit()
                    .putString("ray.subtitle.cloudQuality", ChannelRenderer.normalizeQuality(quality))
                    .apply()
                owner.sourceRepository.refresh()
                return Unit
            }
            2 -> {
                val channel = o as Channel
                // Kinds 2 to 7 cast state.value to RayActivationSession, which throws if state
                // holds null or another type.
                return owner.toggleFavoriteChannel(state.value as RayActivationSession, channel)
            }
            3 -> {
                val channel = o as Channel
                return owner.recordRecentChannel(state.value as RayActivationSession, channel)
            }
            4 -> {
                val channel = o as Channel
                return owner.filterRecentChannels(state.value as RayActivationSession, channel)
            }
            5 -> {
                val channel = o as Channel
                return owner.toggleFavoriteChannel(state.value as RayActivationSession, channel)
            }
            6 -> {
                val channel = o as Channel
                return owner.recordRecentChannel(state.value as RayActivationSession, channel)
            }
            7 -> {
                val channel = o as Channel
                return owner.filterRecentChannels(state.value as RayActivationSession, channel)
            }
            8 -> {
                val value = o as String
                state.value = value
                // Appearance is stored unnormalized and triggers no refresh.
                owner.store.preferences.edit().putString("ray.appearance", value).apply()
                return Unit
            }
            else -> {
                val value = o as String
                state.value = value
                owner.store.preferences.edit()
                    .putString("ray.subtitle.cloudQuality", ChannelRenderer.normalizeQuality(value))
                    .apply()
                owner.sourceRepository.refresh()
                return Unit
            }
        }
    }
}
