/*
 * Runs one of three actions on two untyped states, chosen by caseIndex. Case 1 sends onboarding to
 * the welcome step (and sets firstState to true) or to activation email, depending on isEnabled.
 * Case 0 records a diagnostic snapshot for primary screens. Any other case returns track info
 * built from the player, or the stored audio selection.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class OnboardingStateAction2(
	val isEnabled: Boolean,
	val firstState: MutableState<Any?>,
	val secondState: MutableState<Any?>,
	val caseIndex: Int
) : () -> Any? {
	override fun invoke(): Any? {
		when (caseIndex) {
			1 -> {
				if (this.isEnabled) {
					this.firstState.value = true
					this.secondState.value = OnboardingStep.OnboardingWelcome
				} else this.secondState.value = OnboardingStep.ActivationEmail
				return Unit
			}
			0 -> {
				val triggerSource = (this.firstState.value as OnboardingStep).name
				val debugEnabled = this.secondState.value as Boolean
				// Screens outside ScreenRegistry.primaryScreens publish nothing.
				if (triggerSource in ScreenRegistry.primaryScreens) {
					val current = CacheState.current
					// only publish a new snapshot when screen or flags differ from the current one
					if (current == null
						|| current.screen != triggerSource
						|| current.television != this.isEnabled
						|| current.modeMenuOpen != debugEnabled
					) {
						CacheState.current = PendingDiagnosticSnapshot(
							triggerSource,
							null,
							debugEnabled,
							this.isEnabled,
							System.currentTimeMillis(),
							CacheState.refreshing
						)
						val pending = CacheState.current
						if (pending != null) {
							SnapshotPublisher.publishSnapshot(pending)
						}
					}
				}
				return Unit
			}
			else -> {
				// When isEnabled is set and the player is null, the result is null.
				return if (this.isEnabled) {
					val player: ExoPlayer? = this.firstState.value as ExoPlayer?
					if (player != null) {
						SyncUtils.buildTrackInfo(player)
					} else {
						null
					}
				} else {
					this.secondState.value as AudioTrackSelection?
				}
			}
		}
	}
}
