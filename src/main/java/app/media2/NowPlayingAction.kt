/*
 * A no-argument function whose behaviour depends on which constructor built it. Both constructors
 * fill the same six fields with different meanings, so target, action, flag, state and extra must
 * be read according to kind. Kind 0 returns Unit, kind 1 returns a Boolean.
 */
package app.media2

class NowPlayingAction : () -> Any {
    // 0: play the programme if it is live, otherwise show a message; 1: check whether a request is current
    val kind: Int
    val target: Any
    val action: Any
    val flag: Boolean
    val state: androidx.compose.runtime.MutableState<Any?>
    val extra: Any?

    constructor(
        programme: ChannelProgramme,
        onLive: () -> Any?,
        suppressMessage: Boolean,
        message: String?,
        messageState: androidx.compose.runtime.MutableState<Any?>,
    ) {
        kind = 0
        target = programme
        action = onLive
        flag = suppressMessage
        extra = message
        state = messageState
    }

    constructor(
        request: OwnerRequest,
        focusState: androidx.compose.ui.platform.WindowInfo,
        enabled: Boolean,
        currentRequest: androidx.compose.runtime.MutableState<Any?>,
        ownerState: androidx.compose.runtime.MutableState<Any?>,
    ) {
        kind = 1
        target = request
        action = focusState
        flag = enabled
        state = currentRequest
        extra = ownerState
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val programme = target as ChannelProgramme
                val currentTime = System.currentTimeMillis()
                val endsAtMs = programme.endsAtMs
                val startsAtMs = programme.startsAtMs
                // The window must be non-empty, with the start inclusive and the end exclusive:
                // start 1000, end 5000 and now 3000 call onLive, while now 5000 does not.
                if (endsAtMs > startsAtMs && startsAtMs <= currentTime && currentTime < endsAtMs) {
                    (action as Function0<*>).invoke()
                } else {
                    // If suppressMessage is set, the state is cleared to null instead of receiving
                    // the message.
                    val message = if (flag) null else extra as String?
                    state.value = message
                }
                return Unit
            }
            else -> {
                val request = target as OwnerRequest
                val current = state.value as OwnerRequest?
                val owner = (extra as androidx.compose.runtime.MutableState<*>).value
                val active = (action as androidx.compose.ui.platform.WindowInfo).isWindowFocused
                // True only when the window has focus, enabled is set, request is the same
                // instance as the current request and its owner is the same instance as
                // ownerState's value.
                return active && flag && request === current && request.owner === owner
            }
        }
    }
}
