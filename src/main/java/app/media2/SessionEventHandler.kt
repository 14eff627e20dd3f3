package app.media2

import androidx.compose.runtime.MutableState

/**
 * When a session is activated, it is stored, an account lookup starts, and onboarding moves to the
 * license step.
 */
class SessionEventHandler(
    private val accountStore: AccountStore,
    private val sessionState: MutableState<AuthSession?>,
    private val soundtrackFlow: MutableState<OnboardingStep>,
) : (AuthSession) -> Unit {
    /** The form NearbySignInAction (kinds 0 and 1) and the e-mail step build it in. */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(kind: Int, client: RayApiClient, session: MutableState<*>, step: MutableState<*>) :
        this(client, session as MutableState<AuthSession?>, step as MutableState<OnboardingStep>)

    override fun invoke(session: AuthSession) {
        sessionState.value = session
        accountStore.startAccountLookup("activated")
        soundtrackFlow.value = OnboardingStep.OnboardingLicense
    }
}

private class SavedSubtitleHandler(
    private val accountStore: AccountStore,
    private val audioTrackState: MutableState<AudioTrackOption?>,
    private val subtitleState: MutableState<SavedSubtitle?>,
) : (SavedSubtitle) -> Unit {
    override fun invoke(it: SavedSubtitle) {
        val currentTrack = audioTrackState.value
        val currentAccountKey = accountStore.currentAccountKey()
        val path = it.path
        // A saved subtitle is only applied when it fits the current track and account and has a path.
        val usablePath = if (!matchesCurrentTrack(it.trackKey, it.accountKey, currentTrack, currentAccountKey) || path.isBlank()) null else path
        if (usablePath != null) {
            subtitleState.value = it
        }
    }
}
