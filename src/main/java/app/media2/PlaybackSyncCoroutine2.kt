/*
 * Polls the volume state every 300 ms on the IO dispatcher, hands each reading and the previous
 * sequence to p1, then calls syncVolume; only coroutine cancellation stops the loop.
 */
package app.media2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun PlaybackSyncCoroutine2(
	p1: VolumeController,
	p2: VolumeController2,
	stateHolder: ExoPlayer,
	stateA: SharedPreferences,
	stateB: MutableState<Boolean>,
	stateC: MutableState<Boolean>,
	stateD: MutableState<PercentLevel>,
	stateE: MutableState<Boolean>,
	stateF: MutableIntState,
	stateG: MutableState<VolumeCommand?>,
	stateH: MutableIntState,
) {
	var lastValue = p1.sequence
	while (true) {
		val newValue = withContext(Dispatchers.IO) {
			p2.readVolumeState()
		}
		p1.onStateChanged(newValue, lastValue)
		syncVolume(p1, stateHolder, stateA, stateB, stateC, stateD, stateE, stateF, stateG, stateH, false, false)
		delay(300)
		// The sequence is read again after the delay, so the next onStateChanged compares against
		// the value left by the last sync.
		lastValue = p1.sequence
	}
}
