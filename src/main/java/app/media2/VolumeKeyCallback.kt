/*
 * Wraps a window's callback and sends volume up, down and mute presses to a VolumeKeyInterceptor
 * while it is enabled and wants them. All other events are delegated unchanged. A per-key map of
 * down times marks presses passed on to the window, so that each such press's repeats and release
 * follow it there.
 */
package app.media2

import android.view.KeyEvent
import android.view.Window

class VolumeKeyCallback(
    private val callback: Window.Callback,
    private val keyHandler: VolumeKeyInterceptor,
) : Window.Callback by callback {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (keyHandler.enabled && keyHandler.shouldIntercept()) {
            val keyCode = event.keyCode
            val isDown = event.action == KeyEvent.ACTION_DOWN
            val downTime = event.downTime
            val repeatCount = event.repeatCount
            val canceled = event.isCanceled
            val hasNoModifiers = event.hasNoModifiers()
            // Presses the handler declined are tracked by down time so their later events reach the window too.
            val downTimes = keyHandler.keyState.downTimes
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
            ) {
                val trackedDownTime = downTimes[keyCode]
                // An event belongs to a passed-on press only when its down time matches the one
                // recorded for its key.
                if (trackedDownTime == null || trackedDownTime != downTime) {
                    // A press with modifiers goes to the window, and its down event is recorded so
                    // its later events follow.
                    if (!hasNoModifiers) {
                        if (isDown) {
                            downTimes[keyCode] = downTime
                        }
                    } else {
                        var action: VolumeKeyAction? = null
                        // Only down events map to actions, and mute acts on its first down only;
                        // mute repeats and the up event of a handled press are consumed with no
                        // action.
                        if (isDown && !canceled && repeatCount >= 0) {
                            action = when (keyCode) {
                                KeyEvent.KEYCODE_VOLUME_UP -> VolumeKeyAction.Raise
                                KeyEvent.KEYCODE_VOLUME_DOWN -> VolumeKeyAction.Lower
                                KeyEvent.KEYCODE_VOLUME_MUTE -> if (repeatCount == 0) VolumeKeyAction.ToggleMute else null
                                else -> null
                            }
                        }
                        // If the handler declines an action, the press is recorded and passed on
                        // to the window.
                        if (action == null || keyHandler.onVolumeAction(action)) return true
                        downTimes[keyCode] = downTime
                    }
                } else if (!isDown || canceled) {
                    downTimes.remove(keyCode)
                }
            }
        }
        return callback.dispatchKeyEvent(event)
    }
}
