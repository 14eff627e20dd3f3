/*
 * Builds a pointer-input handler that reads one touch gesture and turns it into player actions. A
 * vertical drag on the left or right third changes screen brightness or music volume, holding
 * still for 500 ms plays at 2x until release, and a downward swipe in the middle calls
 * onSwipeAction. Taps are sorted into single and double taps. The last tap's time and position and
 * the pending single-tap job live in the caller's Ref holders, so they carry over between
 * gestures. When gesturesLocked is set, adjustments, the speed boost and double-tap skips show
 * "Gestures locked" instead.
 */
package app.media2

import android.app.Activity
import android.media.AudioManager
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/** Handles gesture input and computes seek/volume/brightness adjustments. */
internal fun playerGestureHandler(
    activity: Activity?,
    audioManager: AudioManager,
    player: ExoPlayer,
    coroutineScope: CoroutineScope,
    gesturesLocked: Boolean,
    showOverlay: (String) -> Unit,
    onSwipeAction: () -> Unit,
    lastSeekTime: Ref.LongRef,
    lastSeekPosition: Ref.LongRef,
    seekJob: Ref.ObjectRef<Job?>,
    seekLimit: Long,
    onSeekRequest: () -> Unit,
): suspend AwaitPointerEventScope.() -> Unit = gesture@{
    val down = awaitFirstDown(requireUnconsumed = false)
    val startPosition = down.position
    // Choose adjustment axis based on where the press happened.
    val direction = when {
        // With a width of 1000, x below 340 picks brightness (-1), x above 660 picks volume (1),
        // and anything between is the centre zone (0).
        startPosition.x < size.width * 0.34f -> -1
        startPosition.x > size.width * 0.66f -> 1
        else -> 0
    }
    // A brightness outside 0..1, such as the -1 that means no override, starts the drag from 0.5.
    val initialBrightness = activity?.window?.attributes?.screenBrightness?.takeIf { it in 0f..1f } ?: 0.5f
    // The floor of 1 keeps the next line from dividing by zero.
    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
    val initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume
    val initialSpeed = player.playbackParameters.speed
    var speedBoosted = false
    var dragged = false
    var multiTouch = false
    // The boost starts only if the press is still held, unmoved and single-pointer after 500 ms;
    // dragging or a second pointer cancels this job first.
    val longPressJob = coroutineScope.launch {
        delay(500L)
        if (!dragged && !multiTouch) {
            if (gesturesLocked) {
                showOverlay("Gestures locked")
            } else {
                speedBoosted = true
                player.setPlaybackSpeed(2f)
                showOverlay("2x")
            }
        }
    }
    var endPosition = startPosition
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        // A second pointer ends the loop, and multiTouch then skips every end-of-gesture action.
        if (event.changes.size > 1) {
            multiTouch = true
            longPressJob.cancel()
            break
        }
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        endPosition = change.position
        val drag = endPosition - startPosition
        // Once movement passes the touch slop, the long press can no longer fire.
        if (!dragged && drag.getDistance() > viewConfiguration.touchSlop) {
            dragged = true
            longPressJob.cancel()
        }
        if (dragged && !gesturesLocked) {
            if (abs(drag.y) > abs(drag.x)) {
                // Upward movement is positive and is measured against the full height: with a
                // height of 2000, dragging up 500 px adds 0.25, taking brightness from 0.5 to
                // 0.75.
                val deltaFraction = -drag.y / size.height
                if (direction < 0) {
                    // Brightness stays at least 0.02, so the screen never goes fully dark.
                    val nextBrightness = (initialBrightness + deltaFraction).coerceIn(0.02f, 1f)
                    activity?.window?.let { window ->
                        val params = window.attributes
                        params.screenBrightness = nextBrightness
                        window.attributes = params
                    }
                    showOverlay("Brightness ${(nextBrightness * 100).toInt()}%")
                } else if (direction > 0) {
                    val nextVolume = (initialVolume + deltaFraction).coerceIn(0f, 1f)
                    // The fraction becomes a volume step by truncation: a maximum of 15 at 0.5
                    // sets 7.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * nextVolume).toInt(), 0)
                    showOverlay("Volume ${(100 * nextVolume).toInt()}%")
                }
                change.consume() // consume the change so drag doesn't propagate
            }
        }
        // Lifting the pointer ends tracking.
        if (!change.pressed) break
    }
    longPressJob.cancel()
    // Restores the speed the gesture began with, keeping the current pitch.
    if (speedBoosted) {
        player.playbackParameters = PlaybackParameters(initialSpeed, player.playbackParameters.pitch)
    }
    if (!multiTouch && !speedBoosted) {
        val drag = endPosition - startPosition
        if (dragged) {
            if (gesturesLocked) {
                showOverlay("Gestures locked")
                return@gesture
            }
            // A centre swipe counts only if it moves down more than 12% of the height and is more
            // vertical than horizontal: with a height of 2000, more than 240 px.
            if (direction == 0 && drag.y > size.height * 0.12f && abs(drag.y) > abs(drag.x)) {
                onSwipeAction()
                return@gesture
            }
        } else {
            val downTime = down.uptimeMillis
            val timeSinceLast = downTime - lastSeekTime.element
            // A tap is a second tap when it lands 1 to 320 ms after the recorded one and within
            // four touch slops of its position.
            if (timeSinceLast in 1L..320L &&
                (startPosition - Offset(lastSeekPosition.element)).getDistance() < viewConfiguration.touchSlop * 4
            ) {
                // Double-tap detected: cancel single-tap intent and treat as skip.
                seekJob.element?.cancel()
                // Clearing the time makes timeSinceLast far larger than 320, so a third tap starts
                // a new pair.
                lastSeekTime.element = 0L
                if (gesturesLocked) {
                    showOverlay("Gestures locked")
                    return@gesture
                }
                // The right half skips ahead 10 s, capped at the duration when it is known and
                // then at seekLimit.
                if (startPosition.x > size.width / 2f) {
                    var target = player.currentPosition + 10_000L
                    if (player.duration > 0L) {
                        target = target.coerceAtMost(player.duration)
                    }
                    player.seekTo(target.coerceAtMost(seekLimit))
                    showOverlay("+10s")
                    return@gesture
                }
                player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L))
                showOverlay("\u221210s")
                return@gesture
            }
            // Single tap: wait for a possible second tap before acting.
            lastSeekTime.element = downTime
            lastSeekPosition.element = startPosition.packedValue
            seekJob.element?.cancel()
            seekJob.element = coroutineScope.launch {
                delay(320L)
                onSeekRequest()
            }
        }
    }
}
