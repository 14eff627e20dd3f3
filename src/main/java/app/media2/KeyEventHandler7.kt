/*
 * Handles Compose key events for a player screen. Each event first goes to
 * PlaybackPanels.handleKeyEvent with the controller and the visibility and focus states, and the
 * handler returns true if that call consumes it. Otherwise, if the lock state is finished or
 * locked is set, the event is left unhandled. The D-pad arrows, center and Enter are then
 * consumed, and all other keys return false so they pass on.
 */
package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class KeyEventHandler7(
	val locked: Boolean,
	val seekStepMs: Long,
	val controller: ArrayDeque<*>,
	val controlsVisible: MutableState<Boolean>,
	val focusState: MutableState<Boolean>,
	val lockState: MutableState<Boolean>,
	val player: ExoPlayer,
	val playbackSettings: DashSidecarState,
	val sessionManager: CoroutineScope,
	val sessionInfo: SubtitleState,
	val mediaId: String,
	val mediaUrl: String,
	val seekState: MutableLongState,
	val volumeState: MutableState<Boolean>,
	val brightnessState: MutableState<Boolean>,
	val subtitleState: MutableState<Boolean>,
	val captionState: MutableState<Boolean>,
	val qualityState: MutableState<Boolean>,
	val onSeekForward: MutableIntState,
	val speedState: MutableLongState,
	val pipState: MutableState<Boolean>,
	val onSeekBack: MutableIntState,
	val onPlayPause: MutableIntState
) : (KeyEvent) -> Boolean {
	override fun invoke(event: KeyEvent): Boolean {
		val keyEvent = event.nativeKeyEvent
		if (PlaybackPanels.handleKeyEvent(
				controller,
				controlsVisible,
				focusState,
				keyEvent
			)
		) return true
		// This check comes after the panel handler, so panel key handling still runs while
		// playback is locked.
		if (PlaybackPanels.getFinished(lockState) || locked) return false
		val playerIds = setOf(
			Key.DirectionLeft,
			Key.DirectionRight,
			Key.DirectionUp,
			Key.DirectionDown,
			Key.DirectionCenter,
			Key.Enter
		)
		val digit = Key(keyEvent.keyCode)
		if (playerIds.contains(digit)) {
			// Key-up events for the listed keys are consumed without doing anything, so no other
			// handler sees them.
			if (event.type == KeyEventType.KeyDown) {
				val key = Key(keyEvent.keyCode)
				// Left and right differ only in the sign of the step: with seekStepMs of 10000,
				// left passes -10000. Up, down, center and Enter all call hideSubtitleMenu.
				when {
					key == Key.DirectionLeft -> PlaybackPanels.seekRelativeOrSubtitle(
						player,
						playbackSettings,
						sessionManager,
						sessionInfo,
						mediaId,
						mediaUrl,
						seekState,
						volumeState,
						brightnessState,
						subtitleState,
						captionState,
						qualityState,
						onSeekForward,
						speedState,
						pipState,
						onSeekBack,
						lockState,
						onPlayPause,
						-seekStepMs
					)

					key == Key.DirectionRight -> PlaybackPanels.seekRelativeOrSubtitle(
						player,
						playbackSettings,
						sessionManager,
						sessionInfo,
						mediaId,
						mediaUrl,
						seekState,
						volumeState,
						brightnessState,
						subtitleState,
						captionState,
						qualityState,
						onSeekForward,
						speedState,
						pipState,
						onSeekBack,
						lockState,
						onPlayPause,
						seekStepMs
					)

					else -> PlaybackPanels.hideSubtitleMenu(lockState, onPlayPause)
				}
			}
			return true
		}
		return false
	}
}
