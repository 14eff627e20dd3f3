package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * One class backs two handlers. The constructor fixes kind and what each field holds: kind 0
 * reacts to focus changes, kind 1 to key events.
 */
internal class KeyNavigationHandler : (Any?) -> Any? {
    private val kind: Int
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
        session: d4.p2_2,
        state: CoroutineScope,
        keyState: MutableState<*>,
    ) {
        kind = 1
        this.context = context
        this.target = target
        this.keys = keys
        this.session = session
        this.state = state
        // In this form keyState is used only as the state passed to AppUtils.moveFocus.
        this.keyState = keyState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val focusState = o as i3.z_2
                // Selection is tracked only when b() holds. This branch always returns Unit.
                if ((focusState as i3.a0_2).b()) {
                    val metadata = target as MediaMetadata
                    val keysState = keys as MutableState<EpgIndexState>
                    val sessionState = session as MutableState<Double?>
                    val stateState = state as MutableState<Map<String, BookmarkEntry>>
                    val channelKey = TextStateHelper.channelKey(context as RayChannel)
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
                val event = (o as u3.b_2).a
                val scope = state as CoroutineScope
                val dismissible = session as d4.p2_2
                var b: Boolean
                // Keys are matched only when u3.c_2.d gives 2. Any other event is left unhandled.
                if (u3.c_2.d(event) == 2) {
                    val code = kd.va_2.a(event.keyCode)
                    when {
                        u3.a_2.a(code, u3.a_2.b) -> {
                            AppUtils.moveFocus(dismissible, scope, keyState, context as FocusRequester)
                            b = true
                        }
                        u3.a_2.a(code, u3.a_2.f) -> {
                            AppUtils.moveFocus(dismissible, scope, keyState, target as FocusRequester)
                            b = true
                        }
                        u3.a_2.a(code, u3.a_2.e) -> {
                            // keys must hold at least three entries, otherwise indexing throws
                            // IndexOutOfBoundsException.
                            AppUtils.moveFocus(dismissible, scope, keyState, (keys as List<*>)[2] as FocusRequester)
                            b = true
                        }
                        else -> b = false
                    }
                } else {
                    b = false
                }
                // Returns true only for the three matched keys, so every other key passes on.
                return b
            }
        }
    }
}
