/*
 * Handles key, selection and cleanup events, with the variant passed at construction choosing the
 * branch. The three untyped fields hold different objects in each branch and are cast on use. A
 * wrong pairing of variant and fields fails with a ClassCastException. Key branches return true to
 * consume an event, and the remaining branches return Unit. The branches cover a browse step that
 * jumps focus on Right, playback keys for an ExoPlayer, Enter-style submit keys, paged list
 * scrolling, removal of a pre-draw listener, and a compare-and-set decrement of a packed counter.
 */
package app.media2

import android.view.KeyEvent
import android.view.ViewTreeObserver
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * The meaning of state, target and callback depends on variant, so each branch documents its own
 * casts.
 */
internal class KeyEventHandler6(
    private val variant: Int,
    private val state: Any?,
    private val target: Any?,
    private val callback: Any?,
) : Function1<Any?, Any?> {
    /**
     * Reorders its arguments into the playback slots: player goes to state, label goes to target
     * and the PlayerView holder goes to callback.
     */
    constructor(
        player: ExoPlayer,
        playerView: MutableState<PlayerView?>,
        label: MutableState<String?>
    ) : this(2, player, label, playerView)

    /**
     * Keyboard controller goes to state, the submit action goes to target and the focus manager
     * goes to callback.
     */
    constructor(
        callback: () -> Unit,
        keyboardController: SoftwareKeyboardController?,
        focusManager: FocusManager
    ) : this(3, keyboardController, callback, focusManager)

    override fun invoke(input: Any?): Any {
        when (this.variant) {
            0 -> {
                val event = input as ComposeKeyEvent
                var handled = false
                // The event is consumed only on a Right key-down while the step read from the
                // callback state equals 4; other keys and steps pass through.
                if (event.type == KeyEventType.KeyDown &&
                    Key(event.nativeKeyEvent.keyCode) == Key.DirectionRight &&
                    BrowseScreen.currentStep(this.callback as MutableState<Int>) == 4
                ) {
                    (this.state as SoftwareKeyboardController?)?.hide()
                    (this.target as FocusRequester).requestFocus()
                    handled = true
                }
                return handled
            }

            1 -> {
                // Mirrors the selection flag into the state, and runs the channel callback only
                // when the item becomes selected.
                val selected = input as Boolean
                (this.callback as MutableState<Boolean>).value = selected
                if (selected) {
                    (this.state as Function1<Channel, Unit>).invoke(this.target as Channel)
                }
                return Unit
            }

            2 -> {
                val event = input as ComposeKeyEvent
                val label = this.target as MutableState<String?>
                val playerView = this.callback as MutableState<PlayerView?>
                val player = this.state as ExoPlayer
                var handled = false
                // Only key-up events act, so key-down events return false and reach other
                // handlers.
                if (event.type == KeyEventType.KeyUp) {
                    handled = true
                    when (Key(event.nativeKeyEvent.keyCode)) {
                        Key.MediaPlayPause, Key.MediaPlay, Key.MediaPause -> {
                            if (player.isPlaying) {
                                player.pause()
                            } else {
                                player.play()
                            }
                            playerView.value?.showController()
                        }

                        Key.DirectionRight, Key.MediaFastForward -> {
                            // For example, at 55_000 ms with a 60_000 ms duration this gives
                            // 65_000, which is clamped to 60_000; a duration of zero or less skips
                            // the clamp.
                            var position = player.currentPosition + 10_000
                            val duration = player.duration
                            if (duration > 0) {
                                position = position.coerceAtMost(duration)
                            }
                            player.seekTo(position)
                            label.value = "+10s"
                        }

                        Key.DirectionLeft, Key.MediaRewind -> {
                            val position = player.currentPosition
                            // For example, at 4_000 ms this gives −6_000, which is raised to 0.
                            var newPosition = position - 10_000
                            if (newPosition < 0) {
                                newPosition = 0L
                            }
                            player.seekTo(newPosition)
                            label.value = "−10s"
                        }

                        Key.DirectionCenter, Key.Enter -> {
                            // Shows the controller but leaves the event unconsumed
                            handled = false
                            playerView.value?.showController()
                        }

                        else -> {
                            handled = false
                        }
                    }
                }
                return handled
            }

            // On an Enter, numpad Enter or D-pad center key-down, this runs the submit action,
            // hides the keyboard and moves focus down, in that order.
            3 -> {
                val event = input as ComposeKeyEvent
                var handled = false
                if (event.type == KeyEventType.KeyDown) {
                    val key = Key(event.nativeKeyEvent.keyCode)
                    if (key == Key.NumPadEnter
                        || key == Key.DirectionCenter
                        || key == Key.Enter
                    ) {
                        (this.target as () -> Unit).invoke()
                        (this.state as SoftwareKeyboardController?)?.hide()
                        (this.callback as FocusManager).moveFocus(FocusDirection.Down)
                        handled = true
                    }
                }
                return handled
            }

            4 -> {
                val event = (input as ComposeKeyEvent).nativeKeyEvent
                val listState = this.state as LazyListState
                val direction = when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_PAGE_UP -> -1
                    KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_PAGE_DOWN -> 1
                    else -> 0
                }
                // When direction is 0 this reads canScrollForward, but the value is ignored
                // because direction fails the next check.
                val canScroll = if (direction < 0) listState.canScrollBackward else listState.canScrollForward
                var handled = true
                // Both down and up of a scroll key are consumed while the list can move, but only
                // ACTION_DOWN starts a scroll. At either end the key is left unhandled so focus
                // can leave the list.
                if (direction != 0 && canScroll) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        scrollListTo(
                            this.target as CoroutineScope,
                            this.callback as MutableState<kotlinx.coroutines.Job?>,
                            listState,
                            direction
                        )
                    }
                } else {
                    handled = false
                }
                return handled
            }

            5 -> {
                val any = this.target as ViewTreeObserver
                val listener =
                    this.callback as ViewTreeObserver.OnPreDrawListener
                // A ViewTreeObserver that is no longer alive cannot remove listeners, so the
                // removal falls back to the observer the view currently holds.
                if (any.isAlive) {
                    any.removeOnPreDrawListener(listener)
                } else {
                    (this.state as ViewHolderRef).view.viewTreeObserver.removeOnPreDrawListener(
                        listener
                    )
                }
                return Unit
            }

            else -> {
                val resultHolder = this.state as ResultHolder
                // Clears both result slots before touching the counter.
                resultHolder.first = null
                resultHolder.second = null

                val counterHolder = this.target as CounterHolder
                val atomicCounter = counterHolder.counter
                val indexRefValue = (this.callback as Ref.IntRef).element

                while (true) {
                    val previousValue = atomicCounter.get()
                    // Reads the 4-bit field at bits 27–30. For example, (3 shl 27) + 5 gives
                    // entryIndex 3.
                    val entryIndex = (previousValue ushr 27) and 0xF

                    // When the field matches the ref index, the whole value drops by 1. In the
                    // example with index 3, 5 becomes 4. Otherwise the value is written back
                    // unchanged.
                    val newValue = if (entryIndex == indexRefValue) {
                        previousValue - 1
                    } else {
                        previousValue
                    }

                    // compareAndSet fails if another thread changed the counter since it was read,
                    // and the loop then retries with a fresh read.
                    if (atomicCounter.compareAndSet(previousValue, newValue)) {
                        break
                    }
                }
                return Unit
            }
        }
    }
}
