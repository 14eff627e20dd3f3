package app.media2

/**
 * Why a cloud job waits (AuthStateSwitchMap's switch, the first commit's PauseReason, which
 * pauseReason returns): the account must sign in again, or the job was paused.
 * Reading: AuthStateSwitchMap fills slots 0 and 1 alone, pauseReason's two outcomes in its order.
 */
enum class AuthStatus { AuthorizationRequired, Paused }
