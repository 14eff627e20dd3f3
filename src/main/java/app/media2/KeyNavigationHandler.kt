/*
 * One callback that acts as either of two handlers, chosen by kind, which each constructor fixes.
 * With kind 0 it reacts to focus changes. When focus is gained, it passes the metadata, the four
 * state holders and a key derived from the channel to BrowseScreen.trackSelection, then returns
 * Unit. With kind 1 it handles key events. On key down, Back, Down and Up each move focus to a
 * different requester through AppUtils.moveFocus and return true, so the event counts as consumed.
 * Every other key or event type returns false.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyNavigationHandler : (Any?) -> Any? {
    /**
     * Set to 0 by the focus constructor and 1 by the key constructor. invoke sends every value
     * other than 0 down the key path.
     */
    private val kind: Int
    /**
     * These fields are typed loosely because the two constructors store different types in them.
     * invoke casts each one back according to kind, so a field holding the wrong type fails with
     * ClassCastException.
     */
    private val context: Any?
    private val target: Any?
    private val keyState: MutableState<*>
    private val keys: Any?
    private val session: Any?
    private val state: Any?

    constructor(
        context: RayChannel,
        target: MediaMetadata,
        keyState: MutableState<EpgDataState>,
        keys: MutableState<EpgIndexState>,
        session: MutableState<Double?>,
        state: MutableState<Map<String, BookmarkEntry>>,
    ) {
        kind = 0
        this.context = context
        this.target = target
        this.keyState = keyState
        this.keys = keys
        this.session = session
        this.state = state
    }

    constructor(
        context: FocusRequester,
        target: FocusRequester,
        keys: List<FocusRequester>,
        session: SoftwareKeyboardController,
        state: CoroutineScope,
        keyState: MutableState<*>,
    ) {
        kind = 1
        this.context = context
        this.target = target
        this.keys = keys
        this.session = session
        this.state = state
        this.keyState = keyState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val focusState = o as FocusState
                if (focusState.hasFocus) {
                    val metadata = target as MediaMetadata
                    val keysState = keys as MutableState<EpgIndexState>
                    val sessionState = session as MutableState<Double?>
                    val stateState = state as MutableState<Map<String, BookmarkEntry>>
                    val channelKey = KeyHelper.channelKey(context as RayChannel)
                    BrowseScreen.trackSelection(
                        metadata,
                        keyState as MutableState<EpgDataState>,
                        keysState,
                        sessionState,
                        stateState,
                        channelKey,
                    )
                }
                return Unit
            }
            else -> {
                val event = (o as KeyEvent).nativeKeyEvent
                val scope = state as CoroutineScope
                val dismissible = session as SoftwareKeyboardController
                var b: Boolean
                // Only key down is acted on. The key up of Back, Down or Up falls through and is
                // reported as not consumed.
                if (KeyEvent(event).type == KeyEventType.KeyDown) {
                    val code = Key(event.keyCode)
                    when {
                        code == Key.Back -> {
                            AppUtils.moveFocus(dismissible, scope, keyState, context as FocusRequester)
                            b = true
                        }
                        code == Key.DirectionDown -> {
                            AppUtils.moveFocus(dismissible, scope, keyState, target as FocusRequester)
                            b = true
                        }
                        code == Key.DirectionUp -> {
                            // Up targets the third requester in the list, so the list needs at
                            // least three entries or this throws IndexOutOfBoundsException.
                            AppUtils.moveFocus(dismissible, scope, keyState, (keys as List<*>)[2] as FocusRequester)
                            b = true
                        }
                        else -> b = false
                    }
                } else {
                    b = false
                }
                return b
            }
        }
    }
}
